/*
 * Builds a table of lift statistics by month from the account data store's grouped lifts.
 * onCreateView passes the lifts through groupByMonth, which drops records flagged for deletion and
 * buckets the rest newest month first. For each month it then adds a bold title, one row per
 * material with its lift count and weight, and a bold total row. The row, cell and dp helpers
 * build those views in code, with no layout per row. groupByMonth, monthName and binName are
 * static so WebViewLiftStatsFragment can reuse them. The host activity must implement the
 * listener, or onAttach throws.
 */
package com.ixdarix.domesticmobileapp.liftstats;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.ixdarix.domesticmobileapp.R;
import com.ixdarix.domesticmobileapp.di.Injection;
import com.ixdarix.domesticmobileapp.helpers.BinHelper;
import com.ixdarix.domesticmobileapp.models.GroupedLiftEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.joda.time.DateTime;

/**
 * A simple {@link Fragment} subclass showing the grouped lifts as a table: for each month, newest
 * first, one row per material with its number of lifts and weight, then the month's total.
 * Activities that contain this fragment must implement the
 * {@link LiftStatsFragment.OnFragmentInteractionListener} interface.
 */
public class LiftStatsFragment extends Fragment {

    /**
     * Set in onAttach and cleared in onDetach, so onButtonPressed forwards only while the fragment
     * is attached.
     */
    private OnFragmentInteractionListener mListener;

    public LiftStatsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lift_stats_table, container, false);
        getActivity().setTitle(R.string.lift_stats_title);

        TableLayout table = (TableLayout) view.findViewById(R.id.liftStatsTable);
        // Iterating this map gives months newest first, because of the reversed TreeMap that
        // groupByMonth builds.
        Map<Integer, List<GroupedLiftEntity>> months = groupByMonth(Injection.provideAccountDataStore().getGroupedLifts());

        // An empty map happens when the store has no grouped lifts or every one is flagged for
        // deletion; the empty text then replaces the table.
        view.findViewById(R.id.liftStatsEmptyText).setVisibility(months.isEmpty() ? View.VISIBLE : View.GONE);
        table.setVisibility(months.isEmpty() ? View.GONE : View.VISIBLE);

        Context context = view.getContext();
        for (List<GroupedLiftEntity> month : months.values()) {
            // groupByMonth creates a list only when it is about to add to it, so no list here is
            // empty; every entry in a list shares one year and month, so the first one names the
            // month.
            GroupedLiftEntity first = month.get(0);
            TextView monthTitle = cell(context, monthName(first.groupYear, first.groupMonth), true);
            monthTitle.setPadding(0, dp(16), 0, dp(4));
            table.addView(monthTitle);

            // The totals restart for each month, so the total row covers only that month's
            // materials.
            int lifts = 0;
            double weight = 0;
            for (GroupedLiftEntity groupedLift : month) {
                table.addView(row(context, binName(groupedLift.material), groupedLift.lifts, groupedLift.weight, false));
                lifts += groupedLift.lifts;
                weight += groupedLift.weight;
            }
            table.addView(row(context, getString(R.string.lift_stats_total), lifts, weight, true));
        }
        return view;
    }

    /**
     * Groups the lifts not flagged for deletion by year and month, newest month first. Within a
     * month the store's order is kept.
     */
    static Map<Integer, List<GroupedLiftEntity>> groupByMonth(List<GroupedLiftEntity> groupedLifts) {
        // The reversed comparator puts the largest key first, so 202403 (March 2024) comes before
        // 202312 (December 2023).
        Map<Integer, List<GroupedLiftEntity>> months = new TreeMap<>(Collections.<Integer>reverseOrder());
        for (GroupedLiftEntity groupedLift : groupedLifts) {
            if (groupedLift.deleteRecord) continue;
            // The key combines year and month into one sortable number: 2024 and 3 give 2024*100+3
            // = 202403.
            int key = groupedLift.groupYear * 100 + groupedLift.groupMonth;
            if (!months.containsKey(key)) {
                months.put(key, new ArrayList<GroupedLiftEntity>());
            }
            months.get(key).add(groupedLift);
        }
        return months;
    }

    /**
     * "March 2024" for 2024 and 3; a month outside 1-12 gives "3/2024"-style text instead.
     */
    static String monthName(int year, int month) {
        try {
            // Joda's DateTime rejects a month outside 1-12 with an exception, which is caught
            // below; the month name follows the default locale.
            return new DateTime(year, month, 1, 0, 0).toString("MMMM yyyy");
        } catch (Exception ex) {
            return month + "/" + year;
        }
    }

    /**
     * A null material gives an empty name instead of reaching BinHelper.
     */
    static String binName(String material) {
        return material == null ? "" : BinHelper.getBinNameFromBinType(material);
    }

    /**
     * Lift count and weight are right-aligned with Gravity.END, so their numbers line up down the
     * table.
     */
    private TableRow row(Context context, String name, int lifts, double weight, boolean bold) {
        TableRow row = new TableRow(context);
        row.addView(cell(context, name, bold));
        TextView liftsCell = cell(context, String.valueOf(lifts), bold);
        liftsCell.setGravity(Gravity.END);
        row.addView(liftsCell);
        TextView weightCell = cell(context, getString(R.string.lift_weight_format, weight), bold);
        weightCell.setGravity(Gravity.END);
        row.addView(weightCell);
        return row;
    }

    private TextView cell(Context context, String text, boolean bold) {
        TextView textView = new TextView(context);
        textView.setText(text);
        // The 12dp right padding leaves the gap between columns.
        textView.setPadding(0, dp(2), dp(12), dp(2));
        if (bold) textView.setTypeface(null, Typeface.BOLD);
        return textView;
    }

    private int dp(int value) {
        // Converts dp to pixels: 16 at density 2.0 gives 32; the cast truncates, so 2 at density
        // 1.75 gives 3.
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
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

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
