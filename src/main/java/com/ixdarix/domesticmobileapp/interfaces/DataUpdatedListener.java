/*
 * Callbacks reporting whether a data refresh succeeded, failed, or was rejected as unauthorized.
 */
package com.ixdarix.domesticmobileapp.interfaces;

public interface DataUpdatedListener {

    void onDataUpdated();

    void onUnauthorized();

    void onDataFailedToUpdate();
}
