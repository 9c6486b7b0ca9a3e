/*
 * Generic callback that receives the result of a finished asynchronous task, typed by T.
 */
package com.ixdarix.domesticmobileapp.interfaces;

public interface AsyncTaskCompleteListener<T> {
    void onTaskCompleted(T result);
}
