/*
 * Callback pair reporting whether creating a request succeeded or failed.
 */
package com.ixdarix.domesticmobileapp.webapi.interfaces;

public interface CreateRequestListener {
    void onRequestCreated();
    void onRequestCreationFailed();
}
