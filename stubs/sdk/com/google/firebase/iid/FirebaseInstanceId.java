// Stand-in for the Firebase Instance ID SDK, which no registry serves here: one random token per install, kept in the application's preferences (or per process when no application is reachable).
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

/**
 * Makes a random token at once and keeps it, where Firebase's getToken() can give null until the
 * server answers; the two-argument form ignores its arguments and makes no network call.
 */
public final class FirebaseInstanceId {
    private static final String PREFS = "firebase_instance_id_stub";
    private static final String KEY_TOKEN = "token";
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private static String processToken;

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        Context app = currentApplication();
        if (app == null) {
            synchronized (FirebaseInstanceId.class) {
                if (processToken == null) {
                    processToken = newToken();
                }
                return processToken;
            }
        }
        synchronized (FirebaseInstanceId.class) {
            SharedPreferences prefs = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            String token = prefs.getString(KEY_TOKEN, null);
            if (token == null) {
                token = newToken();
                prefs.edit().putString(KEY_TOKEN, token).commit();
            }
            return token;
        }
    }

    public String getToken(String authorizedEntity, String scope) throws IOException {
        return getToken();
    }

    private static String newToken() {
        return "fcm-" + UUID.randomUUID();
    }

    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Throwable e) {
            return null;
        }
    }
}
