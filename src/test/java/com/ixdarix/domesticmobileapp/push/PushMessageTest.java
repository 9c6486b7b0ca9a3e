/*
 * Tests a push message end to end. deliver hands a RemoteMessage to MyFirebaseMessagingService,
 * and the hub path calls MyHandler.onReceive with a Bundle. For a message with text, each path is
 * expected to post one notification, set the badge count and the unopened-messages flag in shared
 * preferences and in MainActivity, and mark the server's record of the message completed with its
 * own notes. record reads that record through a raw get-data call, and completed checks it inside
 * waitFor. Opening the notification goes through SplashLauncherActivity to MainActivity and then
 * the messages screen. A message without text is expected to leave no trace on either path.
 */
package com.ixdarix.domesticmobileapp.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixdarix.domesticmobileapp.R;
import com.ixdarix.domesticmobileapp.WebApiStubTestBase;
import com.ixdarix.domesticmobileapp.di.Injection;
import com.ixdarix.domesticmobileapp.mainactivity.MainActivity;
import com.ixdarix.domesticmobileapp.messages.PushNotificationEntityFragment;
import com.ixdarix.domesticmobileapp.splash.SplashLauncherActivity;
import com.ixdarix.domesticmobileapp.transactions.TransactionsFragment;
import com.ixdarix.domesticmobileapp.webapi.WebApiInterface;
import com.ixdarix.domesticmobileapp.webapi.models.SendNotificationBody;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A push message (job 19): the push service, the job it schedules, the hub handler, and opening it. */
public class PushMessageTest extends WebApiStubTestBase {
    /** The push service's part: a message delivered to the app's messaging service. */
    void deliver(String message, String id) {
        Map<String, String> data = new HashMap<>();
        // The text key is left out when message is null, so the no-text case sends a map holding
        // only the id.
        if (message != null) data.put(MyFirebaseMessagingService.MESSAGE_KEY, message);
        data.put(MyFirebaseMessagingService.PUSH_NOTIFICATION_ID_KEY, id);
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage(data));
    }

    List<Notification> notifications() {
        // The Robolectric shadow of the notification manager returns every notification posted so
        // far in this test.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** The stand-in's record of a push notification, as a full get data returns it. */
    JsonObject record(String message) throws Exception {
        WebApiInterface api = Injection.provideWebApiManager().getWebApiInterface();
        // The token is read from Injection at call time, so a token renewed after the
        // acknowledgement is the one sent.
        String body = api.rawGetData("Bearer " + Injection.provideToken(), "01/01/2014 12:00:00").execute().body().string();
        for (JsonElement e : JsonParser.parseString(body).getAsJsonObject().getAsJsonArray("pushNotifications")) {
            // Records are matched by their exact message text, the first match is returned, and
            // null means none has that text.
            if (e.getAsJsonObject().get("pushMessage").getAsString().equals(message)) return e.getAsJsonObject();
        }
        return null;
    }

    boolean completed(String message, String notes) {
        try {
            JsonObject r = record(message);
            // A record counts only if it has a "completed" key and its completedNotes equal the
            // given notes exactly. The checked exception is rethrown unchecked so this can run
            // inside waitFor's lambda.
            return r.has("completed") && r.get("completedNotes").getAsString().equals(notes);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void messageIsNotifiedCountedFlaggedAcknowledgedAndOpensItsScreen() throws Exception {
        signIn("1234567", "1234");
        String text = "Your new bill is ready |t";
        // the server's part: it keeps the message for the account, then pushes it
        Injection.provideWebApiManager().getWebApiInterface()
                .sendNotification(new SendNotificationBody("Council", text, new String[]{"1234567"})).execute();
        // The id comes from the server's own record, so the acknowledgement sent after delivery
        // can be matched to it.
        String id = record(text).get("pushNotificationID").getAsString();
        // The sign-in token is kept so the test can show afterwards that a different token has
        // been obtained.
        String signInToken = Injection.provideToken();
        deliver(text, id);

        assertEquals(1, notifications().size());
        Notification notification = notifications().get(0);
        assertEquals(text, shadowOf(notification).getContentText().toString());
        assertEquals(1, Injection.provideSharedPreferences().getInt("BadgeCount", 0));
        assertTrue(Injection.provideSharedPreferences().getBoolean("UnopenedMessagesExist", false));
        assertTrue(MainActivity.unopenedMessagesExist);
        // This path is expected to send the notes "Received-", while the hub path below sends
        // "Received", which tells the two paths apart in the record.
        waitFor(() -> completed(text, "Received-"));
        assertNotEquals(signInToken, Injection.provideToken());

        // opening it: the splash screen passes the message on to the main screen
        Robolectric.buildActivity(SplashLauncherActivity.class,
                shadowOf(notification.contentIntent).getSavedIntent()).setup();
        // The intent that the splash screen started next is used to build MainActivity, so the
        // main screen gets what the splash screen passed on.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, nextStartedActivity()).setup().get();
        // Waits for TransactionsFragment and for the toolbar progress bar to be gone before
        // another screen is chosen.
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.content) instanceof TransactionsFragment
                && main.findViewById(R.id.toolbar_progress_bar).getVisibility() == View.GONE);
        main.selectItem(R.id.nav_messages);
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.content) instanceof PushNotificationEntityFragment
                && shownText(main.findViewById(R.id.content)).contains(text));
        // A default of -1 makes a removed key fail here instead of passing as zero.
        assertEquals(0, Injection.provideSharedPreferences().getInt("BadgeCount", -1));
    }

    @Test
    public void hubMessageIsNotifiedCountedFlaggedAndAcknowledged() {
        signIn("1234567", "1234");
        String text = "Your missed collection request has been completed.";
        Bundle bundle = new Bundle();
        bundle.putString("message", text);
        bundle.putString("pushNotificationID", "802");
        // MyHandler is built directly and given the app context, with the message under "message"
        // and the id under "pushNotificationID".
        new MyHandler().onReceive(app, bundle);

        assertEquals(text, shadowOf(notifications().get(0)).getContentText().toString());
        assertEquals(1, Injection.provideSharedPreferences().getInt("BadgeCount", 0));
        assertTrue(Injection.provideSharedPreferences().getBoolean("UnopenedMessagesExist", false));
        assertTrue(MainActivity.unopenedMessagesExist);
        waitFor(() -> completed(text, "Received"));
    }

    @Test
    public void messageWithoutTextPostsNothing() {
        signIn("1234567", "1234");
        // Both paths get id 803 without text, and every check below expects nothing from either of
        // them.
        deliver(null, "803");
        Bundle bundle = new Bundle();
        bundle.putString("pushNotificationID", "803");
        new MyHandler().onReceive(app, bundle);

        assertTrue(notifications().isEmpty());
        assertEquals(0, Injection.provideSharedPreferences().getInt("BadgeCount", 0));
        assertFalse(Injection.provideSharedPreferences().getBoolean("UnopenedMessagesExist", false));
        assertFalse(MainActivity.unopenedMessagesExist);
    }
}
