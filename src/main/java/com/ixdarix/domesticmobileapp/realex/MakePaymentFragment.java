/*
 * Takes an amount typed by the user, turns it into whole cents and refreshes the account data
 * through GetDataClient before a payment can start. onClick saves the cents in amountInt, shows
 * the progress dialog and starts the refresh. When onDataUpdated fires, it hands that saved amount
 * to the host activity's startRealexFragment. The other GetDataListener callbacks close the dialog
 * and show a toast. The ActivityContract methods pass each call on to the host activity and
 * swallow any exception, so the fragment must be attached to an activity that implements
 * OnFragmentInteractionListener.
 */
package com.ixdarix.domesticmobileapp.realex;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.ixdarix.domesticmobileapp.R;
import com.ixdarix.domesticmobileapp.database.AccountDataStore;
import com.ixdarix.domesticmobileapp.database.AccountDataStoreContract;
import com.ixdarix.domesticmobileapp.di.Injection;
import com.ixdarix.domesticmobileapp.helpers.ActivityHelper;
import com.ixdarix.domesticmobileapp.helpers.DecimalDigitsInputFilter;
import com.ixdarix.domesticmobileapp.interfaces.ActivityContract;
import com.ixdarix.domesticmobileapp.interfaces.GetDataListener;
import com.ixdarix.domesticmobileapp.mainactivity.MainActivity;
import com.ixdarix.domesticmobileapp.webapi.WebApiInterface;
import com.ixdarix.domesticmobileapp.webapi.clients.CreateLogClient;
import com.ixdarix.domesticmobileapp.webapi.clients.GetDataClient;
import com.ixdarix.domesticmobileapp.webapi.interfaces.WebApiManagerContract;
import com.ixdarix.domesticmobileapp.webapi.models.CreateLogBody;

import java.util.List;

public class MakePaymentFragment extends Fragment implements View.OnClickListener, GetDataListener, ActivityContract {
    /**
     * Bundle keys used only by newInstance and onCreate; the two values they carry are stored but
     * not read anywhere else in this class.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    WebApiInterface webApi;
    AccountDataStore accountDataStore;
    SharedPreferences sharedPreferences;

    private EditText amountField;
    private Button buttonMakePayment;
    private Activity activity;
    /**
     * Holds the amount in cents between onClick and the later onDataUpdated callback, so a second
     * click before the refresh finishes replaces the amount that gets paid.
     */
    private int amountInt;
    /**
     * Set in onAttach and cleared in onDetach; onDataUpdated falls back to casting the activity
     * when this is null.
     */
    private OnFragmentInteractionListener mListener;

    public MakePaymentFragment() {
        // Required empty public constructor
    }

    /**
     * Packs both strings into the arguments Bundle so they survive the fragment being re-created
     * by the system.
     */
    public static MakePaymentFragment newInstance(String param1, String param2) {
        MakePaymentFragment fragment = new MakePaymentFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The web API interface, data store and shared preferences are taken from Injection before
        // super.onCreate runs.
        WebApiManagerContract webApiManager = Injection.provideWebApiManager();
        webApi = webApiManager.getWebApiInterface();
        accountDataStore= AccountDataStore.getInstance();
        sharedPreferences = webApiManager.getSharedPreferences();

        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_make_payment, container, false);

        // Kept so that toasts and onDataUpdated can reach the activity from callbacks that may
        // arrive after the view was built.
        activity = getActivity();
        activity.setTitle(R.string.make_payment_title);

        amountField = (EditText) view.findViewById(R.id.amountField);
        // The filter is given 2, and the cents conversion in onClick handles zero, one or two
        // digits after the point.
        amountField.setFilters(new InputFilter[] {new DecimalDigitsInputFilter(2)});

        buttonMakePayment = (Button) view.findViewById(R.id.buttonMakePayment);
        buttonMakePayment.setOnClickListener(this);

