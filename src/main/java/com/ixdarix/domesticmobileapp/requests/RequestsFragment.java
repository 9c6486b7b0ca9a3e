/*
 * Shows the stored requests in a RecyclerView, as a vertical list or a grid, and passes create and
 * open actions to the host activity. The host must implement the listener interface. onAttach
 * enforces this and stores the host in mListener, onCreateView hands it to the adapter and both
 * create buttons, and onDetach clears it. The column count comes from newInstance's arguments and
 * is read in onCreate before the view is built.
 */
package com.ixdarix.domesticmobileapp.requests;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ixdarix.domesticmobileapp.R;
import com.ixdarix.domesticmobileapp.di.Injection;
import com.ixdarix.domesticmobileapp.models.RequestEntity;

import java.util.List;

/**
 * A fragment representing a list of Items.
 * <p/>
 * Activities containing this fragment MUST implement the {@link
 * OnRequestListFragmentInteractionListener} interface.
 */
public class RequestsFragment extends Fragment {

    private static final String ARG_COLUMN_COUNT = "column-count";
    /**
     * Stays 1 when the fragment has no arguments, which gives a single-column list.
     */
    private int mColumnCount = 1;
    private OnRequestListFragmentInteractionListener mListener;
    private Button createNewRequestButton;
    private FloatingActionButton createRequestFloatingActionButton;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public RequestsFragment() {
    }

    /**
     * Arguments survive re-creation through the empty constructor, so onCreate restores the column
     * count.
     */
    @SuppressWarnings("unused")
    public static RequestsFragment newInstance(int columnCount) {
        RequestsFragment fragment = new RequestsFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // getInt returns 0 when the key is absent, and 0 still leads to the linear layout
            // below.
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_request_list, container, false);
        getActivity().setTitle("Requests");

        createNewRequestButton = (Button) view.findViewById(R.id.createNewRequestButton);
        createNewRequestButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // mListener is set by onAttach, which runs before onCreateView.
                mListener.startCreateRequest();
            }
        });

        createRequestFloatingActionButton = (FloatingActionButton) view.findViewById(R.id.createRequestFloatingActionButton);
        createRequestFloatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does the same as the plain button, giving two entry points to create a request.
                mListener.startCreateRequest();
            }
        });

        // Read each time the view is created, then passed to the adapter.
        List<RequestEntity> requests = Injection.provideAccountDataStore().getRequests();

        // Set the adapter
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.request_list);
        Context context = view.getContext();
        // Values of 1 or less give a vertical list; 3 gives a three-column grid.
        if (mColumnCount <= 1) {
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(context, mColumnCount));
        }
        // The adapter keeps the mListener value current at this moment and does not see later
        // changes, such as the null set in onDetach.
        recyclerView.setAdapter(new MyRequestRecyclerViewAdapter(requests, mListener));

        // onInterceptTouchEvent returns false, so touches pass through to the cards and their
        // click listeners; the other two callbacks do nothing.
        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView view, @NonNull MotionEvent event) {
                return false;
            }

            @Override
            public void onTouchEvent(@NonNull RecyclerView view, @NonNull MotionEvent event) {
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean arg0) {
            }
        });

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context itself must be the listener, or attachment fails with a
        // RuntimeException that names the context.
        if (context instanceof OnRequestListFragmentInteractionListener) {
            mListener = (OnRequestListFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnRequestListFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Released so the fragment holds no reference to an activity it is no longer attached to.
        mListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     * <p/>
     * See the Android Training lesson <a href=
     * "http://developer.android.com/training/basics/fragments/communicating.html"
     * >Communicating with Other Fragments</a> for more information.
     */
    public interface OnRequestListFragmentInteractionListener {
        /**
         * Invoked by both create buttons.
         */
        void startCreateRequest();
        void onListFragmentInteraction(RequestEntity request);
        /**
         * Receives the requestId of the tapped card from the adapter.
         */
        void startSingleRequest(long requestId);
    }
}
