package com.ixdarix.domesticmobileapp.requests;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixdarix.domesticmobileapp.R;
import com.ixdarix.domesticmobileapp.di.Injection;
import com.ixdarix.domesticmobileapp.helpers.ActivityHelper;
import com.ixdarix.domesticmobileapp.interfaces.ActivityContract;
import com.ixdarix.domesticmobileapp.models.RequestTypeEntity;
import com.ixdarix.domesticmobileapp.webapi.clients.CreateRequestClient;
import com.ixdarix.domesticmobileapp.webapi.interfaces.CreateRequestListener;
import com.ixdarix.domesticmobileapp.webapi.models.CreateRequestBody;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A simple {@link Fragment} subclass for creating a request: a request type from the stored
 * active types and notes, sent through {@link CreateRequestClient}. On success the user is told,
 * new data is asked for so the request shows in the list, and the screen goes back; on failure the
 * user is told and may send again.
 * Activities that contain this fragment must implement the
 * {@link CreateRequestFragment.OnFragmentInteractionListener} interface.
 * Use the {@link CreateRequestFragment#newInstance} factory method to create an instance.
 */
public class CreateRequestFragment extends Fragment implements CreateRequestListener {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    private List<RequestTypeEntity> requestTypes;
    private Spinner requestTypeSpinner;
    private TextView requestTypeDescription;
    private EditText requestNotes;
    private Button submitButton;

    public CreateRequestFragment() {
        // Required empty public constructor
    }

    public static CreateRequestFragment newInstance(String param1, String param2) {
        CreateRequestFragment fragment = new CreateRequestFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

        // Only active types that are not flagged for deletion can be chosen.
        requestTypes = new ArrayList<>();
        for (RequestTypeEntity requestType : Injection.provideAccountDataStore().getRequestTypes()) {
            if (requestType.active && !requestType.deleteRecord) {
                requestTypes.add(requestType);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_create_request, container, false);
        getActivity().setTitle(R.string.create_request_title);

        requestTypeSpinner = (Spinner) view.findViewById(R.id.createRequestTypeSpinner);
        requestTypeDescription = (TextView) view.findViewById(R.id.createRequestTypeDescription);
        requestNotes = (EditText) view.findViewById(R.id.createRequestNotes);
        submitButton = (Button) view.findViewById(R.id.createRequestSubmitButton);
        TextView noTypes = (TextView) view.findViewById(R.id.createRequestNoTypes);

        requestTypeSpinner.setAdapter(new RequestTypeAdapter(getActivity(), requestTypes));
        requestTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                requestTypeDescription.setText(requestTypes.get(position).requestDescription);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                requestTypeDescription.setText("");
            }
        });

        // Without a type to choose nothing can be sent.
        noTypes.setVisibility(requestTypes.isEmpty() ? View.VISIBLE : View.GONE);
        submitButton.setEnabled(!requestTypes.isEmpty());
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitRequest();
            }
        });
        return view;
    }

    private void submitRequest() {
        int position = requestTypeSpinner.getSelectedItemPosition();
        String notes = requestNotes.getText().toString().trim();
        if (position < 0 || position >= requestTypes.size()) {
            ActivityHelper.showToast(getActivity(), getString(R.string.create_request_choose_type));
            return;
        }
        if (notes.isEmpty()) {
            requestNotes.setError(getString(R.string.create_request_enter_notes));
            return;
        }

        CreateRequestBody body = new CreateRequestBody();
        body.requestTypeID = requestTypes.get(position).requestTypeId;
        body.requestNotes = notes;
        body.deleteRecord = false;
        // Same form as the dates the web API sends (WebApiManager's Gson date format).
        body.updateTime = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date());

        // The button stays off until an answer comes, so one tap sends one request.
        submitButton.setEnabled(false);
        ActivityHelper.hideKeyboard(getActivity());
        if (getActivity() instanceof ActivityContract) {
            ((ActivityContract) getActivity()).showProgressDialog(getString(R.string.create_request_sending));
        }
        new CreateRequestClient(body, this).callWebApi();
    }

    @Override
    public void onRequestCreated() {
        Activity activity = getActivity();
        if (activity == null) return;
        ActivityHelper.showToast(activity, getString(R.string.create_request_created));
        if (activity instanceof ActivityContract) {
            ActivityContract activityContract = (ActivityContract) activity;
            activityContract.stopProgressDialog();
            // New data brings the created request into the store and the requests list.
            activityContract.getData();
        }
        if (isResumed()) {
            activity.onBackPressed();
        }
    }

    @Override
    public void onRequestCreationFailed() {
        Activity activity = getActivity();
        if (activity == null) return;
        ActivityHelper.showToast(activity, getString(R.string.create_request_failed));
        if (activity instanceof ActivityContract) {
            ((ActivityContract) activity).stopProgressDialog();
        }
        if (submitButton != null) {
            submitButton.setEnabled(true);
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
