/*
 * Starts the same splash flow, adding no behaviour of its own to SplashActivity.
 */
package com.ixdarix.domesticmobileapp.splash;

import android.os.Bundle;

public class SplashLauncherActivity extends SplashActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
