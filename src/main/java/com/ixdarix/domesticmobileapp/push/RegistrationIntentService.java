/*
 * Runs in the background to register the current FCM token with the backend when needed. Callers
 * use enqueueWork. onHandleWork first sets up injection if needed, then loads the stored device
 * token and registration id. It calls RegisterDeviceClient only when no registration id is stored
 * or the stored token differs from the FCM token. All exceptions are logged and none is rethrown.
 */
package com.ixdarix.domesticmobileapp.push;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.JobIntentService;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.ixdarix.domesticmobileapp.App;
import com.ixdarix.domesticmobileapp.di.Injection;
import com.ixdarix.domesticmobileapp.interfaces.RegisterDeviceListener;
import com.ixdarix.domesticmobileapp.logging.FirebaseLogger;
import com.ixdarix.domesticmobileapp.webapi.clients.RegisterDeviceClient;
import com.google.firebase.iid.FirebaseInstanceId;
import com.microsoft.windowsazure.messaging.NotificationHub;

public class RegistrationIntentService extends JobIntentService {

    /**
     * JobIntentService needs the same job id for every piece of work enqueued for this class.
     */
    static final int JOB_ID = 42;

    private static final String TAG = "RegIntentService";

    private NotificationHub hub;
    private String token;
    private Device device = null;
    private String registrationID;
    private RegisterDeviceListener registerDeviceListener;
    private Context context;

    private String deviceToken;

    private int responseCode;

    public static void enqueueWork(Context context, Intent intent) {
        enqueueWork(context, RegistrationIntentService.class, JOB_ID, intent);
    }

    @Override
    protected void onHandleWork(Intent intent) {


        if (Injection.provideAccountDataStore() == null) {
            Injection.init(App.getApp());
        }

        String deviceToken = Injection.provideAccountDataStore().getDeviceToken();

        token = Injection.provideToken();

        registrationID = Injection.provideAccountDataStore().getHasRegistrationID();

        try {
            String fcmToken = FirebaseInstanceId.getInstance().getToken();
            // Thanks to short-circuiting, the token comparison runs only when a registration id
            // exists. A null stored token then makes equals throw, and the outer catch logs it
            // without registering.
            if(registrationID == null || registrationID.equals("") || !deviceToken.equals(fcmToken)) {

                RegisterDeviceClient registerDeviceClient = new RegisterDeviceClient(fcmToken, getApplicationContext());
                // This inner catch sends registration errors to both Crashlytics and Firebase. The
                // outer catch logs errors from getToken or the comparison to Firebase only.
                try {
                    registerDeviceClient.registerDevice();
                } catch (Exception e) {
                    Crashlytics.logException(e);
                    new FirebaseLogger(getApplicationContext(), "fcm_registration", e.getMessage(), Log.getStackTraceString(e)).logEvent();
                }
            }
        } catch (Exception e) {
            new FirebaseLogger(getApplicationContext(), "fcm_registration", e.getMessage(), Log.getStackTraceString(e)).logEvent();
        }
    }
}
