/*
 * Sends a cancel-registration request for the stored account token and reports the outcome to a
 * listener. The constructor reads the API interface, preferences and token once.
 * cancelRegistration enqueues the call with this object as the Retrofit callback, so onResponse or
 * onFailure later calls one listener method.
 */
package com.ixdarix.domesticmobileapp.webapi.clients;

import android.content.SharedPreferences;

import com.ixdarix.domesticmobileapp.di.Injection;
import com.ixdarix.domesticmobileapp.interfaces.CancelRegistrationListener;
import com.ixdarix.domesticmobileapp.webapi.WebApiInterface;
import com.ixdarix.domesticmobileapp.webapi.interfaces.WebApiManagerContract;
import com.ixdarix.domesticmobileapp.webapi.models.StandardResult;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CancelRegistrationClient implements Callback<StandardResult> {
	WebApiInterface webApiInterface;
	SharedPreferences sharedPreferences;
	CancelRegistrationListener cancelRegistrationListener;
	String token;

	public CancelRegistrationClient(CancelRegistrationListener cancelRegistrationListener) {
		WebApiManagerContract webApiManager = Injection.provideWebApiManager();
		webApiInterface = webApiManager.getWebApiInterface();
		sharedPreferences = webApiManager.getSharedPreferences();
		this.cancelRegistrationListener = cancelRegistrationListener;
		// The token is read once here, so a token saved after construction is not used by this
		// instance; the same value is handed to the listener on completion.
		token = Injection.provideAccountDataStore().getToken();
	}

	public void cancelRegistration() {
		// The token is sent as a Bearer authorization value; the call is asynchronous and this
		// method returns at once.
		webApiInterface.cancelRegistration("Bearer " + token).enqueue(this);
	}

	@Override
	public void onResponse(Call<StandardResult> call, Response<StandardResult> response) {
		StandardResult result = response.body();
		// A body that carries a status is passed on. Error responses and network failures are
		// reported as failed.
		if (result != null && result.status != null) {
			cancelRegistrationListener.onCancelRegistrationCompleted(result.statusCode, result.status, token);
		} else {
			cancelRegistrationListener.onCancelRegistrationFailed();
		}
	}

	@Override
	public void onFailure(Call<StandardResult> call, Throwable t) {
		cancelRegistrationListener.onCancelRegistrationFailed();
	}
}
