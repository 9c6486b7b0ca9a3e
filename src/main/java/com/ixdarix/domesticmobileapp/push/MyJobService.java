/*
 * Shows each received push message as a system notification and then reports its receipt to the
 * server. JobDispatcher calls onStartJob with the message and push id in the job extras.
 * onStartJob calls sendNotification, raises the launcher badge, sets the unopened-messages flags
 * and then calls token(). The TokenClient created there calls back into this class as its
 * TokenListener. onTokenSaved then sends the completion call using the push id that onStartJob
 * stored in a field, so both must run on the same instance and in that order. Numbered web-API
 * logs and Firebase events mark how far each run got.
 */
package com.ixdarix.domesticmobileapp.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;

import com.ixdarix.domesticmobileapp.App;
import com.ixdarix.domesticmobileapp.R;
import com.ixdarix.domesticmobileapp.database.SharedPrefStorage;
import com.ixdarix.domesticmobileapp.di.Injection;
import com.ixdarix.domesticmobileapp.interfaces.TokenListener;
import com.ixdarix.domesticmobileapp.logging.FirebaseLogger;
import com.ixdarix.domesticmobileapp.mainactivity.MainActivity;
import com.ixdarix.domesticmobileapp.splash.SplashLauncherActivity;
import com.ixdarix.domesticmobileapp.webapi.clients.CompletePushNotificationClient;
import com.ixdarix.domesticmobileapp.webapi.clients.CreateLogClient;
import com.ixdarix.domesticmobileapp.webapi.clients.TokenClient;
import com.ixdarix.domesticmobileapp.webapi.models.CompletePushNotificationBody;
import com.ixdarix.domesticmobileapp.webapi.models.CreateLogBody;
import com.ixdarix.domesticmobileapp.webapi.models.TokenBody;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Date;
import java.util.Random;

import me.leolin.shortcutbadger.ShortcutBadger;

public class MyJobService extends com.firebase.jobdispatcher.JobService implements TokenListener {

  private NotificationManager notificationManager;
  /**
   * Overwritten with a random int in sendNotification, then used as both the PendingIntent request
   * code and the notify id.
   */
  static int notificationID = 0;
  Context ctx;
  /**
   * Written by onStartJob from the job extras and read later by onTokenSaved when the token
   * callback arrives.
   */
  String pushNotificationIDString;

  @Override
  public boolean onStartJob(com.firebase.jobdispatcher.JobParameters jobParameters) {
    // The second argument "1".."4" and the Firebase event numbers 5 to 9 are step markers that
    // show which branch a run reached.
    CreateLogBody body = new CreateLogBody("display " + Injection.provideAccountDataStore().getAccountNumber(), "1 MyJobService");
    new CreateLogClient(body).callWebApi();

    new FirebaseLogger(getApplicationContext(), "message_received", 5).logEvent();

    notificationID = notificationID + 1;
    Bundle extras = jobParameters.getExtras();
    String message = extras.getString(MyFirebaseMessagingService.MESSAGE_KEY);
    pushNotificationIDString = extras.getString(MyFirebaseMessagingService.PUSH_NOTIFICATION_ID_KEY);

    FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this.getApplicationContext());
    Injection.provideAccountDataStore().getAccountNumber();

    // With no message text nothing is shown or acknowledged, and returning false ends the job at
    // once.
    if (message == null) {

      CreateLogBody noMessageBody = new CreateLogBody("display " + Injection.provideAccountDataStore().getAccountNumber(), "2 MyJobService");
      new CreateLogClient(noMessageBody).callWebApi();

      new FirebaseLogger(getApplicationContext(), "message_received", 6).logEvent();

      return false;
    }

    // A notification failure is only logged, so the badge, the flags and the acknowledgement still
    // run.
    try {
      sendNotification(message);
    } catch (Exception e) {
      CreateLogBody failedBody = new CreateLogBody("display " + Injection.provideAccountDataStore().getAccountNumber() + e.getMessage(), "3 MyJobService");
      new CreateLogClient(failedBody).callWebApi();

      new FirebaseLogger(getApplicationContext(), "message_received", 7).logEvent();
    }

    try {
      MainActivity.unopenedMessagesExist = true;
    } catch (Exception e) {

    }

    try {
      // The stored count is read, raised by one and written with the synchronous commit before it
      // is applied to the icon, so a stored 2 becomes 3 on both. Any exception is swallowed so a
      // badge failure cannot stop the job.
      int badgeCount = Injection.provideSharedPreferences().getInt(SharedPrefStorage.BADGE_COUNT, 0);
      badgeCount++;
      Injection.provideSharedPreferences().edit().putInt(SharedPrefStorage.BADGE_COUNT, badgeCount).commit();

      ShortcutBadger.applyCount(this, badgeCount);
    } catch (Exception e) {

    }

    try {
      Injection.provideSharedPreferences().edit().putBoolean(SharedPrefStorage.UNOPENED_MESSAGES_EXIST, true).commit();
    } catch (Exception e) {

    }

    Date date = new Date();

    try {
      // Starts the token request whose callbacks decide whether the receipt acknowledgement is
      // sent.
      token();
    } catch (Exception e2) {
      new FirebaseLogger(getApplicationContext(), "message_received", 8).logEvent();
    }

