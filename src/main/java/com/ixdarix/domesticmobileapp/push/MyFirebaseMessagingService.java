/*
 * Receives FCM data messages and hands each one to MyJobService through a FirebaseJobDispatcher
 * job whose extras carry the message text and the push notification id. Along the way it logs
 * numbered checkpoints to the backend log API and to Firebase analytics. When a new token arrives,
 * it registers the token through RegisterDeviceClient and then enqueues RegistrationIntentService
 * work. Deleted-message events are only logged. nhMessage and pushNotificationIDString are
 * instance fields that the job bundle is built from.
 */
package com.ixdarix.domesticmobileapp.push;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.ixdarix.domesticmobileapp.di.Injection;
import com.ixdarix.domesticmobileapp.logging.FirebaseLogger;
import com.ixdarix.domesticmobileapp.webapi.clients.CreateLogClient;
import com.ixdarix.domesticmobileapp.webapi.clients.RegisterDeviceClient;
import com.ixdarix.domesticmobileapp.webapi.models.CreateLogBody;
import com.firebase.jobdispatcher.Driver;
import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.firebase.jobdispatcher.Lifetime;
import com.firebase.jobdispatcher.Trigger;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";
    private NotificationManager notificationManager;

    String nhMessage;
    String notificationTag;
    String pushNotificationIDString;

    public static final int NOTIFICATION_ID = 1;

    public static final String MESSAGE_KEY = "message";
    public static final String PUSH_NOTIFICATION_ID_KEY = "pushNotificationID";

    Context ctx;



    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {



        // Checkpoint labels "1", "2" and "3" mark the message's arrival, a missing data map, and a
        // scheduled job, so the backend log shows how far each message got.
        CreateLogBody debugLog = new CreateLogBody("received " + Injection.provideAccountDataStore().getAccountNumber(), "1 MyFirebaseMessagingService");
        new CreateLogClient(debugLog).callWebApi();

        FirebaseLogger log = new FirebaseLogger(getApplicationContext(), "message_received", 5);
        log.logEvent();

        Bundle bundle=new Bundle();
        Map<String, String> data= remoteMessage.getData();



        if(data!=null) {
            nhMessage = data.get(MESSAGE_KEY);
            pushNotificationIDString= data.get(PUSH_NOTIFICATION_ID_KEY);

        }else{

            debugLog = new CreateLogBody("received " + Injection.provideAccountDataStore().getAccountNumber(), "2 MyFirebaseMessagingService");
            new CreateLogClient(debugLog).callWebApi();

            log = new FirebaseLogger(getApplicationContext(), "message_received", 2);
            log.logEvent();

        }

        // The default gives every message a job tag. Messages without an id all share tag "1", so
        // with setReplaceCurrent(true) a second such message replaces a pending job from the
        // first.
        if(pushNotificationIDString==null){
            pushNotificationIDString="1";
        }
        bundle.putString(MESSAGE_KEY,nhMessage);
        bundle.putString(PUSH_NOTIFICATION_ID_KEY,pushNotificationIDString);


        // The driver schedules jobs through Google Play services.
        Driver myDriver = new GooglePlayDriver(this);
        FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(myDriver);

        // Reusable Builder pattern
        Job myJob = dispatcher.newJobBuilder()
                .setService(MyJobService.class) // the JobService that will be called
                .setTag(pushNotificationIDString) // uniquely identifies the job to avoid duplicates
                .setRecurring(false) // one-off job
                .setLifetime(Lifetime.FOREVER) // persist across reboots
                .setTrigger(Trigger.executionWindow(0,0 ))
                .setReplaceCurrent(true)
                .setExtras(bundle)
                .build();

        // The execution window of 0 to 0 seconds asks for the job to run at once. mustSchedule
        // throws rather than returning an error code if scheduling fails, which ends this method
        // before the last checkpoint logs.
        dispatcher.mustSchedule(myJob);



        debugLog = new CreateLogBody("received " + Injection.provideAccountDataStore().getAccountNumber(), "3 MyFirebaseMessagingService");
        new CreateLogClient(debugLog).callWebApi();

        log = new FirebaseLogger(getApplicationContext(), "message_received", 3);
        log.logEvent();



    }//end onMessageReceived



    //This is called when Firebase Messaging deletes pending messages on the server.
    @Override
    public void onDeletedMessages() {
        // Only a log event is recorded; no messages are fetched again.
        super.onDeletedMessages();
        FirebaseLogger log = new FirebaseLogger(getApplicationContext(), "message_received", "onDeletedMessages called","onDeletedMessages");
        log.logEvent();

    }



    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);

        Log.d("NEW_TOKEN",token);
        //Log that it is starting
        try{

            // A logging failure is caught here so it cannot stop the token registration below.
            FirebaseLogger log = new FirebaseLogger(getApplicationContext(), "on_new_token", "token_refresh_start", "onNewToken");
            log.logEvent();

        }
        catch(Exception ex){
            Crashlytics.logException(ex);
            FirebaseLogger log = new FirebaseLogger(getApplicationContext(), "on_new_token",  ex.getMessage(), "on");
            log.logEvent();
        }
        //Register the new token with the server
        try{
            // A registration failure is logged with its stack trace, and RegistrationIntentService
            // is still enqueued afterwards.
            new RegisterDeviceClient(token, getApplicationContext()).registerDevice();
        }
        catch(Exception ex){
            FirebaseLogger log = new FirebaseLogger(getApplicationContext(), "on_new_token",  ex.getMessage(), android.util.Log.getStackTraceString(ex));
            log.logEvent();
        }

        // Enqueue the work for RegistrationIntentService
        Intent i = new Intent(this, RegistrationIntentService.class);

        RegistrationIntentService.enqueueWork(this, i);

        //Log that it has finished
        FirebaseLogger log = new FirebaseLogger(getApplicationContext(), "on_new_token", "token_refresh_end","onNewToken");
        log.logEvent();

    }


    /**
     * Writes only a debug line to logcat.
     */
    private void handleNow() {
        Log.d(TAG, "Short lived task is done.");
    }





}
