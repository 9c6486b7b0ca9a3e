/*
 * Shows a list of pie charts of lifted weight per bin type, switching between one chart per recent
 * month and a single chart for the latest year's totals. On view creation it loads the grouped
 * lifts from the account data store into a field that both chart builders read. The monthly view
 * groups those lifts by year and month in a TreeMap and walks it newest first, while the yearly
 * view sums weight per company bin type. Each update builds PieData, wraps it in PieChartItem rows
 * and sets a fresh ChartDataAdapter on the list. The hosting context must implement the listener
 * interface or attaching throws.
 */
package com.ixdarix.domesticmobileapp.liftstats;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdarix.domesticmobileapp.R;
import com.ixdarix.domesticmobileapp.di.Injection;
import com.ixdarix.domesticmobileapp.helpers.BinHelper;
import com.ixdarix.domesticmobileapp.models.BinType;
import com.ixdarix.domesticmobileapp.models.Company;
import com.ixdarix.domesticmobileapp.models.GroupedLiftEntity;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.joda.time.DateTime;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link PieChartLiftStatsFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link PieChartLiftStatsFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class PieChartLiftStatsFragment extends Fragment {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private ListView lv;

    Button leftArrow;
    Button rightArrow;
    TextView graphYear;
    /**
     * Upper bound on how many monthly charts are listed; the same number appears in the "Last N
     * months" label.
     */
    int numberOfMonths = 7;
    /**
     * False while the monthly charts are shown and true while the yearly total is shown; the arrow
     * handler reads it to pick the other view.
     */
    boolean shouldShowPieChartNumberOfMonths;

    /**
     * Filled in onCreateView and read by both chart builders; getPieChartMonths sorts this list in
     * place, so it keeps that order afterwards.
     */
    List<GroupedLiftEntity> groupedLifts;

    /**
     * Latest year found by generatePieDataWithTotalForYear; stays 0 until the yearly view has been
     * built once.
     */
    private int year = 0;

    private OnFragmentInteractionListener mListener;

    public PieChartLiftStatsFragment() {
        // Required empty public constructor
    }
    /**
     * Both strings go into the argument bundle, which onCreate reads back, also when the fragment
     * is recreated.
     */
    public static PieChartLiftStatsFragment newInstance(String param1, String param2) {
        PieChartLiftStatsFragment fragment = new PieChartLiftStatsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both fields stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pie_chart_lift_stats, container, false);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        getActivity().setTitle("Weight lifted summary");

        lv = (ListView) view.findViewById(R.id.listView1);
        graphYear = (TextView) view.findViewById(R.id.lift_stats_year_textview);
        leftArrow = (Button) view.findViewById(R.id.lift_stats_left_arrow);
        rightArrow = (Button) view.findViewById(R.id.lift_stats_right_arrow);


        // Must be loaded before the first chart update below, because both builders read
        // groupedLifts.
        groupedLifts = Injection.provideAccountDataStore().getGroupedLifts();

        // The monthly view is shown first, so the flag starts false and the first arrow press
        // switches to the yearly total.
        updateGraphNumberOfMonths(numberOfMonths);
        shouldShowPieChartNumberOfMonths = false;

        // Both arrows toggle between the monthly charts and the yearly total
        View.OnClickListener arrowClickListener = (new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(shouldShowPieChartNumberOfMonths) {
                    updateGraphNumberOfMonths(numberOfMonths);
                    shouldShowPieChartNumberOfMonths = false;
                }
                else {
                    updateGraphYearTotal(year);
                    shouldShowPieChartNumberOfMonths = true;
                }


            }
        });

        leftArrow.setOnClickListener(arrowClickListener);
        rightArrow.setOnClickListener(arrowClickListener);

        return view;
    }

    /**
     * Three-letter month labels in calendar order, with index 0 for January.
     */
    private ArrayList<String> getMonths() {
        ArrayList<String> ret = new ArrayList<>();
        ret.add("Jan");
        ret.add("Feb");
        ret.add("Mar");
        ret.add("Apr");
        ret.add("May");
        ret.add("Jun");
        ret.add("Jul");
        ret.add("Aug");
        ret.add("Sep");
        ret.add("Okt");
        ret.add("Nov");
        ret.add("Dec");

        return ret;
    }

    public void updateGraphYearTotal(int yearTotal) {
        ArrayList<PieChartItem> list = new ArrayList<>();

        // The chart is built before the label is set, because building it sets the year field that
        // the label reads.
        list.add(0, new PieChartItem(generatePieDataWithTotalForYear(groupedLifts), getActivity()));

        // A new adapter replaces the list content; in this view the list holds a single row.
        ChartDataAdapter cda = new ChartDataAdapter(getActivity(), list);
        lv.setAdapter(cda);
        cda.notifyDataSetChanged();
        // The label is the latest year found in groupedLifts, which the chart data above keeps in
        // year; the argument is not used.
        graphYear.setText("" + year);
    }

    /**
     * Builds one pie per month, newest first, up to monthCount charts. Months with
     * no lifts get no chart. With a limit of 7 and lifts in only 3 months, 3 charts are shown
     * under the "Last 7 months" label.
     */
    public void updateGraphNumberOfMonths(int monthCount) {
        graphYear.setText("Last " + monthCount + " months");
        // generate data
        int cnt = 0;
        ArrayList<PieChartItem> list = new ArrayList<>();

        // Because the map iterates newest month first, index 0 of the list, the top row, is the
        // most recent month.
        Map<DateTime, List<GroupedLiftEntity>> pieChartMonths = getPieChartMonths();

        for (Map.Entry<DateTime, List<GroupedLiftEntity>> entry : pieChartMonths.entrySet()) {
            // Months past the limit are still walked but not added; while adding, cnt equals the
            // list size, so add(cnt, ...) appends.
            if (cnt < monthCount) {
                list.add(cnt, new PieChartItem(generatePieData(entry.getKey(), entry.getValue()), getActivity()));
            }
            cnt++;
        }
        ChartDataAdapter cda = new ChartDataAdapter(getActivity(), list);
        lv.setAdapter(cda);

        cda.notifyDataSetChanged();
    }

    /**
     * Forwards to the host only while attached, because mListener is null after onDetach.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    // Groups the lifts by month, newest month first
    private SortedMap<DateTime, List<GroupedLiftEntity>> getPieChartMonths() {
        SortedMap<DateTime, List<GroupedLiftEntity>> liftsByMonth = new TreeMap<DateTime, List<GroupedLiftEntity>>();

        // Sorts the groupedLifts field itself by year, then month, ascending; the TreeMap below
        // orders its keys on its own.
        Collections.sort(groupedLifts, new Comparator() {
            public int compare(Object o1, Object o2) {
                GroupedLiftEntity x1 = (GroupedLiftEntity) o1;
                GroupedLiftEntity x2 = (GroupedLiftEntity) o2;

                Integer x1Year = x1.getGroupYear();
                int sComp = x1Year.compareTo(x2.getGroupYear());
                if (sComp != 0) {
                    return sComp;
                }

                Integer x1Month =  x1.getGroupMonth();
                Integer x2Month = x2.getGroupMonth();

                return x1Month.compareTo(x2Month);
            }
        });

        for (GroupedLiftEntity groupedLift : groupedLifts) {
           // The Joda arguments are year, month, day, hour and minute; pinning day 1 at 01:01
           // gives every lift of one month an equal key, so two lifts from month 3 of 2019 share
           // 2019-03-01T01:01.
           DateTime activeYearMonth = new DateTime(groupedLift.getGroupYear(), groupedLift.getGroupMonth(), 1, 1, 1);

            // The first lift of a month creates that month's list; later lifts of the same month
            // append to it.
            if (liftsByMonth.get(activeYearMonth) == null) {
                liftsByMonth.put(activeYearMonth, new ArrayList<GroupedLiftEntity>());
            }

            liftsByMonth.get(activeYearMonth).add(groupedLift);
        }
        // descendingMap is a reversed view over liftsByMonth, not a copy. The cast holds because
        // liftsByMonth is always created as a TreeMap.
        return ((TreeMap<DateTime, List<GroupedLiftEntity>>) liftsByMonth).descendingMap();

    }

    // Sums the weights per bin type for the latest year in the lifts
    private PieData generatePieDataWithTotalForYear(List<GroupedLiftEntity> lifts) {

        // Copies the bin types into an array so each weight sum can share its index k with its bin
        // type.
        int binTypeCount = Company.getBinTypes().size();
        BinType[] binTypes = new BinType[binTypeCount];
        // The count is reused as the fill index for the copy.
        binTypeCount = 0;
        for (BinType bt : Company.getBinTypes()) {
            binTypes[binTypeCount] = bt;
            binTypeCount++;
        }

        // Kept in the field, which labels the yearly total. It ends as the highest groupYear in
        // the lifts. An empty list leaves it at 0, which gives a chart with no slices labelled "0".
        year = 0;


        // Picks the highest groupYear; only lifts from that year are summed below.
        for (int i = 0; i < lifts.size(); i++) {
            if (lifts.get(i).groupYear > year) {
                year = lifts.get(i).groupYear;

            }
        }

        float[] weightYear = new float[binTypes.length];

        for (int k = 0; k < binTypes.length; k++) {
            for (GroupedLiftEntity groupedLift : lifts) {
                // A lift adds its weight to every bin type whose code is a prefix of its material;
                // for example, lifts of 40 and 80 on bin k in the latest year give weightYear[k] =
                // 120.
                if (groupedLift.groupYear == year && groupedLift.material.startsWith(binTypes[k].getBinType())) {
                    weightYear[k] += (float) groupedLift.weight;
                }
            }
        }

        // Bins with a zero total are dropped so the pie has no empty slices; for example, sums
        // [120, 0, 35] give two slices, for bins 0 and 2.
        int binsWithLiftCount = 0;
        for (float w : weightYear) {
            if (w > 0) {
                binsWithLiftCount++;
            }

        }

        float[] wYear = new float[binsWithLiftCount];
        BinType[] binTypesWithLift = new BinType[binsWithLiftCount];

        int[] colours = new int[wYear.length];
        String[] nameColours = new String[wYear.length];

        int l = 0;
        for (int i = 0; i < binTypes.length; i++) {
            if (weightYear[i] > 0) {
                binTypesWithLift[l] = binTypes[i];
                wYear[l] = weightYear[i];
                // Colour and name are stored at the same index l as the weight, so slice, colour
                // and label line up.
                colours[l] = this.getResources().getColor(binTypes[i].getBinColourResourceId());
                nameColours[l] = binTypes[i].getBinName();
                l++;
            }
        }

        List<Entry> entries = new ArrayList<>();
        ArrayList<PieDataSet> dataSets = new ArrayList<>();

        for (int i = 0; i < wYear.length; i++) {
            // The x index i ties each entry to nameColours[i] in the returned PieData.
            entries.add(new Entry(wYear[i], i));
        }


        PieDataSet dataSet = new PieDataSet(entries, "" + year);
        dataSet.setColors(colours);
        dataSet.setHighlightEnabled(true);
        dataSet.setValueTextSize(9f);
        dataSets.add(dataSet);
        return new PieData(nameColours, dataSet);
    }


    /**
     * Makes one slice per grouped lift of the month, in list order, and looks up each slice's
     * colour and name from the lift's material through BinHelper.
     */
    private PieData generatePieData(DateTime month, List<GroupedLiftEntity> lifts) {

        // The arrays are sized to the lift count, so each lift fills exactly one slot, indexed by
        // cnt.
        int colorCount = lifts.size();
        int[] colours = new  int[colorCount];
        String[] nameColours = new String[colorCount];

        List<Entry> entries = new ArrayList<>();
        ArrayList<PieDataSet> dataSets = new ArrayList<>();

        // Orders the lifts by year, then month, newest first; every lift passed in comes from a
        // single month's list.
        Collections.sort(lifts, new Comparator() {
            public int compare(Object o1, Object o2) {
                GroupedLiftEntity x1 = (GroupedLiftEntity) o1;
                GroupedLiftEntity x2 = (GroupedLiftEntity) o2;

                Integer x2Year = x2.getGroupYear();
                int sComp = x2Year.compareTo(x1.getGroupYear());
                if (sComp != 0) {
                    return sComp;
                }

                Integer x1Month =  x1.getGroupMonth();
                Integer x2Month = x2.getGroupMonth();

                return x2Month.compareTo(x1Month);
            }
        });

        int cnt = 0;
        for (GroupedLiftEntity groupedLift : lifts) {
            entries.add(new Entry((float)groupedLift.weight, cnt));
            String binName = groupedLift.material;
            colours[cnt] = this.getResources().getColor(BinHelper.getBinColourResourceIdFromBinType(binName));
            nameColours[cnt] = BinHelper.getBinNameFromBinType(binName);
            cnt++;
        }

        // The Joda pattern gives the full month name and the year, for example "March 2019".
        PieDataSet dataSet = new PieDataSet(entries, month.toString("MMMM YYYY"));
        dataSet.setColors(colours);
        dataSet.setHighlightEnabled(true);
        dataSet.setValueTextSize(9f);
        dataSets.add(dataSet);
        return new PieData(nameColours, dataSet);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a context that does not implement the listener throws, so every host has to
        // implement it.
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
        // Cleared so that onButtonPressed stops forwarding after detach.
        mListener = null;
    }
    /**
     * Adapter whose rows are drawn by each PieChartItem; the layout id 0 passed to super goes
     * unused because getView is overridden.
     */
    private class ChartDataAdapter extends ArrayAdapter<PieChartItem> {

        public ChartDataAdapter(Context context, List<PieChartItem> objects) {
            super(context, 0, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is passed through unchanged, so a recycled row can reach a different
            // item's getView.
            return getItem(position).getView(position, convertView, getContext());
        }

        @Override
        public int getViewTypeCount() {
            // Reports three view types; getItemViewType is not overridden, so every row gets type
            // 0.
            return 3;
        }
    }

    /**
     * Callback the hosting context must implement; onButtonPressed calls it with a Uri.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
