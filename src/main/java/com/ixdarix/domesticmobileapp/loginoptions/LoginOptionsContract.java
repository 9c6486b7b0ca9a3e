/*
 * Groups the interfaces used by the login options screen: a listener for Facebook profile changes,
 * the web calls the activity makes, and View and Stores.
 */
package com.ixdarix.domesticmobileapp.loginoptions;

import com.ixdarix.domesticmobileapp.webapi.models.ExternalLoginWithTokenBody;
import com.facebook.Profile;

public interface LoginOptionsContract {
    interface View {

    }

    interface Stores {
        void assignStores();
    }

    interface LoginResultListener {
        void onFacebookProfileChanged(Profile profileOld, Profile profileNew);
    }

    interface WebApi{
        void callGetData();

        void callExternalLoginWithToken(ExternalLoginWithTokenBody externalLoginWithTokenBody);

        void callGetUserInfo();

        void callRegisterExternal();
    }
}
