/*
 * Builds a fixed list of company contact details as label/value string pairs from string resources
 * and shows them in a RecyclerView through MyContactDetailRecyclerViewAdapter. The hosting
 * activity must implement OnListFragmentInteractionListener: onAttach stores it, the adapter calls
 * it when a row is tapped, and onDetach clears the fragment's reference. The list is rebuilt on
 * each onCreateView in a fixed order of address, email, phone and an optional collection entry.
 * The adapter relies on that order to choose which rows get email or phone links.
 */
package com.ixdarix.domesticmobileapp.contactdetails;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdarix.domesticmobileapp.R;
import com.ixdarix.domesticmobileapp.models.Company;

import java.util.ArrayList;
import java.util.List;

/**
 * A fragment representing a list of Items.
 * <p/>
 * Activities containing this fragment MUST implement the {@link OnListFragmentInteractionListener}
 * interface.
 */
public class ContactDetailsFragment extends Fragment {

    /**
     * Bundle key under which newInstance stores the column count that onCreate reads back.
     */
    private static final String ARG_COLUMN_COUNT = "column-count";
    /**
     * Defaults to one column, giving a vertical list when no arguments were set.
     */
    private int mColumnCount = 1;
    private OnListFragmentInteractionListener mListener;
    private List<Pair<String, String>> detailsArray;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public ContactDetailsFragment() {
    }

    @SuppressWarnings("unused")
    public static ContactDetailsFragment newInstance(int columnCount) {
        ContactDetailsFragment fragment = new ContactDetailsFragment();
        // Passing the count through the arguments bundle rather than a field lets it survive the
        // framework recreating the fragment through the empty constructor.
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs after onAttach, so the host activity is available here to take the screen
        // title.
        getActivity().setTitle(R.string.contact_details_title);

        if (getArguments() != null) {
            // getInt yields 0 when the key is absent, and onCreateView treats 0 the same as 1.
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contactdetails_list, container, false);

        // A new list on every view creation keeps repeated calls from piling up duplicate rows.
        detailsArray = new ArrayList<>();

        String address = getString(R.string.address1);

        Pair<String, String> addressPair = new Pair<>("Address", address);

        String[] additionalAddresses = new String[]{
                getString(R.string.address2),
                getString(R.string.address3),
                getString(R.string.address4)
        };

        // Empty extra lines are skipped, so address lines "1 High St", "", "Town", "" give the
        // single value "1 High St\nTown".
        for (String additionalAddress : additionalAddresses) {
            if (!additionalAddress.equals(""))
                addressPair = new Pair<>(addressPair.first, addressPair.second + "\n" + additionalAddress);
        }

        detailsArray.add(addressPair);

        // Row order matters: the adapter links position 1 as an email address and position 2 as a
        // phone number.
        detailsArray.add(new Pair<>(getString(R.string.company_email_title), getString(R.string.company_email)));

        detailsArray.add(new Pair<>(getString(R.string.company_phone_title), getString(R.string.company_phone)));

        // When added, this row lands at position 3, and its text contains the company email, which
        // the adapter also links.
        if (Company.shouldShowWheelBinContactDetailsSection())
            detailsArray.add(new Pair<>("Ring in Collection", "To book a wheel bin collection email your name & address to " + getString(R.string.company_email)));

        // Set the adapter
        if (view instanceof RecyclerView) {
            Context context = view.getContext();
            RecyclerView recyclerView = (RecyclerView) view;
            // Zero or one column gives a linear list; any larger count gives a grid with that many
            // columns.
            if (mColumnCount <= 1) {
                recyclerView.setLayoutManager(new LinearLayoutManager(context));
            } else {
                recyclerView.setLayoutManager(new GridLayoutManager(context, mColumnCount));
            }

            recyclerView.setAdapter(new MyContactDetailRecyclerViewAdapter(detailsArray, mListener));
        }
        return view;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener is the host context itself, so a host that does not implement the interface
        // stops the fragment from attaching at all.
        if (context instanceof OnListFragmentInteractionListener) {
            mListener = (OnListFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnRequestListFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment keeps no reference to an activity it has left.
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnListFragmentInteractionListener {
        /**
         * Receives the label/value pair of the row that was tapped.
         */
        void onListFragmentInteraction(Pair<String, String> item);
    }
}
