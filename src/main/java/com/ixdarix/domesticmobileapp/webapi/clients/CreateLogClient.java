/*
 * Sends a log message to the web API when conditions read from shared preferences allow it, and
 * falls back to an error report when that fails. Constructing the client records a Firebase event
 * for the message at once. callWebApi enqueues the request. A 200 reply sets a preference flag,
 * while any other code or a network failure builds an error body and passes it to SendErrorClient.
 */
package com.ixdarix.domesticmobileapp.webapi.clients;

import android.content.SharedPreferences;

import com.ixdarix.domesticmobileapp.App;
import com.ixdarix.domesticmobileapp.database.SharedPrefStorage;
import com.ixdarix.domesticmobileapp.di.Injection;
import com.ixdarix.domesticmobileapp.logging.FirebaseLogger;
import com.ixdarix.domesticmobileapp.webapi.WebApiInterface;
import com.ixdarix.domesticmobileapp.webapi.interfaces.WebApiContract;
import com.ixdarix.domesticmobileapp.webapi.models.CreateLogBody;
import com.ixdarix.domesticmobileapp.webapi.models.SendErrorBody;
import com.ixdarix.domesticmobileapp.webapi.models.StandardResult;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CreateLogClient implements WebApiContract, Callback<StandardResult> {
	WebApiInterface webApi;
	SharedPreferences sharedPreferences;
	CreateLogBody createLogBody;
	String lastUpdateTime;
	String token;

	public CreateLogClient(CreateLogBody createLogBody) {
		webApi = Injection.provideWebApiManager().getWebApiInterface();
		sharedPreferences = Injection.provideSharedPreferences();
		lastUpdateTime = sharedPreferences.getString(SharedPrefStorage.LAST_UPDATE_TIME, SharedPrefStorage.DEFAULT_LAST_UPDATE_TIME);
		lastUpdateTime = Injection.provideAccountDataStore().getLastUpdateTime();
		token = Injection.provideToken();

		// The Firebase event is logged on construction, before callWebApi decides whether anything
		// is sent to the server.
		new FirebaseLogger(App.getApp(), "create_log", createLogBody.message, createLogBody.logSource).logEvent();

		this.createLogBody = createLogBody;
	}

	@Override
	public void callWebApi() {
		// Sends when logging is switched on in preferences, or for a message containing "Reached
		// MainActivity" while the reached flag is still false. Example: logging is off and the
		// flag is false, so that message is sent; a 200 reply sets the flag, and later such
		// messages are no longer sent.
		if (Injection.provideSharedPreferences().getBoolean(SharedPrefStorage.LOGGING_ON, false) ||
				(createLogBody.message.contains("Reached MainActivity") &&
						!sharedPreferences.getBoolean(SharedPrefStorage.MAIN_ACTIVITY_WAS_REACHED, false))) {
			webApi.createLog("Bearer " + token, createLogBody).enqueue(this);
		}
	}

	@Override
	public void onResponse(Call<StandardResult> call, Response<StandardResult> response) {
		if (response.code() != 200) {
			callSendError();
		} else {
			// Every 200 reply sets the flag, whichever part of the send condition let the request
			// through.
			sharedPreferences.edit().putBoolean(SharedPrefStorage.MAIN_ACTIVITY_WAS_REACHED, true).apply();
		}
	}

	/**
	 * Maps the log body into an error report: the log source goes in the stack trace field and the
	 * message goes in the log message.
	 */
	void callSendError() {
		SendErrorBody sendErrorBody = new SendErrorBody();
		sendErrorBody.serialNumber = "YOUR_SERIAL_NUMBER";
		sendErrorBody.exceptionStackTrace = createLogBody.logSource;
		sendErrorBody.logLevel = "Android DomesticMobileApp log";
		sendErrorBody.logMessage = createLogBody.message;
		new SendErrorClient(sendErrorBody).sendError();
	}

	@Override
	public void onFailure(Call<StandardResult> call, Throwable t) {
		callSendError();
	}
}
