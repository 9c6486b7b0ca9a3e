/*
 * Holds the shared keys for intent extras and stored settings. Also builds the Device record used
 * for push registration from a token, an account and stored preferences.
 */
package com.ixdarix.domesticmobileapp.push;

import android.content.Context;
import android.os.Build;

import com.ixdarix.domesticmobileapp.database.SharedPrefStorage;
import com.ixdarix.domesticmobileapp.di.Injection;
import com.ixdarix.domesticmobileapp.models.AccountEntity;

import java.util.ArrayList;

public class NotificationHelper {
    public static final String BACKEND_BASE_URL = "http://api.example/api/Device/RegisterDevice";
    public static String SENDER_ID = "YOUR_SENDER_ID";
    /**
     * Extra keys that MyJobService puts on the launch intent: the message text and a flag marking
     * a start from a notification.
     */
    public static final String MESSAGE = "Message";
    public static final String STARTED_FROM_PUSH_NOTIFICATION = "StartedFromPushNotification";
    public static final String SETTINGS_KEY_DEVICETOKEN ="settings_devicetoken";
    public static final String SETTINGS_KEY_USERNAME ="settings_username";
    public static final String SETTINGS_KEY_DEVICEID ="settings_deviceid";
    public static final String SETTINGS_KEY_HASREGISTRATIONID ="settings_hasregistrationid";
    public static final String SETTINGS_KEY_BACKEND_URL = "settings_backend_url";


    public static final String HAS_REGISTERED_FOR_COLLECTIONS = "HasRegisteredForCollections";
    public static final String HAS_REGISTERED_FOR_PIN = "HasRegisteredForPIN";



    /**
     * Codes for the two notification kinds: 0 for collections, 1 for PIN.
     */
    public static  final int COLLECTION_NOTIFICATIONS = 0;
    public static  final int PIN_NOTIFICATIONS = 1;



    /**
     * Combines the token and the account email with the stored registration id and device id. The
     * registration id is null if none was stored. The platform text is manufacturer, a space and
     * model. The subscription list holds just one entry, the account number as a string.
     */
    public static Device createDevice(Context context, String token, AccountEntity account)

    {
        Device device = new Device();
        device.Token = token;
        device.UserName = account.email;
        device.HasRegistrationID = Injection.provideSharedPreferences().getString(SETTINGS_KEY_HASREGISTRATIONID, null);
        int deviceId = SharedPrefStorage.getInt(context, SETTINGS_KEY_DEVICEID);
        device.DeviceID = deviceId;
        device.PlatformDescription = Build.MANUFACTURER + ' ' + Build.MODEL;
        device.SubscriptionCategories = new ArrayList<>();
        device.SubscriptionCategories.add(String.valueOf(account.accountNumber));
        return device;
    }



}
