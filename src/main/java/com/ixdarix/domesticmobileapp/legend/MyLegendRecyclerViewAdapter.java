package com.ixdarix.domesticmobileapp.legend;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdarix.domesticmobileapp.R;
import com.ixdarix.domesticmobileapp.models.BinType;

import java.util.List;

/**
 * {@link RecyclerView.Adapter} for the home screen's bin legend: one cell per bin type with its
 * image, a bar in its colour and its name.
 */
public class MyLegendRecyclerViewAdapter extends RecyclerView.Adapter<MyLegendRecyclerViewAdapter.ViewHolder> {

    private final List<BinType> mValues;

    public MyLegendRecyclerViewAdapter(List<BinType> items) {
        mValues = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.legend_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        BinType binType = mValues.get(position);
        holder.mItem = binType;

        // A resource id of 0 means no image or colour for this bin type.
        if (binType.getBinImageResourceId() != 0)
            holder.mImage.setImageResource(binType.getBinImageResourceId());
        if (binType.getBinColourResourceId() != 0)
            holder.mColour.setBackgroundColor(ContextCompat.getColor(holder.mView.getContext(), binType.getBinColourResourceId()));

        // Types built without a name show their colour instead.
        holder.mName.setText(binType.getBinName() != null ? binType.getBinName() : binType.getBinColour());
    }

    @Override
    public int getItemCount() {
        return mValues == null ? 0 : mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final ImageView mImage;
        public final View mColour;
        public final TextView mName;
        public BinType mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mImage = (ImageView) view.findViewById(R.id.legendBinImage);
            mColour = view.findViewById(R.id.legendBinColour);
            mName = (TextView) view.findViewById(R.id.legendBinName);
        }
    }
}
