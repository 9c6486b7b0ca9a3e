/*
 * Callbacks following an external login with a token through start, completion, failure and token
 * saving.
 */
package com.ixdarix.domesticmobileapp.interfaces;

public interface ExternalLoginWithTokenListener {
    void onExternalLoginWithTokenStarted();

    void onExternalLoginWithTokenCompleted();

    void onExternalLoginWithTokenFailed();

    void onTokenSaved();
}
