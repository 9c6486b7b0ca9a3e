/*
 * Binds each TransactionEntity in a list to a RecyclerView row built from the fragment_transaction
 * layout. onCreateViewHolder inflates a row and wraps its child views in a ViewHolder.
 * onBindViewHolder then fills in the date, the credit/debit label, the type, a file icon, the
 * net-plus-VAT amount and, when enabled, a period range, and wires row taps to the
 * TransactionsFragment listener. The list and the listener are kept by reference and read on every
 * bind, so the row count and the bound data follow whatever the list holds at that moment.
 */
package com.ixdarix.domesticmobileapp.transactions;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
 * {@link RecyclerView.Adapter} that can display a {@link TransactionEntity}.
 */
public class MyTransactionRecyclerViewAdapter extends RecyclerView.Adapter<MyTransactionRecyclerViewAdapter.ViewHolder> {

    /**
     * Held by reference, not copied, so changes the caller makes to the list appear on the next
     * count or bind.
     */
    private final List<TransactionEntity> mValues;
    /**
     * Receives row taps; it may be null, which the first click listener checks before calling it.
     */
    private final TransactionsFragment.OnListFragmentInteractionListener mListener;

    public MyTransactionRecyclerViewAdapter(List<TransactionEntity> items, TransactionsFragment.OnListFragmentInteractionListener listener) {
        mValues = items;
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; the parent is still
        // passed so the layout's params are resolved against it.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_transaction, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // mItem keeps the entity now bound to this holder, so the first click listener reads
        // whatever this row shows at tap time.
        holder.mItem = mValues.get(position);
        // Day/month/year with two-digit day and month; the same formatter is reused for the period
        // range further down.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        String transactionDate = sdf.format(mValues.get(position).transactionDate);
        holder.mTransactionDate.setText(transactionDate);
        // The description view shows the credit/debit label, not a free-text description.
        holder.mTransactionDescription.setText(mValues.get(position).creditDebit);
        String transactionType = mValues.get(position).transactionType;
        holder.mTransactionType.setText(transactionType);

        String filename = mValues.get(position).transactionFilename;
        String container = mValues.get(position).container;
        // The icon shows only when both values are non-null and non-empty; a recycled row hides it
        // first.
        holder.mFileAvailable.setVisibility(View.GONE);
        if (filename != null && !filename.equals("")) {
            if (container != null && !container.equals("")) {
                holder.mFileAvailable.setVisibility(View.VISIBLE);
            }
        }

        // The pattern comes from the decimal_format string resource through the application
        // context, so rounding and grouping of the amount follow that resource.
        DecimalFormat df = new DecimalFormat(App.getContext().getString(R.string.decimal_format));
        // The shown amount is gross: net 100.0 with vat 20.0 gives 120.0, which is formatted by df
        // and prefixed with Company.getCurrency().
        double value = mValues.get(position).net + mValues.get(position).vat;
        String formattedCurrency = Company.getCurrency() + df.format(value);
        holder.mTransactionAmount.setText(formattedCurrency);
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    // Notify the active callbacks interface (the activity, if the
                    // fragment is attached to one) that an item has been selected.
                    mListener.onListFragmentInteraction(holder.mItem);
                }
            }
        });

        // When enabled, the period line is shown as start - end, each part in dd/MM/yyyy;
        // periodStart and periodEnd are formatted without a null check here.
        if (Company.shouldShowPeriodStartEnd()) {
            holder.mPeriodStartEnd.setVisibility(View.VISIBLE);
            holder.mPeriodStartEnd.setText(sdf.format(mValues.get(position).periodStart) + " - " + sdf.format(mValues.get(position).periodEnd));
        }

        holder.mView.setClickable(true);
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg) {
                // Reports the adapter position captured when this row was bound, not a transaction
                // id.
                mListener.startSingleTransaction(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * Caches the row's child views once per inflated row, so binding needs no further findViewById
     * lookups.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView mTransactionDate;
        public final TextView mTransactionDescription;
        public final TextView mTransactionType;
        public final TextView mTransactionAmount;
        public final ImageView mFileAvailable;
        public final TextView mPeriodStartEnd;
        public TransactionEntity mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mTransactionDate = (TextView) view.findViewById(R.id.transactionDate);
            mTransactionDescription = (TextView) view.findViewById(R.id.transactionDescription);
            mTransactionType = (TextView) view.findViewById(R.id.transactionType);
            mTransactionAmount = (TextView) view.findViewById(R.id.transactionAmount);
            mFileAvailable = (ImageView) view.findViewById(R.id.cloudDownload);
            mPeriodStartEnd = (TextView) view.findViewById(R.id.periodStartEnd);
        }
    }
}
