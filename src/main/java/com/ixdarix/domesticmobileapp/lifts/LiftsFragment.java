package com.ixdarix.domesticmobileapp.lifts;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdarix.domesticmobileapp.R;
import com.ixdarix.domesticmobileapp.di.Injection;
import com.ixdarix.domesticmobileapp.models.LiftEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * A fragment representing the list of stored lifts, newest first.
 * <p/>
 * Activities containing this fragment MUST implement the {@link OnListFragmentInteractionListener}
 * interface.
 */
public class LiftsFragment extends Fragment {

    private static final String ARG_COLUMN_COUNT = "column-count";
    private int mColumnCount = 1;
    private OnListFragmentInteractionListener mListener;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public LiftsFragment() {
    }

    /**
     * A count of 2 or more gives a grid with that many columns; anything else gives a single list.
     */
    public static LiftsFragment newInstance(int columnCount) {
        LiftsFragment fragment = new LiftsFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lifts_list, container, false);
        getActivity().setTitle(R.string.lifts_title);

        // Read on every view creation, so MainActivity's detach/attach refresh shows new lifts.
        // The store returns them newest first; records flagged for deletion are left out.
        List<LiftEntity> lifts = new ArrayList<>();
        for (LiftEntity lift : Injection.provideAccountDataStore().getLifts()) {
            if (!lift.deleteRecord) {
                lifts.add(lift);
            }
        }

        TextView emptyText = (TextView) view.findViewById(R.id.liftsEmptyText);
        emptyText.setVisibility(lifts.isEmpty() ? View.VISIBLE : View.GONE);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.liftsRecyclerView);
        Context context = view.getContext();
        if (mColumnCount <= 1) {
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(context, mColumnCount));
        }
        recyclerView.setAdapter(new MyLiftRecyclerViewAdapter(lifts, mListener));
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnListFragmentInteractionListener) {
            mListener = (OnListFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnListFragmentInteractionListener");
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
    public interface OnListFragmentInteractionListener {
        void onListFragmentInteraction(LiftEntity item);

        /**
         * Receives LiftEntity.liftId of the tapped row.
         */
        void startSingleLift(int liftId);
    }
}
