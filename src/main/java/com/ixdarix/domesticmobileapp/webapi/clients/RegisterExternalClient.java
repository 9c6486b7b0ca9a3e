/*
 * Sends an external registration request with the stored bearer token and tells a
 * RegisterExternalListener how it went. The isUsingSDK flag, fixed at construction, picks one of
 * two endpoints, and both share the same callbacks. The listener always hears started, then
 * completed, then exactly one of succeeded or failed.
 */
package com.ixdarix.domesticmobileapp.webapi.clients;

import android.content.SharedPreferences;

import com.ixdarix.domesticmobileapp.di.Injection;
import com.ixdarix.domesticmobileapp.interfaces.RegisterExternalListener;
import com.ixdarix.domesticmobileapp.webapi.WebApiInterface;
import com.ixdarix.domesticmobileapp.webapi.interfaces.WebApiManagerContract;
import com.ixdarix.domesticmobileapp.webapi.models.RegisterExternalResult;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegisterExternalClient implements Callback<RegisterExternalResult> {

    WebApiInterface webApi;
    SharedPreferences sharedPreferences;
    RegisterExternalListener registerExternalListener;
    String token;
    boolean isUsingSDK;

    public RegisterExternalClient(RegisterExternalListener registerExternalListener, boolean isUsingSDK) {

        WebApiManagerContract webApiManager = Injection.provideWebApiManager();
        this.webApi = webApiManager.getWebApiInterface();
        this.sharedPreferences = webApiManager.getSharedPreferences();
        this.registerExternalListener = registerExternalListener;
        // Captured once here, so registerExternal sends the token stored at construction time.
        token = Injection.provideAccountDataStore().getToken();
        this.isUsingSDK = isUsingSDK;
    }

    public void registerExternal() {

        registerExternalListener.onRegisterExternalStarted();

        if (isUsingSDK) {

            Call<RegisterExternalResult> call = webApi.registerExternalFromSDK(
                    "Bearer " + token
            );
            call.enqueue(this);
        }
        else {

            Call<RegisterExternalResult> call = webApi.registerExternal(
                    "Bearer " + token
            );
            call.enqueue(this);
        }
    }

    @Override
    public void onResponse(Call<RegisterExternalResult> call, Response<RegisterExternalResult> response) {

        registerExternalListener.onRegisterExternalCompleted();

        // Success is judged only by the absence of an error body, which Retrofit sets for non-2xx
        // codes; the result body is never read.
        if (response.errorBody() != null) {

            registerExternalListener.onRegisterExternalFailed();
        }
        else {

            registerExternalListener.onRegisterExternalSucceeded();
        }
    }

    @Override
    public void onFailure(Call<RegisterExternalResult> call, Throwable t) {

        // Transport errors follow the same completed-then-failed order as an error response.
        registerExternalListener.onRegisterExternalCompleted();

        registerExternalListener.onRegisterExternalFailed();
    }
}
