/*
 * Lets a user sign in with Google or Facebook, then carries the server login through to the next
 * screen. onCreate wires the SDK clients, trackers and buttons, then calls logout so each visit
 * starts with no provider signed in and LoginOption set to NONE. A Google result in
 * onActivityResult, or a Facebook profile change once an access token is held, builds an
 * ExternalLoginWithTokenBody and calls the external login client. The activity is the listener for
 * each web client, so its callbacks chain the steps: saved token, user info, external registration
 * when needed, account data, and then MainActivity, RegisterActivity or VerifyActivity. Fields
 * such as accessToken, registerExternalStarted and externalLoginWithTokenBody carry state between
 * these callbacks.
 */
package com.ixdarix.domesticmobileapp.loginoptions;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.ixdarix.domesticmobileapp.R;
import com.ixdarix.domesticmobileapp.activities.RegisterActivity;
import com.ixdarix.domesticmobileapp.activities.VerifyActivity;
import com.ixdarix.domesticmobileapp.database.AccountDataStore;
import com.ixdarix.domesticmobileapp.database.AccountDataStoreContract;
import com.ixdarix.domesticmobileapp.di.Injection;
import com.ixdarix.domesticmobileapp.helpers.ActivityHelper;
import com.ixdarix.domesticmobileapp.interfaces.ActivityContract;
import com.ixdarix.domesticmobileapp.interfaces.ExternalLoginWithTokenListener;
import com.ixdarix.domesticmobileapp.interfaces.GetDataListener;
import com.ixdarix.domesticmobileapp.interfaces.GetUserInfoListener;
import com.ixdarix.domesticmobileapp.interfaces.RegisterExternalListener;
import com.ixdarix.domesticmobileapp.mainactivity.MainActivity;
import com.ixdarix.domesticmobileapp.models.LoginOption;
import com.ixdarix.domesticmobileapp.webapi.clients.ExternalLoginWithTokenClient;
import com.ixdarix.domesticmobileapp.webapi.clients.GetUserInfoClient;
import com.ixdarix.domesticmobileapp.webapi.clients.RegisterExternalClient;
import com.ixdarix.domesticmobileapp.webapi.interfaces.GetDataContract;
import com.ixdarix.domesticmobileapp.webapi.interfaces.WebApiContract;
import com.ixdarix.domesticmobileapp.webapi.interfaces.WebApiManagerContract;
import com.ixdarix.domesticmobileapp.webapi.models.ExternalLoginWithTokenBody;
import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.firebase.auth.FirebaseAuth;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * The activity implements every listener itself, so each SDK and web client created here reports
 * back to methods of this same instance.
 */
public class LoginOptionsActivity extends AppCompatActivity implements ActivityContract, View.OnTouchListener, FacebookCallback<LoginResult>, ExternalLoginWithTokenListener, GetUserInfoListener, GetDataListener, RegisterExternalListener, GoogleApiClient.OnConnectionFailedListener, FirebaseAuth.AuthStateListener, LoginOptionsContract.LoginResultListener, LoginOptionsContract.WebApi {
    private static final String TAG = "LoginOptionsActivity";

    // General
    private SharedPreferences sharedPreferences;
    private AccountDataStoreContract accountDataStore;
    private AccountDataStore adm;
    private WebApiManagerContract webApiManager;
    /**
     * Set to this in onCreate; the profile tracker calls through this field rather than directly,
     * so another listener can be swapped in.
     */
    public LoginOptionsContract.LoginResultListener loginResultListener;
    private FirebaseAuth.AuthStateListener firebaseAuthStateListener;
    private FirebaseAuth firebaseAuth;

    // Login
    ExternalLoginWithTokenBody externalLoginWithTokenBody;
    /**
     * Assigned this only when the TestEnvironment intent extra is absent or false; otherwise it
     * stays null until set from outside, and userHasRegistered and onFacebookProfileChanged call
     * through it.
     */
    public LoginOptionsContract.WebApi webApi;
    WebApiContract externalLoginWithTokenClient;
    private String loginChoice = "";

    // General
    public GetDataContract getDataClient;
    private Activity activity;
    public ActivityContract loginOptionsController;

    // Facebook
    private String fbID;
    private String username;
    /**
     * Written by onSuccess and by the access token tracker, read by onFacebookProfileChanged,
     * where a null value stops the Facebook login from starting.
     */
    public String accessToken;
    /**
     * True from onRegisterExternalStarted until registration succeeds or fails; while true,
     * profile changes do not start another external login.
     */
    boolean registerExternalStarted = false;
    private ProgressDialog progressDialog;
    private LoginButton mFacebookSignInButton;
    private CallbackManager mFacebookCallbackManager;
    private ProfileTracker profileTracker;
    private AccessTokenTracker accessTokenTracker;

