package com.ixdarix.domesticmobileapp.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixdarix.domesticmobileapp.R;
import com.ixdarix.domesticmobileapp.activities.RegisterActivity;
import com.ixdarix.domesticmobileapp.activities.VerifyActivity;
import com.ixdarix.domesticmobileapp.database.AccountDataStoreContract;
import com.ixdarix.domesticmobileapp.database.SharedPrefStorage;
import com.ixdarix.domesticmobileapp.di.Injection;
import com.ixdarix.domesticmobileapp.helpers.ActivityHelper;
import com.ixdarix.domesticmobileapp.interfaces.GetDataListener;
import com.ixdarix.domesticmobileapp.interfaces.TokenListener;
import com.ixdarix.domesticmobileapp.mainactivity.MainActivity;
import com.ixdarix.domesticmobileapp.models.AccountNumberBoxStyle;
import com.ixdarix.domesticmobileapp.models.Company;
import com.ixdarix.domesticmobileapp.models.PINBoxStyle;
import com.ixdarix.domesticmobileapp.webapi.clients.TokenClient;
import com.ixdarix.domesticmobileapp.webapi.models.TokenBody;

import java.util.List;

/**
 * Login with account number and PIN. A token is requested with them; once it is saved the account
 * number and PIN are kept in the data store (so a later expired token can be renewed without the
 * user) and account data is fetched. Each data outcome leads on as the splash screen's does: the
 * main screen, verification, registration, or a message.
 */
public class LoginActivity extends AppCompatActivity implements TokenListener, GetDataListener {
    /**
     * The field lengths of the SEVEN account number style and the FOUR PIN style.
     */
    private static final int ACCOUNT_NUMBER_LENGTH = 7;
    private static final int PIN_LENGTH = 4;

    private Activity activity;
    private AccountDataStoreContract accountDataStore;
    private EditText accountNumber;
    private EditText pin;
    private Button loginButton;
    private ProgressBar progressBar;
    private String enteredAccountNumber;
    private String enteredPIN;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        activity = this;
        accountDataStore = Injection.provideAccountDataStore();

        accountNumber = (EditText) findViewById(R.id.accountNumber);
        pin = (EditText) findViewById(R.id.pin);
        loginButton = (Button) findViewById(R.id.loginButton);
        progressBar = (ProgressBar) findViewById(R.id.loginProgressBar);
        TextView forgot = (TextView) findViewById(R.id.forgotAccountNumberOrPIN);

        if (Company.getAccountNumberBoxStyle() == AccountNumberBoxStyle.SEVEN)
            accountNumber.setFilters(new InputFilter[]{new InputFilter.LengthFilter(ACCOUNT_NUMBER_LENGTH)});
        if (Company.getPINBoxStyle() == PINBoxStyle.FOUR)
            pin.setFilters(new InputFilter[]{new InputFilter.LengthFilter(PIN_LENGTH)});

        // A stored account number (e.g. after an expired login) is offered again.
        String storedAccountNumber = accountDataStore.getAccountNumber();
        if (storedAccountNumber != null)
            accountNumber.setText(storedAccountNumber);

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                login();
            }
        });

        if (Company.forgotAccountNumberOrPINAvailable()) {
            forgot.setVisibility(View.VISIBLE);
            forgot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showForgotDialog();
                }
            });
        } else {
            forgot.setVisibility(View.GONE);
        }
    }

    /**
     * An empty field gets its own message and nothing is sent.
     */
    private void login() {
        enteredAccountNumber = accountNumber.getText().toString().trim();
        enteredPIN = pin.getText().toString().trim();

        if (enteredAccountNumber.isEmpty()) {
            accountNumber.setError(getString(R.string.login_enter_account_number));
            accountNumber.requestFocus();
            return;
        }
        if (enteredPIN.isEmpty()) {
            pin.setError(getString(R.string.login_enter_pin));
            pin.requestFocus();
            return;
        }

        ActivityHelper.hideKeyboard(activity);
        new TokenClient(new TokenBody(enteredAccountNumber, enteredPIN),
                Injection.provideWebApiManager(),
                accountDataStore,
                Injection.provideSharedPreferences(),
                this).callWebApi();
    }

    private void showForgotDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.login_forgot_account_number_or_pin)
                .setMessage(getString(R.string.login_forgot_message, getString(R.string.company_name))
                        + "\n\n" + getString(R.string.company_phone)
                        + "\n" + getString(R.string.company_email))
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    private void setBusy(final boolean busy) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    progressBar.setVisibility(busy ? View.VISIBLE : View.GONE);
                    loginButton.setEnabled(!busy);
                }
            }
        });
    }

    private void startActivityWithToken(Class<?> activityClass, String token) {
        Intent intent = new Intent(activity, activityClass);
        intent.putExtra("token", token);
        startActivity(intent);
        finish();
    }

    // TokenListener

    @Override
    public void onTokenStarted() {
        setBusy(true);
    }

    @Override
    public void onTokenCompleted() {
        setBusy(false);
    }

    @Override
    public void onUsernameOrPasswordIncorrect() {
        ActivityHelper.showToast(activity, "Incorrect account number or PIN");
    }

    @Override
    public void onTokenFailed(int statusCode, String statusMessage) {
        // Status 0 means the server was never reached.
        if (statusCode == 0)
            ActivityHelper.showToast(activity, "Could not reach server. Please check your internet connection.");
        else
            ActivityHelper.showToast(activity, "Login failed. Please try again later.");
    }

    /**
     * The token is stored by TokenClient; the credentials it was issued for are stored here, and
     * every record is fetched as from the splash screen.
     */
    @Override
    public void onTokenSaved() {
        accountDataStore.saveAccountNumber(enteredAccountNumber);
        accountDataStore.savePIN(enteredPIN);

        Injection.provideSharedPreferences().edit().putString(SharedPrefStorage.LAST_UPDATE_TIME, SharedPrefStorage.DEFAULT_LAST_UPDATE_TIME).commit();
        // Built after the token is saved, because the client reads the token when it is created.
        Injection.provideGetDataClient(this).getData();
    }

    // GetDataListener

    @Override
    public void onGetDataStarted() {
        setBusy(true);
    }

    @Override
    public void onGetDataCompleted() {
        setBusy(false);
    }

    @Override
    public void onGetDataCompleted(int totalCollectionsInserted, int totalCollectionsUpdated, String currentBalance, String nextCollectionDay, String nextCollectionDate, List<Exception> exceptionList) {
    }

    @Override
    public void onDataUpdated() {
        startActivity(new Intent(activity, MainActivity.class));
        finish();
    }

    @Override
    public void onGetDataFailed() {
        ActivityHelper.showToast(activity, "Failed to get account data. Try again later.");
    }

    @Override
    public void onJsonBlankOrNull() {
        ActivityHelper.showToast(activity, "Unable to get account data. Please login.");
    }

    @Override
    public void onAccountNotRegistered(String token) {
        startActivityWithToken(RegisterActivity.class, token);
    }

    @Override
    public void onAccountAwaitingVerification(String token) {
        startActivityWithToken(VerifyActivity.class, token);
    }

    /**
     * The token was issued moments ago, so a rejection is reported rather than retried.
     */
    @Override
    public void onUnauthorized() {
        ActivityHelper.showToast(activity, "Login failed. Please try again.");
    }

    @Override
    public void onUnknownHostException() {
        ActivityHelper.showToast(activity, "Could not reach server. Please check your internet connection.");
    }
}
