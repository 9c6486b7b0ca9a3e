/*
 * Tests MainActivity's own behaviour on the stubbed web API: the sign-out dialog, refresh from the
 * menu and by swipe, an expired token, the screen picked from a push launch's message, back
 * navigation, and the limit on get-data calls before a screen is chosen. item() reads a toolbar
 * menu item, and refresh() passes the refresh item to onOptionsItemSelected as a tap would.
 * shownScreen reports the visible screen's title, so most checks compare it with names such as
 * "Home". The tests after the rules heading call the parsing and banner logic directly with chosen
 * inputs.
 */
package com.ixdarix.domesticmobileapp.mainactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import com.ixdarix.domesticmobileapp.R;
import com.ixdarix.domesticmobileapp.WebApiStubTestBase;
import com.ixdarix.domesticmobileapp.database.AccountDataStoreContract;
import com.ixdarix.domesticmobileapp.di.Injection;
import com.ixdarix.domesticmobileapp.splash.SplashLauncherActivity;
import com.ixdarix.domesticmobileapp.webapi.WebApiManager;
import com.ixdarix.domesticmobileapp.webapi.models.SendNotificationBody;

import java.lang.reflect.Method;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import androidx.test.platform.app.InstrumentationRegistry;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** MainActivity's own jobs: sign out (6), refresh (8), the screen a push launch picks, back. */
public class MainActivityTest extends WebApiStubTestBase {
    private static MenuItem item(MainActivity main, int id) {
        return ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(id);
    }

    private void refresh(MainActivity main) {
        main.onOptionsItemSelected(item(main, R.id.action_refresh));
    }

    @Test
    public void signOutAfterConfirmingDeletesDataAndCredentialsAndRestarts() {
        MainActivity main = startMain(null);
        main.onOptionsItemSelected(item(main, R.id.action_sign_out));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running the main looper's pending work lets the restart triggered by the confirm button
        // happen before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(SplashLauncherActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
        AccountDataStoreContract store = Injection.provideAccountDataStore();
        // Sign-out removes the credentials as well as the cached data, unlike the expired token
        // case further down.
        assertNull(store.getToken());
        assertNull(store.getAccountNumber());
        assertNull(store.getPIN());
        assertTrue(store.getNextCollections().isEmpty());
        assertTrue(store.getPushNotifications().isEmpty());
    }