        return view;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a context without the listener interface fails at once with a
        // RuntimeException rather than later at payment time.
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
        // Dropping the reference here makes onDataUpdated use its MainActivity fallback if data
        // arrives after detach.
        mListener = null;
    }

    @Override
    public void onClick(View v) {
        // The text field is read fresh on each click, so edits made after a failed attempt are
        // picked up.
        String amountString = amountField.getText().toString();

        if(amountString.equals("") || amountString == null){
            ActivityHelper.showToast(activity, "Please enter an amount");
        }
        else{
            // Convert the entered amount into cents
            String lastChar = amountString.substring(amountString.length() - 1);
            // Stays empty for one-character input, so a lone digit never matches the decimal-point
            // test below.
            String secondLastChar = "";
            if (amountString.length() > 1){
                secondLastChar = amountString.substring(amountString.length() - 2,amountString.length() - 1);
            }

            if (amountString.contains(".")){
                // Point in last place means no cents digits, and point second to last means one
                // cents digit; both need zero padding.
                if (lastChar.equals(".") || secondLastChar.equals(".")){
                    if (!lastChar.equals(".")){
                        // One digit after the point, e.g. "12.5" becomes "125" then "1250", which
                        // is 12.50 in cents.
                        amountString = amountString.replace(".","") + "0";
                    }
                    else{
                        // Trailing point, e.g. "12." becomes "12" then "1200"; a lone "." becomes
                        // "00", which parses to 0.
                        amountString = amountString.replace(".","") + "00";
                    }
                }
                else{
                    // Two digits after the point already form the cents, e.g. "12.34" becomes
                    // "1234".
                    amountString = amountString.replace(".","");
                }
            }
            else{
                // A whole number gains two zeros, e.g. "12" becomes "1200".
                amountString = amountString + "00";
            }

            try {
                // Integer.valueOf throws NumberFormatException for text above Integer.MAX_VALUE
                // cents, about 21.4 million in whole units, and the catch turns that into 0.
                amountInt = Integer.valueOf(amountString);
            } catch (NumberFormatException e) {
                amountInt = 0;
            }

            // A zero amount such as "0" or "0.00", or one too large for int cents, does nothing
            // and shows no message.
            if (amountInt > 0){
                // The dialog opens before the request starts and is closed by onDataUpdated or by
                // any of the failure callbacks below.
                showProgressDialog("");
                ActivityHelper.hideKeyboard(activity);
                // This fragment is passed as the GetDataListener, so the client reports back
                // through the callbacks below.
                GetDataClient getDataclient = new GetDataClient(this,
                        Injection.provideWebApiManager(),
                        Injection.provideAccountDataStore(),
                        Injection.provideSharedPreferences());
                getDataclient.getData();
            }
        }
    }

    @Override
    public void onDataUpdated() {
        // Closes the dialog that onClick opened before the next screen is shown.
        stopProgressDialog();

        // Code for starting fragment on main activity when data has been updated.
        if(activity != null){
            // The callback may arrive off the main thread, so starting the next fragment is posted
            // to the UI thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mListener != null){
                        mListener.startRealexFragment(amountInt);
                    }else{
                        // Reached when the listener was cleared by onDetach; if the activity is
                        // gone or is not a MainActivity, the exception is caught and only logged.
                        try{
                            ((MainActivity)getActivity()).startRealexFragment(amountInt);
                        } catch (Exception e){
                            // The log message is sent to the web API by CreateLogClient instead of
                            // being shown to the user.
                            CreateLogBody body = new CreateLogBody("Unable to start payment", "MakePaymentFragment");
                            CreateLogClient logClient = new CreateLogClient(body);
                            logClient.callWebApi();
                        }

                    }
                }
            });
        }
    }

    /**
     * Start and completion events need no action here; only onDataUpdated and the failure
     * callbacks are used.
     */
    @Override
    public void onGetDataStarted() {

    }

    @Override
    public void onGetDataCompleted() {

    }

    @Override
    public void onGetDataCompleted(int totalCollectionsInserted, int totalCollectionsUpdated, String currentBalance, String nextCollectionDay, String nextCollectionDate, List<Exception> exceptionList) {

    }

    /**
     * Each failure path closes the dialog first so it does not stay on screen behind the toast.
     */
    @Override
    public void onGetDataFailed() {
        stopProgressDialog();
        ActivityHelper.showToast(activity, "Failed to get account data");
    }

    @Override
    public void onUnauthorized() {
        stopProgressDialog();
        ActivityHelper.showToast(activity, "Login expired. Please refresh.");
    }

    /**
     * Awaiting verification, not registered, unknown host and blank JSON all show the same generic
     * failure message.
     */
    @Override
    public void onAccountAwaitingVerification(String token) {
        stopProgressDialog();
        ActivityHelper.showToast(activity, "Failed to get account data");
    }

    @Override
    public void onAccountNotRegistered(String token) {
        stopProgressDialog();
        ActivityHelper.showToast(activity, "Failed to get account data");
    }

    @Override
    public void onUnknownHostException() {
        stopProgressDialog();
        ActivityHelper.showToast(activity, "Failed to get account data");
    }

    @Override
    public void onJsonBlankOrNull() {
        stopProgressDialog();
        ActivityHelper.showToast(activity, "Failed to get account data");
    }

    /**
     * startRealexFragment receives the amount in cents worked out by onClick.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
        void startRealexFragment(int amount);
    }

    /**
     * Every ActivityContract method below sends the call to the host activity and silently ignores
     * failures, such as a null or non-conforming activity.
     */
    @Override
    public void getData() {
        try {
            ((ActivityContract)getActivity()).getData();
        } catch (Exception ex) {
        }
    }

    @Override
    public AccountDataStoreContract getAccountDataStore() {
        try {
            // Returns null when the host activity cannot provide the store.
            return ((ActivityContract)getActivity()).getAccountDataStore();
        } catch (Exception ex) {
        }
        return null;
    }

    @Override
    public ProgressDialog getProgressDialog() {
        try {
            // Returns null when there is no host activity or it does not implement
            // ActivityContract.
            return ((ActivityContract)getActivity()).getProgressDialog();
        } catch (Exception ex) {
        }
        return null;
    }

    @Override
    public void showProgressDialog(String titleString) {
        try {
            ((ActivityContract)getActivity()).showProgressDialog(titleString);
        } catch (Exception ex) {
        }
    }

    @Override
    public void stopProgressDialog() {
        try {
            ((ActivityContract)getActivity()).stopProgressDialog();
        } catch (Exception ex) {
        }
    }

    @Override
    public void showToast(String message) {
        try {
            ((ActivityContract)getActivity()).showToast(message);
        } catch (Exception ex) {
        }
    }
}
