/*
 * Lets the user enter the pin sent after registration, ask for a new one, or cancel the
 * registration, and moves to the main screen once account data shows the account is ready.
 * onCreate reads the token and flags from the intent and connects three buttons to
 * ValidatePinClient, ResendPinClient and CancelRegistrationClient, each given this activity as
 * listener. onResume asks the injected get-data client for account data every time the screen
 * comes to the front. Each client reports back through started and completed callbacks that show
 * and dismiss one shared progress dialog, plus a result callback that picks a toast or a screen. A
 * pin accepted with status 1 triggers another data fetch, and onDataUpdated then swaps this screen
 * for MainActivity, while cancel results send the user back to RegisterActivity with the returned
 * token.
 */
package com.ixdarix.domesticmobileapp.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ixdarix.domesticmobileapp.R;
import com.ixdarix.domesticmobileapp.database.AccountDataStoreContract;
import com.ixdarix.domesticmobileapp.di.Injection;
import com.ixdarix.domesticmobileapp.helpers.ActivityHelper;
import com.ixdarix.domesticmobileapp.interfaces.ActivityContract;
import com.ixdarix.domesticmobileapp.interfaces.CancelRegistrationListener;
import com.ixdarix.domesticmobileapp.interfaces.GetDataListener;
import com.ixdarix.domesticmobileapp.interfaces.LogoutSelectedListener;
import com.ixdarix.domesticmobileapp.interfaces.VerifyListener;
import com.ixdarix.domesticmobileapp.mainactivity.MainActivity;
import com.ixdarix.domesticmobileapp.splash.SplashLauncherActivity;
import com.ixdarix.domesticmobileapp.webapi.WebApiHelper;
import com.ixdarix.domesticmobileapp.webapi.WebApiInterface;
import com.ixdarix.domesticmobileapp.webapi.clients.CancelRegistrationClient;
import com.ixdarix.domesticmobileapp.webapi.clients.ResendPinClient;
import com.ixdarix.domesticmobileapp.webapi.clients.ValidatePinClient;
import com.ixdarix.domesticmobileapp.webapi.interfaces.GetDataContract;

import java.util.List;

public class VerifyActivity extends AppCompatActivity implements ActivityContract, LogoutSelectedListener, GetDataListener, VerifyListener, CancelRegistrationListener
{
    public static final String TAG = "VerifyActivity";
    /**
     * Comes from the "started for cancellation" extra, defaulting to false; when true, onCreate
     * sends a cancel request at once.
     */
    private Boolean startedForCancellation = false;
    private Button verifyButton;
    private String clientId;
    private String companyKey;
    private EditText verificationCode;
    private Button resendVerificationCodeButton;
    private Button cancelRegistrationButton;
    /**
     * Built by Injection with this activity as its GetDataListener, so the fetch results arrive in
     * the onGetData and account callbacks below.
     */
    private GetDataContract getDataClient;
    /**
     * Created eagerly in onCreate, so stopProgressDialog, which uses the field directly, always
     * has a dialog to dismiss.
     */
    private ProgressDialog progressDialog;
    WebApiInterface webApi;
    AccountDataStoreContract accountDataStore;
    private Activity activity;
    SharedPreferences sharedPreferences;
    private String token;
    private WebApiHelper webApiHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        activity = this;
        webApi = Injection.provideWebApiManager().getWebApiInterface();
        accountDataStore = Injection.provideAccountDataStore();
        sharedPreferences = Injection.provideSharedPreferences();
        getDataClient = Injection.provideGetDataClient(this);
        // Built before any request can start, so the progress callbacks find a dialog ready.
        progressDialog = new ProgressDialog(this, R.style.ProgressDialogTheme);

        Intent intent = getIntent();
        token = intent.getStringExtra("token");
        clientId = intent.getStringExtra("clientid");
        companyKey = intent.getStringExtra("Company Key");
        // A missing extra reads as false, which is the normal pin entry path.
        startedForCancellation = intent.getBooleanExtra("started for cancellation", false);
        verificationCode = findViewById(R.id.verificationCode);
        verifyButton = findViewById(R.id.verifyButton);
        resendVerificationCodeButton = findViewById(R.id.resendVerificationCodeButton);
        cancelRegistrationButton = findViewById(R.id.cancelRegistrationButton);

