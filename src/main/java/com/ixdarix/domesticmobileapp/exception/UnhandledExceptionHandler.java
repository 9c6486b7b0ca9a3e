/*
 * Forwards every uncaught exception unchanged to whichever handler was the default when this class
 * was initialised.
 */
package com.ixdarix.domesticmobileapp.exception;

import android.content.Context;

public class UnhandledExceptionHandler implements Thread.UncaughtExceptionHandler
{
    /**
     * Read at class initialisation, which happens no later than the first constructor call, so
     * installing an instance afterwards does not make it call itself.
     */
    private static final Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler(); //Handler of Android
    private static final String TAG = "UnhandledException";
    private Context context;

    public UnhandledExceptionHandler(Context context)
    {
        this.context = context;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable)
    {
        handler.uncaughtException(thread, throwable);
    }
}
