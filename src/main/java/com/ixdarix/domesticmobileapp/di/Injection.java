/*
 * Acts as a static service locator. init sets up the app-wide managers once from the Application,
 * and the provide methods hand out those singletons or build fresh clients around them. Providers
 * that need the web API manager, the account store or the preferences fetch them through the other
 * provide methods, so changing one provider changes every client built from it. Shared preferences
 * come from the web API manager here, not from the default preferences.
 */
package com.ixdarix.domesticmobileapp.di;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.FragmentActivity;

import com.ixdarix.domesticmobileapp.database.AccountDataStore;
import com.ixdarix.domesticmobileapp.database.AccountDataStoreContract;
import com.ixdarix.domesticmobileapp.database.DatabaseManager;
import com.ixdarix.domesticmobileapp.interfaces.GetDataListener;
import com.ixdarix.domesticmobileapp.webapi.MobileRestServiceWebApiManager;
import com.ixdarix.domesticmobileapp.webapi.StagingWebApiManager;
import com.ixdarix.domesticmobileapp.webapi.WebApiManager;
import com.ixdarix.domesticmobileapp.webapi.clients.CreateLogClient;
import com.ixdarix.domesticmobileapp.webapi.clients.GetDataClient;
import com.ixdarix.domesticmobileapp.webapi.interfaces.GetDataContract;
import com.ixdarix.domesticmobileapp.webapi.interfaces.WebApiContract;
import com.ixdarix.domesticmobileapp.webapi.interfaces.WebApiManagerContract;
import com.ixdarix.domesticmobileapp.webapi.models.CreateLogBody;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.api.GoogleApiClient;

import io.intercom.android.sdk.Intercom;

public class Injection
{
    /**
     * Mutable static shared by the whole process, and it starts false on every launch because
     * nothing here persists it.
     */
    public static boolean updateNeededSinceStorageSwitch = false;

    public static WebApiContract provideCreateLogClient(CreateLogBody body)
    {
        return new CreateLogClient(body);
    }

    public static GoogleApiClient provideGoogleApiClient(Context context,
            FragmentActivity activity,
            GoogleApiClient.OnConnectionFailedListener connectionFailedListener)
    {

        // enableAutoManage ties the client to the activity's lifecycle, so it connects and
        // disconnects with it, and the sign-in options come from the web API manager singleton.
        return new GoogleApiClient.Builder(context)
                .enableAutoManage(activity,
                        connectionFailedListener)
                .addApi(Auth.GOOGLE_SIGN_IN_API, provideWebApiManager().getGoogleSignInOptions())
                .build();
    }

    public static AccountDataStoreContract provideAccountDataStore()
    {
        return AccountDataStore.getInstance();
    }

    /**
     * Builds a new client on each call, while every client shares the same manager, account store
     * and preferences.
     */
    public static GetDataContract provideGetDataClient(GetDataListener listener)
    {
        return new GetDataClient(listener, provideWebApiManager(), provideAccountDataStore(), provideSharedPreferences());
    }

    public static WebApiManagerContract provideWebApiManager()
    {
        return WebApiManager.getInstance();
    }

    public static SharedPreferences provideSharedPreferences()
    {
        return provideWebApiManager().getSharedPreferences();
    }

    public static String provideToken()
    {
        return provideAccountDataStore().getToken();
    }

    public static void init(Application application)
    {
        Intercom.initialize(application, "YOUR_INTERCOM_API_KEY", "YOUR_INTERCOM_APP_ID");

        // DatabaseManager must be initialised before AccountDataStore, because AccountDataStore
        // receives DatabaseManager.getInstance() as its argument.
        DatabaseManager.init(application);
        AccountDataStore.init(DatabaseManager.getInstance());
        WebApiManager.init(application);
        StagingWebApiManager.init(application);
        MobileRestServiceWebApiManager.init(application);
    }
}
