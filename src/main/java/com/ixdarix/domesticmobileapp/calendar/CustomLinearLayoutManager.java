package com.ixdarix.domesticmobileapp.calendar;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * A LinearLayoutManager that never scrolls vertically, so a list placed inside a scrolling screen
 * (the home screen's legend) leaves vertical gestures to that screen. Horizontal scrolling is as
 * the orientation gives it.
 */
public class CustomLinearLayoutManager extends LinearLayoutManager {

    public CustomLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
