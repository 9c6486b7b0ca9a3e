/*
 * Declares the startup routing steps that SplashActivity calls through its controller field.
 */
package com.ixdarix.domesticmobileapp.splash;

public interface SplashContract {
    void initialiseFabric();

    void initialiseStores();

    boolean tokenNotFound();

    boolean shouldCallGetData();

    boolean nextCollectionsAreUnavailable();

    void startLogin();

    void startMain();

    void token(String accountNumber, String pin);
}
