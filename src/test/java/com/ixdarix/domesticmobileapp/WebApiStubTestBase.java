package com.ixdarix.domesticmobileapp;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixdarix.domesticmobileapp.database.DatabaseManager;
import com.ixdarix.domesticmobileapp.di.Injection;
import com.ixdarix.domesticmobileapp.webapi.MobileRestServiceWebApiManager;
import com.ixdarix.domesticmobileapp.webapi.StagingWebApiManager;
import com.ixdarix.domesticmobileapp.webapi.WebApiHelper;
import com.ixdarix.domesticmobileapp.webapi.WebApiManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import webapistub.WebApiStub;

/**
 * Starts the web API stand-in with the sample data for each test and points the app at it with
 * the webapi.url setting. The app's singletons outlive a test in Robolectric, so they are set up
 * again through Injection.init, as App does, for each test's application.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class WebApiStubTestBase {
    protected WebApiStub stub;
    protected App app;

    @Before
    public void startStub() throws Exception {
        stub = WebApiStub.start(0, new File("stubs/webapi/accounts.json"));
        System.setProperty(WebApiHelper.WEB_API_URL_PROPERTY, stub.url());
        for (Class<?> singleton : new Class<?>[]{DatabaseManager.class, WebApiManager.class,
                StagingWebApiManager.class, MobileRestServiceWebApiManager.class}) {
            Field field = singleton.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        app = (App) RuntimeEnvironment.getApplication();
        Injection.init(app);
    }

    @After
    public void stopStub() {
        stub.stop();
        System.clearProperty(WebApiHelper.WEB_API_URL_PROPERTY);
    }

    /** Runs the main looper until the condition holds, as the stand-in answers on its own threads. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
