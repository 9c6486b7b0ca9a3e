/*
 * Hosts the main screen: a navigation drawer that swaps content fragments into one container, a
 * toolbar with refresh and sign-out actions, and a swipe-to-refresh wrapper around the content.
 * onCreate wires the views, hides the drawer entries that the Company settings turn off, and asks
 * for the home screen. onResume picks a target screen from a push intent or the unopened-messages
 * preference, sets up sign-in and push registration, requests data and, when needed, calls
 * refresh. Data requests go through callGetData into getData and the injected client, and the
 * listener callbacks below toggle the toolbar spinner and refresh item; onDataUpdated reloads the
 * visible fragment. The isPaused and refreshNeeded flags hold any navigation or reload asked for
 * while paused until the next onResume, and unauthorized results either clear data and return to
 * the splash screen or retry an external login.
 */
package com.ixdarix.domesticmobileapp.mainactivity;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.Pair;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixdarix.domesticmobileapp.R;
import com.ixdarix.domesticmobileapp.accountdetails.AccountDetailsFragment;
import com.ixdarix.domesticmobileapp.calendar.CalendarFragment;
import com.ixdarix.domesticmobileapp.contactdetails.ContactDetailsFragment;
import com.ixdarix.domesticmobileapp.database.AccountDataStoreContract;
import com.ixdarix.domesticmobileapp.database.SharedPrefStorage;
import com.ixdarix.domesticmobileapp.di.Injection;
import com.ixdarix.domesticmobileapp.helpers.ActivityHelper;
import com.ixdarix.domesticmobileapp.home.HomeFragment;
import com.ixdarix.domesticmobileapp.interfaces.ActivityContract;
import com.ixdarix.domesticmobileapp.interfaces.ExternalLoginWithTokenListener;
import com.ixdarix.domesticmobileapp.interfaces.GetDataListener;
import com.ixdarix.domesticmobileapp.interfaces.LogoutSelectedListener;
import com.ixdarix.domesticmobileapp.interfaces.RegisterDeviceListener;
import com.ixdarix.domesticmobileapp.lifts.LiftsFragment;
import com.ixdarix.domesticmobileapp.lifts.SingleLiftFragment;
import com.ixdarix.domesticmobileapp.liftstats.LiftStatsFragment;
import com.ixdarix.domesticmobileapp.liftstats.PieChartLiftStatsFragment;
import com.ixdarix.domesticmobileapp.liftstats.WebViewLiftStatsFragment;
import com.ixdarix.domesticmobileapp.logging.FirebaseLogger;
import com.ixdarix.domesticmobileapp.messages.PushNotificationEntityFragment;
import com.ixdarix.domesticmobileapp.models.Company;
import com.ixdarix.domesticmobileapp.models.LiftEntity;
import com.ixdarix.domesticmobileapp.models.LoginMethod;
import com.ixdarix.domesticmobileapp.models.LoginOption;
import com.ixdarix.domesticmobileapp.models.PushNotificationEntity;
import com.ixdarix.domesticmobileapp.models.RequestEntity;
import com.ixdarix.domesticmobileapp.models.TransactionEntity;
import com.ixdarix.domesticmobileapp.newgcm.GetTokenCallback;
import com.ixdarix.domesticmobileapp.nextcollections.SingleCollectionFragment;
import com.ixdarix.domesticmobileapp.push.RegistrationIntentService;
import com.ixdarix.domesticmobileapp.realex.MakePaymentFragment;
import com.ixdarix.domesticmobileapp.realex.RealexFragment;
import com.ixdarix.domesticmobileapp.requests.CreateRequestFragment;
import com.ixdarix.domesticmobileapp.requests.RequestsFragment;
import com.ixdarix.domesticmobileapp.requests.SingleRequestFragment;
import com.ixdarix.domesticmobileapp.skiphire.SkipHireFragment;
import com.ixdarix.domesticmobileapp.splash.SplashLauncherActivity;
import com.ixdarix.domesticmobileapp.transactions.SingleTransactionFragment;
import com.ixdarix.domesticmobileapp.transactions.TransactionsFragment;
import com.ixdarix.domesticmobileapp.webapi.WebApiHelper;
import com.ixdarix.domesticmobileapp.webapi.WebApiInterface;
import com.ixdarix.domesticmobileapp.webapi.WebApiManager;
import com.ixdarix.domesticmobileapp.webapi.clients.CreateLogClient;
import com.ixdarix.domesticmobileapp.webapi.clients.ExternalLoginWithTokenClient;
import com.ixdarix.domesticmobileapp.webapi.clients.RegisterDeviceClient;
import com.ixdarix.domesticmobileapp.webapi.interfaces.GetDataContract;
import com.ixdarix.domesticmobileapp.webapi.interfaces.WebApiManagerContract;
import com.ixdarix.domesticmobileapp.webapi.models.CreateLogBody;
import com.ixdarix.domesticmobileapp.webapi.models.ExternalLoginWithTokenBody;
import com.ixdarix.domesticmobileapp.webapi.models.GetDataResult;
import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;

import io.intercom.android.sdk.Intercom;
import io.intercom.android.sdk.identity.Registration;

import java.io.IOException;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Acts as the listener for every hosted fragment and for the web API clients. The fragment
 * interaction callbacks at the end are empty, and detail screens are opened through the public
 * start methods, which push onto the back stack, while drawer screens go through selectItem, which
 * clears the stack.
 */
