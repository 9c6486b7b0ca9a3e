/*
 * Opens the calendar from the drawer and reads its grid. cell maps a date to the adapter position
 * of its day, and markers counts the bin icons in a cell. The first test checks today's two bins,
 * opens that day and comes back. The second walks every day of this month and the next, comparing
 * marker counts and clickability with the sample account's collection days. The third checks how
 * back behaves for a screen opened over home.
 */
package com.ixdarix.domesticmobileapp.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdarix.domesticmobileapp.R;
import com.ixdarix.domesticmobileapp.WebApiStubTestBase;
import com.ixdarix.domesticmobileapp.mainactivity.MainActivity;
import com.ixdarix.domesticmobileapp.models.Company;

import org.joda.time.LocalDate;
import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

/** Calendar of collections and one collection day (job 11). */
public class CalendarTest extends WebApiStubTestBase {

    private MainActivity main;

    private RecyclerView grid() {
        // The returned name is discarded; the call comes first so the grid is looked up only after
        // the current screen is shown.
        shownScreen(main);
        return main.findViewById(R.id.calendarGrid);
    }

    /** The cell of a day of the month shown: after 7 week day headings and the days before the 1st. */
    private View cell(LocalDate day) {
        // Joda's getDayOfWeek runs from 1 for Monday to 7 for Sunday, so the headings fill
        // positions 0 to 6 and the 1st sits at 6 plus its weekday. Example: in a month starting on
        // a Wednesday (3), the 1st is at 9, after blank Monday and Tuesday cells at 7 and 8, and
        // the 10th is at 6 + 3 + 10 - 1 = 18.
        return boundRow(grid(), 6 + day.withDayOfMonth(1).getDayOfWeek() + day.getDayOfMonth() - 1);
    }

    private static int markers(View cell) {
        return ((ViewGroup) cell.findViewById(R.id.calendarDayMarkers)).getChildCount();
    }

    @Test
    public void showsCollectionDaysAndOneDaysBins() {
        main = startMain(null);
        main.selectItem(R.id.nav_calendar);
        assertEquals(main.getString(R.string.calendar_title), shownScreen(main));
        LocalDate today = LocalDate.now();
        assertEquals(today.toString("MMMM yyyy", Company.getLocale()),
                ((TextView) main.findViewById(R.id.calendarMonthTitle)).getText().toString());
        View cell = cell(today);
        ViewGroup marks = cell.findViewById(R.id.calendarDayMarkers);
        // Today has two markers, waste first and then recycle.
        assertEquals(2, marks.getChildCount());
        assertEquals("Waste Bin", marks.getChildAt(0).getContentDescription());
        assertEquals("Recycle Bin", marks.getChildAt(1).getContentDescription());

        cell.performClick();
        assertEquals("SingleCollection", shownScreen(main));
        String day = shownText(main.findViewById(R.id.content));
        assertTrue(day, day.startsWith("Today (") && day.contains("Waste Bin\nRecycle Bin\n"));

        main.onBackPressed();
        assertEquals(main.getString(R.string.calendar_title), shownScreen(main));
        // The cell is looked up again after back, because the grid was rebuilt, and it still has
        // both markers.
        assertEquals(2, markers(cell(today)));
    }

    @Test
    public void marksEachCollectionDayOfThisAndNextMonth() {
        main = startMain(null);
        main.selectItem(R.id.nav_calendar);
        LocalDate today = LocalDate.now();
        // The sample account's days and bins; the one on +3 days was deleted.
        Map<LocalDate, Integer> bins = new HashMap<>();
        // Each pair is an offset in days from today and a bin count. Offset 3 is absent, so that
        // day must show no markers.
        int[][] days = {{0, 2}, {2, 1}, {7, 2}, {14, 2}, {21, 2}, {28, 1}};
        for (int[] d : days) bins.put(today.plusDays(d[0]), d[1]);

        // The loop covers two months: it stops at the first day of the month after next and
        // presses next month at the end of each pass.
        for (LocalDate month = today.withDayOfMonth(1); month.isBefore(today.plusMonths(2).withDayOfMonth(1)); month = month.plusMonths(1)) {
            // Each month's grid starts with the Mon heading, which is the Monday-first layout that
            // cell's arithmetic relies on.
            assertEquals("Mon", ((TextView) boundRow(grid(), 0).findViewById(R.id.calendarDayNumber)).getText().toString());
            for (LocalDate day = month; day.getMonthOfYear() == month.getMonthOfYear(); day = day.plusDays(1)) {
                View cell = cell(day);
                assertEquals(String.valueOf(day.getDayOfMonth()),
                        ((TextView) cell.findViewById(R.id.calendarDayNumber)).getText().toString());
                int expected = bins.containsKey(day) ? bins.get(day) : 0;
                assertEquals(day.toString(), expected, markers(cell));
                // Only a day with bins has a click listener, so an empty day cannot open a
                // collection screen.
                assertEquals(day.toString(), expected > 0, cell.hasOnClickListeners());
            }
            main.findViewById(R.id.calendarNextMonth).performClick();
        }
    }

    @Test
    public void backFromAScreenOpenedOverHomeReturnsHomeAndThenLeaves() {
        main = startMain(null);
        // A collection opened straight over home makes back return home first; only a second back
        // finishes the activity.
        main.startSingleCollection(LocalDate.now().toDate());
        assertEquals("SingleCollection", shownScreen(main));
        main.onBackPressed();
        assertEquals(main.getString(R.string.home_title), shownScreen(main));
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
