/*
 * Sends an account registration request with the stored bearer token and reports progress to a
 * RegisterAccountListener. The constructor captures the body, the listener and the token once.
 * registerAccount announces the start and enqueues the call, and the Retrofit callbacks on this
 * same object report the outcome. Every finished request, successful or not, first gets the
 * no-argument completion call, so the listener can end its progress state before any result or
 * failure arrives.
 */
package com.ixdarix.domesticmobileapp.webapi.clients;

import android.content.SharedPreferences;

import com.ixdarix.domesticmobileapp.di.Injection;
import com.ixdarix.domesticmobileapp.interfaces.RegisterAccountListener;
import com.ixdarix.domesticmobileapp.webapi.WebApiInterface;
import com.ixdarix.domesticmobileapp.webapi.interfaces.WebApiManagerContract;
import com.ixdarix.domesticmobileapp.webapi.models.RegisterAccountBody;
import com.ixdarix.domesticmobileapp.webapi.models.StandardResult;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegisterAccountClient implements Callback<StandardResult> {

    WebApiInterface webApiInterface;
    SharedPreferences sharedPreferences;
    RegisterAccountBody registerAccountBody;
    RegisterAccountListener registerAccountListener;
    /**
     * Read once at construction, so a token saved afterwards is not picked up by this instance.
     */
    String token;

    public RegisterAccountClient(RegisterAccountBody registerAccountBody, RegisterAccountListener registerAccountListener) {

        WebApiManagerContract webApiManager = Injection.provideWebApiManager();
        this.webApiInterface = webApiManager.getWebApiInterface();
        this.sharedPreferences = webApiManager.getSharedPreferences();
        this.registerAccountBody = registerAccountBody;
        token = Injection.provideAccountDataStore().getToken();
        this.registerAccountListener = registerAccountListener;
    }

    public void registerAccount() {

        // Fires before the call is enqueued, so the start notice always comes before any
        // completion.
        registerAccountListener.onRegisterAccountStarted();

        Call<StandardResult> call = webApiInterface.registerAccount(
                "Bearer " + token,
                registerAccountBody
        );

        call.enqueue(this);
    }

    @Override
    public void onResponse(Call<StandardResult> call, Response<StandardResult> response) {

        registerAccountListener.onRegisterAccountCompleted();

        StandardResult result = response.body();

        // The detailed completion needs a parsed body with a status. Other responses are reported
        // as failed after the no-argument call above.
        if (result != null && result.status != null) {

            // Passes the HTTP code and the body's own statusCode, plus the token used and the
            // request body's verification type and value, so the listener can go on to
            // verification without holding the body itself.
            registerAccountListener.onRegisterAccountCompleted(response.code(), result.statusCode, token, result.status, registerAccountBody.verificationType, registerAccountBody.verificationValue);
        } else {
            registerAccountListener.onRegisterAccountFailed();
        }
    }

    @Override
    public void onFailure(Call<StandardResult> call, Throwable t) {

        // Network or conversion errors arrive here with no response; the listener still gets the
        // completion call before the failure, in the same order as onResponse.
        registerAccountListener.onRegisterAccountCompleted();
        registerAccountListener.onRegisterAccountFailed();
    }
}
