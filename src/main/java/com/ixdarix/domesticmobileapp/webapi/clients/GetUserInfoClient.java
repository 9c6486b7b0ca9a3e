/*
 * Asks the web API whether the current account has registered and reports the answer to a
 * listener. getUserInfo signals start and enqueues the call, and every reply or failure signals
 * completion first. A body routes to userHasRegistered or userHasNotRegistered by its
 * hasRegistered flag. A missing body or a network failure reports onGetUserInfoFailed.
 */
package com.ixdarix.domesticmobileapp.webapi.clients;

import android.content.SharedPreferences;

import com.ixdarix.domesticmobileapp.di.Injection;
import com.ixdarix.domesticmobileapp.interfaces.GetUserInfoListener;
import com.ixdarix.domesticmobileapp.webapi.WebApiInterface;
import com.ixdarix.domesticmobileapp.webapi.interfaces.WebApiManagerContract;
import com.ixdarix.domesticmobileapp.webapi.models.GetUserInfoResult;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GetUserInfoClient implements Callback<GetUserInfoResult> {
	WebApiInterface webApi;
	SharedPreferences sharedPreferences;
	GetUserInfoListener getUserInfoListener;
	String token;

	public GetUserInfoClient(GetUserInfoListener getUserInfoListener) {
		WebApiManagerContract webApiManager = Injection.provideWebApiManager();
		webApi = webApiManager.getWebApiInterface();
		sharedPreferences = webApiManager.getSharedPreferences();
		this.getUserInfoListener = getUserInfoListener;
		// The token is fixed at construction, and the Bearer header uses this value for every call
		// on the instance.
		token = Injection.provideAccountDataStore().getToken();
	}

	public void getUserInfo() {
		getUserInfoListener.onGetUserStarted();
		webApi.getUserInfo("Bearer " + token).enqueue(this);
	}

	@Override
	public void onResponse(Call<GetUserInfoResult> call, Response<GetUserInfoResult> response) {
		getUserInfoListener.onGetUserCompleted();

		// Retrofit leaves the body null for a non-2xx reply, so error replies land in the failure
		// branch.
		if (response != null  && response.body() != null) {
			if (response.body().hasRegistered) {
				getUserInfoListener.userHasRegistered();
			} else {
				getUserInfoListener.userHasNotRegistered();
			}
		} else {
			getUserInfoListener.onGetUserInfoFailed();
		}
	}

	@Override
	public void onFailure(Call<GetUserInfoResult> call, Throwable t) {
		getUserInfoListener.onGetUserCompleted();
		getUserInfoListener.onGetUserInfoFailed();
	}
}
