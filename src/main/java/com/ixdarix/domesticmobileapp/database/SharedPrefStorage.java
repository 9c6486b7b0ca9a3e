/*
 * Wraps Android SharedPreferences in two layouts. Flags, strings and ints live in the app's
 * default preferences, keyed by the constants below. Lists and objects are turned into JSON with
 * Gson, and each goes into its own private preferences file whose file name equals its key.
 * Writers call commit(), so the write has finished before they return. Scalar reads fall back to
 * null, false or 0 when a key is absent, and the JSON list readers return null, while
 * getCollections substitutes an empty collection map.
 */
package com.ixdarix.domesticmobileapp.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.ixdarix.domesticmobileapp.models.AccountEntity;
import com.ixdarix.domesticmobileapp.models.CollectionWrapper;
import com.ixdarix.domesticmobileapp.models.LiftEntity;
import com.ixdarix.domesticmobileapp.models.TransactionEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.TreeMap;

public final class SharedPrefStorage
{
    private static final String TAG = "SharedPrefStorage";

    /**
     * Names the file that deleteLoginUserData clears as a whole, and only this class uses it.
     */
    private static final String USERDATA_KEY = "UserData";
    /**
     * TRANSACTIONS_KEY, LIFTS_KEY, COLLECTION_MAP_KEY and ACCOUNT_KEY each serve as both the file
     * name and the entry key inside that file, so saveObject(context, KEY, value) writes exactly
     * where getTransactions, getLifts and getCollections read.
     */
    public static final String TRANSACTIONS_KEY = "Transactions";
    public static final String LIFTS_KEY = "Lifts";
    public static final String PROVIDER_KEY = "Provider";
    public static final String ACCOUNT_KEY = "Account";
    public static final String MAXID_KEY = "MaxID";
    /**
     * Names the private file written by saveWebApiToken. TOKEN holds the same text, but a file
     * name and a key inside the default preferences are separate namespaces, so their values do
     * not overlap.
     */
    private static final String TOKEN_KEY = "Token";
    public static final String DEFAULT_LAST_UPDATE_TIME = "01/01/2014 12:00:00";
    public static final String LAST_UPDATE_TIME = "UpdateTime";
    public static final String LOGIN_OPTION = "LoginOption";
    public static final String TOKEN = "Token";
    public static final String PIN = "PIN";
    public static final String STATUS = "status";
    public static final String VERIFICATION_TYPE = "verification type";
    public static final String VERIFICATION_VALUE = "verification value";
    public static final String LIFTS_WERE_FIXED = "LiftsWereFixed2";
    public static final String STARTDATES_AND_ENDDATES_WERE_FIXED = "StartDatesAndEndDatesWereFixed6";
    public static final String COLLECTION_MAP_KEY = "CollectionMap";
    public static final String ACCOUNT_IS_VERIFIED = "AccountIsVerified";
    public static final String ACCOUNT_NUMBER = "AccountNumber";
    public static final String BADGE_COUNT = "BadgeCount";
    public static final String MAIN_ACTIVITY_WAS_REACHED = "MainActivityWasReached";
    public static final String UNOPENED_MESSAGES_EXIST = "UnopenedMessagesExist";
    public static final String STATUS_CODE = "status code";
    public static final String REREGISTER_DONE = "ReregisterDone";
    public static final String LOGGING_ON = "LoggingOn";

    /**
     * Private constructor, because the class has only static members.
     */
    private SharedPrefStorage() {}

    /**
     * Returns null, not an empty string, when the key was never stored, so callers must
     * null-check.
     */
    public static String getString(Context context, String key)
    {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

        return preferences.getString(key, null);
    }

    /**
     * Defaults to false, so an absent key and a stored false cannot be told apart.
     */
    public static boolean getBoolean(Context context, String key)
    {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

         return preferences.getBoolean(key, false);
    }

    /**
     * Uses commit() rather than apply(), so the value is on disk before returning at the cost of
     * blocking the caller, and commit's boolean result is dropped.
     */
    public static void saveInt(String key, int value, Context context)
    {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putInt(key, value);
        edit.commit();
    }

    public static void saveBoolean(String key, boolean value, Context context)
    {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean(key, value);
        edit.commit();
    }

    /**
     * Writes into the preferences the caller supplies rather than the default ones. True means
     * only that no exception was thrown, since commit's own result is not consulted, and the int
     * overload below behaves the same way.
     */
    public static boolean saveString(String key, String value, SharedPreferences prefs)
    {
        try
        {
            SharedPreferences.Editor edit = prefs.edit();
            edit.putString(key, value);
            edit.commit();

            return true;
        }catch(Exception e)
        {
            e.printStackTrace();
        }

        return false;
    }

