/*
 * Provide methods return objects built on the spot, most of them Mockito mocks with a few stubbed
 * answers, while init sets up the real database, account store and web API managers. Each provide
 * call creates new mocks, so stubbing or verification on one result does not carry over to the
 * next.
 */
package com.ixdarix.domesticmobileapp.fake;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.FragmentActivity;

import com.ixdarix.domesticmobileapp.App;
import com.ixdarix.domesticmobileapp.database.AccountDataStore;
import com.ixdarix.domesticmobileapp.database.AccountDataStoreContract;
import com.ixdarix.domesticmobileapp.database.DatabaseManager;
import com.ixdarix.domesticmobileapp.database.SharedPrefStorage;
import com.ixdarix.domesticmobileapp.interfaces.GetDataListener;
import com.ixdarix.domesticmobileapp.webapi.StagingWebApiManager;
import com.ixdarix.domesticmobileapp.webapi.WebApiInterface;
import com.ixdarix.domesticmobileapp.webapi.WebApiManager;
import com.ixdarix.domesticmobileapp.webapi.interfaces.GetDataContract;
import com.ixdarix.domesticmobileapp.webapi.interfaces.WebApiContract;
import com.ixdarix.domesticmobileapp.webapi.interfaces.WebApiManagerContract;
import com.ixdarix.domesticmobileapp.webapi.models.CreateLogBody;
import com.google.android.gms.common.api.GoogleApiClient;

import org.mockito.ArgumentMatchers;
import org.mockito.Mockito;

public class MockInjection {

    public static void init(App app){
        // DatabaseManager goes first because AccountDataStore.init is given its instance.
        DatabaseManager.init(app);
        AccountDataStore.init(DatabaseManager.getInstance());
        WebApiManager.init(app);
        StagingWebApiManager.init(app);
    }

    public static GoogleApiClient provideGoogleApiClient(Context context, FragmentActivity activity,
                                                         GoogleApiClient.OnConnectionFailedListener connectionFailedListener) {
        // Returns null, so there is no Google API client for callers to connect.
        return null;
    }

    public static WebApiContract provideCreateLogClient(CreateLogBody body) {

        return Mockito.mock(WebApiContract.class);
    }

    public static AccountDataStoreContract provideAccountDataStore() {

        // Only getToken is stubbed, answering "Token"; other methods give Mockito's default
        // values.
        AccountDataStoreContract accountDataStoreContract = Mockito.mock(AccountDataStoreContract.class);
        Mockito.when(accountDataStoreContract.getToken()).thenReturn("Token");
        return accountDataStoreContract;
    }

    public static GetDataContract provideGetDataClient(GetDataListener listener) {
        return Mockito.mock(GetDataContract.class);
    }

    public static WebApiManagerContract provideWebApiManager() {
        WebApiManagerContract webApiManagerContract = Mockito.mock(WebApiManagerContract.class);
        // getWebApiInterface is stubbed with a further mock, so callers can chain calls on it
        // without getting a null result.
        Mockito.when(webApiManagerContract.getWebApiInterface()).thenReturn(Mockito.mock(WebApiInterface.class));
        return webApiManagerContract;
    }

    public static SharedPreferences provideSharedPreferences() {
        SharedPreferences sharedPreferences = Mockito.mock(SharedPreferences.class);

        SharedPreferences.Editor editor = Mockito.mock(SharedPreferences.Editor.class);
        // Each put returns the same editor, so chained calls such as
        // putString(...).putBoolean(...) keep working on the mock.
        Mockito.when(editor.putString(ArgumentMatchers.anyString(), ArgumentMatchers.anyString())).thenReturn(editor);
        Mockito.when(editor.putBoolean(ArgumentMatchers.anyString(), ArgumentMatchers.anyBoolean())).thenReturn(editor);
        // Only this exact key and default pair is stubbed, and it returns the default, so the
        // stored last update time always reads as DEFAULT_LAST_UPDATE_TIME.
        Mockito.when(sharedPreferences.getString(SharedPrefStorage.LAST_UPDATE_TIME, SharedPrefStorage.DEFAULT_LAST_UPDATE_TIME)).thenReturn(SharedPrefStorage.DEFAULT_LAST_UPDATE_TIME);
        // edit() hands back the stubbed editor, tying the put stubs to this preferences mock.
        Mockito.when(sharedPreferences.edit()).thenReturn(editor);
        return sharedPreferences;
    }

    public static String provideToken() {
        return "token";
    }
}
