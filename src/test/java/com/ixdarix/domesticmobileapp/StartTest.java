package com.ixdarix.domesticmobileapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.ixdarix.domesticmobileapp.di.Injection;
import com.ixdarix.domesticmobileapp.login.LoginActivity;
import com.ixdarix.domesticmobileapp.mainactivity.MainActivity;
import com.ixdarix.domesticmobileapp.splash.SplashLauncherActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The start (job 1): the launcher activity picks the first screen. */
public class StartTest extends WebApiStubTestBase {
    /**
     * Builds the launcher with the given intent (null uses a default) and waits for the activity
     * it starts.
     */
    Intent start(Intent intent) {
        Robolectric.buildActivity(SplashLauncherActivity.class, intent).setup();
        return nextStartedActivity();
    }

    @Test
    public void withoutTokenOpensLogin() {
        assertEquals(LoginActivity.class.getName(), start(null).getComponent().getClassName());
    }

    @Test
    public void withTokenAndNoCollectionsGetsDataThenOpensMain() {
        // Gets only a token, so no collections are stored before the start.
        token("1234567", "1234");
        assertTrue(Injection.provideAccountDataStore().getNextCollections().isEmpty());
        assertEquals(MainActivity.class.getName(), start(null).getComponent().getClassName());
        // The start itself fetched the data.
        assertTrue(!Injection.provideAccountDataStore().getNextCollections().isEmpty());
    }

    @Test
    public void withDataOpensMainAndPassesAPushMessageOn() {
        signIn("1234567", "1234");
        stub.stop();
        Intent push = new Intent().putExtra("StartedFromPushNotification", true).putExtra("Message", "Bill |t");
        Intent main = start(push);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("StartedFromPushNotification", false));
        assertEquals("Bill |t", main.getStringExtra("Message"));
    }
}
