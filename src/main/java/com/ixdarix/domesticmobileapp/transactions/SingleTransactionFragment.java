/*
 * Shows the details of one transaction, chosen by its index in the AccountDataStore's transaction
 * list, and for qualifying invoices asks the web API for a file link. newInstance puts the index
 * into the arguments, onCreate reads it back, and onCreateView fetches the entity, fills the views
 * and may start a GetTransactionFileURLClient with this fragment as its callback. That client
 * drives the TransactionFileContract methods, which set the file text, show a Download link, and
 * show or close the host activity's progress dialog. The host must implement
 * OnFragmentInteractionListener, and the progress methods cast it to ActivityContract.
 */
package com.ixdarix.domesticmobileapp.transactions;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdarix.domesticmobileapp.App;
import com.ixdarix.domesticmobileapp.R;
import com.ixdarix.domesticmobileapp.database.AccountDataStore;
import com.ixdarix.domesticmobileapp.database.AccountDataStoreContract;
import com.ixdarix.domesticmobileapp.di.Injection;
import com.ixdarix.domesticmobileapp.helpers.ActivityHelper;
import com.ixdarix.domesticmobileapp.interfaces.ActivityContract;
import com.ixdarix.domesticmobileapp.interfaces.TransactionFileContract;
import com.ixdarix.domesticmobileapp.models.Company;
import com.ixdarix.domesticmobileapp.models.TransactionEntity;
import com.ixdarix.domesticmobileapp.webapi.clients.CreateLogClient;
import com.ixdarix.domesticmobileapp.webapi.clients.GetTransactionFileURLClient;
import com.ixdarix.domesticmobileapp.webapi.models.CreateLogBody;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link SingleTransactionFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link SingleTransactionFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class SingleTransactionFragment extends Fragment implements TransactionFileContract, ActivityContract {
    /**
     * Bundle key for the index that newInstance writes and onCreate reads.
     */
    public static final String TRANSACTION_POSITION = "TransactionPosition";

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    TransactionEntity transaction;
    List<TransactionEntity> transactions;
    private String mParam1;
    private String mParam2;
    /**
     * Index into the data store's transaction list; it stays 0 when no arguments were set.
     */
    private int mTransactionPosition;
    private OnFragmentInteractionListener mListener;
    private TextView mTransactionDate;
    private TextView mTransactionAmount;
    private TextView mTransactionType;
    private TextView mTransactionDescription;
    private TextView mTransactionFile;
    private TextView mTransactionFileHeading;
    private int position;
    /**
     * Activity captured in onCreate; the progress and toast methods use it instead of calling
     * getActivity() at that moment.
     */
    private Activity activity;

    public SingleTransactionFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param transactionPosition The position of the transaction to be viewed
     * @return A new instance of fragment SingleTransactionFragment.
     */
    public static SingleTransactionFragment newInstance(int transactionPosition) {
        // The index travels in the arguments bundle, so it is still there when the framework
        // recreates the fragment through the empty constructor.
        SingleTransactionFragment fragment = new SingleTransactionFragment();
        Bundle args = new Bundle();
        args.putInt(TRANSACTION_POSITION, transactionPosition);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captured here, before onCreateView starts the web call whose callbacks rely on it.
        activity = getActivity();

        transactions = AccountDataStore.getInstance().getTransactions();
        if (getArguments() != null) {
            mTransactionPosition = getArguments().getInt(TRANSACTION_POSITION);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_single_transaction, container, false);

        // Looked up by index each time the view is built; the result is dereferenced below without
        // a null check.
        transaction = AccountDataStore.getInstance().getTransaction(mTransactionPosition);

        mTransactionDate = (TextView) view.findViewById(R.id.transactionDate);
        mTransactionAmount = (TextView) view.findViewById(R.id.transactionAmount);
        mTransactionType = (TextView) view.findViewById(R.id.transactionType);
        mTransactionDescription = (TextView) view.findViewById(R.id.transactionDescription);
        mTransactionFile = (TextView) view.findViewById(R.id.transactionFile);
        mTransactionFileHeading = (TextView) view.findViewById(R.id.transactionFileHeading);

        // The pattern comes from the dd_mm_yyyy string resource, whereas the list rows hard-code
        // theirs.
        SimpleDateFormat dateFormat = new SimpleDateFormat(getString(R.string.dd_mm_yyyy));
        mTransactionDate.setText(dateFormat.format(transaction.transactionDate));

        double value = transaction.net + transaction.vat;
        DecimalFormat df = new DecimalFormat(App.getContext().getString(R.string.decimal_format));
        // The amount is net plus VAT, prefixed with the currencySymbol resource; for net 50.0 and
        // vat 10.0 the formatted number is 60.0.
        mTransactionAmount.setText(getString(R.string.currencySymbol) + df.format(value));

        String transactionType = transaction.transactionType;
        // Any type containing Website is cut to that single word, e.g. Website Payment shows as
        // Website; the file check below tests this shortened value.
        if (transactionType.contains("Website")) transactionType = "Website";
        mTransactionType.setText(transactionType);

        mTransactionDescription.setText(transaction.creditDebit);

        // The file section is hidden unless the company has transaction files, the filename is
        // non-empty and the type contains Invoice; otherwise the URL request is started with this
        // fragment receiving its callbacks.
        if (!Company.hasTransactionFiles() || (transaction.transactionFilename == null || transaction.transactionFilename.equals("")) || !transactionType.contains("Invoice")) {
            mTransactionFile.setVisibility(View.GONE);
            mTransactionFileHeading.setVisibility(View.GONE);
        } else {
                new GetTransactionFileURLClient(transaction.transactionId, this, Injection.provideWebApiManager()).callWebApi();
        }


        return view;
    }

    /**
     * Forwards a Uri to the host listener; it does nothing once onDetach has cleared the listener.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host is checked at attach time, so a host without the listener fails immediately and
        // not at first use.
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

    @Override
    public AccountDataStoreContract getAccountDataStore() {
        return null;
    }

    @Override
    public void getData() {

    }

    @Override
    public ProgressDialog getProgressDialog() {
        return null;
    }

    @Override
    public void onTransactionFileStarted() {
        // Placeholder text while the request runs; the link or Unavailable replaces it later.
        mTransactionFile.setText("Checking...");
        showProgressDialog("Checking for transaction file");
    }

    @Override
    public void onTransactionFileCompleted() {
        // Closes the dialog opened in onTransactionFileStarted.
        stopProgressDialog();
    }

    @Override
    public void onTransactionFileURLReturned(String url) {
        // Makes the heading visible whatever its earlier state.
        mTransactionFileHeading.setVisibility(View.VISIBLE);
        mTransactionFile.setClickable(true);
        // LinkMovementMethod lets the anchor produced by Html.fromHtml respond to taps; without it
        // the link text shows but does not open.
        mTransactionFile.setMovementMethod(LinkMovementMethod.getInstance());
        // The anchor's visible text is Download and its target is the returned url.
        String urlLink = "<a href='" + url + "'>Download</a>";
        mTransactionFile.setText(Html.fromHtml(urlLink));
    }

    @Override
    public void onTransactionFileFailed() {
        // A failure shows Unavailable and also closes the progress dialog.
        mTransactionFile.setText("Unavailable");
        stopProgressDialog();
    }

    @Override
    public void onTransactionFileNotAvailable() {
        // Unlike onTransactionFileFailed, this only sets the text and does not close the progress
        // dialog.
        mTransactionFile.setText("Unavailable");
    }

    @Override
    public void showProgressDialog(final String message) {
        // runOnUiThread runs the call at once if already on the UI thread and posts it otherwise;
        // inside, getActivity() is cast to ActivityContract, so it must be attached and implement
        // that interface when the runnable runs.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                ((ActivityContract) getActivity()).showProgressDialog(message);
            }
        });
    }

    @Override
    public void stopProgressDialog() {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                // The kept activity is used, as an answer may come after the fragment has left it.
                // A failure while closing the dialog is sent through CreateLogClient. A failure of
                // that report is swallowed, so nothing escapes the runnable.
                try {
                    ((ActivityContract) activity).stopProgressDialog();
                } catch (Exception ex) {
                    try {
                        CreateLogBody logBody = new CreateLogBody(ex.getMessage(), Log.getStackTraceString(ex));
                        CreateLogClient createLogClient = new CreateLogClient(logBody);
                        createLogClient.callWebApi();
                    } catch (Exception ex1) {

                    }
                }
            }
        });
    }

    @Override
    public void showToast(String message) {
        // Uses the activity captured in onCreate as the toast's context.
        ActivityHelper.showToast(activity, message);
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Receives the Uri handed to onButtonPressed.
         */
        void onFragmentInteraction(Uri uri);
    }
}
