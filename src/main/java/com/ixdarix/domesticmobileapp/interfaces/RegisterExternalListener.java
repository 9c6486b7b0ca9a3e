/*
 * Callbacks for external registration that keep completion of the attempt apart from its success
 * or failure.
 */
package com.ixdarix.domesticmobileapp.interfaces;

public interface RegisterExternalListener {

    void onRegisterExternalStarted();

    void onRegisterExternalCompleted();

    void onRegisterExternalSucceeded();

    void onRegisterExternalFailed();
}