    CreateLogBody endBody = new CreateLogBody("display " + Injection.provideAccountDataStore().getAccountNumber(), "4 MyJobService");
    new CreateLogClient(endBody).callWebApi();

    new FirebaseLogger(getApplicationContext(), "message_received", 9).logEvent();

    // False tells JobDispatcher the job is finished, even if the token request started above is
    // still running.
    return false;
  }

  public void sendNotification(String msg) {
    // Sets up the injection graph again when the account store is missing in this process.
    if (Injection.provideAccountDataStore() == null) {
      Injection.init(App.getApp());
    }

    try {
      notificationManager = (NotificationManager)
              this.getSystemService(Context.NOTIFICATION_SERVICE);
    } catch (Exception e) {
      CreateLogBody body = new CreateLogBody("display " + Injection.provideAccountDataStore().getAccountNumber() + e.getMessage(), "5 MyJobService");
      new CreateLogClient(body).callWebApi();

      new FirebaseLogger(getApplicationContext(), "message_received", 10).logEvent();
    }

    Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

    Intent intent = new Intent(this, SplashLauncherActivity.class);
    intent.putExtra(NotificationHelper.STARTED_FROM_PUSH_NOTIFICATION, true);
    // A fresh random request code keeps this PendingIntent from matching an earlier one, so each
    // notification keeps its own message extra. As a distinct notify id, it also makes new
    // notifications stack instead of replacing each other.
    notificationID = new Random().nextInt();
    intent.putExtra(NotificationHelper.MESSAGE, msg);
    intent.setAction(Intent.ACTION_MAIN);
    intent.addCategory(Intent.CATEGORY_LAUNCHER);

    PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationID, intent, 0);

    notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

    String channelId = "domesticapp";

    // Channels exist only from Android O. Creating a channel again with the same id leaves the
    // settings of the existing channel as they are.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      NotificationChannel androidChannel = new NotificationChannel(channelId, "Domestic App Channel", NotificationManager.IMPORTANCE_HIGH);

      androidChannel.enableLights(true);
      androidChannel.setLightColor(getResources().getColor(R.color.colorPrimary));

      androidChannel.enableVibration(true);

      notificationManager.createNotificationChannel(androidChannel);
    }

    // Priority, sound and lights set here apply before Android O. From O on, the channel's
    // importance controls them.
    NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, channelId)
            .setAutoCancel(true).setTicker(msg)
            .setContentTitle(getResources().getString(R.string.app_name))
            .setContentText(msg)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setSmallIcon(R.drawable.ic_notification2)
            .setSound(defaultSoundUri)
            .setLights(ContextCompat.getColor(this, R.color.colorPrimary), 500, 2000)
            .setStyle(new NotificationCompat.BigTextStyle()
                    .bigText(msg))
            .setContentIntent(pendingIntent)
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setColor(getResources().getColor(R.color.colorPrimary));

    notificationManager.notify(notificationID, mBuilder.build());
  }

  /**
   * Requests a token with the stored account number and PIN, passing this service as the listener
   * for the result.
   */
  public void token() {
    String accountNumber = Injection.provideAccountDataStore().getAccountNumber();
    String pin = Injection.provideAccountDataStore().getPIN();

    TokenBody body = new TokenBody(accountNumber, pin);
    TokenClient client = new TokenClient(body, Injection.provideWebApiManager(), Injection.provideAccountDataStore(), Injection.provideSharedPreferences(), this);
    client.callWebApi();
  }

  @Override
  public void onTokenStarted() {

  }

  /**
   * Acknowledges receipt by parsing the push id saved from the job extras and stamping the current
   * time, client id 4 and the "Received-" text.
   */
  @Override
  public void onTokenSaved() {
    //LLAMAR EL ENDPOINT DE LA CONFIRMACION ACKNOWLEDGE
    long pushNotificationID = Long.valueOf(pushNotificationIDString);
    Date receivedDateTimeUtc = new Date();
    int clientID = 4;
    String messageReadString = "Received-";
    CompletePushNotificationBody completePushNotificationBody = new CompletePushNotificationBody(pushNotificationID, receivedDateTimeUtc, clientID, messageReadString);
    CompletePushNotificationClient completePushNotificationClient = new CompletePushNotificationClient(completePushNotificationBody, this);
    completePushNotificationClient.completePushNotification();
  }

  /**
   * A failed token request is only logged, so this push is never acknowledged.
   */
  @Override
  public void onTokenFailed(int responseCode, String responseMessage) {
    new FirebaseLogger(getApplicationContext(), "send_notification",
            "token failed", "MyJobService.onTokenFailed").logEvent();
  }

  @Override
  public void onTokenCompleted() {

  }

  @Override
  public void onUsernameOrPasswordIncorrect() {
    new FirebaseLogger(getApplicationContext(), "send_notification",
            "username or password incorrect", "MyJobService.onUsernameOrPasswordIncorrect").logEvent();
  }

  /**
   * False asks JobDispatcher not to reschedule the job when it is stopped.
   */
  @Override
  public boolean onStopJob(com.firebase.jobdispatcher.JobParameters jobParameters) {
    return false;
  }
}