    public static boolean saveInt(String key, int value, SharedPreferences prefs)
    {
        try
        {
            SharedPreferences.Editor edit = prefs.edit();
            edit.putInt(key, value);
            edit.commit();

            return true;
        }catch(Exception e)
        {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Unlike the SharedPreferences overload this has no try block, so it returns true whenever it
     * returns, and any exception reaches the caller.
     */
    public static boolean saveString(Context context, String key, String value)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString(key, value);
        edit.commit();

        return true;
    }

    /**
     * Reads the JSON written by saveObject(context, TRANSACTIONS_KEY, list). When nothing is
     * stored, the "" default makes Gson return null, and malformed JSON throws, is printed and
     * also yields null, so null covers both never saved and unreadable.
     */
    public static ArrayList<TransactionEntity> getTransactions(Context context)
    {
        ArrayList<TransactionEntity> transactions = null;

        try
        {
            SharedPreferences prefs = context.getSharedPreferences(TRANSACTIONS_KEY, Context.MODE_PRIVATE);
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // TransactionEntity objects instead of untyped maps.
            transactions = gson.fromJson(prefs.getString(TRANSACTIONS_KEY, ""), new TypeToken<ArrayList<TransactionEntity>>(){}.getType());
        }catch(Exception e)
        {
            e.printStackTrace();
        }

        return transactions;
    }

    /**
     * Same scheme as getTransactions, applied to the Lifts file, with the same null results.
     */
    public static ArrayList<LiftEntity> getLifts(Context context)
    {
        ArrayList<LiftEntity> lifts = null;

        try
        {
            SharedPreferences prefs = context.getSharedPreferences(LIFTS_KEY, Context.MODE_PRIVATE);
            Gson gson = new Gson();
            lifts = gson.fromJson(prefs.getString(LIFTS_KEY, ""), new TypeToken<ArrayList<LiftEntity>>(){}.getType());

        }catch(Exception e)
        {
            e.printStackTrace();
        }

        return lifts;
    }

    /**
     * Unlike the list readers this never returns null: on a missing or unreadable entry it hands
     * back a wrapper around a fresh empty TreeMap.
     */
    public static CollectionWrapper getCollections(Context context)
    {
        CollectionWrapper wrapper = null;

        try
        {
            SharedPreferences prefs = context.getSharedPreferences(COLLECTION_MAP_KEY, Context.MODE_PRIVATE);
            Gson gson = new Gson();
            wrapper = gson.fromJson(prefs.getString(COLLECTION_MAP_KEY, ""), new TypeToken<CollectionWrapper>(){}.getType());
        }catch(Exception e)
        {
            e.printStackTrace();
        }

        if(wrapper != null)
        {
            return wrapper;
        }

        // The fallback is not stored, so changes to it persist only if the caller saves it with
        // saveObject(context, COLLECTION_MAP_KEY, wrapper).
        wrapper = new CollectionWrapper(new TreeMap<>());

        return wrapper;
    }

    /**
     * Same effect as saveObject(context, ACCOUNT_KEY, account): Gson JSON goes into the Account
     * file under the Account entry, and it returns false only if serialisation or the edit throws.
     */
    public static boolean saveObject(Context context, AccountEntity account)
    {
        boolean success = false;

        try
        {
            SharedPreferences prefs = context.getSharedPreferences(ACCOUNT_KEY, Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = prefs.edit();
            Gson gson = new Gson();
            String json = gson.toJson(account);
            edit.putString(ACCOUNT_KEY, json);

            edit.commit();

            success = true;
        }catch(Exception e)
        {
            e.printStackTrace();
        }

        return success;
    }

    /**
     * Generic writer in which key names both the file and the entry. Gson serialises a null object
     * as the text null, which reads back as null.
     */
    public static boolean saveObject(Context context, String key,  Object object)
    {
        boolean success = false;

        try
        {
            SharedPreferences prefs = context.getSharedPreferences(key, Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = prefs.edit();
            Gson gson = new Gson();
            String json = gson.toJson(object);
            edit.putString(key, json);

            edit.commit();

            success = true;
        }catch(Exception e)
        {
            e.printStackTrace();
        }

        return success;
    }

    /**
     * Stores the token under the lowercase entry "token" inside the file named by TOKEN_KEY, so a
     * reader must use both names exactly.
     */
    public static boolean saveWebApiToken(Context context, String token)
    {
        boolean success = false;

        try
        {
            SharedPreferences prefs = context.getSharedPreferences(TOKEN_KEY, Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = prefs.edit();
            edit.putString("token", token);
            edit.commit();

            success = true;
        }catch(Exception e)
        {
            e.printStackTrace();
        }

        return success;
    }

    /**
     * Clears every entry in the UserData file only, leaving the default preferences and the JSON
     * files untouched.
     */
    public static boolean deleteLoginUserData(Context context)
    {
        boolean success = false;

        try
        {
            SharedPreferences prefs = context.getSharedPreferences(USERDATA_KEY, Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = prefs.edit();
            edit.clear();
            edit.commit();

            success = true;

        }catch(Exception e)
        {
            e.printStackTrace();
        }

        return success;
    }

    /**
     * Defaults to 0, so a stored 0 looks the same as a missing key.
     */
    public static int getInt(Context context, String key)
    {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, 0);
    }

    /**
     * Removal works by key alone, so this and deleteBoolean remove any value type stored under the
     * key in the default preferences, and a missing key is a no-op.
     */
    public static void deleteString(Context context, String key)
    {
        try {
            PreferenceManager.getDefaultSharedPreferences(context).
                    edit().
                    remove(key).
                    commit();
        } catch(Exception e)
        {
            e.printStackTrace();
        }

    }

    public static void deleteBoolean(Context context, String key)
    {
        try {
            PreferenceManager.getDefaultSharedPreferences(context).
                    edit().
                    remove(key).
                    commit();
        } catch(Exception e)
        {
            e.printStackTrace();
        }

    }
}
