/*
 * Wraps the Google Play services InstanceID for this app. The constructor obtains the instance
 * once. getToken then requests a push token off the main thread and hands the result to a
 * callback, and getID returns the instance's id. The token is requested for
 * NotificationHelper.SENDER_ID with the scope "GCM".
 */
package com.ixdarix.domesticmobileapp.newgcm;

import android.content.Context;
import android.os.AsyncTask;

import com.ixdarix.domesticmobileapp.push.NotificationHelper;
import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

public class InstanceIDTest {

    private static final String TAG = "InstanceIDTest";
    private InstanceID instanceID;
    private String token;
    private String id;

    private String authorizedEntity = NotificationHelper.SENDER_ID;
    private String scope = "GCM";
    private Context context;


    public InstanceIDTest(Context context) {
        this.context = context;
        instanceID = InstanceID.getInstance(context);
    }

    public void getToken(final GetTokenCallback getTokenCallback) {

        // AsyncTask runs the blocking token request on a background thread, then onPostExecute
        // delivers the result on the main thread.
        new AsyncTask<GetTokenCallback, Void, String>() {

            private GetTokenCallback callback;

            @Override
            protected String doInBackground(GetTokenCallback... params) {
                // The callback is taken from execute()'s argument here and read again in
                // onPostExecute, which runs only after this method returns.
                callback = params[0];

                try {
                    return instanceID.getToken(authorizedEntity, scope);

                } catch (IOException e) {
                    // On IOException an empty string replaces the token, so the callback still
                    // runs and receives an empty value.
                    e.printStackTrace();
                    return "";
                }

            }

            @Override
            protected void onPostExecute(String token) {
                super.onPostExecute(token);
                callback.getTokenCallback(token);


            }
        }.execute(getTokenCallback);


    }




    public String getID() {
        return instanceID.getId();
    }


}
