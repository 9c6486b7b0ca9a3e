/*
 * Asks the web API for the download URL of one transaction's file and reports the answer to a
 * TransactionFileContract. The id is turned into a string at construction and sent with the stored
 * Bearer token when callWebApi enqueues the call. Every reply or failure first signals completion.
 * A 200 reply then yields either the URL, when the file is available, or a not-available notice.
 * Anything else reports failure.
 */
package com.ixdarix.domesticmobileapp.webapi.clients;

import com.ixdarix.domesticmobileapp.di.Injection;
import com.ixdarix.domesticmobileapp.interfaces.TransactionFileContract;
import com.ixdarix.domesticmobileapp.webapi.WebApiInterface;
import com.ixdarix.domesticmobileapp.webapi.interfaces.WebApiContract;
import com.ixdarix.domesticmobileapp.webapi.interfaces.WebApiManagerContract;
import com.ixdarix.domesticmobileapp.webapi.models.TransactionFileResult;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GetTransactionFileURLClient implements Callback<TransactionFileResult>, WebApiContract {
	public WebApiManagerContract webApiManager;
	public WebApiInterface webApi;
	TransactionFileContract transactionFileContract;
	public String token;
	public int transactionID;
	public String transaction;

	public GetTransactionFileURLClient(int transactionID, TransactionFileContract transactionFileContract,
			WebApiManagerContract webApiManager) {
		this.transactionFileContract = transactionFileContract;
		this.webApiManager = webApiManager;
		this.transactionID = transactionID;
		webApi = webApiManager.getWebApiInterface();
		token = Injection.provideAccountDataStore().getToken();
		// The id is kept as text because the API call takes it as a String; for example, 42
		// becomes "42".
		transaction = String.valueOf(transactionID);
	}

	@Override
	public void onResponse(Call<TransactionFileResult> call, Response<TransactionFileResult> response) {
		transactionFileContract.onTransactionFileCompleted();
		// A 200 reply with no error body is expected to carry a body. The URL is read before
		// available is checked, and it is passed on only when available is true.
		if (response.code() == 200 && response.errorBody() == null) {
			String transactionFileURL = response.body().transactionFileURL;
			if (response.body().available) {
				transactionFileContract.onTransactionFileURLReturned(transactionFileURL);
			} else {
				transactionFileContract.onTransactionFileNotAvailable();
			}
		} else {
			transactionFileContract.onTransactionFileFailed();
		}

	}

	@Override
	public void callWebApi() {
		// Started precedes the request. The matching Completed comes from onResponse or onFailure.
		transactionFileContract.onTransactionFileStarted();
		webApi.getTransactionFileURL("Bearer " + token, transaction).enqueue(this);
	}

	@Override
	public void onFailure(Call<TransactionFileResult> call, Throwable t) {
		transactionFileContract.onTransactionFileCompleted();
		transactionFileContract.onTransactionFileFailed();
	}
}
