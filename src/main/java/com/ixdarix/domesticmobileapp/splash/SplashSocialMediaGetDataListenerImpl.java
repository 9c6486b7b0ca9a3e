/*
 * Reacts to data-fetch outcomes on the social-media login path by routing through the supplied
 * controllers. Success opens the main screen; unauthorized, unreachable-server and empty-response
 * outcomes show a toast and return to login, and unverified or unregistered accounts go to the
 * matching screen with their token. Unlike SplashActivity's own handlers, it sends nothing to the
 * web API log and never retries with stored credentials.
 */
package com.ixdarix.domesticmobileapp.splash;

import android.app.Activity;
import android.content.Intent;

import com.ixdarix.domesticmobileapp.activities.RegisterActivity;
import com.ixdarix.domesticmobileapp.activities.VerifyActivity;
import com.ixdarix.domesticmobileapp.helpers.ActivityHelper;
import com.ixdarix.domesticmobileapp.interfaces.ActivityContract;
import com.ixdarix.domesticmobileapp.interfaces.GetDataListener;

import java.util.List;

public class SplashSocialMediaGetDataListenerImpl implements GetDataListener {
    Activity activity;
    ActivityContract activityController;
    SplashContract splashController;

    /**
     * All three references are stored and used later; none is checked for null.
     */
    public SplashSocialMediaGetDataListenerImpl(Activity activity, ActivityContract activityController, SplashContract splashController) {
        this.activity = activity;
        this.activityController = activityController;
        this.splashController = splashController;
    }
    @Override
    public void onDataUpdated() {
        splashController.startMain();
    }

    @Override
    public void onGetDataFailed() {
        ActivityHelper.showToast(activity, "Failed to get account data. Try again later.");
        // Finishes the activity without opening another screen.
        activity.finish();
    }

    /**
     * Goes straight to login instead of requesting a new token.
     */
    @Override
    public void onUnauthorized() {
        activityController.showToast("Unauthorised: login may have expired");
        splashController.startLogin();
    }

    /**
     * Launches through the stored activity and then finishes it, so the splash screen leaves the
     * back stack.
     */
    @Override
    public void onAccountAwaitingVerification(String token) {
        Intent intent = new Intent(activity, VerifyActivity.class);
        intent.putExtra("token", token);
        activity.startActivity(intent);
        activity.finish();
    }

    @Override
    public void onAccountNotRegistered(String token) {
        Intent intent = new Intent(activity, RegisterActivity.class);
        intent.putExtra("token", token);
        activity.startActivity(intent);
        activity.finish();
    }

    @Override
    public void onUnknownHostException() {
        activityController.showToast("Could not reach server. Please check your internet connection.");
        splashController.startLogin();
    }

    @Override
    public void onJsonBlankOrNull() {
        activityController.showToast("Unable to get account data. Please login.");
        splashController.startLogin();
    }


    /**
     * Delegates the spinner to the activity controller, which pairs with the no-argument
     * completion callback.
     */
    @Override
    public void onGetDataStarted() {
        activityController.showProgressDialog("Getting data...");
    }

    @Override
    public void onGetDataCompleted() {
        activityController.stopProgressDialog();
    }

    /**
     * The detailed completion overload has an empty body, so its counts, balance and exceptions go
     * unused.
     */
    @Override
    public void onGetDataCompleted(int totalCollectionsInserted, int totalCollectionsUpdated, String currentBalance, String nextCollectionDay, String nextCollectionDate, List<Exception> exceptionList) {
    }
}
