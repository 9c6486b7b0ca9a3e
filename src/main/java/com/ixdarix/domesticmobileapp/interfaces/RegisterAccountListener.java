/*
 * Callbacks for account registration: start, failure, and completion, optionally with pin retries,
 * validity seconds, names, registration type and email.
 */
package com.ixdarix.domesticmobileapp.interfaces;

public interface RegisterAccountListener {
    void onRegisterAccountStarted();

    void onRegisterAccountCompleted();

    void onRegisterAccountCompleted(int nextPinRetries, int nextValidInSeconds, String firstName, String surname, String accountRegistrationTypeFromWebService, String email);

    void onRegisterAccountFailed();

}