public class MainActivity extends AppCompatActivity
        implements LogoutSelectedListener, ExternalLoginWithTokenListener, NavigationView.OnNavigationItemSelectedListener,
        ContactDetailsFragment.OnListFragmentInteractionListener,
        AccountDetailsFragment.OnListFragmentInteractionListener,
        HomeFragment.OnFragmentInteractionListener,
        LiftsFragment.OnListFragmentInteractionListener,
        MakePaymentFragment.OnFragmentInteractionListener,
        CalendarFragment.OnFragmentInteractionListener,
        LiftStatsFragment.OnFragmentInteractionListener,
        SingleLiftFragment.OnFragmentInteractionListener,
        SingleCollectionFragment.OnFragmentInteractionListener,
        SingleTransactionFragment.OnFragmentInteractionListener,
        SkipHireFragment.OnFragmentInteractionListener,
        RealexFragment.OnFragmentInteractionListener,
        TransactionsFragment.OnListFragmentInteractionListener,
        RequestsFragment.OnRequestListFragmentInteractionListener,
        PieChartLiftStatsFragment.OnFragmentInteractionListener,
        WebViewLiftStatsFragment.OnFragmentInteractionListener,
        PushNotificationEntityFragment.OnListFragmentInteractionListener,
        CreateRequestFragment.OnFragmentInteractionListener,
        GetTokenCallback, RegisterDeviceListener, ActivityContract, GetDataListener, retrofit2.Callback<GetDataResult>,
