/*
 * Callbacks for cancelling a registration: start, completion with or without the account id and
 * names, and failure.
 */
package com.ixdarix.domesticmobileapp.interfaces;

public interface CancelRegistrationListener {
    void onCancelRegistrationStarted();

    void onCancelRegistrationCompleted();

    void onCancelRegistrationCompleted(int accountId, String firstName, String surname);

    void onCancelRegistrationFailed();
}
