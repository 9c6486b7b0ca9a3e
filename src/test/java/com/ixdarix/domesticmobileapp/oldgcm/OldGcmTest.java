/*
 * Exercises the older registration tasks, RegisterDeviceTask and RegisterInBackgroundTask. execute
 * runs a RegisterDeviceTask and polls until its listener gets the HTTP status code. The tests
 * compare that code with what the web API received, with a MockWebServer's request count, and with
 * the flags and device id left in SharedPrefStorage. One test scripts four failing answers and one
 * success, and another points the task at a URL where nothing listens.
 */
package com.ixdarix.domesticmobileapp.oldgcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.iid.InstanceID;
import com.google.gson.JsonObject;
import com.ixdarix.domesticmobileapp.WebApiStubTestBase;
import com.ixdarix.domesticmobileapp.database.SharedPrefStorage;
import com.ixdarix.domesticmobileapp.interfaces.RegisterDeviceListener;
import com.ixdarix.domesticmobileapp.push.NotificationHelper;

import org.junit.Test;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/** The older GCM helpers (job 20) with the GCM stand-in. */
public class OldGcmTest extends WebApiStubTestBase {
    /**
     * Builds a task whose listener is a recorder, for tests that call its methods directly instead
     * of executing it.
     */
    RegisterDeviceTask task() {
        return new RegisterDeviceTask(app, recorder(RegisterDeviceListener.class));
    }

    @Test
    public void executeRegistersTheGcmIdWithTheAccountAtTheWebApi() throws Exception {
        signIn("1234567", "1234");
        assertEquals(200, (int) execute());
        JsonObject device = stub.devices().get(0);
        assertEquals(InstanceID.getInstance(app).getToken(NotificationHelper.SENDER_ID, "GCM"), device.get("Token").getAsString());
        assertEquals("1234567", device.getAsJsonArray("SubscriptionCategories").get(0).getAsString());
        assertEquals("true", SharedPrefStorage.getString(app, "settings_hasregistrationid"));
    }

    /**
     * The task reports its code asynchronously, and a null code means it has not finished.
     */
    private Integer execute() {
        Integer[] result = new Integer[1];
        new RegisterDeviceTask(app, code -> result[0] = code).execute();
        waitFor(() -> result[0] != null);
        return result[0];
    }

    @Test
    public void failedRetriesKeepTheStoredIdAndASuccessIsPostedOnce() throws Exception {
        MockWebServer server = new MockWebServer();
        // Four 500 answers come before one success. The test expects the first execute to use
        // exactly the four failures and to end with the last status, 500.
        for (int i = 0; i < 4; i++) server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(new MockResponse().setBody("{\"hasRegistrationID\":\"true\",\"deviceID\":7}"));
        server.start();
        pointAppAt(server.url("/").toString());
        // Device id 5 is stored first. After the failures it must be unchanged, and after the
        // success it must be replaced by the 7 in the answer.
        SharedPrefStorage.saveInt("settings_deviceid", 5, app);

        assertEquals(500, (int) execute());
        assertEquals(4, server.getRequestCount());
        assertEquals(5, SharedPrefStorage.getInt(app, "settings_deviceid"));
        assertFalse(SharedPrefStorage.getBoolean(app, "HasRegisteredForCollections"));

        // The second execute takes the one queued success on its first attempt, so the request
        // count rises by one, to five.
        assertEquals(200, (int) execute());
        assertEquals(5, server.getRequestCount());
        assertEquals(7, SharedPrefStorage.getInt(app, "settings_deviceid"));
        assertTrue(SharedPrefStorage.getBoolean(app, "HasRegisteredForCollections"));
        server.shutdown();
    }

    @Test
    public void addDeviceGivesTheAnswersStatusOr700WithoutAnAnswer() throws Exception {
        // A token the web API rejects comes back as its 401 status, and no registration flag is
        // stored.
        assertEquals(401, task().addDeviceAndGetResultCode("not-a-token", stub.url() + "api/Device/RegisterDevice", null));
        assertNull(SharedPrefStorage.getString(app, "settings_hasregistrationid"));
        // A server that is started and then shut down leaves a URL with nothing listening, so no
        // HTTP answer can arrive.
        MockWebServer closed = new MockWebServer();
        closed.start();
        String url = closed.url("/api/Device/RegisterDevice").toString();
        closed.shutdown();
        assertEquals(RegisterDeviceTask.NO_HTTP_RESPONSE_CODE, task().addDeviceAndGetResultCode("t", url, null));
    }

    @Test
    public void registerInBackgroundHandsTheStoredDeviceIdOn() {
        SharedPrefStorage.saveInt("settings_deviceid", 5, app);
        Integer[] deviceId = new Integer[1];
        // The device id 5 stored above is expected to reach the callback unchanged.
        new RegisterInBackgroundTask(app, NotificationHelper.COLLECTION_NOTIFICATIONS, result -> deviceId[0] = result).execute();
        waitFor(() -> deviceId[0] != null);
        assertEquals(5, (int) deviceId[0]);
    }
}
