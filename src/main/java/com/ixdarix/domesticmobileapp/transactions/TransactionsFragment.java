/*
 * Shows an account's transactions in two ListViews, one for invoices and requests for payment and
 * one for credited payments and direct debits. onCreateView builds a working list of synthetic
 * entries for pending payments, followed by stored transactions dated within the last 12 months.
 * It then splits that list by transactionType and creditDebit, sorts only the payments list, and
 * binds each list through a TransactionListViewAdapter. Item clicks pass a transaction id to the
 * host's OnListFragmentInteractionListener, which onAttach requires and onDetach clears.
 */
package com.ixdarix.domesticmobileapp.transactions;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixdarix.domesticmobileapp.R;
import com.ixdarix.domesticmobileapp.di.Injection;
import com.ixdarix.domesticmobileapp.helpers.ActivityHelper;
import com.ixdarix.domesticmobileapp.models.PaymentEntity;
import com.ixdarix.domesticmobileapp.models.TransactionEntity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * A fragment representing a list of Items.
 * <p/>
 * Activities containing this fragment MUST implement the {@link OnListFragmentInteractionListener}
 * interface.
 */
public class TransactionsFragment extends Fragment {

    /**
     * Bundle key for the column count that newInstance writes and onCreate reads.
     */
    private static final String ARG_COLUMN_COUNT = "column-count";
    /**
     * Rebuilt on every onCreateView: pending payments first, then recent stored transactions.
     */
    List<TransactionEntity> transactions;
    List<TransactionEntity> invoices;
    /**
     * Holds credit entries only; debit payments land in neither list.
     */
    List<TransactionEntity> paymentsAndDirectDebits;
    private int mColumnCount = 1;
    private OnListFragmentInteractionListener mListener;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public TransactionsFragment() {
    }

    @SuppressWarnings("unused")
    public static TransactionsFragment newInstance(int columnCount) {
        TransactionsFragment fragment = new TransactionsFragment();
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

        List<PaymentEntity> payments = Injection.provideAccountDataStore().getPendingPayments();

        for (PaymentEntity payment : payments) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.transactions_list_view, container, false);

        transactions = new ArrayList<>();

        // Each pending payment becomes an entry with id -1, type Pending Payment and Credit, so
        // the split below puts it in the payments list, where the id check keeps it from opening a
        // detail view.
        for (PaymentEntity payment : Injection.provideAccountDataStore().getPendingPayments()) {
            TransactionEntity transaction = new TransactionEntity();
            transaction.account = Injection.provideAccountDataStore().getAccount().accountNumber;
            transaction.container = "";
            transaction.creditDebit = "Credit";
            // Only net is set from the payment; vat is left as the entity has it.
            transaction.net = payment.amount;
            transaction.transactionDate = payment.paymentDate;
            transaction.transactionType = "Pending Payment";
            transaction.transactionId = -1;
            transactions.add(transaction);
        }

        List<TransactionEntity> storedTransactions = Injection.provideAccountDataStore().getTransactions();

        // Only transactions from the last 12 months are shown
        Calendar limit = Calendar.getInstance();
        // The limit is the current time minus 12 months, e.g. at noon on the 15th of a month it is
        // noon on the 15th of that month a year earlier; after() is strict, so an entry exactly at
        // the limit is dropped.
        limit.add(Calendar.MONTH, -12);
        Date limitDate = limit.getTime();

        for (TransactionEntity transaction : storedTransactions) {
            // Every stored transaction needs a non-null transactionDate, since it is dereferenced
            // here.
            if (transaction.transactionDate.after(limitDate)) {
                transactions.add(transaction);
            }
        }

        invoices = new ArrayList<>();
        paymentsAndDirectDebits = new ArrayList<>();

        for (TransactionEntity transaction : transactions) {
            // Invoice matching is case-sensitive, while request-for-payment matching is not; this
            // branch is tested first, so a credited Invoice Payment goes to invoices.
            if (transaction.transactionType.contains("Invoice") || transaction.transactionType.toLowerCase().contains("request for payment")) {
                invoices.add(transaction);
            } else if ((transaction.transactionType.contains("Payment") || transaction.transactionType.contains("Direct Debit")) && transaction.creditDebit.contains("Credit")) {
                paymentsAndDirectDebits.add(transaction);
            }
        }

        // getActivity() is dereferenced here, so the fragment must be attached.
        getActivity().setTitle(R.string.transactions_title);

        // Sorted by TransactionEntity's natural ordering; invoices keep their list order.
        Collections.sort(paymentsAndDirectDebits);

        ListView invoicesListView = (ListView) view.findViewById(R.id.invoicesListView);
        invoicesListView.setAdapter(new TransactionListViewAdapter(view.getContext(), 0, invoices));
        ActivityHelper.setListViewHeightBasedOnItems(invoicesListView);

        invoicesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // Passes the transaction id, not the row position; no pending entry ends up in
                // this list.
                int transactionId = invoices.get(position).transactionId;
                mListener.startSingleTransaction(transactionId);
            }
        });

        ListView paidListView = (ListView) view.findViewById(R.id.paymentsListView);
        paidListView.setAdapter(new TransactionListViewAdapter(view.getContext(), 0, paymentsAndDirectDebits));
        ActivityHelper.setListViewHeightBasedOnItems(paidListView);

        paidListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                try{
                    // Pending rows carry id -1 and fail the check below; any exception in this
                    // handler, including a null listener after detach, is swallowed.
                    int transactionId = paymentsAndDirectDebits.get(position).transactionId;

                    if (transactionId > 0) {
                        mListener.startSingleTransaction(transactionId);
                    }
                } catch (Exception ex) {
                }
            }
        });

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host is checked at attach time, so a host without the listener fails immediately.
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
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnListFragmentInteractionListener {
        void onListFragmentInteraction(TransactionEntity item);

        /**
         * Both lists here call this with a transaction id taken from the clicked entry.
         */
        void startSingleTransaction(int transactionId);
    }
}
