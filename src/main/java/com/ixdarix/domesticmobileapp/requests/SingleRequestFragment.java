package com.ixdarix.domesticmobileapp.requests;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdarix.domesticmobileapp.R;
import com.ixdarix.domesticmobileapp.di.Injection;
import com.ixdarix.domesticmobileapp.models.RequestEntity;
import com.ixdarix.domesticmobileapp.models.RequestStatusEntity;
import com.ixdarix.domesticmobileapp.models.RequestTypeEntity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass showing a single request and its status history.
 */
public class SingleRequestFragment extends Fragment {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Argument key for the id stored by newInstance(long).
     */
    public static final String REQUEST_ID = "RequestID";

    private String mParam1;
    private String mParam2;
    /**
     * Stays 0 when the fragment has no arguments.
     */
    public long requestID;

    private OnFragmentInteractionListener mListener;

    public TextView requestNotes;
    public TextView requestDate;
    public TextView requestStatus;
    public TextView requestTypeName;
    public RequestEntity request;

    private List<RequestEntity> requests;
    private List<RequestTypeEntity> requestTypes;
    private List<RequestStatusEntity> requestStatuses;

    private ListView listView;

    public SingleRequestFragment() {
        // Required empty public constructor
    }

    public static SingleRequestFragment newInstance(long requestID) {
        SingleRequestFragment fragment = new SingleRequestFragment();
        Bundle args = new Bundle();
        args.putLong(REQUEST_ID, requestID);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requests = Injection.provideAccountDataStore().getRequests();
        requestTypes = Injection.provideAccountDataStore().getRequestTypes();
        requestStatuses = Injection.provideAccountDataStore().getRequestStatuses();
        if (getArguments() != null) {
            requestID = getArguments().getLong(REQUEST_ID);
        }

        // The first request with a matching id is used. Without a match onCreateView shows no
        // request.
        for(RequestEntity r : requests) {
            if(r.requestId == requestID) {
                request = r;
                break;
            }
        }
    }

    public static SingleRequestFragment newInstance(String param1, String param2) {
        SingleRequestFragment fragment = new SingleRequestFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_single_request, container, false);
        requestTypeName = (TextView) view.findViewById(R.id.requestTypeName);
        requestNotes = (TextView) view.findViewById(R.id.requestNotes);
        requestDate = (TextView) view.findViewById(R.id.requestDate);
        // An id that no stored request has leaves the screen empty.
        if (request == null) return view;

        // Blanked first so an unknown type id shows nothing.
        requestTypeName.setText("");
        for(RequestTypeEntity requestType : requestTypes) {
            if(requestType.requestTypeId == request.requestTypeId) {
                requestTypeName.setText(requestType.requestName);
                break;
            }
        }

        //set main date to created date
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        // Shown only when no status entry below matches this request.
        requestDate.setText(simpleDateFormat.format(request.updateTime));

        // There is no break, so the last matching status in list order sets the date.
        for(RequestStatusEntity requestStatus : requestStatuses) {
            if(requestStatus.requestId == request.requestId) {
                requestDate.setText(simpleDateFormat.format(requestStatus.statusDate));
            }
        }

        requestNotes.setText(request.requestNotes);

        listView = (ListView) view.findViewById(R.id.requestStatusListView);

        // This local list shadows the field loaded in onCreate and re-reads the store when the
        // view is created.
        List<RequestStatusEntity> requestStatuses = Injection.provideAccountDataStore().getRequestStatuses();
        List<String> statusLines = new ArrayList<>();

        for (RequestStatusEntity item : requestStatuses) {
           if(item.requestId == requestID) {
               // Entries keep list order. The date uses its own toString, not the dd/MM/yyyy
               // pattern above.
               statusLines.add(item.reqStatus + ": " + item.statusDate);
           }
        }

        // text1 is the TextView inside simple_list_item_1 that ArrayAdapter fills with each
        // string.
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_list_item_1, android.R.id.text1, statusLines);

        listView.setAdapter(arrayAdapter);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        // Unlike RequestsFragment, attaching checks for no interface, so any activity can host
        // this fragment.
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public void onButtonPressed(Uri uri) {
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     * <p>
     * See the Android Training lesson <a href=
     * "http://developer.android.com/training/basics/fragments/communicating.html"
     * >Communicating with Other Fragments</a> for more information.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
