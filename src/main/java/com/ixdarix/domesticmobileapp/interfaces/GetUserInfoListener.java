/*
 * Callbacks for fetching user info, including whether the user has registered or the fetch failed.
 */
package com.ixdarix.domesticmobileapp.interfaces;

public interface GetUserInfoListener {
    void onGetUserStarted();

    void onGetUserCompleted();

    void userHasNotRegistered();

    void userHasRegistered();

    void onGetUserInfoFailed();
}
