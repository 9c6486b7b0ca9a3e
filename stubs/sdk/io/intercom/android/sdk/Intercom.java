// Stand-in for the Intercom SDK, which no registry serves here: calls are no-ops.
package io.intercom.android.sdk;

import android.app.Application;

import io.intercom.android.sdk.identity.Registration;

public class Intercom {
    private static final Intercom CLIENT = new Intercom();

    public enum Visibility { VISIBLE, GONE }

    private Intercom() {
    }

    public static void initialize(Application application, String apiKey, String appId) {
    }

    public static Intercom client() {
        return CLIENT;
    }

    public void registerIdentifiedUser(Registration registration) {
    }

    public void setLauncherVisibility(Visibility visibility) {
    }

    public void logout() {
    }
}
