/*
 * Binds a list of push notifications into RecyclerView rows, each showing a formatted time and the
 * message text. Row taps are forwarded to the listener that PushNotificationEntityFragment passes
 * in. The fragment filters the list and hands it over, and the adapter reads it on every bind and
 * count.
 */
package com.ixdarix.domesticmobileapp.messages;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdarix.domesticmobileapp.R;
import com.ixdarix.domesticmobileapp.helpers.DateHelper;
import com.ixdarix.domesticmobileapp.models.PushNotificationEntity;

import java.util.List;

public class MyPushNotificationEntityRecyclerViewAdapter extends RecyclerView.Adapter<MyPushNotificationEntityRecyclerViewAdapter.ViewHolder> {

    /**
     * The caller's list is held directly, so the item count and every bind read its current
     * contents.
     */
    private final List<PushNotificationEntity> mValues;
    private final PushNotificationEntityFragment.OnListFragmentInteractionListener mListener;

    public MyPushNotificationEntityRecyclerViewAdapter(List<PushNotificationEntity> items, PushNotificationEntityFragment.OnListFragmentInteractionListener listener) {
        mValues = items;
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches rows itself; the parent only
        // supplies layout params.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_message, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.mItem = mValues.get(position);
        // updateTime is formatted by DateHelper and prefixed with "Time: " before it goes into the
        // view with id time.
        holder.mIdView.setText("Time: " + DateHelper.getMessageFormatFromUpdateTime(mValues.get(position).updateTime));
        holder.mContentView.setText(mValues.get(position).pushMessage);

        // The listener is replaced on each bind and reads holder.mItem at click time, so a
        // recycled row reports the item currently bound to it.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener, taps are ignored.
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
        public final TextView mIdView;
        public final TextView mContentView;
        /**
         * Set in onBindViewHolder; it stays null until the holder is first bound.
         */
        public PushNotificationEntity mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mIdView = (TextView) view.findViewById(R.id.time);
            mContentView = (TextView) view.findViewById(R.id.message);
        }

        @Override
        public String toString() {
            return super.toString() + " '" + mContentView.getText() + "'";
        }
    }
}
