/*
 * answer starts MainActivity, takes the HomeFragment in the content container, shows its
 * areYouHappyDialog and presses one button. It then idles the main looper and returns the dialog
 * that follows. The button pressed is stored as the feedback choice and decides which dialog comes
 * next: No leads to written feedback sent through logging, and Yes leads to an offer to rate the
 * app in the store.
 */
package com.ixdarix.domesticmobileapp.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.ixdarix.domesticmobileapp.R;
import com.ixdarix.domesticmobileapp.WebApiStubTestBase;
import com.ixdarix.domesticmobileapp.di.Injection;
import com.ixdarix.domesticmobileapp.mainactivity.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The "are you happy?" feedback dialogs of the home screen (job 7). */
public class FeedbackDialogsTest extends WebApiStubTestBase {
    /**
     * answer sets this field, so tests can check the fragment's legend after the dialogs.
     */
    HomeFragment home;

    AlertDialog answer(int button) {
        MainActivity main = startMain(null);
        home = (HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.content);
        home.areYouHappyDialog.show();
        home.areYouHappyDialog.getButton(button).performClick();
        // Idling the main looper runs the posted work, so the follow-up dialog is showing before
        // getLatestDialog reads it.
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void noAsksForWrittenFeedbackAndSendsIt() {
        AlertDialog feedback = answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("No", Injection.provideAccountDataStore().getFeedbackChoice());
        // While the written-feedback dialog is open, the legend columns are hidden; sending the
        // feedback shows them again.
        assertEquals(View.GONE, home.legendColumns.getVisibility());
        // feedback goes out through the log client, which sends while a get data has turned logging on
        Injection.provideSharedPreferences().edit().putBoolean("LoggingOn", true).commit();
        ((EditText) feedback.findViewById(R.id.feedbackContent)).setText("Bins were late");
        feedback.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Sending happens off the test thread, so the test waits until a log the stub received
        // contains the typed text.
        waitFor(() -> stub.logs().stream().map(JsonObject::toString).anyMatch(log -> log.contains("Bins were late")));
        assertEquals(View.VISIBLE, home.legendColumns.getVisibility());
    }

    @Test
    public void yesOffersARatingInTheStore() {
        AlertDialog rating = answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Yes", Injection.provideAccountDataStore().getFeedbackChoice());
        // The positive button on the rating dialog starts a view intent for the store URL from the
        // app's strings.
        rating.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent store = nextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().equals(home.getString(R.string.play_store_url)));
    }
}
