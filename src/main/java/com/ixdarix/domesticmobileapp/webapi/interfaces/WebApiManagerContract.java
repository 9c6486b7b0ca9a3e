package com.ixdarix.domesticmobileapp.webapi.interfaces;

import android.content.SharedPreferences;

import com.ixdarix.domesticmobileapp.webapi.WebApiInterface;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

/**
 * Interface with methods required by the WebAPI manager.
 */
public interface WebApiManagerContract {

    /**
     * Get the WebApiInterface
     * @return WebApiInterface
     */
    WebApiInterface getWebApiInterface();

    /**
     * Get the shared preferences that are to be checked before making calls to the web API.
     * @return The SharedPreferences.
     */
    SharedPreferences getSharedPreferences();

    /**
     * Get the GoogleSignInOptions instance that is required to check the current user.
     * @return The GoogleSignINOptions.
     */
    GoogleSignInOptions getGoogleSignInOptions();
}
