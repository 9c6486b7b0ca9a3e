package com.ixdarix.domesticmobileapp.nextcollections;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdarix.domesticmobileapp.R;
import com.ixdarix.domesticmobileapp.di.Injection;
import com.ixdarix.domesticmobileapp.helpers.DateHelper;
import com.ixdarix.domesticmobileapp.models.CollectionWrapper;
import com.ixdarix.domesticmobileapp.models.NextCollectionEntity;

import org.joda.time.LocalDate;

import java.util.List;

/**
 * The bins collected on one day, the day given to newInstance in epoch milliseconds.
 * Activities that contain this fragment must implement the
 * {@link SingleCollectionFragment.OnFragmentInteractionListener} interface.
 */
public class SingleCollectionFragment extends Fragment {
    /**
     * newInstance stores the day under this key and onCreate reads it back.
     */
    public static final String COLLECTION_DATE = "CollectionDate";

    private long collectionDate;
    private OnFragmentInteractionListener mListener;

    public SingleCollectionFragment() {
        // Required empty public constructor
    }

    public static SingleCollectionFragment newInstance(long collectionDate) {
        SingleCollectionFragment fragment = new SingleCollectionFragment();
        Bundle args = new Bundle();
        args.putLong(COLLECTION_DATE, collectionDate);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            collectionDate = getArguments().getLong(COLLECTION_DATE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_single_collection, container, false);

        // The wrapper's days are local dates, so the instant is read in the default time zone.
        LocalDate day = new LocalDate(collectionDate);
        ((TextView) view.findViewById(R.id.singleCollectionDay)).setText(DateHelper.getCollectionDayText(day));

        CollectionWrapper collectionWrapper = Injection.provideAccountDataStore().getCollectionWrapper();
        List<NextCollectionEntity> collections = collectionWrapper == null ? null : collectionWrapper.getCollectionList(day);

        ListView binList = (ListView) view.findViewById(R.id.singleCollectionBins);
        binList.setEmptyView(view.findViewById(R.id.singleCollectionEmpty));
        if (collections != null) {
            binList.setAdapter(new NextCollectionAdapter(getActivity(), 0, collections));
        }

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
