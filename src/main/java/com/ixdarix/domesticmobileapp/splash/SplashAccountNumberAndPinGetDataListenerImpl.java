/*
 * Provides a data-fetch listener for the account-number-and-PIN splash path whose callbacks all
 * have empty bodies. Because nothing is stored or acted on, passing it to a data client makes
 * every outcome, including failures and completion, silent for the caller.
 */
package com.ixdarix.domesticmobileapp.splash;

import android.app.Activity;

import com.ixdarix.domesticmobileapp.interfaces.GetDataListener;

import java.util.List;

public class SplashAccountNumberAndPinGetDataListenerImpl implements GetDataListener {
    /**
     * The activity argument is accepted but not kept, so the listener holds no reference to any
     * screen.
     */
    public SplashAccountNumberAndPinGetDataListenerImpl(Activity activity) {
    }

    @Override
    public void onDataUpdated() {

    }

    @Override
    public void onGetDataFailed() {

    }

    @Override
    public void onUnauthorized() {

    }

    @Override
    public void onAccountAwaitingVerification(String token) {

    }

    @Override
    public void onAccountNotRegistered(String token) {

    }

    @Override
    public void onUnknownHostException() {

    }

    @Override
    public void onJsonBlankOrNull() {

    }


    @Override
    public void onGetDataStarted() {

    }


    @Override
    public void onGetDataCompleted() {

    }

    @Override
    public void onGetDataCompleted(int totalCollectionsInserted, int totalCollectionsUpdated, String currentBalance, String nextCollectionDay, String nextCollectionDate, List<Exception> exceptionList) {

    }

}
