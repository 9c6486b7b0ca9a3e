/*
 * Runs the startup screen: it fades in a logo, reads push-notification extras, then sends the user
 * to login, to a data fetch or to the main screen. The activity acts by default as its own splash
 * controller, activity controller, data listener and token listener, but every routing call goes
 * through the splashController and activityController fields, so a preset implementation is kept.
 * startApp runs from onCreate only when Company allows an immediate start, and initialiseStores
 * must run before tokenNotFound, shouldCallGetData or getData because those read the fields it
 * sets. An unauthorized data fetch triggers a silent re-login with the stored account number and
 * PIN, and a saved token leads to a second fetch.
 */
package com.ixdarix.domesticmobileapp.splash;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.ixdarix.domesticmobileapp.R;
import com.ixdarix.domesticmobileapp.activities.RegisterActivity;
import com.ixdarix.domesticmobileapp.activities.VerifyActivity;
import com.ixdarix.domesticmobileapp.database.AccountDataStoreContract;
import com.ixdarix.domesticmobileapp.database.SharedPrefStorage;
import com.ixdarix.domesticmobileapp.di.Injection;
import com.ixdarix.domesticmobileapp.helpers.ActivityHelper;
import com.ixdarix.domesticmobileapp.interfaces.ActivityContract;
import com.ixdarix.domesticmobileapp.interfaces.GetDataListener;
import com.ixdarix.domesticmobileapp.interfaces.TokenListener;
import com.ixdarix.domesticmobileapp.login.LoginActivity;
import com.ixdarix.domesticmobileapp.loginoptions.LoginOptionsActivity;
import com.ixdarix.domesticmobileapp.mainactivity.MainActivity;
import com.ixdarix.domesticmobileapp.models.Company;
import com.ixdarix.domesticmobileapp.models.LoginMethod;
import com.ixdarix.domesticmobileapp.webapi.clients.TokenClient;
import com.ixdarix.domesticmobileapp.webapi.interfaces.GetDataContract;
import com.ixdarix.domesticmobileapp.webapi.interfaces.WebApiHeadersContract;
import com.ixdarix.domesticmobileapp.webapi.interfaces.WebApiManagerContract;
import com.ixdarix.domesticmobileapp.webapi.models.CreateLogBody;
import com.ixdarix.domesticmobileapp.webapi.models.TokenBody;

import io.fabric.sdk.android.Fabric;

import java.util.List;

