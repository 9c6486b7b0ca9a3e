/*
 * Registers this device's push token with the web API under a user name and subscription list
 * built from the stored account. registerDevice does not call the register endpoint directly. It
 * first requests a fresh bearer token through TokenClient with the stored account number and PIN,
 * and onTokenSaved, called back by that TokenClient, reloads the token and enqueues the
 * registration. onResponse then logs the outcome and stores the device token, device ID and
 * registration flag from the returned body. A 401 can start one more token request, guarded by
 * tokenCalled, which again ends in onTokenSaved and a second registration attempt.
 */
package com.ixdarix.domesticmobileapp.webapi.clients;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.ixdarix.domesticmobileapp.App;
import com.ixdarix.domesticmobileapp.R;
import com.ixdarix.domesticmobileapp.database.AccountDataStore;
import com.ixdarix.domesticmobileapp.di.Injection;
import com.ixdarix.domesticmobileapp.interfaces.TokenListener;
import com.ixdarix.domesticmobileapp.logging.FirebaseLogger;
import com.ixdarix.domesticmobileapp.models.AccountEntity;
import com.ixdarix.domesticmobileapp.push.Device;
import com.ixdarix.domesticmobileapp.push.NotificationHelper;
import com.ixdarix.domesticmobileapp.webapi.WebApiInterface;
import com.ixdarix.domesticmobileapp.webapi.interfaces.WebApiManagerContract;
import com.ixdarix.domesticmobileapp.webapi.models.CreateLogBody;
import com.ixdarix.domesticmobileapp.webapi.models.RegisterDeviceResult;
import com.ixdarix.domesticmobileapp.webapi.models.TokenBody;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegisterDeviceClient implements Callback<RegisterDeviceResult>, TokenListener {

    AccountEntity account;
    Context context;
    String token;
    WebApiInterface webApiInterface;
    public String REGISTER_DEVICE = "RegisterDevice";
    SharedPreferences sharedPreferences;
    /**
     * Set on the first 401 so that a second 401 does not start another token request, which would
     * otherwise cycle between onResponse and onTokenSaved.
     */
    boolean tokenCalled;


    /**
     * Request body built once in the constructor and reused for every registration attempt,
     * including the one after a 401 retry.
     */
    Device device;

    public RegisterDeviceClient(String deviceToken, Context context) {

        this.context = context;
        WebApiManagerContract webApiManager = Injection.provideWebApiManager();
        this.webApiInterface = webApiManager.getWebApiInterface();
        this.sharedPreferences = webApiManager.getSharedPreferences();
        this.account = AccountDataStore.getInstance().getAccount();
        String accountNumber = Injection.provideAccountDataStore().getAccountNumber();
        token = Injection.provideAccountDataStore().getToken();
        device = new Device();
        device.Platform = "Android";
        device.Token = deviceToken;

        // The user name is the account's email if present, else the stored account number joined
        // to the company name with spaces removed, else an empty string; for example account
        // number 12345 with company name "A B" gives "12345@AB".
        if (account != null && account.email != null) {

            device.UserName = account.email;
        }
        else if (accountNumber != null){

            device.UserName = accountNumber + "@" + App.getContext().getString(R.string.company_name).replace(" ", "");
        }
        else {

            device.UserName = "";
        }

        // Runs after the chain above and overrides it: an account with a null or empty email uses
        // the entity's own account number, which can differ from the separately stored one.
        if (account != null && (account.email == null || account.email.equals(""))) {

            device.UserName = account.accountNumber + "@" + App.getContext().getString(R.string.company_name).replace(" ", "");
        }

        device.HasRegistrationID = Injection.provideAccountDataStore().getHasRegistrationID();
        device.DeviceID = Injection.provideAccountDataStore().getDeviceID();
        device.PlatformDescription = Build.MANUFACTURER + " " + Build.MODEL;
        device.SubscriptionCategories = new ArrayList<>();

        // The account entity's number takes precedence over the stored number; with neither, the
        // subscription list is sent empty.
        if (account != null) {

            device.SubscriptionCategories.add(String.valueOf(account.accountNumber));
        }
        else if (accountNumber != null) {

            device.SubscriptionCategories.add(accountNumber);
        }

        new FirebaseLogger(context, "register_device",  "Device token " + device.Token, "constructor").logEvent();
    }

    public void registerDevice() {

        // A new token is always fetched first; the registration itself is sent only from
        // onTokenSaved.
        token();
    }

    @Override
    public void onResponse(Call<RegisterDeviceResult> call, Response<RegisterDeviceResult> response) {

        RegisterDeviceResult result = response.body();

        String errorBody = "";
        // The error body is read here so its text can be added to the failure log below; if
        // reading throws, errorBody stays empty.
        if (response.errorBody() != null) {

            ResponseBody responseBody = response.errorBody();
            String errorMessage = response.message();
            int errorCode = response.code();
            try {
                errorBody = responseBody.string();
                String errorString = responseBody.toString();

            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        String accountNumber = Injection.provideAccountDataStore().getAccountNumber();
        if (response.code() == 401) {

            new FirebaseLogger(context, "register_device",  "Response code 401","onResponse").logEvent();

            String password = Injection.provideAccountDataStore().getPIN();

            // The retry is a token request whose success leads back to onTokenSaved and a new
            // registration with the same device. Without stored credentials, or once the retry is
            // spent, the saved device token setting under NotificationHelper's key is set to null
            // instead.
            if (accountNumber != null && password != null && !tokenCalled) {

                tokenCalled = true;
                new TokenClient(new TokenBody(accountNumber, password), Injection.provideWebApiManager(), Injection.provideAccountDataStore(), Injection.provideSharedPreferences(), RegisterDeviceClient.this).callWebApi();
            }
            else {

                Injection.provideSharedPreferences().edit().putString(NotificationHelper.SETTINGS_KEY_DEVICETOKEN, null).commit();
            }

            if (accountNumber == null || password == null) {

                Injection.provideSharedPreferences().edit().putString(NotificationHelper.SETTINGS_KEY_DEVICETOKEN, null).commit();
            }
        }
        else if (response.code() != 200) {

            // Codes other than 200 and 401 go to the server log with the code and any error text,
            // e.g. "Failed to register device for account #12345 500" followed by the body.
            CreateLogBody createLogBody = new CreateLogBody("Failed to register device for account #" + accountNumber + " " + response.code() + errorBody, "RegisterDeviceClient.onResponse");
            new CreateLogClient(createLogBody).callWebApi();
        } else {

            CreateLogBody createLogBody = new CreateLogBody("Register device succeeded for account #" + accountNumber, "RegisterDeviceClient.onResponse");
            new CreateLogClient(createLogBody).callWebApi();
        }

        // Checked on every code, but Retrofit parses a body only for successful responses, so
        // these values come from a successful registration.
        if (result != null) {

            Injection.provideAccountDataStore().saveDeviceToken(result.token);
            Injection.provideAccountDataStore().saveDeviceID(result.deviceID);
            Injection.provideAccountDataStore().saveHasRegistrationID(result.hasRegistrationID);
        }
    }

    public void token() {

        // Credentials are read fresh on each call rather than cached from the constructor.
        String accountNumber = Injection.provideAccountDataStore().getAccountNumber();
        String password = Injection.provideAccountDataStore().getPIN();

        TokenBody tokenBody = new TokenBody(accountNumber, password);

        TokenClient tokenClient = new TokenClient(tokenBody, Injection.provideWebApiManager(), Injection.provideAccountDataStore(), Injection.provideSharedPreferences(), RegisterDeviceClient.this);
        tokenClient.callWebApi();
    }

    @Override
    public void onTokenStarted() {


    }

    @Override
    public void onTokenSaved() {

        // Use the token that was just saved rather than the one read at construction
        token = Injection.provideAccountDataStore().getToken();

        // This is the only place the registration is sent, so it happens only after a token
        // request succeeds; the empty onTokenFailed and onUsernameOrPasswordIncorrect end the flow
        // without sending anything.
        Call<RegisterDeviceResult> call = webApiInterface.registerDevice(
                "Bearer " + token,
                device
        );

        call.enqueue(this);
    }

    @Override
    public void onTokenCompleted() {


    }

    @Override
    public void onTokenFailed(int statusCode, String message) {


    }

    @Override
    public void onUsernameOrPasswordIncorrect() {


    }

    @Override
    public void onFailure(Call<RegisterDeviceResult> call, Throwable t) {

        // Transport failures are only logged to the server, with "Unknown" in place of a missing
        // account number; nothing is retried or cleared.
        String accountNumber = Injection.provideAccountDataStore().getAccountNumber();

        String accountNumberText = "Unknown";
        if (accountNumber != null) {

            accountNumberText = accountNumber;
        }

        CreateLogBody createLogBody = new CreateLogBody("Failed to register device for account #" + accountNumberText + " " + t.getMessage(), "RegisterDeviceClient.onFailure");
        new CreateLogClient(createLogBody).callWebApi();
    }
}
