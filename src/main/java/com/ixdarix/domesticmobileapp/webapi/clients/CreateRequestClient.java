/*
 * Sends a create-request body to the web API using the stored token and tells a listener whether
 * it worked. The constructor gathers the API interface, preferences and token. callWebApi enqueues
 * the call with this object as callback. Only HTTP 200 counts as success; any other code, and any
 * network failure, calls onRequestCreationFailed.
 */
package com.ixdarix.domesticmobileapp.webapi.clients;

import android.content.SharedPreferences;

import com.ixdarix.domesticmobileapp.database.SharedPrefStorage;
import com.ixdarix.domesticmobileapp.di.Injection;
import com.ixdarix.domesticmobileapp.webapi.WebApiInterface;
import com.ixdarix.domesticmobileapp.webapi.interfaces.CreateRequestListener;
import com.ixdarix.domesticmobileapp.webapi.interfaces.WebApiContract;
import com.ixdarix.domesticmobileapp.webapi.models.CreateRequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CreateRequestClient implements WebApiContract, Callback<Void> {
	WebApiInterface webApi;
	SharedPreferences sharedPreferences;
	CreateRequestBody createRequestBody;
	CreateRequestListener createRequestListener;
	String lastUpdateTime;
	String token;

	public CreateRequestClient(CreateRequestBody createRequestBody, CreateRequestListener createRequestListener) {
		webApi = Injection.provideWebApiManager().getWebApiInterface();
		sharedPreferences = Injection.provideSharedPreferences();
		lastUpdateTime = sharedPreferences.getString(SharedPrefStorage.LAST_UPDATE_TIME, SharedPrefStorage.DEFAULT_LAST_UPDATE_TIME);
		lastUpdateTime = Injection.provideAccountDataStore().getLastUpdateTime();
		// The token is read once at construction and reused for each call on this instance.
		token = Injection.provideToken();

		this.createRequestBody = createRequestBody;
		this.createRequestListener = createRequestListener;
	}

	@Override
	public void callWebApi() {
		// The reply type is Void, so no body is parsed and only the status code is checked.
		webApi.createRequest("Bearer " + token, createRequestBody).enqueue(this);
	}

	@Override
	public void onResponse(Call<Void> call, Response<Void> response) {
		// Other 2xx codes, such as 201 or 204, take the failure path.
		if (response.code() == 200) {
			createRequestListener.onRequestCreated();
		} else {
			createRequestListener.onRequestCreationFailed();
		}
	}

	@Override
	public void onFailure(Call<Void> call, Throwable t) {
		createRequestListener.onRequestCreationFailed();
	}
}
