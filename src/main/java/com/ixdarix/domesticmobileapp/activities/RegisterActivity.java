/*
 * Collects an account number plus an email address or mobile number, sends them as a registration
 * request, and picks the next screen from the server's reply. onCreate connects the segmented
 * toggle to onCheckedChanged, which records the verification type and reshapes the input field.
 * The submit handler builds a RegisterAccountBody, hands it to RegisterAccountClient with this
 * activity as listener, and sends a log entry. The client answers through the
 * RegisterAccountListener callbacks: started shows a progress dialog, the no-argument completed
 * hides it and re-enables submit, and the six-argument completed routes to VerifyActivity or
 * LoginOptionsActivity, or closes the screen. Submits do nothing unless the launching intent
 * carried a non-null token.
 */
package com.ixdarix.domesticmobileapp.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.ixdarix.domesticmobileapp.R;
import com.ixdarix.domesticmobileapp.database.AccountDataStoreContract;
import com.ixdarix.domesticmobileapp.di.Injection;
import com.ixdarix.domesticmobileapp.helpers.ActivityHelper;
import com.ixdarix.domesticmobileapp.interfaces.ActivityContract;
import com.ixdarix.domesticmobileapp.interfaces.LogoutSelectedListener;
import com.ixdarix.domesticmobileapp.interfaces.RegisterAccountListener;
import com.ixdarix.domesticmobileapp.loginoptions.LoginOptionsActivity;
import com.ixdarix.domesticmobileapp.models.LoginOption;
import com.ixdarix.domesticmobileapp.splash.SplashLauncherActivity;
import com.ixdarix.domesticmobileapp.webapi.WebApiHelper;
import com.ixdarix.domesticmobileapp.webapi.WebApiInterface;
import com.ixdarix.domesticmobileapp.webapi.clients.CreateLogClient;
import com.ixdarix.domesticmobileapp.webapi.clients.RegisterAccountClient;
import com.ixdarix.domesticmobileapp.webapi.models.CreateLogBody;
import com.ixdarix.domesticmobileapp.webapi.models.RegisterAccountBody;

import info.hoang8f.android.segmented.SegmentedGroup;

