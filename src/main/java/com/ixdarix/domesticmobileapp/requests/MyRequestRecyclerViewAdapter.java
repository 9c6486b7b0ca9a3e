/*
 * Binds each stored request to a card row in a RecyclerView, resolving its type name and latest
 * status by scanning type and status lists read once from the account data store at construction.
 * onCreateViewHolder inflates a card and caches its child views in a ViewHolder. onBindViewHolder
 * fills those views for a position and wires the card's click to the listener with that request's
 * id. The adapter keeps the requests list reference it was given, so getItemCount follows that
 * list's current size.
 */
package com.ixdarix.domesticmobileapp.requests;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdarix.domesticmobileapp.R;
import com.ixdarix.domesticmobileapp.di.Injection;
import com.ixdarix.domesticmobileapp.models.RequestEntity;
import com.ixdarix.domesticmobileapp.models.RequestStatusEntity;
import com.ixdarix.domesticmobileapp.models.RequestTypeEntity;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * {@link RecyclerView.Adapter} that can display a {@link RequestEntity} and makes a call to the
 * specified {@link RequestsFragment.OnRequestListFragmentInteractionListener}.
 */
public class MyRequestRecyclerViewAdapter extends RecyclerView.Adapter<MyRequestRecyclerViewAdapter.ViewHolder> {

    private final List<RequestEntity> requests;
    private final RequestsFragment.OnRequestListFragmentInteractionListener mListener;
    /**
     * Read once in the constructor and scanned linearly on every bind.
     */
    private final List<RequestTypeEntity> requestTypes;
    /**
     * Read once in the constructor; scanned in full on every bind because several statuses may
     * share one request id.
     */
    private final List<RequestStatusEntity> requestStatuses;

    public MyRequestRecyclerViewAdapter(List<RequestEntity> requests, RequestsFragment.OnRequestListFragmentInteractionListener listener) {
        this.requests = requests;
        this.requestTypes = Injection.provideAccountDataStore().getRequestTypes();
        this.requestStatuses = Injection.provideAccountDataStore().getRequestStatuses();
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_request, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Kept on the holder so the click listener reads the id of whatever request the holder
        // shows at click time, not at the time the listener was created.
        holder.requestEntity = requests.get(position);

        //get request type value from requestTypeId
        holder.requestType.setText("");
        // The first type with a matching id wins. With no match the text stays empty because it
        // was cleared first, which matters for recycled holders that still carry the previous
        // row's text.
        for(RequestTypeEntity requestType : requestTypes) {
            if(requestType.requestTypeId == holder.requestEntity.requestTypeId) {
                holder.requestType.setText(requestType.requestName);
                break;
            }
        }

        //set main date to created date
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        // Uses the pattern day/month/year with 24-hour time; this value stays only when the
        // request has no status entry.
        holder.requestDate.setText(simpleDateFormat.format(holder.requestEntity.updateTime));

        //set request status from requestStatus table
        //and override date to status update date
        holder.requestStatus.setText("");
        // There is no break, so each matching status overwrites the one before. The last match in
        // list order sets both text and date: statuses Open then Closed for one request show
        // Closed with Closed's date.
        for(RequestStatusEntity requestStatus : requestStatuses) {
            if(requestStatus.requestId == holder.requestEntity.requestId) {
                holder.requestStatus.setText(requestStatus.reqStatus);
                holder.requestDate.setText(simpleDateFormat.format(requestStatus.statusDate));
            }
        }

        holder.requestNotes.setText(requests.get(position).requestNotes);

        // A new listener is set on every bind, replacing the one left on a recycled card.
        holder.requestCardView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Clicks do nothing when the adapter was built with a null listener.
                if (null != mListener) {
                    // Notify the active callbacks interface (the activity, if the
                    // fragment is attached to one) that a request has been selected.
                    mListener.startSingleRequest(holder.requestEntity.requestId);
                }


            }
        });
    }

    @Override
    public int getItemCount() {
        return requests.size();
    }

    /**
     * Looks up the card's child views once per inflated card, so binding does not repeat
     * findViewById.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView requestType;
        public final TextView requestDate;
        public final TextView requestNotes;
        public final TextView requestStatus;
        public final CardView requestCardView;
        /**
         * Not final; reassigned on every bind.
         */
        public RequestEntity requestEntity;

        public ViewHolder(View view) {
            super(view);
            this.mView                  = view;
            this.requestType            = (TextView) view.findViewById(R.id.requestType);
            this.requestDate            = (TextView) view.findViewById(R.id.requestDate);
            this.requestNotes           = (TextView) view.findViewById(R.id.requestNotes);
            this.requestStatus          = (TextView) view.findViewById(R.id.requestStatus);
            this.requestCardView        = (CardView) view.findViewById(R.id.requestCardView);
        }

        @Override
        public String toString() {
            // Adds the notes text to the default description, which helps when logging a holder.
            return super.toString() + " '" + requestNotes.getText() + "'";
        }
    }
}
