/*
 * Builds ListView rows for TransactionEntity items from the fragment_transaction layout. Each call
 * to getView inflates a new row and fills in the date, the credit/debit label, the type, a file
 * icon and the net-plus-VAT amount. For invoices that have both period dates, the date text is
 * replaced by a period range. getItemId returns the entity's transactionId, which the ListView
 * then passes as the id of a clicked item.
 */
package com.ixdarix.domesticmobileapp.transactions;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdarix.domesticmobileapp.App;
import com.ixdarix.domesticmobileapp.R;
import com.ixdarix.domesticmobileapp.models.Company;
import com.ixdarix.domesticmobileapp.models.TransactionEntity;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * {@link ArrayAdapter} that can display a {@link TransactionEntity}.
 */
public class TransactionListViewAdapter extends ArrayAdapter<TransactionEntity> {


    /**
     * The same list handed to the superclass, kept so that getView and getItemId can index it
     * directly.
     */
    List<TransactionEntity> transactions;

    /**
     * These public fields hold the views of the row that getView built most recently, and every
     * call overwrites them.
     */
    public TextView mTransactionDate;
    public TextView mTransactionDescription;
    public TextView mTransactionType;
    public TextView mTransactionAmount;
    public ImageView mCloudDownload;
    public TextView mPeriodStartEnd;

    public TransactionListViewAdapter(Context context, int resource, List<TransactionEntity> transactions) {
        super(context, resource, transactions);
        this.transactions = transactions;
    }

    @Override
    public long getItemId(int position) {
        // Pending-payment entries built by TransactionsFragment carry -1 here.
        return transactions.get(position).transactionId;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call and convertView is not used, so each returned row is
        // a separate view tree.
        View rowView = inflater.inflate(R.layout.fragment_transaction, null);

        mTransactionDate = (TextView) rowView.findViewById(R.id.transactionDate);
        mTransactionDescription = (TextView) rowView.findViewById(R.id.transactionDescription);
        mTransactionType = (TextView) rowView.findViewById(R.id.transactionType);
        mTransactionAmount = (TextView) rowView.findViewById(R.id.transactionAmount);
        mCloudDownload = (ImageView) rowView.findViewById(R.id.cloudDownload);
        mPeriodStartEnd = (TextView) rowView.findViewById((R.id.periodStartEnd));

        final TransactionEntity transaction = transactions.get(position);

        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        String transactionDate = sdf.format(transaction.transactionDate);

        mTransactionDate.setText(transactionDate);
        mTransactionDescription.setText(transaction.creditDebit);
        String transactionType = transaction.transactionType;
        mTransactionType.setText(transactionType);

        String filename = transaction.transactionFilename;
        String container = transaction.container;
        // The icon shows only when the company has transaction files and both filename and
        // container are non-empty; every other case sets it to GONE explicitly.
        if (Company.hasTransactionFiles() && filename != null && !filename.equals("")) {
            if (container != null && !container.equals("")) {
                mCloudDownload.setVisibility(View.VISIBLE);
            } else {
                mCloudDownload.setVisibility(View.GONE);
            }
        } else {
            mCloudDownload.setVisibility(View.GONE);
        }

        DecimalFormat df = new DecimalFormat(App.getContext().getString(R.string.decimal_format));
        // The amount is net plus vat, e.g. 80.0 and 16.0 give 96.0, formatted by the
        // decimal_format pattern and prefixed with Company.getCurrency().
        double value = transactions.get(position).net + transaction.vat;
        String formattedCurrency = Company.getCurrency() + df.format(value);
        mTransactionAmount.setText(formattedCurrency);

        // For invoices with both period dates, the date view shows start - end in dd/MM/yyyy in
        // place of the transaction date; mPeriodStartEnd itself is not filled, and the null checks
        // keep null dates from being formatted.
        if (Company.shouldShowPeriodStartEnd() && transaction.transactionType.contains("Invoice") && transaction.periodEnd != null && transaction.periodStart != null) {
            String periodStartEnd = sdf.format(transaction.periodStart) + " - " + sdf.format(transaction.periodEnd);
            mTransactionDate.setText(periodStartEnd);
        }

        return rowView;
    }
}
