/*
 * Tests device registration for push through MyFirebaseMessagingService,
 * MyFirebaseInstanceIDService, the RegistrationIntentService work and RegisterDeviceClient. A new
 * or refreshed token is expected to be registered with the web API, with the device id, token and
 * registration flag stored in the account data store and one RegistrationIntentService job queued.
 * The test runs that job by hand instead of through the scheduler. It should register again only
 * when no registration is stored or when the stored token differs from the instance's. A scripted
 * MockWebServer checks that a 401 leads to exactly one new sign-in with the stored account and
 * PIN, and that a second 401 drops the stored device token.
 */
package com.ixdarix.domesticmobileapp.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.JobIntentService;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.ixdarix.domesticmobileapp.WebApiStubTestBase;
import com.ixdarix.domesticmobileapp.database.AccountDataStoreContract;
import com.ixdarix.domesticmobileapp.di.Injection;
import com.ixdarix.domesticmobileapp.webapi.WebApiManager;
import com.ixdarix.domesticmobileapp.webapi.clients.RegisterDeviceClient;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** Device registration for push (job 20) through the app's services and RegisterDeviceClient. */
public class DeviceRegistrationTest extends WebApiStubTestBase {
    /**
     * Goes through Injection on each call, so each read sees the store currently provided for this
     * test's application.
     */
    final AccountDataStoreContract store() {
        return Injection.provideAccountDataStore();
    }

    /**
     * JobIntentService keeps the job scheduler of the first application that queued work, which a
     * test's new application must not inherit.
     */
    @Before
    public void forgetEarlierSchedulers() throws Exception {
        // The field is private, so it is read by reflection, and it is static, hence get(null).
        // Clearing the map makes the next enqueue build an enqueuer for this test's application.
        Field enqueuers = JobIntentService.class.getDeclaredField("sClassWorkEnqueuer");
        enqueuers.setAccessible(true);
        ((Map<?, ?>) enqueuers.get(null)).clear();
    }

    /** The registration work that the app queued with the job scheduler. */
    boolean registrationWorkQueued() {
        List<JobInfo> jobs = ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs();
        // True only for exactly one pending job whose service is RegistrationIntentService; no
        // jobs or extra jobs make it false.
        return jobs.size() == 1 && jobs.get(0).getService().getClassName().equals(RegistrationIntentService.class.getName());
    }

    /** The job scheduler's part: it runs the queued registration work. */
    void runRegistrationWork() {
        // Creates the service and calls onHandleWork with an empty intent, so the work runs in the
        // test thread at once.
        Robolectric.buildService(RegistrationIntentService.class).create().get().onHandleWork(new Intent());
    }

    boolean deviceRegistrationStarted() {
        // Registration is detected by a "register_device" entry in the static
        // FirebaseAnalytics.loggedEvents list, so a test must clear that list before relying on
        // the entry's absence.
        return FirebaseAnalytics.loggedEvents.stream().anyMatch(e -> e.name.equals("register_device"));
    }

    @Test
    public void newTokenRegistersTheDeviceAndQueuesTheRegistrationWork() {
        signIn("1234567", "1234");
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onNewToken("fcm-new");
        waitFor(() -> "fcm-new".equals(store().getDeviceToken()));
        // The id is kept to check that the later re-registration by the queued work leaves it
        // unchanged.
        int deviceId = store().getDeviceID();
        assertTrue(deviceId > 0);
        assertEquals("true", store().getHasRegistrationID());
        assertTrue(registrationWorkQueued());

        // the queued work sees that the instance's token differs from the registered one
        runRegistrationWork();
        String token = FirebaseInstanceId.getInstance().getToken();
        waitFor(() -> token.equals(store().getDeviceToken()));
        assertEquals(deviceId, store().getDeviceID());
    }