    // Google
    private static final int RC_GOOGLE_SIGN_IN = 1;
    SignInButton signInButton;
    GoogleApiClient googleApiClient;

    // Button images
    private ImageButton facebookImageButton;
    private ImageButton googleImageButton;
    private ImageButton microsoftImageButton;
    private ImageButton twitterImageButton;
    /**
     * Request code that onActivityResult matches to hand the result to the Facebook callback
     * manager.
     */
    private static final int RC_FACEBOOK_SIGN_IN = 64206;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With the extra set to true, webApi is left for the caller to supply, so the web calls
        // can be replaced.
        if(!getIntent().getBooleanExtra("TestEnvironment", false)) {
            webApi = this;
        }
        // Runs before the layout holding the Facebook login button is inflated.
        FacebookSdk.sdkInitialize(getApplicationContext());
        setContentView(R.layout.activity_choose_login);
        loginResultListener = this;
        loginOptionsController = this;

        firebaseAuth = FirebaseAuth.getInstance();
        firebaseAuthStateListener = this;

        adm = AccountDataStore.getInstance();
        webApiManager = Injection.provideWebApiManager();
        accountDataStore = Injection.provideAccountDataStore();
        sharedPreferences = Injection.provideSharedPreferences();
        // Replaced with a fresh client on every callGetData.
        getDataClient = Injection.provideGetDataClient(this);

        progressDialog = new ProgressDialog(this, R.style.ProgressDialogTheme);
        progressDialog.setMessage("Please wait...");

