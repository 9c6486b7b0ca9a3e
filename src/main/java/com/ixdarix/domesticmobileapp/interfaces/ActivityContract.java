/*
 * Host-activity services a fragment can call: starting a data load, a progress dialog, toasts, and
 * the account data store HomeFragment takes in onAttach.
 */
package com.ixdarix.domesticmobileapp.interfaces;

import android.app.ProgressDialog;

import com.ixdarix.domesticmobileapp.database.AccountDataStoreContract;

public interface ActivityContract {

    void getData();

    void showProgressDialog(String title);

    void stopProgressDialog();

    ProgressDialog getProgressDialog();

    void showToast(String toastMessage);

    AccountDataStoreContract getAccountDataStore();

}
