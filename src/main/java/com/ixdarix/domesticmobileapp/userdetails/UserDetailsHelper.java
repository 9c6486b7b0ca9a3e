package com.ixdarix.domesticmobileapp.userdetails;

import android.content.SharedPreferences;

import com.ixdarix.domesticmobileapp.database.SharedPrefStorage;
import com.ixdarix.domesticmobileapp.di.Injection;

/**
 * Class responsible for handling the values associated with the user
 */

public class UserDetailsHelper {

    /***
     * Save the PIN associated with the user to the SharedPreferences
     * @param pin PIN to be saved
     */
    public static void savePIN(String pin){
        SharedPreferences.Editor prefEdit = Injection.provideSharedPreferences().edit();
        prefEdit.putString(SharedPrefStorage.PIN,pin).commit();
    }

    /***
     * Save the account number associated with the user to the SharedPreferences
     * @param accNo Account number to be saved
     */
    public static void saveAccountNumber(String accNo){
        SharedPreferences.Editor prefEdit = Injection.provideSharedPreferences().edit();
        prefEdit.putString(SharedPrefStorage.ACCOUNT_NUMBER,accNo).commit();
    }

    /***
     * Delete the PIN from SharedPreferences
     */
    public static void deletePIN(){
        SharedPreferences.Editor prefEdit = Injection.provideSharedPreferences().edit();
        prefEdit.remove(SharedPrefStorage.PIN).commit();
    }

    /***
     * Delete the account number from SharedPreferences
     */
    public static void deleteAccountNumber(){
        SharedPreferences.Editor prefEdit = Injection.provideSharedPreferences().edit();
        prefEdit.remove(SharedPrefStorage.ACCOUNT_NUMBER).commit();
    }

    /***
     * Currently does nothing
     */
    public static void deleteLastUpdateTime(){
    }

    /***
     * Currently does nothing
     */
    public static void deleteToken(){
    }

    /***
     * Get the account number associated with the user
     * @return The account number, or null if none is saved
     */
    public static String getAccountNumber(){
        SharedPreferences sharedPreferences = Injection.provideSharedPreferences();
        return sharedPreferences.getString(SharedPrefStorage.ACCOUNT_NUMBER,null);
    }

    /***
     * Get the last update time associated with the user.
     * @return Always an empty string
     */
    public static String getLastUpdateTime(){
        return "";
    }

    /***
     * Get the PIN associated with the user
     * @return The PIN
     */
    public static String getPIN(){
        SharedPreferences sharedPreferences = Injection.provideSharedPreferences();
        return sharedPreferences.getString(SharedPrefStorage.PIN,null);
    }

    /***
     * Get the user token
     * @return The token
     */
    public static String getToken(){
        return Injection.provideAccountDataStore().getToken();
    }

    /***
     * Save the user token
     * @param token Token to be saved
     */
    public static void saveToken(String token){
        Injection.provideAccountDataStore().saveToken(token);
    }

    /***
     * Currently does nothing
     * @param lastUpdateTime Ignored
     */
    public static void saveLastUpdateTime(String lastUpdateTime){
    }
}
