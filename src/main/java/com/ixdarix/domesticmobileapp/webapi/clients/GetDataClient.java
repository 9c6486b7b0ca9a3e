/*
 * Fetches account data changed since the last update time, stores it, and tells a listener how the
 * fetch went. getData enqueues the request with this object as Retrofit callback. onResponse
 * passes the body and HTTP code to onGetDataResultReturned, which sorts the result into updated,
 * unauthorized, awaiting verification, not registered or failed. On success the server's update
 * time becomes lastUpdateTime in both preferences and the account data store, so the next call
 * asks only for later changes. Network failures retry through getData while the tries counter is
 * below 3.
 */
package com.ixdarix.domesticmobileapp.webapi.clients;

import android.content.SharedPreferences;

import com.ixdarix.domesticmobileapp.database.AccountDataStoreContract;
import com.ixdarix.domesticmobileapp.database.SharedPrefStorage;
import com.ixdarix.domesticmobileapp.helpers.DateHelper;
import com.ixdarix.domesticmobileapp.interfaces.GetDataListener;
import com.ixdarix.domesticmobileapp.userdetails.UserDetailsHelper;
import com.ixdarix.domesticmobileapp.webapi.WebApiInterface;
import com.ixdarix.domesticmobileapp.webapi.interfaces.GetDataContract;
import com.ixdarix.domesticmobileapp.webapi.interfaces.WebApiManagerContract;
import com.ixdarix.domesticmobileapp.webapi.models.CreateLogBody;
import com.ixdarix.domesticmobileapp.webapi.models.GetDataResult;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GetDataClient implements Callback<GetDataResult>, GetDataContract {
	public WebApiInterface webApi;
	public AccountDataStoreContract accountDataStore;
	SharedPreferences sharedPreferences;
	GetDataListener getDataListener;
	String lastUpdateTime;
	String token;

	/**
	 * Counts retries after network failures for this instance; the shown code only ever increases
	 * it.
	 */
	int tries = 0;

	public GetDataClient(GetDataListener getDataListener, WebApiManagerContract webApiManager,
	                     AccountDataStoreContract accountDataStore, SharedPreferences sharedPreferences) {
		this.webApi = webApiManager.getWebApiInterface();
		this.sharedPreferences = sharedPreferences;
		this.accountDataStore = accountDataStore;
		this.getDataListener = getDataListener;
		lastUpdateTime = this.sharedPreferences.getString(SharedPrefStorage.LAST_UPDATE_TIME, SharedPrefStorage.DEFAULT_LAST_UPDATE_TIME);

		token = accountDataStore.getToken();
		// The account data store's value replaces the preference value read above, so the store
		// decides the time sent by the first request.
		lastUpdateTime = accountDataStore.getLastUpdateTime();
	}

	@Override
	public void getData(boolean useDefaultTime) {
		// Passing true asks for all data from the fixed start time and marks two fix flags as
		// done; commit writes them synchronously before the request is sent.
		if (useDefaultTime) {
			lastUpdateTime = SharedPrefStorage.DEFAULT_LAST_UPDATE_TIME;

			sharedPreferences.edit().putBoolean(SharedPrefStorage.LIFTS_WERE_FIXED, true).commit();
			sharedPreferences.edit().putBoolean(SharedPrefStorage.STARTDATES_AND_ENDDATES_WERE_FIXED, true).commit();
		}

		// The local time string is converted to the server's format just before sending.
		String serverUpdateTime = DateHelper.convertLastUpdateTimeToServer(lastUpdateTime);

		getDataListener.onGetDataStarted();
		webApi.getData("Bearer " + token, serverUpdateTime).enqueue(this);
	}

	@Override
	public void getData() {
		getDataListener.onGetDataStarted();
		getData(false);
	}

	@Override
	public void onGetDataResultReturned(GetDataResult getDataResult, int httpCode) {
		// Completed is signalled before any result method, on every path through this method.
		getDataListener.onGetDataCompleted();

		// With no body, a 401 means the token was rejected; any other code counts as a plain
		// failure.
		if (getDataResult == null) {
			if (httpCode == 401) {
				getDataListener.onUnauthorized();
			} else
				getDataListener.onGetDataFailed();
			return;
		}

		// The server time is cut to 19 characters before conversion, e.g.
		// "2020-01-31T14:05:00.123" becomes "2020-01-31T14:05:00". Shorter or missing values fall
		// back to the fixed start time. It becomes this client's update time only with the data.
		String serverUpdateTime;
		if (getDataResult.lastUpdateTime != null
				&& getDataResult.lastUpdateTime.length() >= 19)
			serverUpdateTime = DateHelper.convertLastUpdateTimeFromServer(getDataResult.lastUpdateTime.substring(0, 19));
		else {
			CreateLogBody createLogBody = new CreateLogBody("Invalid update time", "Android GetDataClient");
			new CreateLogClient(createLogBody).callWebApi();
			serverUpdateTime = SharedPrefStorage.DEFAULT_LAST_UPDATE_TIME;
		}

		// The status comes from a nested object. Going by the listener calls below, 1 means data
		// was returned, 0 awaiting verification and -1 not registered.
		int statusCode = getDataResult.statusCode.statusCode;

		// Both checks are needed: for example, HTTP 200 with status 0 falls through to
		// onAccountAwaitingVerification instead of storing data.
		if (httpCode == 200 && statusCode == 1) {
			lastUpdateTime = serverUpdateTime;
			// The account is marked verified and the new time is saved before the database is
			// filled, and later fetches start from this server time.
			sharedPreferences.edit().putBoolean(SharedPrefStorage.ACCOUNT_IS_VERIFIED, true).commit();
			sharedPreferences.edit().putString(SharedPrefStorage.LAST_UPDATE_TIME, lastUpdateTime).commit();

			accountDataStore.saveLastUpdateTime(lastUpdateTime);
			accountDataStore.fillDatabase(getDataResult);

			getDataListener.onDataUpdated();
		} else if (httpCode == 401) {
			getDataListener.onUnauthorized();
		} else {
			if (statusCode == 0) {
				getDataListener.onAccountAwaitingVerification(token);
			} else if (statusCode == -1) {
				getDataListener.onAccountNotRegistered(token);
			} else {
				getDataListener.onGetDataFailed();
			}
		}
	}

	@Override
	public void onResponse(Call<GetDataResult> call, Response<GetDataResult> response) {
		// An error reply whose message contains "check company key", matched case-insensitively,
		// clears the stored account number and PIN before the result is handled.
		if ((response.errorBody() != null) && response.message().toLowerCase().contains("check company key")){
			UserDetailsHelper.deleteAccountNumber();
			UserDetailsHelper.deletePIN();
		}
		onGetDataResultReturned(response.body(), response.code());
	}

	@Override
	public void onFailure(Call<GetDataResult> call, Throwable t) {
		call.request().url().toString();
		for (String s : call.request().headers().names()) {
		}
		t.getStackTrace().toString();
		t.getMessage();

		getDataListener.onGetDataCompleted();

		// Allows up to three retries: tries is 0, 1 or 2 when a retry starts, so the fourth
		// network failure reports onGetDataFailed. Each retry signals Completed above and then
		// Started again through getData().
		if (tries < 3) {
			getData();
			tries++;
		} else {
			getDataListener.onGetDataFailed();
		}
	}
}
