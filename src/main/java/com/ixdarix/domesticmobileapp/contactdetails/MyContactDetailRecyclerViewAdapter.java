/*
 * Binds each label/value pair to a row inflated from fragment_account_detail, with the label in
 * one TextView and the value in another. Links are added by row position, so the adapter depends
 * on the order in which ContactDetailsFragment builds its list. Tapping a row passes the bound
 * pair to the listener given at construction, unless that listener is null.
 */
package com.ixdarix.domesticmobileapp.contactdetails;

import android.support.v7.widget.RecyclerView;
import android.text.util.Linkify;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdarix.domesticmobileapp.R;

import java.util.List;

/**
 * {@link RecyclerView.Adapter} that can display a contact detail key/value pair and makes a call to the
 * specified {@link ContactDetailsFragment.OnListFragmentInteractionListener}.
 */
public class MyContactDetailRecyclerViewAdapter extends RecyclerView.Adapter<MyContactDetailRecyclerViewAdapter.ViewHolder> {

    /**
     * The caller's list itself, used as passed; the adapter never changes it.
     */
    private final List<Pair<String, String>> mValues;
    private final ContactDetailsFragment.OnListFragmentInteractionListener mListener;

    public MyContactDetailRecyclerViewAdapter(List<Pair<String, String>> items, ContactDetailsFragment.OnListFragmentInteractionListener listener) {
        mValues = items;
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_account_detail, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Kept on the holder so the click listener reports the pair the row shows now, even after
        // the holder has been recycled for another position.
        holder.mItem = mValues.get(position);
        holder.mKey.setText(mValues.get(position).first);
        holder.mValue.setText(mValues.get(position).second);

        // Positions 1 and 3 hold the email row and the optional collection row whose text contains
        // the email, and position 2 holds the phone row; with no collection row there is no
        // position 3.
        if (position == 1 || position == 3) {
            Linkify.addLinks(holder.mValue, Linkify.EMAIL_ADDRESSES);
            holder.mValue.setClickable(true);
        } else if (position == 2) {
            Linkify.addLinks(holder.mValue, Linkify.PHONE_NUMBERS);
        }

        // Each bind sets a new listener, replacing the one left by the holder's previous position.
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
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView mKey;
        public final TextView mValue;
        public Pair<String, String> mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            // Both views must exist in fragment_account_detail; each cast assumes a TextView.
            mKey = (TextView) view.findViewById(R.id.detailsKey);
            mValue = (TextView) view.findViewById(R.id.detailsValue);
        }
    }

}
