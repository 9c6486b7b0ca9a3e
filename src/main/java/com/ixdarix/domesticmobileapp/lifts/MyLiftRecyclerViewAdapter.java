package com.ixdarix.domesticmobileapp.lifts;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdarix.domesticmobileapp.R;
import com.ixdarix.domesticmobileapp.helpers.BinHelper;
import com.ixdarix.domesticmobileapp.models.LiftEntity;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * {@link RecyclerView.Adapter} that can display a {@link LiftEntity} and makes a call to the
 * specified {@link LiftsFragment.OnListFragmentInteractionListener}.
 */
public class MyLiftRecyclerViewAdapter extends RecyclerView.Adapter<MyLiftRecyclerViewAdapter.ViewHolder> {

    private final List<LiftEntity> mValues;
    private final LiftsFragment.OnListFragmentInteractionListener mListener;

    public MyLiftRecyclerViewAdapter(List<LiftEntity> items, LiftsFragment.OnListFragmentInteractionListener listener) {
        mValues = items;
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.lift_list_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.mItem = mValues.get(position);
        Context context = holder.mView.getContext();

        SimpleDateFormat sdf = new SimpleDateFormat(context.getString(R.string.lift_date_format));
        holder.mLiftDate.setText(holder.mItem.liftDate == null ? "" : sdf.format(holder.mItem.liftDate));
        holder.mLiftBin.setText(binName(holder.mItem.material));
        holder.mLiftWeight.setText(context.getString(R.string.lift_weight_format, holder.mItem.weight));
        holder.mLiftColour.setBackgroundColor(binColour(context, holder.mItem.material));

        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    // Notify the host that a lift was selected, then open it by its id.
                    mListener.onListFragmentInteraction(holder.mItem);
                    mListener.startSingleLift(holder.mItem.liftId);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * The company's bin name for a lift's material ("Recyc" gives "Recycle"), "Unknown" when no
     * bin type matches, and an empty string for a missing material.
     */
    static String binName(String material) {
        return material == null ? "" : BinHelper.getBinNameFromBinType(material);
    }

    /**
     * The bin colour for a material, or a neutral grey when no bin type matches.
     */
    static int binColour(Context context, String material) {
        int resourceId = material == null ? 0 : BinHelper.getBinColourResourceIdFromBinType(material);
        return ContextCompat.getColor(context, resourceId != 0 ? resourceId : R.color.lift_unknown_bin);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final View mLiftColour;
        public final TextView mLiftDate;
        public final TextView mLiftBin;
        public final TextView mLiftWeight;
        public LiftEntity mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mLiftColour = view.findViewById(R.id.liftBinColour);
            mLiftDate = (TextView) view.findViewById(R.id.liftDate);
            mLiftBin = (TextView) view.findViewById(R.id.liftBin);
            mLiftWeight = (TextView) view.findViewById(R.id.liftWeight);
        }
    }
}
