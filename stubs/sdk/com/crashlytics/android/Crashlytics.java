// Stand-in for the Crashlytics SDK, which no registry serves here: calls are no-ops, logException prints to stderr.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
    public static void logException(Throwable throwable) {
        if (throwable != null) {
            throwable.printStackTrace();
        }
    }
}
