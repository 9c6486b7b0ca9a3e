/*
 * Tests the logging path. CreateLogClient sends a log to the web API only while the LoggingOn
 * preference is set, with one exception: the first "Reached MainActivity" log, which marks
 * MainActivityWasReached. A log that fails is also sent to the rest service's SendError.
 * recordingServer points both services at a MockWebServer that records each request's path,
 * Authorization header and body in received, so tests assert on what went out rather than on the
 * clients. Other tests cover RegisterActivity logging its server answer, the events that
 * FirebaseLogger hands to FirebaseAnalytics, and the test notification menu item.
 */
package com.ixdarix.domesticmobileapp.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixdarix.domesticmobileapp.R;
import com.ixdarix.domesticmobileapp.WebApiStubTestBase;
import com.ixdarix.domesticmobileapp.activities.RegisterActivity;
import com.ixdarix.domesticmobileapp.di.Injection;
import com.ixdarix.domesticmobileapp.mainactivity.MainActivity;
import com.ixdarix.domesticmobileapp.push.MyFirebaseMessagingService;
import com.ixdarix.domesticmobileapp.splash.SplashLauncherActivity;
import com.ixdarix.domesticmobileapp.webapi.clients.CreateLogClient;
import com.ixdarix.domesticmobileapp.webapi.models.CreateLogBody;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** Logs and errors (job 21): CreateLogClient and its SendErrorClient fallback, FirebaseLogger, the test notification. */
public class LogTest extends WebApiStubTestBase {
    SharedPreferences prefs() {
        // The same preferences the app reads its LoggingOn and MainActivityWasReached flags from,
        // so setting them here changes what the clients send.
        return Injection.provideSharedPreferences();
    }

    /** Requests that the server got, as "path body"; a log whose message has "fails" gets a 500. */
    final List<String> received = new CopyOnWriteArrayList<>();

    /** Points the web API and the rest service, through the webapi.url setting, at a recording server. */
    MockWebServer recordingServer(String answer) throws Exception {
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // The body can be read only once, so the same string both decides the 500 and is
                // recorded. A missing Authorization header is recorded as "null".
                String body = request.getBody().readUtf8();
                received.add(request.getPath() + " " + request.getHeader("Authorization") + " " + body);
                return new MockResponse().setResponseCode(body.contains("fails") ? 500 : 200).setBody(answer);
            }
        });
        server.start();
        pointAppAt(server.url("/").toString());
        return server;
    }

    static JsonObject json(String request) {
        // Parses the JSON part of a recorded line by starting at its first '{', which relies on
        // neither the path nor the header holding one.
        return JsonParser.parseString(request.substring(request.indexOf('{'))).getAsJsonObject();
    }

    @Test
    public void theFirstReachedMainActivityLogIsSent() {
        new CreateLogClient(new CreateLogBody("Reached MainActivity", "MainActivity")).callWebApi();
        // Logging is off here, yet this first "Reached MainActivity" log still goes out; the test
        // passes once the call has marked it reached in preferences.
        waitFor(() -> prefs().getBoolean("MainActivityWasReached", false));
    }

    @Test
    public void logsAreSentOnlyWhileLoggingIsOnAndAFailedOneGoesToSendError() throws Exception {
        MockWebServer server = recordingServer("{\"statusCode\":1,\"status\":\"Logged\"}");
        Injection.provideAccountDataStore().saveToken("tok");
        prefs().edit().putBoolean("MainActivityWasReached", true).commit();
        new CreateLogClient(new CreateLogBody("quiet", "A")).callWebApi();
        // With MainActivityWasReached already true and LoggingOn unset, both "quiet" and this
        // second "Reached MainActivity" are dropped.
        new CreateLogClient(new CreateLogBody("Reached MainActivity", "B")).callWebApi();
        prefs().edit().putBoolean("LoggingOn", true).commit();
        new CreateLogClient(new CreateLogBody("sent", "C")).callWebApi();
        new CreateLogClient(new CreateLogBody("this fails", "D")).callWebApi();
        // Three requests are expected: two log creates and one SendError for the failed log. The
        // size check after shutdown shows that the dropped logs were not sent late.
        waitFor(() -> received.size() >= 3);
        server.shutdown();

        // The calls run asynchronously and can arrive in any order, hence the sort. The prefix
        // also checks that the saved token is sent as the bearer.
        List<String> logs = received.stream().filter(r -> r.startsWith("/api/Log/Create Bearer tok "))
                .map(r -> json(r).get("message").getAsString()).sorted().collect(Collectors.toList());
        assertEquals(Arrays.asList("sent", "this fails"), logs);
        JsonObject error = json(received.stream().filter(r -> r.startsWith("/JobService/MobileRestService.svc/SendError "))
                .findFirst().get());
        assertEquals("this fails", error.get("logMessage").getAsString());
        // The SendError stack trace field starts with the failed log's source, "D", followed by a
        // space.
        assertTrue(error.get("exceptionStackTrace").getAsString().startsWith("D "));
        assertEquals(3, received.size());
    }

    @Test
    public void registerActivitySendsItsAnswerThroughTheLog() throws Exception {
        MockWebServer server = recordingServer("{\"statusCode\":0,\"status\":\"PIN sent\"}");
        prefs().edit().putBoolean("LoggingOn", true).commit();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class,
                new Intent().putExtra("token", "tok")).setup().get();
        ((EditText) register.findViewById(R.id.accountNumber)).setText("7654321");
        ((EditText) register.findViewById(R.id.editVerificationValue)).setText("owner@example.ie");
        register.findViewById(R.id.submit).performClick();
        // The expected message is the completion text, then the server's status "PIN sent", then
        // its statusCode 0 and the HTTP code 200, run together as "PIN sent0200".
        waitFor(() -> received.stream().anyMatch(r -> r.startsWith("/api/Log/Create ")
                && json(r).get("message").getAsString().equals("register account completed: PIN sent0200")));
        server.shutdown();
    }

    @Test
    public void firebaseLoggerEventsGoToAnalytics() {
        signIn("1234567", "1234");
        // Clears earlier events, so only those from this message are counted.
        FirebaseAnalytics.loggedEvents.clear();
        // a message without text: the service and its job log how far they got
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage(Collections.singletonMap("pushNotificationID", "801")));

        List<Integer> steps = new ArrayList<>();
        for (FirebaseAnalytics.LoggedEvent event : FirebaseAnalytics.loggedEvents) {
            assertEquals(1234567, event.params.getInt("account"));
            if (event.name.equals("message_received")) steps.add(event.params.getInt("event_number"));
        }
        // The event_number values of the message_received events, in the order they were logged;
        // the first event of all is the create_log one.
        assertEquals(Arrays.asList(5, 5, 6, 3), steps);
        FirebaseAnalytics.LoggedEvent first = FirebaseAnalytics.loggedEvents.get(0);
        assertEquals("create_log", first.name);
        assertEquals("received 1234567", first.params.getString("message"));
        // The source of a log begins with "1", then the service's class name and a space.
        assertTrue(first.params.getString("source").startsWith("1 MyFirebaseMessagingService "));
        assertEquals("1234567", FirebaseAnalytics.userId);
    }

    @Test
    public void theTestNotificationItemPostsANotification() {
        MainActivity main = startMain(null);
        shadowOf(main).clickMenuItem(R.id.action_test_send);
        // Clicking the toolbar's test item posts exactly one notification, whose content text is
        // "Test" and whose tap intent opens SplashLauncherActivity.
        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("Test", shadowOf(posted.get(0)).getContentText().toString());
        assertEquals(SplashLauncherActivity.class.getName(),
                shadowOf(posted.get(0).contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
