/*
 * Callbacks for validating a pin and resending it, each with start and completion events.
 */
package com.ixdarix.domesticmobileapp.interfaces;

public interface VerifyListener {
    void onValidatePinStarted();

    void onValidatePinCompleted();

    /**
     * Detailed completions carry the remaining pin retries, registration type and account hash;
     * validation also carries the registered device id.
     */
    void onValidatePinCompleted(int nextPinRetries, String accountRegistrationType, String accountHash, int registeredDeviceId);

    void onValidatePinFailed();

    void onResendPinStarted();

    void onResendPinCompleted();

    void onResendPinCompleted(int nextPinRetries, String accountRegistrationType, String accountHash);
}
