// Stand-in for the Firebase Analytics SDK, which no registry serves here: events and user data are kept in memory for tests to read.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Records each logEvent, setUserId and setUserProperty call in static fields for tests and sends
 * nothing; unlike Firebase, it neither uploads events nor checks event names.
 */
public final class FirebaseAnalytics {
    public static final List<LoggedEvent> loggedEvents = new CopyOnWriteArrayList<LoggedEvent>();
    public static final Map<String, String> userProperties = Collections.synchronizedMap(new HashMap<String, String>());
    public static volatile String userId;

    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    private FirebaseAnalytics() {
    }

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public void logEvent(String name, Bundle params) {
        loggedEvents.add(new LoggedEvent(name, params == null ? null : new Bundle(params)));
    }

    public void setUserId(String id) {
        userId = id;
    }

    public void setUserProperty(String name, String value) {
        userProperties.put(name, value);
    }

    public static final class LoggedEvent {
        public final String name;
        public final Bundle params;

        LoggedEvent(String name, Bundle params) {
            this.name = name;
            this.params = params;
        }

        @Override
        public String toString() {
            return name + " " + params;
        }
    }
}