    @Test
    public void refreshItemAndSwipeGetNewDataAndRedraw() throws Exception {
        MainActivity main = startMain(null);
        main.selectItem(R.id.nav_messages);
        assertEquals("Messages", shownScreen(main));
        // Sends a message through the web API synchronously with execute(), so the stub already
        // holds it when the refresh asks for data.
        Injection.provideWebApiManager().getWebApiInterface().sendNotification(new SendNotificationBody(
                "Acme", "Collections start an hour early on Friday.", new String[]{"1234567"})).execute();
        refresh(main);
        waitFor(() -> shownText(main.findViewById(R.id.content)).contains("Collections start an hour early on Friday."));

        main.selectItem(R.id.nav_home);
        assertEquals("Home", shownScreen(main));
        Fragment home = main.getSupportFragmentManager().findFragmentById(R.id.content);
        View drawn = home.getView();
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) main.findViewById(R.id.swipeContainer);
        long t = SystemClock.uptimeMillis();
        // A drag: down at y 50, moves to 100 and 400, and up at 400, all sharing downTime t with
        // event times 10 ms apart. It is pulled far enough that the layout starts refreshing, as
        // the next line checks.
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        float[] ys = {50, 100, 400, 400};
        for (int i = 0; i < actions.length; i++) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, actions[i], 100, ys[i], 0));
        }
        assertTrue(swipe.isRefreshing());
        // Robolectric draws no frames: end the spinner's animation as the last frame would, which
        // is what calls the app's refresh listener
        View spinner = swipe.getChildAt(swipe.getChildAt(0).getId() == R.id.content ? 1 : 0);
        // onAnimationEnd is protected on View, so it is called through reflection.
        Method animationEnd = View.class.getDeclaredMethod("onAnimationEnd");
        animationEnd.setAccessible(true);
        animationEnd.invoke(spinner);
        // A redraw replaces the home fragment's view, so the test waits for a different view
        // object and a stopped spinner.
        waitFor(() -> home.getView() != drawn && !swipe.isRefreshing());
    }

    @Test
    public void expiredTokenDeletesDataAndRestartsAtTheSplash() {
        MainActivity main = startMain(null);
        AccountDataStoreContract store = Injection.provideAccountDataStore();
        // The stub refuses this token, so the next get-data call fails as unauthorised.
        store.saveToken("expired");
        refresh(main);
        waitFor(main::isFinishing);
        assertEquals(SplashLauncherActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        assertTrue(store.getNextCollections().isEmpty());
        // the account number and PIN stay, for the splash to ask for a new token
        assertEquals("1234567", store.getAccountNumber());
        assertEquals("1234", store.getPIN());
    }

    @Test
    public void pushLaunchOpensTheScreenItsMessageNamesAndBackReturns() {
        // The "|t" marker in the message picks Transactions when MainActivity starts.
        MainActivity main = startMain(new Intent().putExtra("StartedFromPushNotification", true)
                .putExtra("Message", "Your new invoice |t"));
        assertEquals("Transactions", shownScreen(main));
        main.startSingleTransaction(4001);
        assertEquals("SingleTransaction", shownScreen(main));
        // Back from a single transaction returns to Transactions. Back from a drawer screen goes
        // to Home and leaves the activity open.
        main.onBackPressed();
        assertEquals("Transactions", shownScreen(main));

        main.selectItem(R.id.nav_account_details);
        assertEquals("Account Details", shownScreen(main));
        main.onBackPressed();
        assertEquals("Home", shownScreen(main));
        assertFalse(main.isFinishing());
    }

    @Test
    public void aLaterResumeKeepsTheScreenThatThePushOrTheUserChose() {
        MainActivity main = startMain(new Intent().putExtra("StartedFromPushNotification", true)
                .putExtra("Message", "Your new invoice |t"));
        assertEquals("Transactions", shownScreen(main));
        main.selectItem(R.id.nav_account_details);
        // With the stub stopped, the get-data call on resume fails and shows its toast. The chosen
        // screen is kept rather than reset from the launch intent.
        stub.stop();
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        waitFor(() -> "Data failed to update".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Account Details", shownScreen(main));
    }

    @Test
    public void unreadMessagesOpenTheMessagesOnce() {
        // The flag makes MainActivity open on Messages at start. After the user picks Home, a
        // completed refresh leaves Home in place, so the flag acts only once.
        Injection.provideSharedPreferences().edit().putBoolean("UnopenedMessagesExist", true).commit();
        MainActivity main = startMain(null);
        assertEquals("Messages", shownScreen(main));
        main.selectItem(R.id.nav_home);
        refresh(main);
        waitFor(item(main, R.id.action_refresh)::isVisible);
        assertEquals("Home", shownScreen(main));
    }

    // ---- the rules these rest on ----

    @Test
    public void pushMessageMarkersPickScreensInAFixedOrder() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).get();
        // Markers are a "|" followed by a letter, in either case, and are tried in the fixed order
        // t, h, a, c, l, d, s, whatever their place in the message. So "x|h|T" gives Transactions
        // and "|s|d" gives contact details. Letters without a "|", as in the last case, fall back
        // to Messages.
        assertEquals(R.id.nav_transactions, main.getFragmentOptionFromPushNotificationMessage("x|h|T"));
        assertEquals(R.id.nav_home, main.getFragmentOptionFromPushNotificationMessage("|a|H"));
        assertEquals(R.id.nav_account_details, main.getFragmentOptionFromPushNotificationMessage("Bill ready |A|c"));
        assertEquals(R.id.nav_calendar, main.getFragmentOptionFromPushNotificationMessage("|l|c"));
        assertEquals(R.id.nav_lifts, main.getFragmentOptionFromPushNotificationMessage("|d|l"));
        assertEquals(R.id.nav_contact_details, main.getFragmentOptionFromPushNotificationMessage("|s|d"));
        assertEquals(R.id.nav_lift_stats, main.getFragmentOptionFromPushNotificationMessage("|s"));
        assertEquals(R.id.nav_messages, main.getFragmentOptionFromPushNotificationMessage("t h a, no marker"));
        // a push launch without a message opens the messages
        assertEquals("Messages", shownScreen(startMain(new Intent().putExtra("StartedFromPushNotification", true))));
    }

    @Test
    public void getDataIsLimitedUntilAScreenIsChosen() throws Exception {
        MainActivity main = startMain(null);
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Every request gets the same answer, with statusCode nested as an object and a
                // last update time.
                return new MockResponse().setBody("{\"statusCode\":{\"statusCode\":1},\"lastUpdateTime\":\"2020-01-31T14:05:00\"}");
            }
        });
        server.start();
        WebApiManager.setInstance(new WebApiManager(app, server.url("/").toString()));
        MenuItem refresh = item(main, R.id.action_refresh);
        // Seven refreshes before any screen is chosen reach the server only five times. The
        // refresh item becomes visible again even when no request was sent.
        for (int i = 0; i < 7; i++) {
            refresh(main);
            waitFor(refresh::isVisible);
        }
        assertEquals(5, server.getRequestCount());
        // a swipe past the limit stops its spinner
        SwipeRefreshLayout swipe = main.findViewById(R.id.swipeContainer);
        // A refresh past the limit stops the spinner at once, with nothing to wait for.
        swipe.setRefreshing(true);
        refresh(main);
        assertFalse(swipe.isRefreshing());
        // Once a screen has been chosen, a refresh reaches the server again, making the sixth
        // request.
        main.selectItem(R.id.nav_home);
        refresh(main);
        waitFor(refresh::isVisible);
        assertEquals(6, server.getRequestCount());
        server.shutdown();
    }

    @Test
    public void accountOnStopBannerShowsForAStopStatusInAnyCase() {
        signIn("1234567", "1234");
        for (String status : new String[]{"STOP", "stop", "Good", null}) {
            // A null status is written into the JSON as the literal null rather than a quoted
            // string.
            storeGetDataAnswer("{\"accountStatus\":{\"balance\":1.0,\"creditStatus\":" + (status == null ? null : "\"" + status + "\"") + "}}");
            // Only create() is run, so the banner's visibility comes from the stored answer read
            // during onCreate.
            MainActivity main = Robolectric.buildActivity(MainActivity.class).create().get();
            View banner = ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(R.id.accountOnStop);
            boolean shown = banner.getVisibility() == View.VISIBLE;
            // The banner shows only when the credit status equals "stop" ignoring case; null and
            // "Good" leave it hidden. The status is the assertion message, so a failure names the
            // case.
            assertEquals(status, "stop".equalsIgnoreCase(status), shown);
        }
    }

    @Test
    public void refreshReloadsListScreensOnlyAndSendsOthersHome() {
        MainActivity main = startMain(null);
        main.selectItem(R.id.nav_account_details);
        assertEquals("Account Details", shownScreen(main));
        // Account Details is not a list screen, so a refresh there ends with the app showing Home
        // instead of reloading it.
        refresh(main);
        waitFor(() -> "Home".equals(shownScreen(main)));
    }
}
