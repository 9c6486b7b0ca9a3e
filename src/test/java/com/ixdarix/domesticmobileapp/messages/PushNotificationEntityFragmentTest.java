/*
 * Checks the messages screen. With a badge count of three stored, the test opens the messages item
 * from the main screen's drawer and reads the text shown. It expects yesterday's reminder with its
 * time line and a second message, expects a message ninety days old to be missing, and expects the
 * badge count to be reset to zero.
 */
package com.ixdarix.domesticmobileapp.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixdarix.domesticmobileapp.R;
import com.ixdarix.domesticmobileapp.WebApiStubTestBase;
import com.ixdarix.domesticmobileapp.di.Injection;
import com.ixdarix.domesticmobileapp.mainactivity.MainActivity;

import org.joda.time.LocalDate;
import org.junit.Test;

/** Messages (job 16): the stored push notifications, each row one message with its time. */
public class PushNotificationEntityFragmentTest extends WebApiStubTestBase {
    @Test
    public void listsTheMessagesOfTheLastTwoMonthsAndClearsTheBadge() {
        MainActivity main = startMain(null);
        // The count is stored after the main screen starts and before the screen is chosen, so the
        // final zero can only come from opening the messages screen.
        Injection.provideSharedPreferences().edit().putInt("BadgeCount", 3).commit();
        main.selectItem(R.id.nav_messages);
        assertEquals("Messages", shownScreen(main));
        assertEquals("Messages", main.getTitle().toString());
        String shown = shownText(main.findViewById(R.id.content));
        // The date is built from today minus one day, so the expected text follows the day the
        // test runs instead of holding a fixed date.
        assertTrue(shown, shown.contains("Time: " + LocalDate.now().minusDays(1).toString("dd/MM/yyyy")
                + " 18:00:00\nReminder: your green bin will be collected tomorrow.\n"));
        assertTrue(shown, shown.contains("Glass collections now every two weeks."));
        // 90 days old: left out
        assertFalse(shown, shown.contains("Welcome to the app."));
        // A default of -1 makes a removed key fail this check instead of passing as zero.
        assertEquals(0, Injection.provideSharedPreferences().getInt("BadgeCount", -1));
    }
}
