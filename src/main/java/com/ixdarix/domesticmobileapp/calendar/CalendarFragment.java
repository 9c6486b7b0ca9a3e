/*
 * Reads the stored collections when the view is created and keeps the shown month in a field,
 * starting at the first day of the current month. The previous and next buttons move that month
 * and call showMonth, which sets the title and installs a new DayAdapter. DayAdapter takes its
 * blank-cell count and day count from the month when it is built, so every month change needs a
 * new adapter. Each bound day cell asks getCollections for that date, draws one marker per
 * collection, and hands a tapped day to the host's startSingleCollection.
 */
package com.ixdarix.domesticmobileapp.calendar;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdarix.domesticmobileapp.R;
import com.ixdarix.domesticmobileapp.di.Injection;
import com.ixdarix.domesticmobileapp.helpers.BinHelper;
import com.ixdarix.domesticmobileapp.models.BinType;
import com.ixdarix.domesticmobileapp.models.CalendarCellMode;
import com.ixdarix.domesticmobileapp.models.CollectionWrapper;
import com.ixdarix.domesticmobileapp.models.Company;
import com.ixdarix.domesticmobileapp.models.NextCollectionEntity;

import org.joda.time.LocalDate;

import java.util.Date;
import java.util.List;

/**
 * A month of collection days. Each day with collections is marked in its bins' colours, as a
 * small flag per bin or as blocks filling the cell width, as Company.getCalendarCellMode says.
 * Tapping a marked day opens that day through the host.
 * Activities that contain this fragment must implement the
 * {@link OnFragmentInteractionListener} interface.
 */
public class CalendarFragment extends Fragment {

    /**
     * Headings run Monday first, to match the offset DayAdapter takes from Joda's day of week,
     * where Monday is 1 and Sunday is 7.
     */
    private static final String[] WEEK_DAYS = {"Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun"};

    private OnFragmentInteractionListener mListener;
    /**
     * Read again on every view creation; when it is null, no day gets markers or a click.
     */
    private CollectionWrapper collectionWrapper;
    /**
     * The first day of the month shown. Kept across view recreation, so coming back from a day
     * shows the same month.
     */
    private LocalDate month;
    /**
     * Both views are replaced on each onCreateView, and showMonth writes to them, so it can run
     * only after they are set.
     */
    private TextView monthTitle;
    private RecyclerView calendarGrid;

    public CalendarFragment() {
        // Required empty public constructor
    }

    public static CalendarFragment newInstance() {
        return new CalendarFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().setTitle(R.string.calendar_title);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_calendar, container, false);

        collectionWrapper = Injection.provideAccountDataStore().getCollectionWrapper();
        // withDayOfMonth(1) moves any date to day 1 of its month, for example day 17 becomes day 1
        // of the same month.
        if (month == null)
            month = LocalDate.now().withDayOfMonth(1);

        monthTitle = (TextView) view.findViewById(R.id.calendarMonthTitle);
        calendarGrid = (RecyclerView) view.findViewById(R.id.calendarGrid);
        // Seven columns make each grid row one week, so the seven headings fill the first row.
        calendarGrid.setLayoutManager(new GridLayoutManager(getActivity(), 7));

