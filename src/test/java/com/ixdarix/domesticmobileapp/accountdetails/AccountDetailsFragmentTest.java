/*
 * Opens MainActivity, picks the account details entry from the drawer, and checks the screen name,
 * the activity title and the flattened text of the content view. Each expected row is a label, a
 * newline, then the value and a newline, so the address row spans four value lines. The next
 * invoice date is recomputed from today plus 20 days and formatted as dd/MM/yyyy, so the check
 * holds on any day.
 */
package com.ixdarix.domesticmobileapp.accountdetails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixdarix.domesticmobileapp.R;
import com.ixdarix.domesticmobileapp.WebApiStubTestBase;
import com.ixdarix.domesticmobileapp.mainactivity.MainActivity;
import com.ixdarix.domesticmobileapp.models.Company;

import org.joda.time.LocalDate;
import org.junit.Test;

/** Account details (job 9) from the drawer. */
public class AccountDetailsFragmentTest extends WebApiStubTestBase {
    @Test
    public void showsTheStoredAccountAndItsStatus() {
        MainActivity main = startMain(null);
        main.selectItem(R.id.nav_account_details);
        assertEquals("Account Details", shownScreen(main));
        assertEquals("Account Details", main.getTitle().toString());
        String shown = shownText(main.findViewById(R.id.content));
        for (String row : new String[]{"Account Number\n1234567\n", "Name\nMary Murphy\n",
                "Address\n12 Main Street\nRathmines\nDublin 6\nCo. Dublin\n", "Eircode\nD06 X2Y3\n",
                "Phone\n0851234567\n", "Email\nmary.murphy@example.ie\n",
                "Balance\n" + Company.getCurrency() + "42.50\n", "Credit Status\nGood\n",
                "Next Invoice Date\n" + LocalDate.now().plusDays(20).toString("dd/MM/yyyy") + "\n"}) {
            // The whole shown text is the failure message, so a missing row prints everything that
            // was actually rendered.
            assertTrue(shown, shown.contains(row));
        }
    }
}