        googleApiClient = Injection.provideGoogleApiClient(this, this, this);
        signInButton = (SignInButton)findViewById(R.id.google_sign_in_button);
        signInButton.setSize(SignInButton.SIZE_STANDARD);

        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                signInWithGoogle();
            }
        });

        mFacebookCallbackManager = CallbackManager.Factory.create();
        // Forwards profile changes to loginResultListener; tracking is started in logout and
        // stopped once a Facebook login begins.
        profileTracker = new ProfileTracker() {
            @Override
            protected void onCurrentProfileChanged(Profile profileOld, Profile profileNew) {
                loginResultListener.onFacebookProfileChanged(profileOld, profileNew);
            }
        };

        // Keeps accessToken current; a null new token, as after a logout, leaves the previous
        // value in place.
        accessTokenTracker = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
                if(currentAccessToken != null) {
                    accessToken = currentAccessToken.getToken();
                }
            }
        };

        mFacebookSignInButton = (LoginButton)findViewById(R.id.facebook_sign_in_button);
        // Results reach this callback only after onActivityResult forwards them to the callback
        // manager.
        mFacebookSignInButton.registerCallback(mFacebookCallbackManager, this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        activity = this;

        // Clears any provider session left from before and starts profile tracking, so each
        // creation begins signed out with both buttons clickable.
        logout();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The Facebook SDK result must go through the callback manager so onSuccess, onCancel or
        // onError is called.
        if(requestCode == RC_FACEBOOK_SIGN_IN) {
            mFacebookCallbackManager.onActivityResult(requestCode, resultCode, data);
        } else if(requestCode == RC_GOOGLE_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleGoogleSignInResult(result);
        }
    }

    private void handleGoogleSignInResult(GoogleSignInResult result) {
        if (result.isSuccess()) {
            GoogleSignInAccount account = result.getSignInAccount();
            String authCode = account.getServerAuthCode();
            String accountId = account.getId();
            // Names are joined with no separator, e.g. "Ann" and "Lee" give "AnnLee"; a null part
            // becomes the text "null" under Java string concatenation.
            String googleUsername = account.getGivenName() + account.getFamilyName();
            String idToken = account.getIdToken();

            // Disables the Facebook button so a second provider cannot start a login while this
            // one runs.
            mFacebookSignInButton.setClickable(false);
            LoginOption.set(LoginOption.GOOGLE);
            // The body carries the provider name, the Google ID token, the account id and the
            // joined username.
            externalLoginWithTokenBody = new ExternalLoginWithTokenBody("Google", idToken, accountId, googleUsername);
            externalLoginWithTokenClient = new ExternalLoginWithTokenClient(externalLoginWithTokenBody, this);
            externalLoginWithTokenClient.callWebApi();
        } else {
            Toast.makeText(activity, "Unable to sign in with Google", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Only records the token and, when a profile is already available, the name and id; when the
     * profile is null they keep earlier values, and the server login itself starts from
     * onFacebookProfileChanged.
     */
    @Override
    public void onSuccess(LoginResult loginResult) {
        Profile profile = Profile.getCurrentProfile();
        accessToken = loginResult.getAccessToken().getToken();
        if(profile != null) {
            username = profile.getFirstName() + profile.getLastName();
            fbID = profile.getId();
        }
        handleFacebookSignInResult(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                return null;
            }
        });
    }

    private void signInWithGoogle() {
        Intent intent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
        startActivityForResult(intent, RC_GOOGLE_SIGN_IN);
    }

    /**
     * Signs out of whichever provider LoginOption records, then resets it to NONE, re-enables both
     * buttons and restarts profile tracking so a new Facebook profile can trigger a login again.
     */
    private void logout() {
        if(LoginOption.isFacebook()) {
            logoutFacebook();
        } else if(LoginOption.isGoogle()) {
            logoutGoogle();
        }

        LoginOption.set(LoginOption.NONE);
        mFacebookSignInButton.setClickable(true);
        signInButton.setClickable(true);
        profileTracker.startTracking();
    }

    /**
     * A cancelled Facebook login shows a toast and then resets through logout.
     */
    @Override
    public void onCancel() {
        handleFacebookSignInResult(null);
        Toast.makeText(activity, "Login cancelled.", Toast.LENGTH_LONG).show();
        logout();
    }

    /**
     * A Facebook error is handled the same way as a cancel, with a different message.
     */
    @Override
    public void onError(FacebookException error) {
        handleFacebookSignInResult(null);
        Toast.makeText(activity, "Login failed. Please try again.", Toast.LENGTH_LONG).show();
        logout();
    }

    private void handleFacebookSignInResult(Callable<Void> onCompletion) {

    }

    private void logoutFacebook() {
        LoginManager loginManager = LoginManager.getInstance();
        loginManager.logOut();
    }

    private void logoutGoogle() {
        if(googleApiClient != null) {
            googleApiClient.connect();
            if (googleApiClient.isConnected()) {
                Auth.GoogleSignInApi.signOut(googleApiClient);
            }
        }
    }

    /**
     * Dims the touched view to half opacity on ACTION_DOWN and restores full opacity on any other
     * action, such as a move or release.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        final int MIN_API_LEVEL = 11;
        if (Build.VERSION.SDK_INT >= MIN_API_LEVEL) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                final float ALPHA_SETTING = 0.5F;
                v.setAlpha(ALPHA_SETTING);
            }
            else {
                final float ALPHA_SETTING = 1.0F;
                v.setAlpha(ALPHA_SETTING);
            }
        }
        // Because false is returned, click listeners on the view still receive the touch.
        return false; // returning false indicates that the event has not yet been fully handled and can continue to be handled.
    }

    /**
     * Recreates the dialog if it is null, so callers always get a usable instance.
     */
    @Override
    public ProgressDialog getProgressDialog() {
        if(progressDialog == null) {
            progressDialog = new ProgressDialog(LoginOptionsActivity.this, R.style.ProgressDialogTheme);
        }
        return progressDialog;
    }

    @Override
    public void showProgressDialog(String message) {
        // Skipped once the activity is finishing, so no dialog is shown on a closing screen.
        if (!isFinishing()) {
            getProgressDialog().setMessage(message);
            getProgressDialog().show();
        }
    }

    @Override
    public void stopProgressDialog() {
        if (!isFinishing()) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }

    public void dismissProgressDialog() {

    }

    @Override
    public void showToast(String message) {
        ActivityHelper.showToast(activity, message);
    }

    /**
     * Posts the cancel to the UI thread, so it can be called from any thread.
     */
    public void cancelProgressDialog() {
        runOnUiThread(new Runnable() {
            public void run() {
                if (!isFinishing() && (null != progressDialog)) {
                    progressDialog.cancel();
                }
            }
        });
    }

    public void getUserInfo() {
        GetUserInfoClient client = new GetUserInfoClient(this);
        client.getUserInfo();
    }

    /**
     * The next step after the token is saved is fetching the user's info.
     */
    @Override
    public void onTokenSaved() {
        getUserInfo();
    }

    @Override
    public void onExternalLoginWithTokenFailed() {
        logout();
    }

    @Override
    public void onExternalLoginWithTokenStarted() {
        loginOptionsController.showProgressDialog("Login started");
    }

    @Override
    public void onExternalLoginWithTokenCompleted() {
        cancelProgressDialog();
    }

    /**
     * A registered user moves on to fetching account data through webApi.
     */
    @Override
    public void userHasRegistered() {
        webApi.callGetData();
    }

    /**
     * An unregistered user is registered externally first; the outcome arrives in the
     * onRegisterExternal callbacks.
     */
    @Override
    public void userHasNotRegistered() {
        RegisterExternalClient client = new RegisterExternalClient(this, false);
        client.registerExternal();
    }

    @Override
    public void onGetUserInfoFailed() {
        showToast("Login failed. Please try again.");
        logout();
    }

    @Override
    public void onGetUserStarted() {
        loginOptionsController.showProgressDialog("Checking account");
    }

    @Override
    public void onGetUserCompleted() {
        stopProgressDialog();
    }

    @Override
    public void onRegisterExternalCompleted() {
        stopProgressDialog();
    }

    @Override
    public void onRegisterExternalFailed() {
        showToast("Failed to add " + LoginOption.getLoginOptionString() + " account");
        registerExternalStarted = false;
    }

    /**
     * Reruns the same external login client and body, so the login is retried against the newly
     * registered account.
     */
    @Override
    public void onRegisterExternalSucceeded() {
        externalLoginWithTokenClient.callWebApi();
        registerExternalStarted = false;
    }

    @Override
    public void onRegisterExternalStarted() {
        registerExternalStarted = true;
        loginOptionsController.showProgressDialog("Account not found");
    }

    /**
     * Account data is in place, so the main screen opens and this activity finishes and is dropped
     * from the back stack.
     */
    @Override
    public void onDataUpdated() {
        Intent i = new Intent(this, MainActivity.class);
        startActivity(i);
        this.finish();
    }

    @Override
    public void onGetDataFailed() {
        ActivityHelper.showToast(activity, "Error getting account data");
        this.finish();
    }

    @Override
    public void onGetDataCompleted(int totalCollectionsInserted, int totalCollectionsUpdated, String currentBalance, String nextCollectionDay, String nextCollectionDate, List<Exception> exceptionList) {

    }

    @Override
    public void onUnauthorized() {
        logout();
        Toast.makeText(activity, "There was an authorisation problem. Try again.", Toast.LENGTH_LONG).show();
    }

    /**
     * The token is handed to VerifyActivity, and this activity finishes right after starting it.
     */
    @Override
    public void onAccountAwaitingVerification(String token) {
        Toast.makeText(activity, "Account awaiting verification", Toast.LENGTH_LONG).show();
        Intent intent = new Intent(this, VerifyActivity.class);
        intent.putExtra("token", token);
        startActivityForResult(intent, 3);
        finish();
    }

    /**
     * The token is passed on to RegisterActivity through register, which also finishes this
     * activity.
     */
    @Override
    public void onAccountNotRegistered(String token) {
        Toast.makeText(activity, "Account not registered", Toast.LENGTH_LONG).show();
        register(token);
    }

    @Override
    public void onUnknownHostException() {
        showToast("Unknown host");
    }

    @Override
    public void onJsonBlankOrNull() {
        showToast("Invalid response from server");
    }

    @Override
    public AccountDataStoreContract getAccountDataStore() {
        return null;
    }

    @Override
    public void onGetDataStarted() {
        loginOptionsController.showProgressDialog("Getting account data...");
    }

    @Override
    public void onGetDataCompleted() {
        stopProgressDialog();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void register(String token) {
        Intent intent = new Intent(this, RegisterActivity.class);
        intent.putExtra("token", token);
        startActivity(intent);
        this.finish();
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        showToast("Connection failed");
    }

    /**
     * Builds a new get-data client on each call before requesting data.
     */
    @Override
    public void callGetData() {
        getDataClient = Injection.provideGetDataClient(this);
        getDataClient.getData();
    }

    @Override
    public void callExternalLoginWithToken(ExternalLoginWithTokenBody body) {
        externalLoginWithTokenClient = new ExternalLoginWithTokenClient(externalLoginWithTokenBody, this);
        externalLoginWithTokenClient.callWebApi();
    }

    /**
     * Updates the stored name and id on every non-null new profile, but starts the server login
     * only when a token is held and no external registration is under way.
     */
    @Override
    public void onFacebookProfileChanged(Profile profileOld, Profile profileNew) {
        if(profileNew != null) {
            Log.v("facebook - profile", profileNew.getFirstName());
            username = profileNew.getFirstName() + profileNew.getLastName();
            fbID = profileNew.getId();

            if (accessToken != null && !registerExternalStarted) {
                // Disables the Google button so it cannot start a second login while the Facebook
                // one runs.
                signInButton.setClickable(false);
                LoginOption.set(LoginOption.FACEBOOK);
                externalLoginWithTokenBody = new ExternalLoginWithTokenBody("Facebook", accessToken, fbID, username);
                // Stops tracking so further profile changes cannot restart the login; logout
                // starts it again.
                profileTracker.stopTracking();

                webApi.callExternalLoginWithToken(externalLoginWithTokenBody);
            }
        }
    }

    // Unused
    @Override
    public void getData() {

    }

    @Override
    public void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth) {

    }

    @Override
    public void callGetUserInfo() {

    }

    @Override
    public void callRegisterExternal() {

    }
}