    @Test
    public void tokenRefreshRegistersTheDeviceAndQueuesTheRegistrationWork() {
        signIn("1234567", "1234");
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().get().onTokenRefresh();
        String token = FirebaseInstanceId.getInstance().getToken();
        waitFor(() -> token.equals(store().getDeviceToken()));
        assertTrue(store().getDeviceID() > 0);
        assertEquals("true", store().getHasRegistrationID());
        assertTrue(registrationWorkQueued());
    }

    @Test
    public void registrationWorkRegistersOnlyWithoutARegistrationOrWithAChangedToken() {
        signIn("1234567", "1234");
        String token = FirebaseInstanceId.getInstance().getToken();
        // A "true" flag and a stored token equal to the instance's token are the case in which the
        // work must start no registration.
        store().saveHasRegistrationID("true");
        store().saveDeviceToken(token);
        FirebaseAnalytics.loggedEvents.clear();
        runRegistrationWork();
        assertFalse(deviceRegistrationStarted());

        // An older stored token makes the work register; the store holding the instance's token
        // again shows that it ran.
        store().saveDeviceToken("an-older-token");
        runRegistrationWork();
        waitFor(() -> token.equals(store().getDeviceToken()));

        // An empty flag counts as not registered, so the work registers and the flag returns to
        // "true".
        store().saveHasRegistrationID("");
        runRegistrationWork();
        waitFor(() -> "true".equals(store().getHasRegistrationID()));
    }

    @Test
    public void a401AsksForATokenOnceMoreWithTheStoredAccountAndPin() throws Exception {
        store().saveAccountNumber("1234567");
        store().savePIN("1234");
        MockWebServer server = new MockWebServer();
        // %d is filled with 1 and 2, giving access tokens t1 and t2, which the Authorization
        // headers are checked against.
        String token = "{\"access_token\":\"t%d\",\"token_type\":\"bearer\"}";
        // Each pass queues four answers: a token, a 401 on registration, a second token, then the
        // registration answer, or on the second pass another 401. The first registerDevice uses
        // the first four answers and ends with device id 7, and the second call uses the other
        // four.
        for (String registered : new String[]{"{\"token\":\"dev\",\"deviceID\":7,\"hasRegistrationID\":\"true\"}", null}) {
            server.enqueue(new MockResponse().setBody(String.format(token, 1)));
            server.enqueue(new MockResponse().setResponseCode(401));
            server.enqueue(new MockResponse().setBody(String.format(token, 2)));
            server.enqueue(registered == null ? new MockResponse().setResponseCode(401) : new MockResponse().setBody(registered));
        }
        server.start();
        WebApiManager.setInstance(new WebApiManager(app, server.url("/").toString()));

        new RegisterDeviceClient("dev", app).registerDevice();
        waitFor(() -> store().getDeviceID() == 7);
        assertEquals("true", store().getHasRegistrationID());
        // The order expected is a token request without Authorization, a registration with Bearer
        // t1, a second token request, and a registration with Bearer t2.
        String[] expected = {"/token", "/api/Device/RegisterDevice", "/token", "/api/Device/RegisterDevice"};
        String[] bearer = {null, "Bearer t1", null, "Bearer t2"};
        for (int i = 0; i < 4; i++) {
            RecordedRequest request = server.takeRequest();
            assertEquals(expected[i], request.getPath());
            assertEquals(bearer[i], request.getHeader("Authorization"));
            // Only the third request, the repeated sign-in, is checked for the stored account
            // number and PIN in its form body.
            if (i == 2) {
                String body = request.getBody().readUtf8();
                assertTrue(body, body.contains("1234567") && body.contains("password=1234"));
            }
        }

        // a second 401 asks no more: the stored device token is dropped instead
        Injection.provideSharedPreferences().edit().putString("settings_devicetoken", "dev").commit();
        new RegisterDeviceClient("dev", app).registerDevice();
        waitFor(() -> Injection.provideSharedPreferences().getString("settings_devicetoken", null) == null);
        // Eight requests in all means the second call used its four queued answers and asked for
        // nothing after its last 401.
        assertEquals(8, server.getRequestCount());
        server.shutdown();
    }
}
