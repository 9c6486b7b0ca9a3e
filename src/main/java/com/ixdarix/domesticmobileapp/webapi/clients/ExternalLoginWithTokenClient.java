/*
 * Exchanges an external sign-in token body for an account token from the web API. callWebApi
 * signals start to the listener and enqueues the call. Every reply first signals completion. A
 * non-null body is then saved through the account data store and reported with onTokenSaved. An
 * error reply or a network failure reports onExternalLoginWithTokenFailed.
 */
package com.ixdarix.domesticmobileapp.webapi.clients;

import android.content.SharedPreferences;

import com.ixdarix.domesticmobileapp.di.Injection;
import com.ixdarix.domesticmobileapp.interfaces.ExternalLoginWithTokenListener;
import com.ixdarix.domesticmobileapp.webapi.WebApiInterface;
import com.ixdarix.domesticmobileapp.webapi.interfaces.WebApiContract;
import com.ixdarix.domesticmobileapp.webapi.interfaces.WebApiManagerContract;
import com.ixdarix.domesticmobileapp.webapi.models.ExternalLoginWithTokenBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ExternalLoginWithTokenClient implements Callback<String>, WebApiContract {
	WebApiInterface webApiInterface;
	SharedPreferences sharedPreferences;

	ExternalLoginWithTokenBody externalLoginWithTokenBody;
	ExternalLoginWithTokenListener listener;

	public ExternalLoginWithTokenClient(ExternalLoginWithTokenBody externalLoginWithTokenBody, ExternalLoginWithTokenListener listener) {
		this.externalLoginWithTokenBody = externalLoginWithTokenBody;
		this.listener = listener;
		WebApiManagerContract webApiManager = Injection.provideWebApiManager();
		webApiInterface = webApiManager.getWebApiInterface();
		sharedPreferences = webApiManager.getSharedPreferences();
	}

	@Override
	public void callWebApi() {
		// Started is sent before the request so the listener can pair it with the Completed call
		// from onResponse or onFailure.
		listener.onExternalLoginWithTokenStarted();
		webApiInterface.externalLoginWithToken(externalLoginWithTokenBody).enqueue(this);
	}

	@Override
	public void onResponse(Call<String> call, Response<String> response) {
		listener.onExternalLoginWithTokenCompleted();
		// The body is the token string itself and is stored exactly as it arrives.
		if (response != null && response.body() != null) {
			Injection.provideAccountDataStore().saveToken(response.body());
			listener.onTokenSaved();
		} else if (response.errorBody() != null){
			try {
				// Reading the error body consumes it; any exception while reading is ignored, so
				// the listener still hears of the failure.
				response.errorBody().string();
			} catch (Exception ex){
			}
			response.errorBody();
			listener.onExternalLoginWithTokenFailed();
		}
	}

	@Override
	public void onFailure(Call<String> call, Throwable t) {
		listener.onExternalLoginWithTokenCompleted();
		listener.onExternalLoginWithTokenFailed();
	}
}
