package com.ixdarix.domesticmobileapp.exception;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ixdarix.domesticmobileapp.WebApiStubTestBase;

import org.junit.Test;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The crash handler that App installs as it starts. */
public class UnhandledExceptionHandlerTest extends WebApiStubTestBase {
    /**
     * The handler takes the platform's handler when its class loads, which on a device happens as
     * App installs it. Here the class was loaded by an earlier start with no platform handler, so
     * the test loads it again with a recording platform handler in place.
     */
    @Test
    public void appInstallsItAndItHandsACrashOnToThePlatformHandler() throws Exception {
        Thread.UncaughtExceptionHandler installed = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue(installed instanceof UnhandledExceptionHandler);

        List<Throwable> platform = Collections.synchronizedList(new ArrayList<>());
        try {
            Thread.setDefaultUncaughtExceptionHandler((thread, e) -> platform.add(e));
            Class<?> handler = new ClassLoader(getClass().getClassLoader()) {
                Class<?> loadAfresh(String name) throws Exception {
                    try (InputStream in = getParent().getResourceAsStream(name.replace('.', '/') + ".class")) {
                        byte[] bytes = in.readAllBytes();
                        return defineClass(name, bytes, 0, bytes.length);
                    }
                }
            }.loadAfresh(UnhandledExceptionHandler.class.getName());
            Thread.setDefaultUncaughtExceptionHandler(
                    (Thread.UncaughtExceptionHandler) handler.getConstructor(Context.class).newInstance(app));

            RuntimeException crash = new RuntimeException("crash");
            Thread thread = new Thread(() -> {
                throw crash;
            });
            thread.start();
            thread.join();
            assertEquals(Collections.singletonList(crash), platform);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(installed);
        }
    }
}
