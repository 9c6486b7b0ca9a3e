/*
 * Sets up the process when it starts: stores the instance for static access, installs a default
 * handler for uncaught exceptions, then initialises dependency injection.
 */
package com.ixdarix.domesticmobileapp;

import android.app.Application;
import android.content.Context;

import com.ixdarix.domesticmobileapp.di.Injection;
import com.ixdarix.domesticmobileapp.exception.UnhandledExceptionHandler;

/**
 * The application. The process-wide instance lives in a static field that onCreate sets.
 */
public class App extends Application {
    private static App app;

    public static App getApp() {
        return app;
    }

    public static Context getContext() {
        // Throws NullPointerException if called before onCreate has stored the instance.
        return app.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        // Installed before Injection.init, so an exception thrown during initialisation already
        // reaches this handler.
        Thread.setDefaultUncaughtExceptionHandler(new UnhandledExceptionHandler(this));
        Injection.init(this);
    }
}
