package com.ixdarix.domesticmobileapp.push;

import android.content.Intent;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.ixdarix.domesticmobileapp.logging.FirebaseLogger;
import com.ixdarix.domesticmobileapp.webapi.clients.RegisterDeviceClient;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

/**
 * A Service that extends FirebaseInstanceIdService to handle the creation, rotation,
 * and updating of registration tokens.
 */

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = "MyFirebaseIIDService";

    /**
     * Called if InstanceID token is updated. Note that this is called when the InstanceID token
     * is initially generated so this is where the token is retrieved.
      */
    @Override
    public void onTokenRefresh() {

        // Logging the start is wrapped in its own try, so a logging failure cannot stop token
        // registration.
        super.onTokenRefresh();
        try{
            //Log that it is starting
            FirebaseLogger log = new FirebaseLogger(getApplicationContext(), "on_token_refresh", "token_refresh_start","onTokenRefresh");
            log.logEvent();

        }
        catch(Exception ex){
            Crashlytics.logException(ex);
            FirebaseLogger log = new FirebaseLogger(getApplicationContext(), "on_token_refresh",  ex.getMessage(), "on");
            log.logEvent();
        }

        //Register the refreshed token with the server
        try{
            // Registration has its own try, so a failure here still lets RegistrationIntentService
            // start.
            String token = FirebaseInstanceId.getInstance().getToken();
            new RegisterDeviceClient(token, getApplicationContext()).registerDevice();
        }
        catch(Exception ex){
            FirebaseLogger log = new FirebaseLogger(getApplicationContext(), "on_token_refresh",  ex.getMessage(), android.util.Log.getStackTraceString(ex));
            log.logEvent();
        }


        // Start the RegistrationIntentService
        Intent i = new Intent(this, RegistrationIntentService.class);

        // Started regardless of whether registration above succeeded.
        RegistrationIntentService.enqueueWork(this, i);

        //Log that it has finished
        FirebaseLogger log = new FirebaseLogger(getApplicationContext(), "on_token_refresh", "token_refresh_end","onTokenRefresh");
        // Not wrapped; an exception here propagates, unlike the start log.
        log.logEvent();

    }



}//end MyFirebaseInstID extends FirebaseInstanceIDService
