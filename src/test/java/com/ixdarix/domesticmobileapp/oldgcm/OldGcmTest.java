package com.ixdarix.domesticmobileapp.oldgcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ixdarix.domesticmobileapp.WebApiStubTestBase;
import com.ixdarix.domesticmobileapp.database.SharedPrefStorage;
import com.ixdarix.domesticmobileapp.di.Injection;
import com.ixdarix.domesticmobileapp.interfaces.RegisterDeviceListener;
import com.ixdarix.domesticmobileapp.push.NotificationHelper;

import org.junit.Test;

import okhttp3.mockwebserver.MockWebServer;

/** The older GCM helpers (job 20) with the GCM stand-in. */
public class OldGcmTest extends WebApiStubTestBase {
    RegisterDeviceTask task() {
        return new RegisterDeviceTask(app, recorder(RegisterDeviceListener.class));
    }

    @Test
    public void addDeviceRegistersAtTheGivenUrlAndKeepsTheRegistrationFlag() {
        signIn("1234567", "1234");
        int code = task().addDeviceAndGetResultCode(Injection.provideToken(), stub.url() + "api/Device/RegisterDevice",
                NotificationHelper.createDevice(app, "gcm-token", Injection.provideAccountDataStore().getAccount()));
        assertEquals(200, code);
        assertEquals("true", SharedPrefStorage.getString(app, "settings_hasregistrationid"));
    }

    @Test
    public void addDeviceGivesTheAnswersStatusOr700WithoutAnAnswer() throws Exception {
        assertEquals(401, task().addDeviceAndGetResultCode("not-a-token", stub.url() + "api/Device/RegisterDevice", null));
        assertNull(SharedPrefStorage.getString(app, "settings_hasregistrationid"));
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
        new RegisterInBackgroundTask(app, NotificationHelper.COLLECTION_NOTIFICATIONS, result -> deviceId[0] = result).execute();
        waitFor(() -> deviceId[0] != null);
        assertEquals(5, (int) deviceId[0]);
    }
}
