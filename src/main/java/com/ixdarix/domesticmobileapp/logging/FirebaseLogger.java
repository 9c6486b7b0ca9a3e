/*
 * Builds one analytics event whose parameter bundle is tied to the current account, and sends it
 * when logEvent is called. Each base constructor makes sure the account data store exists, reads
 * the account number, and sets it as the user id and as a user property. The message constructors
 * chain to a base constructor and then add to the bundle it created, so the base has to run first.
 * logEvent sends the same bundle each time it is called.
 */
package com.ixdarix.domesticmobileapp.logging;

import android.content.Context;
import android.os.Bundle;

import com.crashlytics.android.Crashlytics;
import com.ixdarix.domesticmobileapp.App;
import com.ixdarix.domesticmobileapp.di.Injection;
import com.ixdarix.domesticmobileapp.models.Keys;
import com.google.firebase.analytics.FirebaseAnalytics;

public class FirebaseLogger {
    FirebaseAnalytics firebaseAnalytics;
    String event;
    Bundle bundle;

    public FirebaseLogger(Context context, String event, String message, String source) {
        this(context, event);
        bundle.putString(Keys.MESSAGE, message);
        bundle.putString(Keys.SOURCE, source);
    }

    public FirebaseLogger(Context context, String event) {
        // If the account store is not yet available, injection is first set up from the
        // application; without this, the getAccountNumber call below would run on null.
        if(Injection.provideAccountDataStore() == null) {
            Injection.init(App.getApp());
        }
        firebaseAnalytics = FirebaseAnalytics.getInstance(context);

        this.event = event;

        String accountNumberStr = Injection.provideAccountDataStore().getAccountNumber();
        bundle = new Bundle();

        bundle.putString(Keys.ACCOUNT_NUMBER ,accountNumberStr);

        try {
            // A numeric account number is also sent as an int, so "1234" adds 1234 under ACCOUNT;
            // "A12" throws, and only the string stays.
            int accountNumberInt = Integer.parseInt(accountNumberStr);
            bundle.putInt(Keys.ACCOUNT, accountNumberInt);
        } catch (NumberFormatException e) {
            // Non-numeric account numbers are only sent as a string
        }
        bundle.putString("content_type", "text");
        firebaseAnalytics.setUserId(accountNumberStr);
        firebaseAnalytics.setUserProperty(Keys.ACCOUNT_NUMBER, accountNumberStr);
    }

    public FirebaseLogger(Context context, String event, int eventNumber, String message) {
        this(context, event, eventNumber);
        bundle.putString(Keys.MESSAGE, message);
    }

    public FirebaseLogger(Context context, String event, int eventNumber) {
        if(Injection.provideAccountDataStore() == null) {
            Injection.init(App.getApp());
        }
        firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        this.event = event;
        String accountNumberStr = Injection.provideAccountDataStore().getAccountNumber();
        bundle = new Bundle();
        // This variant carries the event number and, unlike the two-argument constructor, adds
        // neither the account-number string nor the content type to the bundle.
        bundle.putInt(Keys.EVENT_NUMBER, eventNumber);

        try {
            int accountNumberInt = Integer.parseInt(accountNumberStr);
            bundle.putInt(Keys.ACCOUNT, accountNumberInt);
        } catch (NumberFormatException e) {
            // Here a non-numeric account number is reported to Crashlytics instead of being passed
            // over.
            Crashlytics.logException(e);
        }

        firebaseAnalytics.setUserId(accountNumberStr);
        firebaseAnalytics.setUserProperty(Keys.ACCOUNT_NUMBER, accountNumberStr);
    }

    public void logEvent() {
        // Sends the event name with whatever the constructors put in the bundle.
        firebaseAnalytics.logEvent(event, bundle);
    }
}
