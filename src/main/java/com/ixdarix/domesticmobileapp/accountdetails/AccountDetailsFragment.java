package com.ixdarix.domesticmobileapp.accountdetails;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdarix.domesticmobileapp.R;
import com.ixdarix.domesticmobileapp.database.AccountDataStoreContract;
import com.ixdarix.domesticmobileapp.di.Injection;
import com.ixdarix.domesticmobileapp.models.AccountEntity;
import com.ixdarix.domesticmobileapp.models.AccountStatusEntity;
import com.ixdarix.domesticmobileapp.models.Company;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The stored account and its status as a list of key and value rows. Rows without a value are
 * left out.
 * <p/>
 * Activities containing this fragment MUST implement the {@link OnListFragmentInteractionListener}
 * interface.
 */
public class AccountDetailsFragment extends Fragment {

    private OnListFragmentInteractionListener mListener;
    private List<Pair<String, String>> detailsArray;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public AccountDetailsFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().setTitle(R.string.account_details_title);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_account_details_list, container, false);

        AccountDataStoreContract store = Injection.provideAccountDataStore();
        AccountEntity account = store.getAccount();
        AccountStatusEntity accountStatus = store.getAccountStatus();

        // Rebuilt each time the view is created, so a recreated view does not duplicate rows.
        detailsArray = new ArrayList<>();

        String accountNumber = account != null && account.accountNumber > 0
                ? String.valueOf(account.accountNumber) : store.getAccountNumber();
        add("Account Number", accountNumber);

        if (account != null) {
            add("Name", account.name);
            // Blank address lines are skipped, so the lines join without empty gaps.
            StringBuilder address = new StringBuilder();
            for (String line : new String[]{account.address1, account.address2, account.address3, account.address4}) {
                if (line != null && !line.trim().isEmpty())
                    address.append(address.length() > 0 ? "\n" : "").append(line.trim());
            }
            add("Address", address.toString());
            add("Eircode", account.eircode);
            add("Phone", account.phone);
            add("Email", account.email);
        }

        if (accountStatus != null) {
            // A negative balance is credit, shown as in the home screen: "Cr " before the currency.
            DecimalFormat df = new DecimalFormat(getString(R.string.decimal_format));
            double balance = accountStatus.balance;
            String currency = Company.getCurrency();
            if (balance < 0) {
                balance = -balance;
                currency = "Cr " + currency;
            }
            add("Balance", currency + df.format(balance));
            add("Credit Status", accountStatus.creditStatus);
            add("Next Invoice Date", format(accountStatus.nextInvoiceDate));
            add("Paid To Date", format(accountStatus.paidToDate));
        }

        if (view instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) view;
            recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
            recyclerView.setAdapter(new MyAccountDetailRecyclerViewAdapter(detailsArray, mListener));
        }
        return view;
    }

    private void add(String key, String value) {
        if (value != null && !value.trim().isEmpty())
            detailsArray.add(new Pair<>(key, value));
    }

    private String format(Date date) {
        return date == null ? null : new SimpleDateFormat(getString(R.string.dd_mm_yyyy), Locale.ENGLISH).format(date);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast when the host cannot receive item clicks.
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
        void onListFragmentInteraction(Pair<String, String> item);
    }
}
