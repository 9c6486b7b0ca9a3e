/*
 * Posts a notification request to the web API without acting on the result. sendNotification
 * enqueues the body given at construction, and neither callback notifies the caller, so callers
 * get no signal of success or failure.
 */
package com.ixdarix.domesticmobileapp.webapi.clients;

import com.ixdarix.domesticmobileapp.di.Injection;
import com.ixdarix.domesticmobileapp.webapi.WebApiInterface;
import com.ixdarix.domesticmobileapp.webapi.models.SendNotificationBody;
import com.ixdarix.domesticmobileapp.webapi.models.SendNotificationResult;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SendNotificationClient implements Callback<SendNotificationResult> {

    WebApiInterface webApiInterface;
    SendNotificationBody sendNotificationBody;

    public SendNotificationClient(SendNotificationBody sendNotificationBody) {

        // Resolved at construction, so the call uses whichever manager Injection provided at that
        // moment.
        this.webApiInterface = Injection.provideWebApiManager().getWebApiInterface();
        this.sendNotificationBody = sendNotificationBody;
    }

    public void sendNotification() {

        Call<SendNotificationResult> call = webApiInterface.sendNotification(
                sendNotificationBody
        );
        call.enqueue(this);
    }

    @Override
    public void onResponse(Call<SendNotificationResult> call, Response<SendNotificationResult> response) {

        SendNotificationResult notificationResult = response.body();
    }

    @Override
    public void onFailure(Call<SendNotificationResult> call, Throwable t) {


    }
}