public class SplashActivity extends Activity
        implements SplashContract, ActivityContract, WebApiHeadersContract, Animation.AnimationListener, GetDataListener, TokenListener {
    private static final String TAG = "Splash";
    /**
     * Read from Company in onCreate; startLogin chooses the login screen by this value.
     */
    public LoginMethod loginMethod;
    /**
     * Taken from the launching intent; startMain forwards it to the main screen.
     */
    public boolean startedFromPushNotification = false;
    /**
     * Filled with this activity in onCreate only when still null, so a controller assigned
     * beforehand survives.
     */
    public SplashContract splashController;
    /**
     * Filled with this activity in onCreate only when null, which happens before startApp can call
     * getData through it.
     */
    public ActivityContract activityController;
    public ProgressBar progressBar;
    public AccountDataStoreContract accountDataStore;
    Animation fadeIn, fadeOut;
    /**
     * The "Message" extra, which may be null; startMain turns null into an empty string.
     */
    String message;

    private Activity activity;
    private WebApiManagerContract webApiManager;
    private SharedPreferences sharedPreferences;
    /**
     * Created in initialiseStores and created again on every getData call, both times with this
     * activity as listener.
     */
    private GetDataContract getDataClient;
    /**
     * Filled by initialiseStores; tokenNotFound treats only null as a missing login.
     */
    private String token;
    ImageView splashBin;
    TextView splashText;
    /**
     * Created in onCreate and lazily again in getProgressDialog; showProgressDialog and
     * stopProgressDialog use the progress bar instead.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (splashController == null)
            splashController = this;

        // Errors from crash-reporting setup are swallowed here so the splash screen still loads.
        try {
            splashController.initialiseFabric();
        } catch (Exception e) {

        }

        // Android requires window features to be requested before setContentView adds content, so
        // this order must be kept.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.splash);

        progressBar = (ProgressBar) findViewById(R.id.splashProgressBar);
        // Tints the indeterminate spinner with the app's primary colour.
        progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN);

        startedFromPushNotification = getIntent().getBooleanExtra("StartedFromPushNotification", false);
        message = getIntent().getStringExtra("Message");

        loginMethod = Company.getLoginMethod();

        progressDialog = new ProgressDialog(this, R.style.ProgressDialogTheme);

        // Kept for the UI-thread runnables and toasts, which check it before touching views.
        activity = this;

        // load the animation
        fadeIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);

        // set animation listener
        fadeIn.setAnimationListener(this);

        splashBin = (ImageView) findViewById(R.id.splashBin);
        splashBin.setVisibility(View.VISIBLE);
        // The animation listener callbacks are empty, so routing never waits for the fade-in to
        // finish.
        splashBin.startAnimation(fadeIn);

        if (activityController == null)
            activityController = this;

        // When Company does not allow an immediate start, no routing happens in onCreate.
        if (Company.shouldStartImmediately()) {
            startApp();
        }
    }

    /**
     * Chooses the route: no token goes to login; a token with no cached next collections fetches
     * data; otherwise the main screen opens. For example, a stored token with an empty
     * next-collections list leads to getData.
     */
    public void startApp() {
        splashController.initialiseFabric();

        // get stores
        splashController.initialiseStores();

        if (splashController.tokenNotFound()) {
            // start login
            splashController.startLogin();
        } else {
            if (splashController.shouldCallGetData()) {
                // get data
                activityController.getData();
            } else {
                // start main activity
                splashController.startMain();
            }
        }
    }

    /**
     * Asks the injector for the store each time rather than returning the accountDataStore field.
     */
    @Override
    public AccountDataStoreContract getAccountDataStore() {
        return Injection.provideAccountDataStore();
    }

    /**
     * Logs the event to the web API, then opens the main screen.
     */
    @Override
    public void onDataUpdated() {
        Injection
                .provideCreateLogClient(new CreateLogBody("onDataUpdated", "SpashActivity.onDataUpdated()"))
                .callWebApi();

        startMain();
    }

    /**
     * Closes the splash screen without opening another one, so the app leaves this screen after
     * the toast.
     */
    @Override
    public void onGetDataFailed() {
        Injection
                .provideCreateLogClient(new CreateLogBody("onGetDataFailed", "SpashActivity.onGetDataFailed()"))
                .callWebApi();
        ActivityHelper.showToast(activity, "Failed to get account data. Try again later.");
        finish();
    }

    /**
     * Tries to recover with the stored credentials: if either the account number or the PIN is
     * null the user goes to login, otherwise token() requests a new token, and onTokenSaved then
     * fetches data again.
     */
    @Override
    public void onUnauthorized() {
        Injection
                .provideCreateLogClient(new CreateLogBody("onUnauthorized", "SpashActivity.onUnauthorized()"))
                .callWebApi();
        String accountNumber = Injection.provideAccountDataStore().getAccountNumber();
        String pin = Injection.provideAccountDataStore().getPIN();
        Injection
                .provideCreateLogClient(new CreateLogBody("Retrieved account #: " + accountNumber, "SplashActivity.onUnauthorized"))
                .callWebApi();


        if (accountNumber == null || pin == null) {
            Injection
                    .provideCreateLogClient(new CreateLogBody("Account number or pin was null", "SplashActivity.unAuthorised"))
                    .callWebApi();
            splashController.startLogin();
        } else {
            splashController.token(accountNumber, pin);
        }


        // Runs after either branch returns.
        Log.d(TAG, "After login dialog");

    }

    /**
     * Hands the token to the verification screen and closes the splash screen.
     */
    @Override
    public void onAccountAwaitingVerification(String token) {
        Injection
                .provideCreateLogClient(new CreateLogBody("onAccountAwaitingVerification", "SpashActivity.onAccountAwaitingVerification()"))
                .callWebApi();
        Intent intent = new Intent(activity, VerifyActivity.class);
        intent.putExtra("token", token);
        startActivity(intent);
        finish();
    }

    /**
     * Hands the token to the registration screen and closes the splash screen.
     */
    @Override
    public void onAccountNotRegistered(String token) {
        Injection
                .provideCreateLogClient(new CreateLogBody("onAccountNotRegistered", "SpashActivity.onAccountNotRegistered()"))
                .callWebApi();
        Intent intent = new Intent(activity, RegisterActivity.class);
        intent.putExtra("token", token);
        startActivity(intent);
        finish();
    }

    @Override
    public void onUnknownHostException() {
        Injection
                .provideCreateLogClient(new CreateLogBody("onUnknownHostException", "SpashActivity.onUnknownHostException()"))
                .callWebApi();
        showToast("Could not reach server. Please check your internet connection.");
        splashController.startLogin();
    }

    @Override
    public void onJsonBlankOrNull() {
        Injection
                .provideCreateLogClient(new CreateLogBody("onJsonBlankOrNull", "SpashActivity.onJsonBlankOrNull()"))
                .callWebApi();
        showToast("Unable to get account data. Please login.");
        splashController.startLogin();
    }

    /**
     * Social-media login opens the login-options screen and every other method opens the standard
     * login screen; finishing the splash screen keeps it out of the back stack.
     */
    @Override
    public void startLogin() {
        if (loginMethod == LoginMethod.SOCIAL_MEDIA_ACCOUNT) {
            startActivity(new Intent(this, LoginOptionsActivity.class));
        } else {
            startActivity(new Intent(this, LoginActivity.class));
        }
        activity
                .finish();
    }

    /**
     * The text is passed on, but showProgressDialog only shows the progress bar and does not
     * display it.
     */
    @Override
    public void onGetDataStarted() {
        activityController.showProgressDialog("Getting data...");
    }

    /**
     * The detailed completion overload does nothing here; only the no-argument overload hides the
     * spinner.
     */
    @Override
    public void onGetDataCompleted(int totalCollectionsInserted, int totalCollectionsUpdated, String currentBalance, String nextCollectionDay, String nextCollectionDate, List<Exception> exceptionList) {
    }

    @Override
    public void onGetDataCompleted() {
        activityController.stopProgressDialog();
    }

    /**
     * When started from a push notification, the flag and message are forwarded, with a null
     * message sent as "", so the extra is always present in that case.
     */
    @Override
    public void startMain() {
        Intent intent = new Intent(this, MainActivity.class);
        if (startedFromPushNotification) {
            intent.putExtra("StartedFromPushNotification", true);
            if (message == null)
                message = "";
            intent.putExtra("Message", message);
        }
        startActivity(intent);
        finish();
    }

    @Override
    public ProgressDialog getProgressDialog() {
        if (progressDialog == null)
            progressDialog = new ProgressDialog(this, R.style.ProgressDialogTheme);
        return progressDialog;
    }

    /**
     * Posted to the UI thread because the callbacks that call it may arrive from other threads.
     * The view is left alone once the activity is finishing, and any exception is discarded.
     */
    @Override
    public void showProgressDialog(String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (activity != null && !activity.isFinishing()) {
                        if (progressBar != null)
                            progressBar.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    @Override
    public void stopProgressDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (activity != null && !activity.isFinishing()) {
                        if (progressBar != null)
                            progressBar.setVisibility(View.GONE);
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    @Override
    public void showToast(String message) {
        ActivityHelper.showToast(activity, message);
    }

    /**
     * Must run before tokenNotFound, shouldCallGetData and getData, which read these fields.
     */
    @Override
    public void initialiseStores() {
        // get the account data store
        accountDataStore = Injection.provideAccountDataStore();
        // get the web api manager
        webApiManager = Injection.provideWebApiManager();
        // get the common preferences
        sharedPreferences = Injection.provideSharedPreferences();
        // get the token
        token = Injection.provideToken();
        // get the get data client
        getDataClient = Injection.provideGetDataClient(this);
    }

    @Override
    public boolean tokenNotFound() {
        return token == null;
    }

    /**
     * Resets the stored last update time to its default; commit writes synchronously, so the value
     * is saved before the request starts. A new client is built because getData is also reached
     * from onTokenSaved.
     */
    @Override
    public void getData() {
        // set the default last update time for get data calls initiated from the splash screen
        sharedPreferences.edit().putString(SharedPrefStorage.LAST_UPDATE_TIME, SharedPrefStorage.DEFAULT_LAST_UPDATE_TIME).commit();

        getDataClient = Injection.provideGetDataClient(this);
        getDataClient.getData();
    }

    @Override
    public boolean nextCollectionsAreUnavailable() {
        if (Company.nextCollectionsAreUnavailable())
            return true;
        return false;
    }

    /**
     * Null and empty both count as having no cached collections; the store is queried twice.
     */
    @Override
    public boolean shouldCallGetData() {
        return accountDataStore.getNextCollections() == null || accountDataStore.getNextCollections().isEmpty();
    }

    /**
     * Results come back through onTokenSaved, onTokenFailed or onUsernameOrPasswordIncorrect on
     * this activity, and onTokenStarted and onTokenCompleted show and hide the spinner.
     */
    @Override
    public void token(String accountNumber, String pin) {
        new TokenClient(new TokenBody(accountNumber, pin),
                Injection.provideWebApiManager(),
                Injection.provideAccountDataStore(),
                Injection.provideSharedPreferences(),
                this).callWebApi();
    }

    /**
     * Registers Crashlytics twice: once with defaults and once through a builder marked
     * debuggable.
     */
    @Override
    public void initialiseFabric() {
        Fabric.with(this, new Crashlytics());
        Fabric.with(new Fabric.Builder(this).kits(new Crashlytics()).debuggable(true).build());
    }

    @Override
    public void onTokenSaved() {
        Injection
                .provideCreateLogClient(new CreateLogBody("Token successfully saved", "SplashActivity.onTokenSaved"))
                .callWebApi();
        activityController.getData();
    }

    /**
     * Every failure leads to login; the response code and message are not used.
     */
    @Override
    public void onTokenFailed(int responseCode, String errorMessage) {
        splashController.startLogin();
    }

    @Override
    public void onTokenStarted() {
        showProgressDialog("Attempting login...");
    }

    @Override
    public void onTokenCompleted() {
        stopProgressDialog();
    }

    @Override
    public void onUsernameOrPasswordIncorrect() {
        splashController.startLogin();
    }

    /**
     * Both header values are returned as null by this activity.
     */
    @Override
    public String getLastUpdateTime() {
        return null;
    }

    @Override
    public String getToken() {
        return null;
    }


    /**
     * All three animation callbacks are empty, so the fade-in only affects the display.
     */
    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
