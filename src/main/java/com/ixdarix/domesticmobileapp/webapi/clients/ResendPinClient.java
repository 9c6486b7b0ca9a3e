/*
 * Asks the web API to resend the verification PIN using the stored bearer token and passes the
 * parsed result to a VerifyListener. resendPin enqueues the call, and onResponse reports the
 * body's statusCode and status together with the token used.
 */
package com.ixdarix.domesticmobileapp.webapi.clients;

import android.content.SharedPreferences;

import com.ixdarix.domesticmobileapp.di.Injection;
import com.ixdarix.domesticmobileapp.interfaces.VerifyListener;
import com.ixdarix.domesticmobileapp.webapi.WebApiInterface;
import com.ixdarix.domesticmobileapp.webapi.interfaces.WebApiManagerContract;
import com.ixdarix.domesticmobileapp.webapi.models.StandardResult;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ResendPinClient implements Callback<StandardResult> {

    WebApiInterface webApiInterface;
    SharedPreferences sharedPreferences;
    String token;
    VerifyListener verifyListener;

    public ResendPinClient(VerifyListener verifyListener) {

        WebApiManagerContract webApiManager = Injection.provideWebApiManager();
        this.webApiInterface = webApiManager.getWebApiInterface();
        this.sharedPreferences = webApiManager.getSharedPreferences();
        this.verifyListener = verifyListener;
        token = Injection.provideAccountDataStore().getToken();
    }

    public void resendPin() {

        Call<StandardResult> call = webApiInterface.resendPin(
                "Bearer " + token
        );
        call.enqueue(this);
    }

    @Override
    public void onResponse(Call<StandardResult> call, Response<StandardResult> response) {

        StandardResult result = response.body();

        // Only a parsed body with a status reaches the listener; error responses and transport
        // failures produce no callback, so the listener cannot count on hearing back.
        if (result != null && result.status != null) {

            verifyListener.onResendPinCompleted(result.statusCode, result.status, token);
        }
    }

    @Override
    public void onFailure(Call<StandardResult> call, Throwable t) {


    }
}
