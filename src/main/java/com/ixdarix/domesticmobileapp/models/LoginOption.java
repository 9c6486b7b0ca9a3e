/*
 * Stores which social sign-in the user chose as an int in shared preferences under the
 * LOGIN_OPTION key, and reads it back for labels and checks. Every reader goes through get(), so
 * if nothing was ever stored the result is NONE.
 */
package com.ixdarix.domesticmobileapp.models;

import com.ixdarix.domesticmobileapp.database.SharedPrefStorage;
import com.ixdarix.domesticmobileapp.di.Injection;

public class LoginOption {
    public final static int NONE = 0;
    public final static int FACEBOOK = 1;
    public final static int GOOGLE = 2;

    /**
     * apply() writes to disk in the background, but get() sees the new value at once.
     */
    public static void set(int loginOption) {
        Injection.provideSharedPreferences().edit().putInt(SharedPrefStorage.LOGIN_OPTION, loginOption).apply();
    }

    public static int get() {
        return Injection.provideSharedPreferences().getInt(SharedPrefStorage.LOGIN_OPTION, LoginOption.NONE);
    }

    /**
     * Any value other than FACEBOOK or GOOGLE falls back to the generic label, including NONE or
     * an unknown stored int.
     */
    public static String getLoginOptionString() {

        int loginOption = LoginOption.get();

        if (loginOption == LoginOption.FACEBOOK) {
            return "Facebook";
        } else if (loginOption == LoginOption.GOOGLE) {
            return "Google";
        }

        return "Social Media";
    }

    public static boolean isGoogle() {
        return LoginOption.get() == GOOGLE;
    }

    public static boolean isFacebook() {
        return LoginOption.get() == FACEBOOK;
    }
}
