/*
 * Opens the lifts list from the drawer and checks its row count, its newest-first order and the
 * single lift screen. The second test first adds, through DatabaseManager, a lift with no position
 * or vehicle, and then asks for a lift id that does not exist. Rows are read with boundRow and
 * shownText, with each value on its own line.
 */
package com.ixdarix.domesticmobileapp.lifts;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixdarix.domesticmobileapp.R;
import com.ixdarix.domesticmobileapp.WebApiStubTestBase;
import com.ixdarix.domesticmobileapp.database.DatabaseManager;
import com.ixdarix.domesticmobileapp.mainactivity.MainActivity;
import com.ixdarix.domesticmobileapp.models.LiftEntity;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/** Lifts and one lift (job 12). */
public class LiftsTest extends WebApiStubTestBase {

    private MainActivity main;

    private RecyclerView openLifts() {
        main.selectItem(R.id.nav_lifts);
        // Checking the screen name here makes each caller fail early if the drawer did not switch
        // screens.
        assertEquals(main.getString(R.string.lifts_title), shownScreen(main));
        return main.findViewById(R.id.liftsRecyclerView);
    }

    @Test
    public void listsTheLiftsNewestFirstAndOpensOne() {
        main = startMain(null);
        RecyclerView lifts = openLifts();
        // The sample account has 20 lifts.
        assertEquals(20, lifts.getAdapter().getItemCount());
        Calendar eightDaysAgo = Calendar.getInstance();
        eightDaysAgo.add(Calendar.DAY_OF_MONTH, -8);
        eightDaysAgo.set(Calendar.HOUR_OF_DAY, 7);
        eightDaysAgo.set(Calendar.MINUTE, 11);
        // The newest sample lift is eight days ago at 07:11. Its date is built from the device
        // calendar and formatted like the rows, so the comparison holds on any day.
        String date = new SimpleDateFormat("dd/MM/yyyy HH:mm").format(eightDaysAgo.getTime());
        View newest = boundRow(lifts, 0);
        assertEquals("Recycle\n" + date + "\n7.1 kg\n", shownText(newest));
        String oldest = shownText(boundRow(lifts, 19));
        // Only the oldest lift's material and weight are checked, not its date.
        assertEquals(oldest, true, oldest.startsWith("Waste\n") && oldest.endsWith("\n20.2 kg\n"));

        newest.performClick();
        assertEquals("SingleLift", shownScreen(main));
        assertEquals(main.getString(R.string.single_lift_title), main.getTitle().toString());
        String lift = shownText(main.findViewById(R.id.singleLiftDetails));
        // Each value must be followed by a newline, so it has to end a line of the details.
        for (String value : new String[]{"Recycle", date, "7.1 kg", "191-D-4821", "E0040100F1CA1F", "53.34980, -6.26030"}) {
            assertEquals(value, true, lift.contains(value + "\n"));
        }

        main.onBackPressed();
        assertEquals(main.getString(R.string.lifts_title), shownScreen(main));
    }

    @Test
    public void aLiftWithoutPositionOrAnUnknownLift() {
        main = startMain(null);
        LiftEntity noPosition = new LiftEntity();
        noPosition.liftId = 2999;
        // Dated now, the new lift is newer than every sample lift and so becomes row 0.
        noPosition.liftDate = new Date();
        noPosition.material = "Glass";
        noPosition.tag = "E00401";
        DatabaseManager.getInstance().addLift(noPosition);

        RecyclerView lifts = openLifts();
        assertEquals(21, lifts.getAdapter().getItemCount());
        boundRow(lifts, 0).performClick();
        shownScreen(main);
        // With no position or vehicle set, the location and vehicle rows are hidden instead of
        // being shown empty.
        assertEquals(View.GONE, main.findViewById(R.id.singleLiftLocationRow).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.singleLiftVehicleRow).getVisibility());
        assertEquals("E00401", ((TextView) main.findViewById(R.id.singleLiftTag)).getText().toString());

        // No lift has id 9999, so the screen shows its not-found view and hides the details.
        main.startSingleLift(9999);
        shownScreen(main);
        assertEquals(View.VISIBLE, main.findViewById(R.id.singleLiftNotFound).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.singleLiftDetails).getVisibility());
    }
}
