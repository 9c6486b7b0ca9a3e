/*
 * Callbacks for login steps: user info received with names, and external registration completed.
 */
package com.ixdarix.domesticmobileapp.interfaces;

public interface LoginListener {

    void onGetUserInfoCompleted(String firstName, String surname);

    void onRegisterExternalCompleted();
}
