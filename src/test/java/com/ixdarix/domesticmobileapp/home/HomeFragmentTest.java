package com.ixdarix.domesticmobileapp.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.ixdarix.domesticmobileapp.R;
import com.ixdarix.domesticmobileapp.WebApiStubTestBase;
import com.ixdarix.domesticmobileapp.mainactivity.MainActivity;
import com.ixdarix.domesticmobileapp.models.Company;

import org.junit.Test;

/** The home screen (job 7) of the sample account, as MainActivity opens it. */
public class HomeFragmentTest extends WebApiStubTestBase {
    @Test
    public void showsNextCollectionBinsBalancePendingPaymentsAndLegend() {
        MainActivity main = startMain(null);
        assertEquals("Home", shownScreen(main));
        // today's collection of the sample data: a black waste and a green recycling bin
        assertTrue(text(main, R.id.nextCollectionDay).startsWith("Today ("));
        String bins = shownText(main.findViewById(R.id.collectionRows));
        assertTrue(bins, bins.equals("Waste Bin\nRecycle Bin\n") || bins.equals("Recycle Bin\nWaste Bin\n"));
        assertEquals(Company.getCurrency() + "42.50", text(main, R.id.balance));
        // the one payment not yet completed
        assertEquals("€20.00", text(main, R.id.pendingPaymentsTotal));
        assertEquals("Waste\nRecycle\nCompost\nGlass\n", shownText(main.findViewById(R.id.legendColumns)));

        // a later get data brings a negative balance: credit
        storeGetDataAnswer("{\"accountStatus\":{\"balance\":-15.0,\"creditStatus\":\"In Credit\"}}");
        main.selectItem(R.id.nav_home);
        assertEquals("Home", shownScreen(main));
        assertEquals("Cr " + Company.getCurrency() + "15.00", text(main, R.id.balance));
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }
}
