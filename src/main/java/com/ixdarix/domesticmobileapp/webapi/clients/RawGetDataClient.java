/*
 * Requests data as an unconverted response body through the staging API manager, using the stored
 * token. The constructor takes the interface and preferences from StagingWebApiManager and sets
 * lastUpdateTime to the default start time, so each request uses that fixed time. getData signals
 * Started to the listener and enqueues the call. onResponse reads the body as a string and
 * discards it, and neither callback calls the listener.
 */
package com.ixdarix.domesticmobileapp.webapi.clients;

import android.content.SharedPreferences;

import com.ixdarix.domesticmobileapp.database.AccountDataStore;
import com.ixdarix.domesticmobileapp.database.SharedPrefStorage;
import com.ixdarix.domesticmobileapp.di.Injection;
import com.ixdarix.domesticmobileapp.interfaces.GetDataListener;
import com.ixdarix.domesticmobileapp.webapi.StagingWebApiManager;
import com.ixdarix.domesticmobileapp.webapi.WebApiInterface;
import com.ixdarix.domesticmobileapp.webapi.WebApiManager;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RawGetDataClient implements Callback<ResponseBody> {
    WebApiInterface webApi;
    SharedPreferences sharedPreferences;
    AccountDataStore accountDataStore;
    GetDataListener getDataListener;
    String lastUpdateTime;
    String token;

    public RawGetDataClient(GetDataListener getDataListener) {
        // Uses the staging manager's instance instead of Injection, so requests go to whatever
        // base URL that instance was built with.
        WebApiManager webApiManager = StagingWebApiManager.getInstance();
        this.webApi = webApiManager.getWebApiInterface();
        this.sharedPreferences = webApiManager.getSharedPreferences();
        this.accountDataStore = AccountDataStore.getInstance();
        this.getDataListener = getDataListener;
        lastUpdateTime = SharedPrefStorage.DEFAULT_LAST_UPDATE_TIME;
        token = Injection.provideAccountDataStore().getToken();
    }

    public void getData() {
        getDataListener.onGetDataStarted();
        webApi.rawGetData("Bearer " + token, lastUpdateTime).enqueue(this);
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
		try {
			// string() reads the whole body into memory and closes it; read errors are printed and
			// otherwise ignored.
			if (response.body() != null) response.body().string();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {

    }
}
