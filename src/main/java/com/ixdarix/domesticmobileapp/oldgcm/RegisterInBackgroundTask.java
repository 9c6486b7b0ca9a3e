/*
 * Registers with GCM under SENDER_ID on a background thread and returns a status text. On
 * completion it hands the device id stored in shared preferences to the callback. The id passed on
 * is whatever is saved under SETTINGS_KEY_DEVICEID, not a value produced by this run's
 * registration.
 */
package com.ixdarix.domesticmobileapp.oldgcm;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.ixdarix.domesticmobileapp.R;
import com.ixdarix.domesticmobileapp.database.SharedPrefStorage;
import com.ixdarix.domesticmobileapp.interfaces.AsyncTaskCompleteListener;
import com.ixdarix.domesticmobileapp.push.NotificationHelper;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

public class RegisterInBackgroundTask extends AsyncTask<String, String, String> {
    private static final String TAG = "REgisterInBackground";
    public static String SENDER_ID = "YOUR_GCM_SENDER_ID";

    private GoogleCloudMessaging gcm;
    private Context context;
    private int subscriptionType;
    private String registrationId;
    private AsyncTaskCompleteListener<Integer> callback;
    private Activity activity;
    private RegisterDeviceTask registerDeviceTask;





    public RegisterInBackgroundTask(Context context, int subscriptionType, AsyncTaskCompleteListener<Integer> callback) {
        this.context = context;
        this.subscriptionType = subscriptionType;
        this.callback = callback;
        this.gcm = GoogleCloudMessaging.getInstance(context);
    }

    @Override
    protected String doInBackground(String... params) {
        String msg = "";

        try {

            // gcm is set in the constructor; this check fetches the instance again if it is null.
            if (gcm == null) {
                gcm = GoogleCloudMessaging.getInstance(context);
            }
            registrationId = gcm.register(SENDER_ID);
            msg = "registration id " + registrationId;

            sendRegistrationIdToBackend(registrationId);
        } catch (IOException ex) {
            // Only IOException is caught. The message joins the resource text and the exception
            // message with no separator, and onPostExecute ignores it.
            msg = context.getString(R.string.gcm_registration_error) + ex.getMessage();
        }

        return msg;
    }

    private void sendRegistrationIdToBackend(String registrationId) {
        if ("http://backend.example/api/Device/RegisterDevice" == "") {
            return;
        }


    }

    @Override
    protected void onPostExecute(String result) {
        // This reads the id that RegisterDeviceTask's onPostExecute writes under the same key.
        int deviceId = SharedPrefStorage.getInt(context, NotificationHelper.SETTINGS_KEY_DEVICEID);

        callback.onTaskCompleted(deviceId);

    }




}