        view.findViewById(R.id.calendarPreviousMonth).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stepping from day 1 always lands on day 1, since every month has one, so the
                // adapter's offset stays correct.
                month = month.minusMonths(1);
                showMonth();
            }
        });
        view.findViewById(R.id.calendarNextMonth).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                month = month.plusMonths(1);
                showMonth();
            }
        });

        showMonth();
        return view;
    }

    private void showMonth() {
        // Full month name and four-digit year, in the company's locale.
        monthTitle.setText(month.toString("MMMM yyyy", Company.getLocale()));
        // A new adapter rather than a refresh, because offset and days are fixed when DayAdapter
        // is constructed.
        calendarGrid.setAdapter(new DayAdapter());
    }

    private List<NextCollectionEntity> getCollections(LocalDate day) {
        // A null wrapper gives null, which the binder treats as a day with no collections.
        return collectionWrapper == null ? null : collectionWrapper.getCollectionList(day);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Seven week day headings, then blank cells up to the month's first week day (weeks start on
     * Monday), then one cell per day of the month.
     */
    private class DayAdapter extends RecyclerView.Adapter<DayAdapter.ViewHolder> {
        /**
         * Blank cells before day 1, from 0 to 6; a month starting on a Wednesday (day of week 3)
         * gives 2.
         */
        private final int offset = month.getDayOfWeek() - 1;
        /**
         * The month's last day, 28 to 31.
         */
        private final int days = month.dayOfMonth().getMaximumValue();

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.calendar_day_cell, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Recycled holders can still hold markers and a click listener from another day, so
            // every bind clears them first; heading and blank cells then stay unclickable.
            holder.markers.removeAllViews();
            holder.itemView.setOnClickListener(null);
            holder.itemView.setClickable(false);

            if (position < 7) {
                holder.dayNumber.setText(WEEK_DAYS[position]);
                return;
            }
            // With offset 2, positions 7 and 8 give 0 and -1 and stay blank, and position 9 gives
            // day 1.
            int dayOfMonth = position - 7 - offset + 1;
            if (dayOfMonth < 1) {
                holder.dayNumber.setText("");
                return;
            }

            // getItemCount keeps the last position at 6 + offset + days, which maps to dayOfMonth
            // equal to days, so this date is always valid.
            final LocalDate day = month.withDayOfMonth(dayOfMonth);
            holder.dayNumber.setText(String.valueOf(dayOfMonth));

            List<NextCollectionEntity> collections = getCollections(day);
            if (collections == null || collections.isEmpty())
                return;

            Context context = holder.itemView.getContext();
            // Converts the dp sizes below to pixels; at density 2 a block is 24 px high, and a
            // flag is 20 px square with 2 px on each side.
            float density = context.getResources().getDisplayMetrics().density;
            boolean block = Company.getCalendarCellMode() == CalendarCellMode.BLOCK;

            for (NextCollectionEntity collection : collections) {
                // A collection with no bin type string gets no BinType and falls through to a grey
                // marker.
                BinType binType = collection.binType == null ? null : BinHelper.getBinTypeFromBinTypeString(collection.binType);
                View marker = new View(context);
                LinearLayout.LayoutParams params;
                if (block) {
                    // Blocks share the cell width equally.
                    params = new LinearLayout.LayoutParams(0, (int) (12 * density), 1);
                } else {
                    params = new LinearLayout.LayoutParams((int) (10 * density), (int) (10 * density));
                    params.setMargins((int) density, 0, (int) density, 0);
                }
                marker.setLayoutParams(params);

                // Block mode uses the type's block drawable when it has one; otherwise, in either
                // mode, the type's colour is used, and grey when there is no type or colour.
                if (block && binType != null && binType.getBinBlockResourceId() != 0)
                    marker.setBackgroundResource(binType.getBinBlockResourceId());
                else if (binType != null && binType.getBinColourResourceId() != 0)
                    marker.setBackgroundColor(ContextCompat.getColor(context, binType.getBinColourResourceId()));
                else
                    marker.setBackgroundColor(Color.GRAY);

                // Collections without a bin type string get no spoken description.
                if (collection.binType != null)
                    marker.setContentDescription(BinHelper.getBinTitle(collection.binType, collection.binColour));
                holder.markers.addView(marker);
            }

            // Set only on days with at least one marker, so days without collections stay
            // unclickable after the reset above.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // mListener is null once the fragment is detached, and a tap then does
                    // nothing.
                    if (mListener != null)
                        mListener.startSingleCollection(day.toDate());
                }
            });
        }

        @Override
        public int getItemCount() {
            // Headings, blanks and days: offset 2 with 31 days gives 40 cells, which fill six rows
            // of seven.
            return 7 + offset + days;
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            final TextView dayNumber;
            final LinearLayout markers;

            ViewHolder(View view) {
                super(view);
                dayNumber = (TextView) view.findViewById(R.id.calendarDayNumber);
                markers = (LinearLayout) view.findViewById(R.id.calendarDayMarkers);
            }
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);

        /**
         * Receives the tapped day from LocalDate.toDate, which is midnight of that date in the
         * device's default time zone.
         */
        void startSingleCollection(Date date);
    }
}
