// Stand-in for the Play services Instance ID SDK, which no registry serves here: one random id and token per install, kept in the application's preferences.
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

public class InstanceID {
    private static final String PREFS = "gms_instance_id_stub";
    private final Context context;

    private InstanceID(Context context) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
    }

    public static InstanceID getInstance(Context context) {
        return new InstanceID(context);
    }

    public String getId() {
        return stored("id", "");
    }

    public String getToken(String authorizedEntity, String scope) throws IOException {
        return stored("token", "gcm-");
    }

    private String stored(String key, String prefix) {
        synchronized (InstanceID.class) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            String value = prefs.getString(key, null);
            if (value == null) {
                value = prefix + UUID.randomUUID();
                prefs.edit().putString(key, value).commit();
            }
            return value;
        }
    }
}
