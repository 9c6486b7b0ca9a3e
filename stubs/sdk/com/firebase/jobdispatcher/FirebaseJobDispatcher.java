// Stand-in for the Firebase JobDispatcher, which no registry serves here: mustSchedule runs the job at once, in a new instance of its JobService.
package com.firebase.jobdispatcher;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class FirebaseJobDispatcher {
    private final Driver driver;

    public FirebaseJobDispatcher(Driver driver) {
        this.driver = driver;
    }

    public Job.Builder newJobBuilder() {
        return new Job.Builder();
    }

    /**
     * Ignores the trigger, lifetime, recurrence and replaceCurrent, and runs the job synchronously
     * on the calling thread. The library dispatcher instead hands the job to its driver to run
     * later.
     */
    public void mustSchedule(Job job) {
        JobService service;
        try {
            service = job.service.getDeclaredConstructor().newInstance();
            Context base = ((GooglePlayDriver) driver).context;
            if (base != null && base.getApplicationContext() != null) {
                base = base.getApplicationContext();
            }
            Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
            attach.setAccessible(true);
            attach.invoke(service, base);
        } catch (InvocationTargetException e) {
            throw new IllegalStateException("Could not schedule job " + job.tag, e.getCause());
        } catch (ReflectiveOperationException | RuntimeException e) {
            throw new IllegalStateException("Could not schedule job " + job.tag, e);
        }
        service.onCreate();
        service.onStartJob(new JobParameters(job.tag, job.extras == null ? new Bundle() : job.extras));
    }
}
