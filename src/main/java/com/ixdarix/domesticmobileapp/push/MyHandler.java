/*
 * Handles a push delivered through the Azure NotificationsHandler. It shows a system notification
 * for the bundle's "message" value, flags unopened messages both in a static field and in
 * preferences, raises the launcher badge count, and reports receipt to the server using
 * pushNotificationID. Each step sits in its own try, so a failure in one does not skip the later
 * ones. A null message returns early, before any of them run. sendNotification reads ctx, so it
 * depends on the assignment at the top of onReceive.
 */
package com.ixdarix.domesticmobileapp.push;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.ixdarix.domesticmobileapp.App;
import com.ixdarix.domesticmobileapp.R;
import com.ixdarix.domesticmobileapp.database.SharedPrefStorage;
import com.ixdarix.domesticmobileapp.di.Injection;
import com.ixdarix.domesticmobileapp.logging.FirebaseLogger;
import com.ixdarix.domesticmobileapp.mainactivity.MainActivity;
import com.ixdarix.domesticmobileapp.splash.SplashLauncherActivity;
import com.ixdarix.domesticmobileapp.webapi.clients.CompletePushNotificationClient;
import com.ixdarix.domesticmobileapp.webapi.models.CompletePushNotificationBody;
import com.facebook.FacebookSdk;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.microsoft.windowsazure.notifications.NotificationsHandler;

import java.util.Date;

import me.leolin.shortcutbadger.ShortcutBadger;

public class MyHandler extends NotificationsHandler {

    private NotificationManager notificationManager;

    public static final int NOTIFICATION_ID = 1;

    Context ctx;
    NotificationCompat.Builder builder;



    @Override
    public void onReceive(Context context, Bundle bundle) {

        ctx = context;

        // When Injection has no account store yet, it is initialized from the application before
        // its store and preferences are read below.
        if (Injection.provideAccountDataStore() == null)
        {
            Injection.init(App.getApp());
        }

        String nhMessage = bundle.getString("message");

        // Use the Firebase Library ( Google Analytics ), make sure you call getInstance
        FirebaseAnalytics firebaseAnalytics =  FirebaseAnalytics.getInstance(context);

        String accountNumber = Injection.provideAccountDataStore().getAccountNumber();

        // A missing message only logs and returns: no notification, flag, badge change or receipt
        // report.
        if (nhMessage == null) {
            FirebaseLogger log = new FirebaseLogger(
                    FacebookSdk.getApplicationContext(),
                    "send_notification",
                    "unable_to_get_message",
                    "MyHandler.onReceive"
            );
            log.logEvent();
            return;
        }

        try
        {
            sendNotification(nhMessage);
        }
        catch(Exception e)
        {
            FirebaseLogger log = new FirebaseLogger(
                    FacebookSdk.getApplicationContext(),
                    "on_token_refresh",
                    e.getMessage(),
                    android.util.Log.getStackTraceString(e)
            );
            log.logEvent();
        }


        /*
        Flag that there are unopened messages
         */
        try {
            // The static flag lives only in this process's memory; the preference written below
            // keeps the same fact across restarts.
            MainActivity.unopenedMessagesExist =  true;

        }catch(Exception e)
        {
            FirebaseLogger log = new FirebaseLogger(
                    FacebookSdk.getApplicationContext(),
                    "on_token_refresh",  e.getMessage(),
                    android.util.Log.getStackTraceString(e)
            );
            log.logEvent();
        }



        /*
        Application badge: get the count from shared preferences,
        increment and save it, then display it
         */
        try {
            // The count defaults to 0 when it is absent and goes up by one per push; for example,
            // a stored 2 becomes 3. The new count is committed and then shown on the launcher
            // icon. Any failure is ignored and leaves the badge as it was.
            int currentBadgeCount = Injection.provideSharedPreferences().getInt(SharedPrefStorage.BADGE_COUNT, 0);
            int badgeCount = currentBadgeCount + 1;
            Injection.provideSharedPreferences().edit().putInt(SharedPrefStorage.BADGE_COUNT, badgeCount).commit();
            ShortcutBadger.applyCount(context, badgeCount);
        } catch (Exception ex) {

        }

        /*
        Record that there are unopened messages
         */
        try {
            Injection.provideSharedPreferences().edit().putBoolean(SharedPrefStorage.UNOPENED_MESSAGES_EXIST, true).commit();
        } catch (Exception ex) {

        }

        /*
        Report to the server that the push notification was received
        */

        Date date = new Date();

        try {
            // Long.valueOf throws on a null or non-numeric id, which skips the report. Otherwise
            // the current time, status 4 and "Received" are sent.
            long pushNotificationID = Long.valueOf(bundle.getString("pushNotificationID"));
            CompletePushNotificationBody completePushNotificationBody = new CompletePushNotificationBody(pushNotificationID, date, 4, "Received");
            new CompletePushNotificationClient(completePushNotificationBody, context).completePushNotification();

        } catch (Exception ex) {
            // Missing or invalid pushNotificationID
        }

    }

    private void sendNotification(String msg) {

        notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);

        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        Intent startingIntent = new Intent(ctx, SplashLauncherActivity.class);
        // The splash screen can read this extra to tell that the launch came from a notification.
        startingIntent.putExtra(NotificationHelper.STARTED_FROM_PUSH_NOTIFICATION, true);

        // Set the intent to "start" the app
        startingIntent.setAction(Intent.ACTION_MAIN);

        // The LAUNCHER category gives this intent a way to start the app from the device's launcher.
        startingIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        // With request code 0 and no flags, every notification uses a PendingIntent matching the
        // same splash intent.
        PendingIntent contentIntent = PendingIntent.getActivity(ctx, 0, startingIntent,0);
        notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);

        // The notification cancels itself on tap and shows its text on the lock screen at maximum
        // priority. Its light blinks in the primary color for 500 ms on and 2000 ms off, and the
        // big text style shows messages longer than one line.
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(ctx)
                        .setAutoCancel(true)
                        .setTicker(msg)
                        .setContentTitle(ctx.getResources().getString(R.string.app_name))
                        .setContentText(msg)
                        .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                        .setSmallIcon(R.drawable.ic_notification2)
                        .setSound(defaultSoundUri)
                        .setLights(
                                ContextCompat.getColor(ctx, R.color.colorPrimary),
                                500,
                                2000)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
                        .setContentIntent(contentIntent)
                        .setPriority(NotificationCompat.PRIORITY_MAX)
                        .setColor(ctx.getResources().getColor(R.color.colorPrimary));

        // NOTIFICATION_ID is always 1, so each new push replaces the notification already shown
        // instead of adding another.
        notificationManager.notify(NOTIFICATION_ID, mBuilder.build());
    }

}
