/*
 * Feeds a list of upcoming collections to a list view. Each NextCollectionEntity becomes one row
 * whose bin icon and title come from BinHelper, based on the entity's bin type and colour.
 */
package com.ixdarix.domesticmobileapp.nextcollections;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdarix.domesticmobileapp.R;
import com.ixdarix.domesticmobileapp.helpers.BinHelper;
import com.ixdarix.domesticmobileapp.models.NextCollectionEntity;

import java.util.List;

public class NextCollectionAdapter extends ArrayAdapter<NextCollectionEntity> {


    public NextCollectionAdapter(Context context, int resource, List<NextCollectionEntity> objects) {
        super(context, resource, objects);
    }

    /**
     * Inflates a new next_collection_row view on every call rather than reusing convertView, then
     * fills it from the item at position.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater mInflater = (LayoutInflater)
                getContext().getSystemService(getContext().LAYOUT_INFLATER_SERVICE);
        View mView = mInflater.inflate(R.layout.next_collection_row, null);

        NextCollectionEntity entity = getItem(position);

        ImageView binIconView = (ImageView) mView.findViewById(R.id.binIcon);
        TextView binTextView = (TextView) mView.findViewById(R.id.binText);

        // When BinHelper returns 0 for this bin type, setImageResource is skipped and the icon
        // keeps whatever the layout sets.
        if (BinHelper.getBinImageResourceIdFromBinType(entity.binType) != 0) {
            binIconView.setImageResource(BinHelper.getBinImageResourceIdFromBinType(entity.binType));
        }

        // The title is built from both bin type and bin colour.
        binTextView.setText(BinHelper.getBinTitle(entity.binType, entity.binColour));

        return mView;
    }

}
