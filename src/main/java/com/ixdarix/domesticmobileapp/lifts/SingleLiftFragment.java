package com.ixdarix.domesticmobileapp.lifts;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdarix.domesticmobileapp.R;
import com.ixdarix.domesticmobileapp.di.Injection;
import com.ixdarix.domesticmobileapp.models.LiftEntity;

import java.text.SimpleDateFormat;

/**
 * A simple {@link Fragment} subclass showing the fields of one stored lift.
 * Activities that contain this fragment must implement the
 * {@link SingleLiftFragment.OnFragmentInteractionListener} interface.
 * Use the {@link SingleLiftFragment#newInstance} factory method to create an instance.
 */
public class SingleLiftFragment extends Fragment {
    /**
     * newInstance stores the lift id under this key and onCreate reads it back.
     */
    public static final String LIFT_ID = "LiftID";

    private int mLiftId;
    /**
     * Stays null when no stored lift has the id.
     */
    private LiftEntity lift;
    private OnFragmentInteractionListener mListener;

    public SingleLiftFragment() {
        // Required empty public constructor
    }

    /**
     * @param liftId LiftEntity.liftId of the lift to show
     */
    public static SingleLiftFragment newInstance(int liftId) {
        SingleLiftFragment fragment = new SingleLiftFragment();
        Bundle args = new Bundle();
        args.putInt(LIFT_ID, liftId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mLiftId = getArguments().getInt(LIFT_ID);
        }
        for (LiftEntity l : Injection.provideAccountDataStore().getLifts()) {
            if (l.liftId == mLiftId) {
                lift = l;
                break;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_single_lift, container, false);
        getActivity().setTitle(R.string.single_lift_title);

        TextView notFound = (TextView) view.findViewById(R.id.singleLiftNotFound);
        View details = view.findViewById(R.id.singleLiftDetails);
        if (lift == null) {
            notFound.setVisibility(View.VISIBLE);
            details.setVisibility(View.GONE);
            return view;
        }

        SimpleDateFormat sdf = new SimpleDateFormat(getString(R.string.lift_date_format));
        setValue(view, R.id.singleLiftDate, R.id.singleLiftDateRow, lift.liftDate == null ? null : sdf.format(lift.liftDate));
        setValue(view, R.id.singleLiftBin, R.id.singleLiftBinRow, MyLiftRecyclerViewAdapter.binName(lift.material));
        view.findViewById(R.id.singleLiftBinColour).setBackgroundColor(MyLiftRecyclerViewAdapter.binColour(getContext(), lift.material));
        setValue(view, R.id.singleLiftWeight, R.id.singleLiftWeightRow, getString(R.string.lift_weight_format, lift.weight));
        setValue(view, R.id.singleLiftVehicle, R.id.singleLiftVehicleRow, lift.vehicle);
        setValue(view, R.id.singleLiftTag, R.id.singleLiftTagRow, lift.tag);
        // 0,0 is what a lift without a position carries, so no location row is shown for it.
        setValue(view, R.id.singleLiftLocation, R.id.singleLiftLocationRow,
                lift.latitude == 0 && lift.longitude == 0 ? null
                        : getString(R.string.lift_location_format, lift.latitude, lift.longitude));
        return view;
    }

    /**
     * Fills a value, or hides its whole row when the value is null or empty.
     */
    private static void setValue(View view, int valueId, int rowId, String value) {
        if (value == null || value.trim().isEmpty()) {
            view.findViewById(rowId).setVisibility(View.GONE);
        } else {
            ((TextView) view.findViewById(valueId)).setText(value);
        }
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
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
