/*
 * Checks a PIN against the web API using the stored bearer token and reports the result to a
 * VerifyListener. validatePin enqueues the request and then sends the start notice. Each callback
 * first sends the no-argument completion, then either the detailed result or a failure.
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

public class ValidatePinClient implements Callback<StandardResult> {

    WebApiInterface webApiInterface;
    SharedPreferences sharedPreferences;
    String pin;
    String token;
    VerifyListener verifyListener;

    public ValidatePinClient(String pin, VerifyListener verifyListener) {

        WebApiManagerContract webApiManager = Injection.provideWebApiManager();
        this.webApiInterface = webApiManager.getWebApiInterface();
        this.sharedPreferences = webApiManager.getSharedPreferences();
        this.verifyListener = verifyListener;
        this.pin = pin;
        token = Injection.provideAccountDataStore().getToken();
    }

    public void validatePin() {

        Call<StandardResult> call = webApiInterface.validatePin(
                "Bearer " + token,
                pin
        );
        call.enqueue(this);

        verifyListener.onValidatePinStarted();
    }

    @Override
    public void onResponse(Call<StandardResult> call, Response<StandardResult> response) {

        verifyListener.onValidatePinCompleted();

        StandardResult result = response.body();

        // The detailed completion carries the body's statusCode and status, the token used and the
        // HTTP code. A response with neither a body that has a status nor an error body gets
        // nothing after the completion notice.
        if (result != null && result.status != null) {

            verifyListener.onValidatePinCompleted(result.statusCode, result.status, token, response.code());
        }
        else if (response.errorBody() != null) {

            verifyListener.onValidatePinCompleted();
            verifyListener.onValidatePinFailed();
        }
    }

    @Override
    public void onFailure(Call<StandardResult> call, Throwable t) {

        verifyListener.onValidatePinCompleted();

        // Transport errors report completion and then failure, with no status data.
        verifyListener.onValidatePinFailed();
    }
}
