/*
 * Posts an error report to the web API without waiting on the outcome: sendError enqueues the body
 * and both callbacks ignore the result.
 */
package com.ixdarix.domesticmobileapp.webapi.clients;

import com.ixdarix.domesticmobileapp.webapi.MobileRestServiceWebApiManager;
import com.ixdarix.domesticmobileapp.webapi.WebApiInterface;
import com.ixdarix.domesticmobileapp.webapi.models.SendErrorBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SendErrorClient implements Callback<SendErrorBody> {

    WebApiInterface webApiInterface;
    SendErrorBody sendErrorBody;

    public SendErrorClient(SendErrorBody sendErrorBody) {

        this.sendErrorBody = sendErrorBody;
        // Takes the web API from the MobileRestServiceWebApiManager singleton directly rather than
        // through Injection.
        this.webApiInterface = MobileRestServiceWebApiManager.getInstance().getWebApiInterface();
    }

    public void sendError() {

        Call<SendErrorBody> call = webApiInterface.sendError(
                sendErrorBody
        );
        call.enqueue(this);
    }

    @Override
    public void onResponse(Call<SendErrorBody> call, Response<SendErrorBody> response) {


    }

    @Override
    public void onFailure(Call<SendErrorBody> call, Throwable t) {


    }
}