public class RegisterActivity extends AppCompatActivity implements
        ActivityContract,
        LogoutSelectedListener,
        RegisterAccountListener,
        RadioGroup.OnCheckedChangeListener
{
    protected static final String TAG = "RegisterActivity";
    private RadioButton emailButton;
    private RadioButton mobileButton;
    private EditText accountNumber;
    private Button submit;
    private EditText editVerificationValue;
    /**
     * Holds "Email" or "Mobile" as set by onCheckedChanged; if it is still null at submit time,
     * the request falls back to "Email".
     */
    private String verificationType;
    private String verificationValue;
    private SegmentedGroup verificationTypeSegmentedGroup;
    /**
     * Read once from the "token" intent extra; while it is null, taps on submit send nothing.
     */
    private String token;
    private View v;
    private Activity activity;
    /**
     * Created lazily by getProgressDialog and reused for every request from this screen.
     */
    ProgressDialog progressDialog;
    private Context context;
    WebApiInterface webApi;
    SharedPreferences sharedPreferences;
    private WebApiHelper webApiHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Joins the resource title, the current login option text and the word "account",
        // separated by spaces.
        setTitle(getString(R.string.title_activity_register) + " " + LoginOption.getLoginOptionString() + " account");

        webApi = Injection.provideWebApiManager().getWebApiInterface();
        sharedPreferences = Injection.provideSharedPreferences();
        webApiHelper = new WebApiHelper();
        activity = this;
        context = this;
        token = getIntent().getStringExtra("token");
        accountNumber = findViewById(R.id.accountNumber);
        submit = findViewById(R.id.submit);
        verificationTypeSegmentedGroup = findViewById(R.id.verificationTypeSegmentedGroup);
        mobileButton = findViewById(R.id.mobileButton);
        emailButton = findViewById(R.id.emailButton);
        editVerificationValue = findViewById(R.id.editVerificationValue);

        verificationTypeSegmentedGroup.setOnCheckedChangeListener(this);
        verificationTypeSegmentedGroup.check(R.id.emailButton);
        editVerificationValue.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_CLASS_TEXT);
        editVerificationValue.setText("");
        editVerificationValue.setHint("Enter your email address");
        try
        {
            // getSupportActionBar can return null; the exception is swallowed, so the only effect
            // is that no up arrow appears.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        catch(Exception ex)
        {

        }

        submit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The raw text is sent as typed; isSet trims only for its emptiness test, so
                // surrounding spaces stay in the request.
                String verificationValue = editVerificationValue.getText().toString();
                String accountNo = accountNumber.getText().toString();

                // All three must hold: both fields have non-blank text and a token came in with
                // the intent. Otherwise the tap is ignored without any message.
                if(isSet(editVerificationValue) && isSet(accountNumber) && token != null)
                {
                    String type = verificationType != null ? verificationType : "Email";
                    RegisterAccountBody registerAccountBody = new RegisterAccountBody(accountNo, type, verificationValue);
                    // Passing this activity as the listener routes the client's started, completed
                    // and failed callbacks back to the methods below.
                    RegisterAccountClient registerAccountClient = new RegisterAccountClient(registerAccountBody, RegisterActivity.this);
                    registerAccountClient.registerAccount();
                    // The log text includes the account number and the verification value as
                    // entered.
                    CreateLogBody createLogBody = new CreateLogBody("Attempt account " + accountNo + " value " + verificationValue, "Android RegisterActivity submit.OnClickListener");
                    CreateLogClient logClient = new CreateLogClient(createLogBody);
                    logClient.callWebApi();
                    // Disabled while the request is out so a second tap cannot submit a duplicate
                    // registration; its completion enables it again.
                    submit.setEnabled(false);
                }
            }
        });
    }

    /**
     * Blank-only text counts as unset, so "   " gives false and "12" gives true.
     */
    private boolean isSet(EditText editText)
    {
        String text = editText.getText().toString().trim();
        if (text.length() == 0) return false;
        else return true;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId)
    {
        // Any id other than the two buttons leaves the type, field and hint unchanged.
        switch(checkedId)
        {
            case R.id.emailButton:
                verificationType = "Email";
                editVerificationValue.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_CLASS_TEXT);
                // Switching type clears the field, so a value typed for one type is never sent as
                // the other.
                editVerificationValue.setText("");
                editVerificationValue.setHint("Enter your email address");
                break;
            case R.id.mobileButton:
                verificationType = "Mobile";
                // The phone class brings up a numeric dial keypad instead of the email keyboard.
                editVerificationValue.setInputType(InputType.TYPE_CLASS_PHONE);
                editVerificationValue.setText("");
                editVerificationValue.setHint("Enter your mobile number");
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Handle item selection
        switch(item.getItemId())
        {
            case R.id.action_sign_out:
                ActivityHelper.logout(this.activity,"Cancel Registration?", this);
                break;
            case R.id.nav_home:
                ActivityHelper.logout(this.activity, "Cancel Registration?", this);
                break;
            case android.R.id.home:
                ActivityHelper.logout(this.activity, "Cancel Registration?", this);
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
    public void onRegisterAccountCompleted(int httpStatus, int statusCode, String token, String statusString, String verificationType, String verificationValue)
    {
        // The three values are joined with no separators, so status string "OK", code 1 and HTTP
        // 200 log as "OK1200".
        ActivityHelper.sendLog("register account completed: " + statusString + statusCode + httpStatus);
        // Any HTTP status other than 200 shows an error toast and closes this screen, whatever the
        // status code says.
        if (httpStatus == 200)
        {
            switch (statusCode)
            {
                // -1 opens the login options screen without finishing this one, so back returns
                // here.
                case -1:
                    Intent intentCancel = new Intent(this, LoginOptionsActivity.class);
                    startActivity(intentCancel);
                    break;
                // Codes 0 and 1 take the same path: the server's values go to VerifyActivity under
                // space-separated keys, and this screen closes. Any other code with HTTP 200
                // leaves the user here with no message.
                case 0:
                case 1:
                    Intent intent = new Intent(RegisterActivity.this, VerifyActivity.class);
                    intent.putExtra("status code", statusCode);
                    intent.putExtra("status string", statusString);
                    intent.putExtra("verification type", verificationType);
                    intent.putExtra("verification value", verificationValue);
                    intent.putExtra("token", token);
                    startActivity(intent);
                    RegisterActivity.this.finish();
                    break;
            }
        } else
        {
            Toast.makeText(activity, "Error Registering", Toast.LENGTH_LONG).show();
            this.finish();
        }
    }

    @Override
    public void onRegisterAccountStarted()
    {
        showProgressDialog("Registering account...");
    }

    @Override
    public void onRegisterAccountCompleted()
    {
        stopProgressDialog();
        // Re-enables the submit that the click handler disabled; this is the only place it is
        // turned back on.
        submit.setEnabled(true);
    }

    @Override
    public void onRegisterAccountFailed()
    {
        // The failure toast does not hide the dialog or re-enable submit; only the no-argument
        // onRegisterAccountCompleted does those.
        showToast("Failed to register account");
    }

    @Override
    public void logoutSelected()
    {
        // Finishing after the start keeps back from returning to the registration form.
        startActivity(new Intent(this, SplashLauncherActivity.class));
        finish();
    }

    @Override
    public ProgressDialog getProgressDialog()
    {
        // Creates the dialog on first use and returns the same instance afterwards.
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
    public void getData()
    {

    }

    @Override
    public AccountDataStoreContract getAccountDataStore()
    {
        // Returns null; this screen supplies no account data store.
        return null;
    }
}
