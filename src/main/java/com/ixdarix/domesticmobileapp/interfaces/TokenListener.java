/*
 * Callbacks for obtaining a token, covering incorrect credentials, token saving, and failure with
 * a status code and message.
 */
package com.ixdarix.domesticmobileapp.interfaces;

public interface TokenListener {
    void onTokenStarted();

    void onTokenCompleted();

    void onUsernameOrPasswordIncorrect();

    void onTokenSaved();

    void onTokenFailed(int statusCode, String statusMessage);
}
