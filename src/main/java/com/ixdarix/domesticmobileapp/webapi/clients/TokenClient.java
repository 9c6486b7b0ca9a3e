/*
 * Requests an access token with the credentials in a TokenBody and reports each stage to a
 * TokenListener. The manager, store and listener are passed into the constructor, and callWebApi
 * sends grant type, user name and password as separate fields. On a 200 the token is written to
 * both UserDetailsHelper and the store before onTokenSaved fires, so a listener reading the store
 * there sees the new token. Other outcomes become onTokenFailed or onUsernameOrPasswordIncorrect,
 * always after onTokenCompleted.
 */
package com.ixdarix.domesticmobileapp.webapi.clients;

import android.content.SharedPreferences;

import com.ixdarix.domesticmobileapp.database.AccountDataStoreContract;
import com.ixdarix.domesticmobileapp.interfaces.TokenListener;
import com.ixdarix.domesticmobileapp.userdetails.UserDetailsHelper;
import com.ixdarix.domesticmobileapp.webapi.WebApiInterface;
import com.ixdarix.domesticmobileapp.webapi.interfaces.WebApiContract;
import com.ixdarix.domesticmobileapp.webapi.interfaces.WebApiManagerContract;
import com.ixdarix.domesticmobileapp.webapi.models.TokenBody;
import com.ixdarix.domesticmobileapp.webapi.models.TokenResult;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TokenClient implements Callback<TokenResult>, WebApiContract {

    public TokenBody tokenBody;
    public AccountDataStoreContract store;

    public WebApiManagerContract webApiManager;
    public WebApiInterface webApiInterface;
    public SharedPreferences sharedPreferences;

    public TokenListener tokenListener;

    public TokenClient(TokenBody tokenBody, WebApiManagerContract webApiManager, AccountDataStoreContract store, SharedPreferences sharedPreferences, TokenListener tokenListener) {

        this.webApiManager = webApiManager;
        this.sharedPreferences = sharedPreferences;
        this.tokenListener = tokenListener;
        this.tokenBody = tokenBody;
        this.webApiInterface = webApiManager.getWebApiInterface();
        this.store = store;
    }

    @Override
    public void callWebApi() {

        tokenListener.onTokenStarted();

        Call<TokenResult> call = webApiInterface.token(
                    tokenBody.grant_type,
                    tokenBody.username,
                    tokenBody.password
        );
            call.enqueue(this);
    }

    @Override
    public void onResponse(Call<TokenResult> call, Response<TokenResult> response) {

        tokenListener.onTokenCompleted();

        int statusCode = response.code();

        // A 400 is split by its message: text containing "password is incorrect" means bad
        // credentials, and any other text is passed on as the failure message, e.g. a 400 with
        // body "invalid_grant" yields onTokenFailed(400, "invalid_grant").
        if (statusCode == 400 && response.errorBody() != null) {

            try {

                // The error body can only be read once
                String message = response.errorBody().string();

                if (message != null && message.contains("password is incorrect")) {

                    tokenListener.onUsernameOrPasswordIncorrect();
                }
                else {

                    if (message == null) {

                        message = "";
                    }
                    tokenListener.onTokenFailed(statusCode, message);
                }
            } catch (IOException e) {

                tokenListener.onTokenFailed(statusCode, "IOException");
            }
        }
        else if (statusCode != 200) {

            // Any other non-200 code, including a 400 without an error body, is reported with an
            // empty message.
            tokenListener.onTokenFailed(statusCode, "");

        } else {

            TokenResult result = response.body();
            UserDetailsHelper.saveToken(result.access_token);
            store.saveToken(result.access_token);
            tokenListener.onTokenSaved();
        }
    }

    @Override
    public void onFailure(Call<TokenResult> call, Throwable t) {

        tokenListener.onTokenCompleted();

        // A status of 0 marks a request that never got an HTTP response.
        tokenListener.onTokenFailed(0, "onFailure " + t.getMessage());
    }
}
