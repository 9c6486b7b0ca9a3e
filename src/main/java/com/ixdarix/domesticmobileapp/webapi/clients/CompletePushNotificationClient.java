/*
 * Posts a push-notification completion body to the web API without reporting back. The body is
 * stored by the constructor and sent when completePushNotification enqueues the call with this
 * object as callback. Both callbacks have empty bodies, so the caller learns neither success nor
 * failure.
 */
package com.ixdarix.domesticmobileapp.webapi.clients;

import android.content.Context;

import com.ixdarix.domesticmobileapp.di.Injection;
import com.ixdarix.domesticmobileapp.webapi.WebApiInterface;
import com.ixdarix.domesticmobileapp.webapi.interfaces.WebApiManagerContract;
import com.ixdarix.domesticmobileapp.webapi.models.CompletePushNotificationBody;
import com.ixdarix.domesticmobileapp.webapi.models.StandardResult;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CompletePushNotificationClient implements Callback<StandardResult> {
	WebApiInterface webApiInterface;
	CompletePushNotificationBody completePushNotificationBody;

	public CompletePushNotificationClient(CompletePushNotificationBody completePushNotificationBody, Context context) {
		WebApiManagerContract webApiManager = Injection.provideWebApiManager();
		webApiInterface = webApiManager.getWebApiInterface();
		this.completePushNotificationBody = completePushNotificationBody;
	}

	public void completePushNotification() {
		// The call runs asynchronously and its result is not read.
		webApiInterface.completePushNotification(completePushNotificationBody).enqueue(this);
	}

	@Override
	public void onResponse(Call<StandardResult> call, Response<StandardResult> response) {

	}

	@Override
	public void onFailure(Call<StandardResult> call, Throwable t) {

	}
}