GoogleApiClient.OnConnectionFailedListener, DialogInterface.OnCancelListener
{

    private static final String TAG = "MainActivity";

    //WebAPI
    public WebApiInterface webApi; //holds instance of WebApiService
    public WebApiManagerContract webApiManager; //holds instance of WebApiManager
    private WebApiHelper webApiHelper;

    private static final int GET_DATA_LIMIT = 5;

    //Database
    public AccountDataStoreContract accountDataStore; //Stores interface to access AccountDataStore

    //Server - Database communication
    public GetDataContract getDataClient; //Holds instance of GetData webApi client
    /**
     * Set to this activity in onCreate, so getData, showProgressDialog and stopProgressDialog
     * called through it run this class's own implementations.
     */
    public ActivityContract activityController; //Manages activity/Database comms
    /**
     * Created with the activity on the main thread, so the Runnable posted by onDataUpdated runs
     * refresh on that thread whatever thread reports the update.
     */
    private Handler handler = new Handler();

    //Shared storage
    public SharedPreferences sharedPreferences; //Stores a key-value pair in private access on Phone

    //Progress Bar
    ProgressBar loading; //Value for progess bar
    /**
     * Created in onCreate and recreated by getProgressDialog only if null; stopProgressDialog
     * dismisses it when it is showing.
     */
    private ProgressDialog progressDialog;

    // Refresh values
    boolean getDataIsInProgress; //Manages current refreshing state
    /**
     * Records that refresh wanted the refresh item visible before the menu item existed, so
     * onCreate can apply it later.
     */
    boolean shouldShowRefresh; //Value for refresh button
    /**
     * Reset to 0 by every selectItem call and incremented by each request callGetData lets
     * through.
     */
    int getDataCallCount; //Value to count number of refresh attempts performed
    /**
     * Static, so it outlives this activity instance; loaded from SharedPreferences in onCreate and
     * onResume and cleared by refresh once the messages screen has been opened.
     */
    public static boolean unopenedMessagesExist; //The tracking variable for when we know there are new messages
    public static boolean experimentFinished;

    private boolean mFixIt = false;
    /**
     * Starts true, so a selectItem or refresh before the first onResume only sets refreshNeeded
     * and does no fragment work.
     */
    private boolean isPaused = true;
    private boolean refreshNeeded;

    //Data points
    int fragmentOption; //Holds id of starting fragment fills view

    /**
     * Read from the intent extra in onResume and cleared by refresh after it opens the chosen
     * screen.
     */
    public boolean startedFromPushNotification;

    //View holder
    private View header;
    private TextView headerEmail;
    private TextView headerName;

    //Social Media
    private GoogleApiClient googleApiClient;

    //Navigation Handling
    private NavigationView navigationView;
    Toolbar toolbar;
    ActionBarDrawerToggle toggle;
    private DrawerLayout drawer;
    /**
     * Kept in step with the tag passed to each fragment replace and re-read from the container
     * after refresh and back-stack pops; onBackPressed picks its branch from it.
     */
    private String tag=""; // holds the name of the current fragment showing

    //Adding Firebase Analytics
    private FirebaseAnalytics firebaseAnalytics;

    // Refresh data
    public void refresh()
    {
        // While paused no fragment work happens; the request is remembered in refreshNeeded and
        // replayed by onResume after isPaused is cleared.
        if(isPaused)
        {
            refreshNeeded = true;
        }
        else
        {
            refreshNeeded = false;

            // The fragment currently filling the content container; it is null before any
            // selectItem has committed, which sends the flow to the home branch below.
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content);



            if(fragment != null)
            {
                // Re-read because back-stack pops or earlier transactions may have changed which
                // screen is showing since tag was last set.
                tag = fragment.getTag();
            }

            // If we don't have new push notifications or messages, update current view, else, go
            //      to messages screen with new info
            if (!startedFromPushNotification && !unopenedMessagesExist) {
                // If on allowed screen, refresh, else, go to home page
                if (fragment != null && tag != null && (tag.equals(getString(R.string.home_title)) ||
                        tag.equals(getString(R.string.transactions_title)) ||
                        tag.equals(getString(R.string.lifts_title)) ||
                        tag.equals(getString(R.string.messages_title)) || tag.equals(getString(R.string.requests_title)))) {
                    // Only home, transactions, lifts, messages and requests are reloaded in place.
                    // Account details, calendar, contact details, payment and every detail screen
                    // fall through to the home branch instead. Detaching and re-attaching the same
                    // fragment in one transaction rebuilds its view, so it reads the fresh data
                    // without a new instance or a back-stack entry.
                    try {
                        Fragment taggedFragment = getSupportFragmentManager().findFragmentByTag(tag);
                        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                        fragmentTransaction.detach(taggedFragment);
                        fragmentTransaction.attach(taggedFragment);
                        fragmentTransaction.commit();

                        if (loading != null) {
                            loading.setVisibility(View.GONE);
                        }
                        // Before onCreateOptionsMenu has run, refresh is null, so the wish is
                        // stored in shouldShowRefresh for onCreate to apply.
                        if (refresh != null) {
                            refresh.setVisible(true);
                        } else {
                            shouldShowRefresh = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Any other screen, including a detail page pushed on the back stack, is
                    // replaced by home rather than reloaded.
                    selectItem(R.id.nav_home);
                }
            } else   // If there is new information, switch to relevant screen
            {
                // A push launch or unread messages take priority over reloading the current
                // screen. fragmentOption is the screen chosen in onResume, and both flags are
                // cleared so the next refresh reloads normally.
                selectItem(fragmentOption);
                startedFromPushNotification = false;
                unopenedMessagesExist = false;
            }
        }

        // if drawer was pulled down at anytime, disable refresh
        try {
            // Ends the swipe spinner whichever branch ran, including the paused case; any
            // exception from this call is swallowed.
            swipeContainer.setRefreshing(false);
        }catch (Exception e){

        }

    }


    @Override
    protected void onResume()
    {
        super.onResume();

        // When the chat SDK is enabled, the user is identified by the stored account number on
        // each resume and its launcher is shown.
        if(Company.intercomIsEnabled())
        {
            String accountNumber = Injection.provideAccountDataStore().getAccountNumber();
            Registration registration = Registration.create().withUserId(accountNumber);
            Intercom.client().registerIdentifiedUser(registration);
            Intercom.client().setLauncherVisibility(Intercom.Visibility.VISIBLE);
        }

        // Runs on every resume, so the sign-in client and device registration are set up again
        // each time the screen returns.
        setupServices();

        Intent intent  = getIntent();
        // getIntent returns the intent stored by onNewIntent, so a push tapped while this activity
        // already exists is seen here.
        startedFromPushNotification = intent.getBooleanExtra("StartedFromPushNotification", false);

        // If started from push notification, go to the fragment indicated in the message,
        //      else, go to homepage
        if (startedFromPushNotification)
        {
            // Example: a message containing "|t" maps to transactions; a push with no message
            // extra opens the messages list.
            String message = intent.getStringExtra("Message");
            if(message == null){
                fragmentOption = R.id.nav_messages;
            }else{
                fragmentOption = getFragmentOptionFromPushNotificationMessage(message);
            }
            // Forces refresh after resume so the push-selected screen is opened even if nothing
            // else asked for it.
            refreshNeeded = true;
            // Handled once: a later resume of this launch does not open the screen again.
            intent.removeExtra("StartedFromPushNotification");
        }
        else // default
        {
            fragmentOption = R.id.nav_home;
        }

        //To fetch unopened messages
        if(!unopenedMessagesExist)
        {
            // Read only when the static flag is still false, so a true value set earlier in this
            // process is not overwritten.
            unopenedMessagesExist = Injection.provideSharedPreferences().
                    getBoolean(SharedPrefStorage.UNOPENED_MESSAGES_EXIST, false);
        }

        // Unread messages replace the home default with the messages screen but leave a
        // push-selected screen as it is.
        if(unopenedMessagesExist)
        {
            refreshNeeded = true;
            if (!startedFromPushNotification) fragmentOption = R.id.nav_messages;
        }
        // The stored flag is cleared straight away with a synchronous commit; the static field
        // keeps the state until refresh consumes it.
        Injection.provideSharedPreferences().edit().putBoolean(SharedPrefStorage.UNOPENED_MESSAGES_EXIST, false).commit();


        // Data is requested on every resume, subject to the per-selection cap in callGetData.
        callGetData();

        // Must be cleared before the refresh call below, otherwise refresh would only set
        // refreshNeeded again and do nothing.
        isPaused = false;

        if(refreshNeeded)refresh();


    }

    private void callGetData()
    {
        // At most GET_DATA_LIMIT (5) requests are sent between screen selections. Further refresh
        // taps, swipes or token saves only stop the swipe spinner until selectItem resets the count.
        if(getDataCallCount < GET_DATA_LIMIT) {

            // activityController is this activity, so this runs getData below.
            activityController.getData();
            getDataCallCount++;
        } else {
            swipeContainer.setRefreshing(false);
        }
    }

    /**
     * Returns the store injected in onCreate; it is null before onCreate has run.
     */
    @Override
    public AccountDataStoreContract getAccountDataStore() {
        return accountDataStore;
    }

    public interface StoreProvider {
        AccountDataStoreContract provideAccountDataStore();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Set layout
        setContentView(R.layout.activity_main);
        // SRC_IN tints only the drawn pixels of the indeterminate drawable, so the toolbar spinner
        // appears white without a box behind it.
        loading = (ProgressBar) this.findViewById(R.id.toolbar_progress_bar);
        loading.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);

        // Initialise database
        accountDataStore = Injection.provideAccountDataStore();

        getDataClient = Injection.provideGetDataClient(this);
        sharedPreferences = Injection.provideSharedPreferences();

        // webApi keeps the interface from the manager as it is now; the reinitialisation in
        // getData does not update this field.
        webApiManager = Injection.provideWebApiManager();
        webApi = webApiManager.getWebApiInterface();
        activityController = this;

        // Set up Swipe Refresh container
        swipeContainer = (SwipeRefreshLayout) findViewById(R.id.swipeContainer);
        // A swipe goes through the same capped callGetData as the toolbar refresh button.
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                callGetData();
            }
        });

        // Created eagerly here; getProgressDialog only builds a new one if this field is null.
        progressDialog = new ProgressDialog(this, R.style.ProgressDialogTheme);
        swipeContainer.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimary,R.color.colorPrimary);

        // Set up toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Set before any helper call that uses it, since logout, showToast, showProgressDialog and
        // onUnauthorized all read this field.
        activity = this;

        // Set up navigation bar.
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle animates the hamburger icon as the drawer slides; syncState makes the icon
        // match the drawer's current open or closed state.
        toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);

        drawer.setDrawerListener(toggle);
        toggle.syncState();

        // Set Navigation callbacks
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        //*********************************************************************
        // Disable unsupported features

        // Payment
        MenuItem paymentMenuItem = navigationView.getMenu().findItem(R.id.nav_make_payment);
        if(paymentMenuItem != null)
        {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                // Hides "Make payment" entry from menu if Android version is less than 4.4
                paymentMenuItem.setVisible(false);
                paymentMenuItem.collapseActionView();
            }
        }

        // Calendar
        MenuItem calendarMenuItem = navigationView.getMenu().findItem(R.id.nav_calendar);
        MenuItem messageMenuItem = navigationView.getMenu().findItem(R.id.nav_messages);
        // Each Company switch only hides a drawer entry; selectItem still handles the hidden ids,
        // for example a push message mapped to the calendar.
        if(Company.nextCollectionsAreUnavailable())
        {
            calendarMenuItem.setVisible(false);
            calendarMenuItem.collapseActionView();
        }

        // Lift Stats
        MenuItem liftStatsMenuItem = navigationView.getMenu().findItem(R.id.nav_lift_stats);
        if(Company.liftStatsAreUnavailable())
        {
            liftStatsMenuItem.setVisible(false);
        }

        MenuItem skipHireMenuItem = navigationView.getMenu().findItem(R.id.nav_skip_hire);
        if(Company.skipHireIsUnavailable())
        {
            skipHireMenuItem.setVisible(false);
        }

        MenuItem liftsMenuItem = navigationView.getMenu().findItem(R.id.nav_lifts);
        if(Company.liftsAreUnavailable())
        {
            liftsMenuItem.setVisible(false);
        }

        // Requests
        MenuItem requestsMenuItem = navigationView.getMenu().findItem(R.id.nav_requests);
        if(Company.requestsAreUnavailable())
        {
            requestsMenuItem.setVisible(false);
        }

        // Show account on stop message, if account is on stop.
        View header = navigationView.getHeaderView(0);
        TextView accountOnStopTextView = (TextView) header.findViewById(R.id.accountOnStop);
        String accountStatus = accountDataStore.getAccountStatus().creditStatus;
        // equalsIgnoreCase accepts any letter case of "Stop"; a null credit status leaves the
        // on-stop banner hidden.
        if(accountStatus != null && accountStatus.equalsIgnoreCase("Stop"))
        {
            accountOnStopTextView.setVisibility(View.VISIBLE);
        }

        Bundle extras = getIntent().getExtras();
        // isPaused is still true here, so this only sets refreshNeeded. In onResume, refresh then
        // finds no fragment in the container and, with no push or unread messages, calls
        // selectItem for home, which now commits.
        selectItem(R.id.nav_home);

        //To fetch unopened messages
        if(!unopenedMessagesExist)
        {
            // Same read as in onResume: only when the static flag is still false.
            unopenedMessagesExist = Injection.provideSharedPreferences().
                    getBoolean(SharedPrefStorage.UNOPENED_MESSAGES_EXIST, false);
        }

        //*********************************************************************
        // Firebase analytics
        boolean mainActivityWasReachedAlready = sharedPreferences.getBoolean(SharedPrefStorage.MAIN_ACTIVITY_WAS_REACHED, false);
        // The event is logged once; the flag saved with apply makes later creations skip it until
        // that preference is cleared.
        if(!mainActivityWasReachedAlready)
        {
            firebaseAnalytics = FirebaseAnalytics.getInstance(this);
            FirebaseLogger logger = new FirebaseLogger(MainActivity.this, "reached_main_screen");
            logger.logEvent();
            sharedPreferences.edit().putBoolean(SharedPrefStorage.MAIN_ACTIVITY_WAS_REACHED, true).apply();
        }

        // Applies a refresh-visibility request recorded before the menu item existed.
        if(refresh != null)
        {
            if(shouldShowRefresh)refresh.setVisible(true);
        }
    }

    /**
     * From here on refresh and selectItem calls, such as those from onDataUpdated, are deferred
     * until onResume.
     */
    @Override
    protected void onPause(){
        super.onPause();
        isPaused = true;
    }
    /**
     * setIntent replaces the launching intent so onResume reads the new extras, such as the push
     * flag and message.
     */
    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    // Sets up social sign-in and push registration
    public void setupServices()
    {
        // The sign-in client is built only for Google login; every other login option initialises
        // the Facebook SDK instead.
        GoogleSignInOptions googleSignInOptions = webApiManager.getGoogleSignInOptions();
        if(LoginOption.isGoogle())
        {
            // enableAutoManage ties connecting and disconnecting to this activity's lifecycle and
            // sends connection failures to onConnectionFailed.
            googleApiClient = new GoogleApiClient.Builder(this)
                    .enableAutoManage(this, this)
                    .addApi(Auth.GOOGLE_SIGN_IN_API, googleSignInOptions)
                    .build();
        }
        else
        {
            FacebookSdk.sdkInitialize(getApplicationContext());
        }

        // Push registration is attempted only when Play services report SUCCESS.
        if(isGooglePlayServicesAvailable(this)){
            try {
                FirebaseInstanceId.getInstance().getToken("", "");
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The current instance-ID token is sent to the server; any exception is printed and
            // ignored so the screen still loads.
            RegisterDeviceClient registerDeviceClient = new RegisterDeviceClient(FirebaseInstanceId.getInstance().getToken(), getApplicationContext());
            try {
                registerDeviceClient.registerDevice();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The registration service is also queued as background work with enqueueWork.
            Intent serviceIntent = new Intent(getApplicationContext(), RegistrationIntentService.class);
            RegistrationIntentService.enqueueWork(this, serviceIntent);
        }
    }

    /**
     * Passes this activity as the LogoutSelectedListener, whose logoutSelected does the actual
     * sign-out and navigation.
     */
    private void logout()
    {
       ActivityHelper.logout(activity, "Logout?", this );
    }

    /**
     * Recreates the dialog lazily so callers never receive null.
     */
    @Override
    public ProgressDialog getProgressDialog() {
        if(progressDialog == null)
        {
            progressDialog = new ProgressDialog(this, R.style.ProgressDialogTheme);
        }

        return progressDialog;
    }

    @Override
    public void showToast(String message)
    {
        ActivityHelper.showToast(activity, message);
    }


    /**
     * Wrapped in runOnUiThread so background callbacks can call it; it shows the toolbar spinner
     * and hides the refresh item, skipping both once the activity is finishing.
     */
    @Override
    public void showProgressDialog(final String message)
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run() {
                if (!activity.isFinishing()) {
                    if (loading != null) {
                        loading.setVisibility(View.VISIBLE);
                    }
                }
                if (!activity.isFinishing()) {
                    if (refresh != null) {
                        refresh.setVisible(false);
                    }
                }
            }
        });
    }
    /**
     * Reverses showProgressDialog on the UI thread and also dismisses the dialog when it is
     * showing and the activity is not finishing.
     */
    @Override
    public void stopProgressDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    loading.setVisibility(View.GONE);
                    if (refresh != null) {
                        refresh.setVisible(true);
                    }
                    if (!isFinishing() && progressDialog != null) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                } catch (Exception e) {
                    try {
                        // The exception message and full stack trace are sent to the server
                        // through CreateLogClient; any error while reporting is dropped.
                        CreateLogBody crashlog = new CreateLogBody(e.getMessage(), Log.getStackTraceString(e));
                        CreateLogClient createLog = new CreateLogClient(crashlog);
                        createLog.callWebApi();
                    }catch (Exception e2)
                    {

                    }
                }
            }
        });
    }

    // Navigation Drawer methods
    private void setBurgerNavigation()
    {
        // Restores the drawer icon after setBackNavigation swapped in the up arrow, and replaces
        // the click listener so the icon opens the drawer instead of going back.
        if(toolbar != null && drawer != null)
        {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            toggle.syncState();
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    drawer.openDrawer(GravityCompat.START);
                }
            });
        }
    }

    /**
     * Back order: close an open drawer; on home use default handling; with an empty stack go home;
     * otherwise pop one entry, except on the new payment site, where the web view history is used
     * first.
     */
    @Override
    public void onBackPressed()
    {
        FragmentManager fragmentManager = getSupportFragmentManager();

        // Run first so the drawer icon is shown after any back step.
        setBurgerNavigation();

        // Prevent navigation
        if (drawer.isDrawerOpen(GravityCompat.START))
        {
            // With the drawer open, back only closes it and nothing else happens.
            drawer.closeDrawer(GravityCompat.START);
        }

        // Protect from backstack misbehaving
        else if (tag.equals(getString(R.string.home_title)))
        {
            // selectItem clears the back stack, so on home default handling finishes the activity.
            super.onBackPressed();
        }

        // Treat null stack size as home if on expected screen, else return home
        else if ((fragmentManager.getBackStackEntryCount() == 0) &&
                (!tag.equals(getString(R.string.make_payment_title)) || Company.newPaymentSiteUnavailable()))
        {
            // Example: on Transactions with an empty stack, back goes home. The payment screen is
            // excluded when the new payment site is in use, so its web view receives the back
            // press below.
            selectItem(R.id.nav_home);
        }
        // Only handle backstack if payment screen is not open
        else if( !tag.equals(getString(R.string.make_payment_title)) || Company.newPaymentSiteUnavailable())
        {
            // popBackStackImmediate finishes the pop synchronously, so the container already holds
            // the previous fragment when its tag is read on the next line.
            fragmentManager.popBackStackImmediate();
            tag = fragmentManager.findFragmentById(R.id.content).getTag();
        }
        // If payment screen is open, handle webView navigation.
        else
        {
            // Steps back through the payment web view's history first; with no history, or if the
            // lookup or cast fails, it goes home.
            try
            {
                RealexFragment realexFragment = (RealexFragment)getSupportFragmentManager().findFragmentByTag(tag);
                if(realexFragment.webRealEx != null && realexFragment.webRealEx.canGoBack())
                {
                    realexFragment.webRealEx.goBack();
                }
                else
                {
                    selectItem(R.id.nav_home);
                }
            }catch (Exception e){

                selectItem(R.id.nav_home);
            }

        }
    }

    /**
     * Assigned in onCreate; the swipe gesture is enabled only on the home screen by selectItem.
     */
    private SwipeRefreshLayout swipeContainer;

    /**
     * Keeps the refresh item so the data callbacks can hide and show it; it is shown at once
     * unless a data request is running.
     */
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        refresh = menu.findItem(R.id.action_refresh);
        if (!isFinishing() && !getDataIsInProgress)
        {
            refresh.setVisible(true);
        }
        return true;
    }

    /**
     * Only SUCCESS counts as available; any other result code, such as missing or out-of-date
     * services, returns false.
     */
    public boolean isGooglePlayServicesAvailable(Context context)
    {
        GoogleApiAvailability api = GoogleApiAvailability.getInstance();
        int code = api.isGooglePlayServicesAvailable(context);
        return code == ConnectionResult.SUCCESS;
    }


    @Override
    public void getData()
    {
        // A new client is fetched on each call rather than reusing the one from onCreate.
        getDataClient = Injection.provideGetDataClient(this);
        SharedPreferences sharedPreferences = Injection.provideSharedPreferences();

        boolean liftIdsAreCorrect = sharedPreferences.getBoolean(SharedPrefStorage.LIFTS_WERE_FIXED, false);

        boolean datesPatch = Injection.provideSharedPreferences().getBoolean(SharedPrefStorage.STARTDATES_AND_ENDDATES_WERE_FIXED, false);

        // Until both fixes are recorded, reinitialise the web API and request all data
        boolean needsWebApiUpdate = false;
        // Example: LIFTS_WERE_FIXED true but STARTDATES_AND_ENDDATES_WERE_FIXED false resets the
        // manager and calls getData(true); both true calls getData(false).
        if(!liftIdsAreCorrect || !datesPatch)
        {
            WebApiManager.setInstance(null);
            WebApiManager.init(this.getApplication());
            needsWebApiUpdate = true;
        }

        getDataClient.getData(needsWebApiUpdate);
    }

    // Handle Action Bar button clicks

    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        // Each action runs its handler and then falls through to the superclass call.
        if (id == R.id.action_refresh)
        {
            callGetData();

        }
        else if(id == R.id.action_test_send)
        {
            testNotification("Test");
        }
        else if(id == R.id.action_sign_out)
        {
            logout();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Null until onCreateOptionsMenu runs; outside that method every use checks it for null.
     */
    MenuItem refresh;

    /**
     * Lowercases first so the markers match in any case, then checks them in fixed order and the
     * first match wins. Example: "Balance |S |T" contains "|t", which is tested before "|s", so it
     * opens transactions; a message with no marker opens messages.
     */
    public int getFragmentOptionFromPushNotificationMessage(String message)
    {
        message = message.toLowerCase();

        if(message.contains("|t"))
        {
            return R.id.nav_transactions;
        }
        else if(message.contains("|h"))
        {
            return R.id.nav_home;
        }
        else if(message.contains("|a"))
        {
            return R.id.nav_account_details;
        }
        else if(message.contains("|c"))
        {
            return R.id.nav_calendar;
        }
        else if(message.contains("|l"))
        {
            return R.id.nav_lifts;
        }
        else if(message.contains("|d"))
        {
            return R.id.nav_contact_details;
        }
        else if(message.contains("|s"))
        {
            return R.id.nav_lift_stats;
        }
        else
        {
            return R.id.nav_messages;
        }

    }


    // Navigation item manager
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item)
    {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Returning true marks the tapped drawer item as selected.
        selectItem(id);

        return true;
    }

    /**
     * Each drawer screen replaces the content container with a fresh fragment and a fixed tag
     * after clearing the back stack, so drawer screens never stack on one another.
     */
    public void selectItem(int itemId)
    {
        // Reset even while paused, so each navigation request allows GET_DATA_LIMIT new data
        // requests.
        getDataCallCount = 0;
        // While paused only refreshNeeded is set; itemId is not kept, and onResume's refresh opens
        // fragmentOption or reloads the current or home screen instead.
        if(isPaused) {
            refreshNeeded = true;
        }else{
            // Swipe refresh is turned off here and turned back on only in the home branch.
            swipeContainer.setEnabled(false);

            // Defaults cover ids with no branch and the branches that open a browser, such as the
            // privacy policy, so those also swap the content to home.
            Fragment selectedItem = new HomeFragment();

            tag = getString(R.string.home_title);

            if (itemId == R.id.nav_home) {
                swipeContainer.setEnabled(true);
                selectedItem = new HomeFragment();
                tag = getString(R.string.home_title);
            } else if (itemId == R.id.nav_account_details) {
                selectedItem = new AccountDetailsFragment();
                tag = getString(R.string.account_details_title);
            } else if (itemId == R.id.nav_transactions) {
                selectedItem = TransactionsFragment.newInstance(1);
                tag = getString(R.string.transactions_title);
            } else if (itemId == R.id.nav_calendar) {
                selectedItem = CalendarFragment.newInstance();
                tag = getString(R.string.calendar_title);
            } else if (itemId == R.id.nav_lifts) {
                selectedItem = LiftsFragment.newInstance(1);
                tag = getString(R.string.lifts_title);
            } else if (itemId == R.id.nav_make_payment) {
                // Both payment fragments share the make_payment_title tag, which onBackPressed
                // checks; the newer fragment gets an Amount of 0.
                if (Company.newPaymentSiteUnavailable()) {
                    selectedItem = new MakePaymentFragment();
                } else {
                    selectedItem = new RealexFragment();
                    Bundle payment = new Bundle();
                    payment.putInt("Amount", 0);
                    selectedItem.setArguments(payment);
                }
                tag = getString(R.string.make_payment_title);
            } else if (itemId == R.id.nav_lift_stats) {
                if (Company.liftStatsAreInPieChartForm()) {
                    selectedItem = new WebViewLiftStatsFragment();
                    tag = getString(R.string.lift_stats_title);
                } else {
                    selectedItem = new LiftStatsFragment();
                    tag = getString(R.string.lift_stats_title);
                }
            } else if (itemId == R.id.nav_contact_details) {
                selectedItem = new ContactDetailsFragment();
                // A literal tag rather than a string resource; refresh does not reload this screen
                // in place and replaces it with home.
                tag = "Contact Details";
            } else if (itemId == R.id.nav_messages) {
                selectedItem = new PushNotificationEntityFragment();
                tag = getString(R.string.messages_title);
            } else if (itemId == R.id.nav_skip_hire) {
                // When set, skip hire opens the URL in a browser and the content falls back to the
                // home defaults.
                if (Company.skipHireShouldOpenWebpageImmediately()) {
                    Intent skipHireIntent = new Intent(Intent.ACTION_VIEW);
                    skipHireIntent.setData(Uri.parse(getString(R.string.skip_hire_url)));
                    startActivity(skipHireIntent);
                } else {
                    selectedItem = new SkipHireFragment();
                    tag = getString(R.string.skip_hire_title);
                }
            } else if (itemId == R.id.nav_privacy_policy) {
                Intent privacyIntent = new Intent(Intent.ACTION_VIEW);
                privacyIntent.setData(Uri.parse(getString(R.string.privacy_policy_url)));
                startActivity(privacyIntent);
            } else if (itemId == R.id.nav_requests) {
                selectedItem = new RequestsFragment();
                tag = getString(R.string.requests_title);
            }

            // Popping with null and INCLUSIVE removes every entry, so onBackPressed sees an empty
            // stack on any drawer screen.
            FragmentManager fragmentManager = getSupportFragmentManager();
            // Clears the BackStack.
            fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

            // Replaces old fragment with new fragment in the container.
            fragmentManager.beginTransaction().replace(R.id.content, selectedItem, tag).commit();

            // Close drawer when done
            DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            // The drawer is looked up again here and closed after the replace is committed.
            drawer.closeDrawer(GravityCompat.START);

            // Restores the drawer icon in case a detail screen had set the up arrow.
            setBurgerNavigation();
        }
    }

    // Sets notification color, sound, small icon, and title

    @SuppressWarnings("deprecation")
    private void testNotification(String info)
    {
        // Posts a sample notification with the default notification sound that opens the splash
        // launcher activity when tapped.
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        Context context = getApplicationContext();

        Intent launchIntent = new Intent(context, SplashLauncherActivity.class);
        launchIntent.setAction(Intent.ACTION_MAIN);
        launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        // Request code 0 with no flags, so an existing matching PendingIntent is reused.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, launchIntent, 0);

        NotificationManager notificationManager = (NotificationManager) context.
                getSystemService(Context.NOTIFICATION_SERVICE);

        // setLights takes the primary colour with 500 ms on and 2000 ms off; BigTextStyle lets
        // long text expand.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
                .setAutoCancel(true)
                .setTicker(info)
                .setContentTitle(getApplicationContext().getResources().getString(R.string.app_name))
                .setContentText(info)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setSmallIcon(R.drawable.ic_notification2)
                .setSound(soundUri)
                .setLights(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary), 500, 2000)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(info))
                .setContentIntent(contentIntent)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setColor(getApplicationContext().getResources().getColor(R.color.colorPrimary));

        // Fixed id 1, so each test notification replaces the previous one instead of adding
        // another.
        notificationManager.notify(1, notificationBuilder.build());
    }

    /**
     * Opens a transaction detail on top of the current screen with an up arrow that leads back.
     */
    public void startSingleTransaction(int transactionId)
    {
        tag = "SingleTransaction";
        addToBackStackAndReplaceFragment(SingleTransactionFragment.newInstance(transactionId), tag);
        setBackNavigation();
    }

    /**
     * Opens the payment fragment with the given Amount. Its "Realex" tag differs from
     * make_payment_title, so onBackPressed pops it like a detail screen instead of stepping
     * through its web view.
     */
    public void startRealexFragment(int amount)
    {
        tag = "Realex";

        Fragment newFragment;
        newFragment = new RealexFragment();
        Bundle payment = new Bundle();
        payment.putInt("Amount", amount);
        newFragment.setArguments(payment);
        addToBackStackAndReplaceFragment(newFragment, tag);
        setBackNavigation();
    }

    /**
     * Pushes an unnamed back-stack entry so back pops it; selectItem's inclusive pop clears all of
     * these.
     */
    private void addToBackStackAndReplaceFragment(Fragment fragment, String newTag)
    {
        tag = newTag;

        // replace removes the fragment in the container, and the back-stack entry restores it when
        // popped.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content, fragment, newTag)
                .addToBackStack(null)
                .commit();

    }

    /**
     * The up arrow calls onBackPressed, whose first step is setBurgerNavigation, so after one back
     * press the drawer icon returns.
     */
    public void setBackNavigation()
    {
        if(toolbar != null)
        {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    onBackPressed();
                }
            });
        }
    }

    /**
     * The date is passed as epoch milliseconds from getTime.
     */
    public void startSingleCollection(Date date)
    {
        addToBackStackAndReplaceFragment(SingleCollectionFragment.newInstance(date.getTime()), "SingleCollection");
        setBackNavigation();
    }

    public void startSingleLift(int liftId)
    {
        addToBackStackAndReplaceFragment(SingleLiftFragment.newInstance(liftId), "SingleLift");
        setBackNavigation();
    }

    public void startCreateRequest()
    {
        addToBackStackAndReplaceFragment(CreateRequestFragment.newInstance("", ""), "CreateRequest");
        setBackNavigation();
    }

    public void startSingleRequest(long requestId)
    {
        addToBackStackAndReplaceFragment(SingleRequestFragment.newInstance(requestId), "SingleRequestFragment");
        setBackNavigation();
    }

    public void selectMakePayment()
    {
        selectItem(R.id.nav_make_payment);
    }

    //region

    // A 401 from device registration is treated as an expired login
    @Override
    public void onRegisterDeviceCompleted(int statusCode)
    {
        if(statusCode == 401)
        {
            // Skipped while finishing so no splash launch or login retry starts from a closing
            // activity.
            if(!(isFinishing()))
            {
                onUnauthorized();
            }
        }
    }

    /**
     * The counts, balance and next-collection values are not used here; only the spinner and
     * refresh item are reset.
     */
    @Override
    public void onGetDataCompleted(int totalCollectionsInserted, int totalCollectionsUpdated, String currentBalance, String nextCollectionDay, String nextCollectionDate, List<Exception> exceptionList)
    {
        if (!isFinishing())
        {
            if (loading != null)
            {
                loading.setVisibility(View.GONE);
            }
        }


        if (!isFinishing())
        {
            if (refresh != null)
            {
                refresh.setVisible(true);
            }
        }
    }

    /**
     * Posting to the main-thread handler lets background callers trigger refresh; refresh itself
     * defers the work when the activity is paused.
     */
    @Override
    public void onDataUpdated()
    {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // isDestroyed exists only from API 17, so older versions check isFinishing alone.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    if (!MainActivity.this.isFinishing() && !MainActivity.this.isDestroyed()) {
                        MainActivity.this.refresh();
                    }
                } else if (!MainActivity.this.isFinishing()) {
                    MainActivity.this.refresh();
                }
            }
        });

    }

    /**
     * Ends any swipe spinner and tells the user the update failed.
     */
    @Override
    public void onGetDataFailed()
    {
        swipeContainer.setRefreshing(false);
        ActivityHelper.showToast(MainActivity.this, "Data failed to update");

    }

    /**
     * A newly saved token triggers a data request, still subject to the callGetData cap.
     */
    @Override
    public void onTokenSaved()
    {
        callGetData();
    }

    //endregion

    private void facebookRefresh()
    {
        // With a current access token, login is retried using that token with the profile id and
        // name; without one, the logout prompt is shown.
        AccessToken currentAccessToken = AccessToken.getCurrentAccessToken();
        if(currentAccessToken != null)
        {
            Profile profile = Profile.getCurrentProfile();
            String fullName = profile.getFirstName() + profile.getLastName();

            String appId = profile.getId();
            ExternalLoginWithTokenBody externalLoginWithTokenBody =
                    new ExternalLoginWithTokenBody("Facebook", currentAccessToken.getToken(), appId, fullName);

            ExternalLoginWithTokenClient externalLoginWithTokenClient = new ExternalLoginWithTokenClient(externalLoginWithTokenBody, this);
            externalLoginWithTokenClient.callWebApi();
        }
        else
        {
            logout();
        }
    }

    private void googleRefresh()
    {
        if(googleApiClient != null)
        {
            googleApiClient.connect();
            if(googleApiClient.isConnected())
            {
                // Silent sign-in reuses the existing account; on success the ID token, id and name
                // are sent as an external login, and an unsuccessful result is ignored.
                Auth.GoogleSignInApi.silentSignIn(googleApiClient).setResultCallback(new ResultCallback<GoogleSignInResult>()
                {
                    @Override
                    public void onResult(@NonNull GoogleSignInResult result)
                    {
                        if(result.isSuccess())
                        {
                            GoogleSignInAccount googleSignInAccount = result.getSignInAccount();
                            String fullName = googleSignInAccount.getGivenName() + googleSignInAccount.getFamilyName();
                            String appId = googleSignInAccount.getId();
                            String token = googleSignInAccount.getIdToken();
                            ExternalLoginWithTokenBody externalLoginWithTokenBody =
                                    new ExternalLoginWithTokenBody("Google", token, appId, fullName);

                            ExternalLoginWithTokenClient externalLoginWithTokenClient = new ExternalLoginWithTokenClient(externalLoginWithTokenBody, MainActivity.this);
                            externalLoginWithTokenClient.callWebApi();
                        }
                    }
                });
            }
        }
    }

    private void logoutFacebook()
    {
        LoginManager.getInstance().logOut();
    }

    private void logoutGoogle()
    {

        if(googleApiClient != null) {
            googleApiClient.connect();
            if (googleApiClient.isConnected()) {
                Auth.GoogleSignInApi.signOut(googleApiClient);
            }
        }
    }
    private Activity activity;

    /**
     * Handles an expired login according to how the user signed in; every path first ends the
     * swipe spinner.
     */
    @Override
    public void onUnauthorized()
    {
        swipeContainer.setRefreshing (false);
        // Account-number logins clear stored data, return to the splash screen and finish this
        // activity.
        if(Company.getLoginMethod() == LoginMethod.ACCOUNT_NUMBER_AND_PIN)
        {
            showToast("Please wait...");
            ActivityHelper.deleteData(activity, false);
            startActivity(new Intent(this, SplashLauncherActivity.class));
            finish();
        }
        else if(LoginOption.isGoogle())
        {
            googleRefresh();
        }
        else if(LoginOption.isFacebook())
        {
            facebookRefresh();
        }
    }

    @Override
    public void getTokenCallback(String token)
    {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult)
    {

    }


    /**
     * Shows the toolbar spinner through activityController, which is this activity.
     */
    @Override
    public void onExternalLoginWithTokenStarted()
    {
        activityController.showProgressDialog("Login expired. Attempting login");
    }

    @Override
    public void onExternalLoginWithTokenCompleted()
    {
        activityController.stopProgressDialog();
    }

    @Override
    public void onExternalLoginWithTokenFailed()
    {

    }

    /**
     * This and the next three callbacks only end a swipe refresh so its spinner does not stay up.
     */
    @Override
    public void onAccountAwaitingVerification(String token) {
        if(swipeContainer != null) {
            swipeContainer.setRefreshing(false);
        }
    }

    @Override
    public void onAccountNotRegistered(String token) {
        if(swipeContainer != null) {
            swipeContainer.setRefreshing(false);
        }
    }

    @Override
    public void onUnknownHostException(){
        if(swipeContainer != null) {
            swipeContainer.setRefreshing(false);
        }
    }

    @Override
    public void onJsonBlankOrNull()
    {
        if(swipeContainer != null)
        {
            swipeContainer.setRefreshing(false);
        }
    }



    /**
     * Hides the refresh item and shows the toolbar spinner while a request runs.
     */
    @Override
    public void onGetDataStarted()
    {
        getDataIsInProgress = true;
        if(!isFinishing())
        {
            if(refresh != null)
            {
                refresh.setVisible(false);
            }
        }

        if(!isFinishing())
        {
            if(loading != null)
            {
                loading.setVisibility(View.VISIBLE);
            }
        }

        // A swipe already shows its own spinner, so the progress indication is only requested when
        // the request did not start from a swipe.
        if(swipeContainer != null)
        {
            if(!swipeContainer.isRefreshing())
            {
                showProgressDialog("Getting latest data...");
            }
        }
    }

    /**
     * Mirrors onGetDataStarted: clears the in-progress flag, hides the spinner and shows the
     * refresh item again.
     */
    @Override
    public void onGetDataCompleted() {
        getDataIsInProgress = false;
        if(!isFinishing())
        {
            if(loading != null)
            {
                loading.setVisibility(View.GONE);
            }
        }

        if(!isFinishing())
        {
            if(refresh != null) {
                refresh.setVisible(true);
            }
        }

        // stopProgressDialog runs only when no swipe spinner is active.
        if(swipeContainer != null) {
            if(!swipeContainer.isRefreshing()) {
                stopProgressDialog();
            }
        }
    }


    /**
     * The result is stored only for HTTP 200 with a non-null body; other codes are ignored here,
     * as is onFailure.
     */
    @Override
    public void onResponse(Call<GetDataResult> call, Response<GetDataResult> response)
    {

        if(response.code() == 200 && response.body() != null)
        {
            accountDataStore.fillDatabase(response.body());
        }
    }

    @Override
    public void onFailure(Call<GetDataResult> call, Throwable t) {

    }



    @Override
    public void onListFragmentInteraction(PushNotificationEntity item) {

    }

    @Override
    public void onListFragmentInteraction(Pair<String, String> item) {

    }


    @Override
    public void onListFragmentInteraction(RequestEntity item) {

    }

    @Override
    public void onListFragmentInteraction(TransactionEntity item) {

    }


    /**
     * Signs out of whichever social provider was used, then returns to the splash screen;
     * account-number logins go straight to the navigation.
     */
    @Override // From logout listeners
    public void logoutSelected()
    {
        if(LoginOption.isFacebook())
        {
            logoutFacebook();
        }
        else if(LoginOption.isGoogle())
        {
            logoutGoogle();
        }

        // finish removes this activity so back from the splash screen does not return to the
        // signed-in screens.
        startActivity(new Intent(MainActivity.this, SplashLauncherActivity.class));
        finish();
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    @Override
    public void onListFragmentInteraction(LiftEntity item) {

    }

    @Override
    public void onCancel(DialogInterface dialog)
    {

    }
}
