/*
 * Tests the lift statistics screens against the stubbed web API from WebApiStubTestBase. It covers
 * the table reached from the drawer, the web view and pie chart fragments that host() puts in the
 * content area, and how the account store orders grouped lifts. The activity each test starts is
 * kept in main, which host() and the assertions read. The web view test parses its HTML into
 * section titles and "bin=weight" slices, then requires the pie chart list to hold the same ones,
 * so the two forms are checked against each other rather than against fixed figures. Expected
 * month titles come from month(), relative to the current clock.
 */
package com.ixdarix.domesticmobileapp.liftstats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.ixdarix.domesticmobileapp.R;
import com.ixdarix.domesticmobileapp.WebApiStubTestBase;
import com.ixdarix.domesticmobileapp.di.Injection;
import com.ixdarix.domesticmobileapp.mainactivity.MainActivity;
import com.ixdarix.domesticmobileapp.models.GroupedLiftEntity;

import org.joda.time.DateTime;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Lift statistics (job 13): the table from the drawer, and the web view and pie chart forms. */
public class LiftStatsTest extends WebApiStubTestBase {

    private MainActivity main;

    /**
     * Formats the month counted back from today as full month name and year, in the default
     * locale: month(0) is the current month's title and month(5) the one five months earlier.
     */
    private static String month(int monthsBack) {
        return new DateTime().minusMonths(monthsBack).toString("MMMM yyyy");
    }

    @Test
    public void drawerShowsEachMonthsBinsAndTotalNewestFirst() {
        main = startMain(null);
        main.selectItem(R.id.nav_lift_stats);
        assertEquals(main.getString(R.string.lift_stats_title), shownScreen(main));
        String table = shownText(main.findViewById(R.id.liftStatsTable));
        // The table text lists every cell in order: three header cells, then for each month its
        // title, four bin rows of name, lifts and weight, and a total row. Only the newest month,
        // month(0), and the oldest, month(5), are checked in full. Each total row sums its bins,
        // e.g. 4+2+2+1 = 9 lifts and 52.4+13.1+18.6+10.5 = 94.6 kg.
        assertTrue(table, table.startsWith("Bin\nLifts\nWeight\n" + month(0) + "\nWaste\n4\n52.4 kg\nRecycle\n2\n13.1 kg\n"
                + "Compost\n2\n18.6 kg\nGlass\n1\n10.5 kg\nTotal\n9\n94.6 kg\n" + month(1) + "\n"));
        assertTrue(table, table.endsWith(month(5) + "\nWaste\n4\n57.4 kg\nRecycle\n2\n18.1 kg\n"
                + "Compost\n2\n13.6 kg\nGlass\n1\n13.0 kg\nTotal\n9\n102.1 kg\n"));
    }

    private void host(Fragment fragment) {
        // Replaces the content with the fragment, tagged with the lift stats title. commit only
        // schedules the transaction, and host then calls shownScreen, ignoring its result, before
        // the caller looks up the fragment's views.
        main.getSupportFragmentManager().beginTransaction()
                .replace(R.id.content, fragment, main.getString(R.string.lift_stats_title)).commit();
        shownScreen(main);
    }