        verifyButton.setTextColor(getApplicationContext().getResources().getColor(R.color.white));
        webApiHelper = new WebApiHelper();
        try
        {
            // A null action bar throws here and is ignored, so the only effect is that no up arrow
            // appears.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        catch (Exception ex)
        {

        }

        if (startedForCancellation)
        {
            // The cancel request goes out before the buttons are connected; its reply comes back
            // through the cancel callbacks like a manual cancel.
            cancelRegistration();
        }

        verifyButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {

                String verificationValue = verificationCode.getText().toString();
                // Only an exactly empty field is skipped; spaces are not trimmed, so "  " is sent
                // as the pin.
                if (!verificationValue.equals(""))
                {
                    // The client takes only the pin and this activity as listener; the result
                    // arrives in onValidatePinCompleted.
                    ValidatePinClient validatePinClient = new ValidatePinClient(verificationValue, VerifyActivity.this);
                    validatePinClient.validatePin();
                }
            }
        });

        cancelRegistrationButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                cancelRegistration();
            }
        });

        resendVerificationCodeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                ResendPinClient resendPinClient = new ResendPinClient(VerifyActivity.this);
                resendPinClient.resendPin();
            }
        });
    }

    /**
     * Shared by the cancel button and the automatic cancel in onCreate.
     */
    private void cancelRegistration()
    {
        CancelRegistrationClient cancelRegistrationClient = new CancelRegistrationClient(this);
        cancelRegistrationClient.cancelRegistration();
    }

    /**
     * The status code is not checked, so every completed cancel shows the server message and
     * reopens RegisterActivity. The token passed on is the one returned with the reply, not the
     * one this screen received.
     */
    @Override
    public void onCancelRegistrationCompleted(int statusCode, String message, String token)
    {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        Intent intent = new Intent(VerifyActivity.this, RegisterActivity.class);
        intent.putExtra("token", token);
        startActivity(intent);
        finish();
    }

    @Override
    public void onCancelRegistrationFailed()
    {
        showToast("Failed to cancel registration");
    }

    @Override
    public void onCancelRegistrationStarted()
    {
        showProgressDialog("Cancelling registration...");
    }

    @Override
    public void onCancelRegistrationCompleted()
    {
        // Only dismisses the dialog; navigation happens in the three-argument overload.
        stopProgressDialog();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Runs on every resume, including right after onCreate, so each return to this screen
        // triggers a new status fetch.
        getData();
    }

    @Override
    public void getData()
    {
        getDataClient.getData();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Handle item selection
        switch (item.getItemId())
        {
            case R.id.action_sign_out:
                ActivityHelper.logout(this.activity, "Go back to start?", this);
                break;
            case R.id.nav_home:
                ActivityHelper.logout(this.activity, "Go back to start?", this);
                break;
            case android.R.id.home:
                ActivityHelper.logout(this.activity, "Go back to start?", this);
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.register, menu);
        return true;
    }

    @Override
    public void onValidatePinCompleted(int statusCode, String message, String errorDetail, int accountStatus)
    {
        // Codes -2 and -1 share one fixed message; -3, 0 and any unlisted code show the server's
        // own message.
        switch (statusCode)
        {
            case -3:
                ActivityHelper.showToast(this, message);
                break;
            case -2:
                Toast.makeText(this, "Validation failed. Are you sure you entered the correct registration details?", Toast.LENGTH_LONG).show();
                break;
            case -1:
                Toast.makeText(this, "Validation failed. Are you sure you entered the correct registration details?", Toast.LENGTH_LONG).show();
                break;
            case 0:
                ActivityHelper.showToast(this, message);
                break;
            case 1:
                Intent data = new Intent();
                Toast.makeText(this, "Validation successful", Toast.LENGTH_LONG).show();
                // The empty result intent only marks success for a caller that started this screen
                // for a result. The move to MainActivity waits for the data fetch below to report
                // through onDataUpdated.
                setResult(RESULT_OK, data);
                getDataClient.getData();
                break;
            default:
                ActivityHelper.showToast(this, message);
                break;
        }
    }

    @Override
    public void onResendPinCompleted(int statusCode, String message, String errorDetail)
    {
        // Code and message are joined with a colon, so status 1 with message "Pin sent" shows "1:
        // Pin sent".
        Toast.makeText(this, statusCode + ": " + message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onValidatePinStarted()
    {
        showProgressDialog("Validating pin...");
    }

    @Override
    public void onValidatePinCompleted()
    {
        stopProgressDialog();
    }

    @Override
    public void onValidatePinFailed()
    {
        showToast("Failed to validate pin");
    }

    @Override
    public void onResendPinCompleted()
    {
        // Dismisses the same shared dialog that the validate and cancel flows use.
        stopProgressDialog();
    }

    @Override
    public void onResendPinStarted()
    {
        showProgressDialog("Resending pin...");
    }

    @Override
    public void onGetDataCompleted(int httpStatus, int statusCode, String statusString, String token, String errorDetail, List<Exception> errors)
    {
        // Code -1 acts only when the status string is exactly "No Match", sending the user back to
        // registration with the returned token. Code 0 only asks the user to wait, and any other
        // code does nothing here.
        switch (statusCode)
        {
            case -1:
                if (statusString.equals("No Match"))
                {
                    Toast.makeText(this, "No match for details entered. Are you sure you entered the correct details?",
                            Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(VerifyActivity.this, RegisterActivity.class);
                    intent.putExtra("token", token);
                    startActivity(intent);
                    finish();
                }
                break;
            case 0:
                Toast.makeText(VerifyActivity.this, "Please wait for pin or check status again later", Toast.LENGTH_LONG).show();
                break;
        }
    }

    @Override
    public void onDataUpdated()
    {
        // Swaps this screen for MainActivity; because this screen is finished, back does not
        // return here.
        finish();
        startActivity(new Intent(this, MainActivity.class));
    }

    @Override
    public void onGetDataFailed()
    {
        showToast("Failed to get account data / status. Try again later.");
    }

    @Override
    public void onUnauthorized()
    {
        // This and the following status callbacks only show a toast and leave the user on this
        // screen.
        showToast("Login expired");
    }

    @Override
    public void onAccountAwaitingVerification(String token)
    {
        showToast("Account awaiting verification");
    }

    @Override
    public void onAccountNotRegistered(String token)
    {
        showToast("Account not registered");
    }

    @Override
    public void onUnknownHostException()
    {
        showToast("Unknown host");
    }

    @Override
    public void onJsonBlankOrNull()
    {
        showToast("Invalid response from server");
    }

    @Override
    public void onGetDataStarted()
    {
        showProgressDialog("Attempting to get account data...");
    }

    @Override
    public void onGetDataCompleted()
    {
        stopProgressDialog();
    }

    @Override
    public void logoutSelected()
    {
        // Finishing after the start keeps back from returning to the pin screen.
        startActivity(new Intent(this, SplashLauncherActivity.class));
        finish();
    }

    @Override
    public ProgressDialog getProgressDialog()
    {
        // The null branch matters only if this is called before onCreate creates the dialog.
        if (this.progressDialog == null)
        {
            this.progressDialog = new ProgressDialog(this, R.style.ProgressDialogTheme);
        }
        return this.progressDialog;
    }

    @Override
    public void showProgressDialog(String message)
    {
        getProgressDialog().setMessage(message);
        getProgressDialog().show();
    }

    @Override
    public void stopProgressDialog()
    {
        progressDialog.dismiss();
    }

    @Override
    public void showToast(String message)
    {
        ActivityHelper.showToast(this.activity, message);
    }

    @Override
    public AccountDataStoreContract getAccountDataStore()
    {
        // Returns null even though onCreate fills the accountDataStore field; callers get no store
        // from this method.
        return null;
    }
}
