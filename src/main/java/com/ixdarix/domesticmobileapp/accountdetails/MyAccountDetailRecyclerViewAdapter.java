/*
 * Shows each key/value pair as a row of two text views and passes the pair of a tapped row to the
 * listener.
 */
package com.ixdarix.domesticmobileapp.accountdetails;

import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdarix.domesticmobileapp.R;

import java.util.List;

/**
 * {@link RecyclerView.Adapter} that displays an account detail key/value pair and makes a call to
 * the specified {@link AccountDetailsFragment.OnListFragmentInteractionListener}.
 */
public class MyAccountDetailRecyclerViewAdapter extends RecyclerView.Adapter<MyAccountDetailRecyclerViewAdapter.ViewHolder> {

    /**
     * The caller's list itself is kept, not a copy, so the row count and the rows follow that
     * list.
     */
    private final List<Pair<String, String>> mValues;
    private final AccountDetailsFragment.OnListFragmentInteractionListener mListener;

    public MyAccountDetailRecyclerViewAdapter(List<Pair<String, String>> items, AccountDetailsFragment.OnListFragmentInteractionListener listener) {
        mValues = items;
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The same key/value row the contact details list uses.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_account_detail, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Stored on the holder at every bind because the click listener reads holder.mItem only
        // when tapped; a recycled holder then reports the pair it shows now, not the one it was
        // first bound to.
        holder.mItem = mValues.get(position);
        holder.mKey.setText(holder.mItem.first);
        holder.mValue.setText(holder.mItem.second);

        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A listener passed in as null makes taps do nothing.
                if (null != mListener) {
                    mListener.onListFragmentInteraction(holder.mItem);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * Looks up the row's views once, when the row is inflated, so each bind only sets text.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView mKey;
        public final TextView mValue;
        public Pair<String, String> mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            // The casts need the row layout to hold TextViews with these ids; a wrong view type
            // throws ClassCastException here, and a missing id leaves a null that fails at bind.
            mKey = (TextView) view.findViewById(R.id.detailsKey);
            mValue = (TextView) view.findViewById(R.id.detailsValue);
        }
    }
}
