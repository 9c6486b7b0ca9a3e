package com.ixdarix.domesticmobileapp.exception;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import com.ixdarix.domesticmobileapp.WebApiStubTestBase;

import org.junit.Test;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The crash handler that App installs as it starts, and the crash report file. */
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

    @Test
    public void aCrashReportIsWrittenIntoTheAppsOwnFolder() throws Exception {
        ExceptionHelper.writeStackTrace(new RuntimeException("crash"), app, 1234567);
        File[] reports = new File(Environment.getExternalStorageDirectory(), "DomesticMobileApp").listFiles();
        assertEquals(1, reports.length);
        String report = new String(Files.readAllBytes(reports[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(report, report.contains("Customer Account Number: 1234567") && report.contains("RuntimeException: crash"));
    }
}