    /** "bin=weight" for each slice of each chart in the pie chart list. */
    private List<List<String>> charts(ListView list, List<String> titles) {
        List<List<String>> charts = new ArrayList<>();
        // Builds each row's view from the adapter with no recycled view and reads its chart's data
        // set. Its label is appended to the caller's titles list. Each entry becomes its x label,
        // "=", and its value to one decimal with Locale.US, so "Waste=52.4" has the same form as
        // the HTML rows whatever the device locale.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            PieData data = ((PieChart) list.getAdapter().getView(i, null, list).findViewById(R.id.pieChartItemChart)).getData();
            titles.add(data.getDataSet().getLabel());
            List<String> slices = new ArrayList<>();
            for (Entry e : data.getDataSet().getEntries()) {
                slices.add(data.getXVals()[e.getXIndex()] + "=" + String.format(Locale.US, "%.1f", e.getVal()));
            }
            charts.add(slices);
        }
        return charts;
    }

    @Test
    public void webViewAndPieChartShowTheSameMonthsAndYear() {
        main = startMain(null);
        host(new WebViewLiftStatsFragment());
        // The page is the data that the fragment last passed to loadDataWithBaseURL, read back
        // through the Robolectric shadow.
        String page = shadowOf((WebView) main.findViewById(R.id.liftStatsWebView)).getLastLoadDataWithBaseURL().data;
        List<String> pageTitles = new ArrayList<>();
        List<List<String>> pageCharts = new ArrayList<>();
        // Each section is an h2 title followed by its rows up to </section>. The reluctant groups
        // stop at the first </section>, so neighbouring sections are never merged into one match.
        Matcher section = Pattern.compile("<h2>(.*?)</h2>(.*?)</section>").matcher(page);
        while (section.find()) {
            pageTitles.add(section.group(1));
            List<String> slices = new ArrayList<>();
            // Captures the bin name and the weight cell and skips the lift count cell in between,
            // so a slice reads e.g. "Waste=52.4", the same form that charts() builds.
            Matcher row = Pattern.compile("<td>([^<]+)</td><td class=\"n\">\\d+</td><td class=\"n\">([\\d.]+) kg").matcher(section.group(2));
            while (row.find()) slices.add(row.group(1) + "=" + row.group(2));
            pageCharts.add(slices);
        }
        String year = String.valueOf(new DateTime().getYear());
        // Seven sections: six months, then the whole year's totals at index 6, titled with the
        // current year.
        assertEquals(7, pageTitles.size());
        assertEquals(year, pageTitles.get(6));

        host(new PieChartLiftStatsFragment());
        TextView label = main.findViewById(R.id.lift_stats_year_textview);
        ListView list = main.findViewById(R.id.listView1);
        assertEquals("Last 7 months", label.getText().toString());
        assertTrue(page.contains("<h1>Last 7 months</h1>"));
        List<String> titles = new ArrayList<>();
        // The pie chart's first page must match the first six web sections, in the same order and
        // newest month first.
        assertEquals(pageCharts.subList(0, 6), charts(list, titles));
        assertEquals(pageTitles.subList(0, 6), titles);
        assertEquals(month(0), titles.get(0));

        // The left arrow switches to the year page, whose single chart must equal the web page's
        // seventh section.
        main.findViewById(R.id.lift_stats_left_arrow).performClick();
        assertEquals(year, label.getText().toString());
        assertEquals(pageCharts.subList(6, 7), charts(list, new ArrayList<>()));

        // The arrows toggle between the two pages rather than stopping at an end: right goes back
        // to the six months, and right again shows the year.
        main.findViewById(R.id.lift_stats_right_arrow).performClick();
        assertEquals("Last 7 months", label.getText().toString());
        assertEquals(6, list.getAdapter().getCount());
        main.findViewById(R.id.lift_stats_right_arrow).performClick();
        assertEquals(year, label.getText().toString());
    }

    @Test
    public void storedMonthsSortByYearThenMonthAndTakeTheirUpdates() {
        // The store sorts by year, then month, so 12/2025 (id 2) comes first. Ids 1 and 3 share
        // 1/2026 and keep the order in which they arrived.
        storeGetDataAnswer("{\"groupedLifts\":[{\"groupedLiftID\":1,\"groupMonth\":1,\"groupYear\":2026},"
                + "{\"groupedLiftID\":2,\"groupMonth\":12,\"groupYear\":2025},{\"groupedLiftID\":3,\"groupMonth\":1,\"groupYear\":2026}]}");
        List<Integer> ids = new ArrayList<>();
        for (GroupedLiftEntity lift : Injection.provideAccountDataStore().getGroupedLifts()) ids.add(lift.groupedLiftID);
        assertEquals(Arrays.asList(2, 1, 3), ids);

        // A second answer for id 1 updates that stored entry, which stays at index 1 after the
        // sort.
        storeGetDataAnswer("{\"groupedLifts\":[{\"groupedLiftID\":1,\"groupMonth\":1,\"groupYear\":2026,\"lifts\":5}]}");
        assertEquals(5, Injection.provideAccountDataStore().getGroupedLifts().get(1).lifts);
    }
}
