/*
 * Gathers activity-level helpers: toasts, list sizing, cookies, network and permission checks,
 * keyboard control, login and logout dialogs, and wiping stored account data. Most methods are
 * static and take the Activity they act on. The one instance method forwards to its static twin,
 * using the activity passed to the constructor. Logout ties the pieces together: its confirmation
 * dialog runs deleteData, which clears cookies, preferences and the local database, and then
 * notifies the caller's listener.
 */
package com.ixdarix.domesticmobileapp.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.ixdarix.domesticmobileapp.database.DatabaseManager;
import com.ixdarix.domesticmobileapp.database.SharedPrefStorage;
import com.ixdarix.domesticmobileapp.di.Injection;
import com.ixdarix.domesticmobileapp.interfaces.GetDataListener;
import com.ixdarix.domesticmobileapp.interfaces.LogoutSelectedListener;
import com.ixdarix.domesticmobileapp.loginoptions.LoginOptionsActivity;
import com.ixdarix.domesticmobileapp.models.Company;
import com.ixdarix.domesticmobileapp.push.NotificationHelper;
import com.ixdarix.domesticmobileapp.webapi.models.CreateLogBody;
import com.google.firebase.analytics.FirebaseAnalytics;

import io.intercom.android.sdk.Intercom;

public class ActivityHelper
{
    private final Activity context;

    public ActivityHelper(Activity context)
    {
        this.context = context;
    }


    /**
     * Forwards to the static version with the activity given at construction.
     */
    public void showToast(String message)
    {
        showToast(context, message);
    }

    public static boolean setListViewHeightBasedOnItems(ListView listView)
    {

        ListAdapter listAdapter = listView.getAdapter();
        // Without an adapter nothing is measured and the layout is left alone, which the false
        // result reports.
        if (listAdapter != null)
        {

            int numberOfItems = listAdapter.getCount();

            // Get total height of all items.
            int totalItemsHeight = 0;
            for (int itemPos = 0; itemPos < numberOfItems; itemPos++)
            {
                // Passing null as the recycled view makes the adapter build a fresh view for each
                // position; measure(0, 0) gives an unspecified spec, so each item reports its
                // natural height.
                View item = listAdapter.getView(itemPos, null, listView);
                item.measure(0, 0);
                totalItemsHeight += item.getMeasuredHeight();
            }

            // Get total height of all item dividers.
            int totalDividersHeight = listView.getDividerHeight() *
                    Math.max(numberOfItems - 1, 0);

            // Set list height.
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            // For 3 items of 50 px with a 2 px divider, the height becomes 150 + 2 × 2 = 154 px;
            // with no items it is 0 because the divider count is clamped at zero.
            params.height = totalItemsHeight + totalDividersHeight;
            listView.setLayoutParams(params);
            // requestLayout schedules a layout pass so the new height takes effect.
            listView.requestLayout();

            return true;

        }
        else
        {
            return false;
        }

    }

    public static void clearCookies()
    {
        CookieManager.getInstance();
        // removeAllCookies exists from API 21 and runs asynchronously, here with no callback, so
        // cookies may remain briefly after this returns; older versions use the synchronous
        // removeAllCookie.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            CookieManager.getInstance().removeAllCookies(null);
        }
        else
        {
            CookieManager.getInstance().removeAllCookie();
        }
    }

    public static void callGetData(Activity context, final GetDataListener getDataListener)
    {
    }

    public static void sendLog(String message)
    {
        // The fixed second argument tags every entry from this helper, keeping it apart from the
        // feedback and error logs sent elsewhere.
        Injection.provideCreateLogClient(new CreateLogBody(message, "ActivityHelper.sendLog")).callWebApi();
    }

    public static void showToast(final Activity context, final String message)
    {
        if (context != null)
        {
            // Posting to the UI thread lets callers on background threads show a toast; a null
            // activity is silently skipped.
            context.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    public static boolean isNetworkAvailable(Context context)
    {
        final ConnectivityManager connectivityManager = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
        final NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network yields null, which counts as unavailable; a network that is still
        // connecting counts as available.
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    public static boolean isPermissionGranted(Activity context, String permission)
    {
        int permissionCheck = ContextCompat.checkSelfPermission(context, permission);

        return (permissionCheck == PackageManager.PERMISSION_GRANTED);
    }

    public static void askForPermission(Activity context, String permission)
    {
        if (!isPermissionGranted(context, permission))
        {
            // The request is made only when the permission is missing; the result reaches the
            // activity's onRequestPermissionsResult with request code 1.
            ActivityCompat.requestPermissions(context, new String[]{permission}, 1);
        }
    }

    public static void logout(final Activity context, String message, final LogoutSelectedListener logoutSelectedListener)
    {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                switch (which)
                {
                    case DialogInterface.BUTTON_POSITIVE:
                        // Yes wipes data with a full sign-out before the listener runs, so the
                        // listener sees the cleared state; No just closes the dialog.
                        deleteData(context, true);
                        logoutSelectedListener.logoutSelected();
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        break;
                }
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message).setPositiveButton("Yes", dialogClickListener)
                .setNegativeButton("No", dialogClickListener).show();
    }

    public static void showLoginDialog(final Activity context, String message)
    {
        showLoginDialog(context, message, false);
    }

    public static void showLoginDialog(final Activity context, String message, final boolean finish)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // The dialog cannot be dismissed with back or an outside tap, so the user must pick Yes or
        // No.
        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        login(context);
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        // With finish true, answering No also ends the calling activity.
                        dialog.cancel();
                        if (finish)
                            context.finish();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    // User is shown the login options.
    public static void login(Activity context)
    {
        context.startActivity(new Intent(context, LoginOptionsActivity.class));
        // Finishing the caller removes it from the back stack, so pressing back from the login
        // options does not return to it.
        context.finish();
    }

    public static boolean deleteData(Activity context, boolean signOutFromAccount)
    {
        // An exception from the Intercom logout is rethrown, so it leaves this method before any
        // other data is touched.
        if (Company.intercomIsEnabled())
        {
            try
            {
                Intercom.client().logout();
            }
            catch (Exception ex1)
            {
                throw ex1;
            }
        }

        boolean allDataDeletedSuccessfully = true;

        try
        {
            ActivityHelper.clearCookies();

            // Only a full sign-out removes the device ID, device token, registration flag, PIN,
            // account number and TOKEN entries; the rest of the block runs in both cases.
            if (signOutFromAccount)
            {
                Injection.provideAccountDataStore().removeDeviceID();
                Injection.provideAccountDataStore().removeDeviceToken();
                Injection.provideAccountDataStore().removeHasRegistrationID();
                SharedPrefStorage.deleteString(context, SharedPrefStorage.PIN);
                SharedPrefStorage.deleteString(context, SharedPrefStorage.ACCOUNT_NUMBER);
                SharedPrefStorage.deleteString(context, SharedPrefStorage.TOKEN);
            }
            DatabaseManager.init(context);
            // deleteEverything receives the same flag, so how much of the database is removed
            // depends on whether the user is signing out.
            DatabaseManager.getInstance().deleteEverything(signOutFromAccount);

            Injection.provideAccountDataStore().removeLastUpdateTime();
            SharedPrefStorage.deleteString(context, NotificationHelper.SETTINGS_KEY_DEVICETOKEN);
            SharedPrefStorage.deleteString(context, NotificationHelper.SETTINGS_KEY_HASREGISTRATIONID);
            SharedPrefStorage.deleteString(context, SharedPrefStorage.MAIN_ACTIVITY_WAS_REACHED);
            SharedPrefStorage.deleteString(context, "LoginChoice");
            SharedPrefStorage.deleteString(context, SharedPrefStorage.LAST_UPDATE_TIME);
            SharedPrefStorage.deleteBoolean(context, SharedPrefStorage.ACCOUNT_IS_VERIFIED);

            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
            // Setting the account_number user property to null clears it in Firebase Analytics.
            mFirebaseAnalytics.setUserProperty("account_number", null);
        }
        catch (Exception e)
        {

            // Any failure stops the remaining steps and returns false; steps already done are not
            // undone.
            allDataDeletedSuccessfully = false;
        }

        return allDataDeletedSuccessfully;
    }

    public static void showKeyboard(Activity activity)
    {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard state, so if the keyboard is already shown, this call
        // can hide it instead.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    public static void hideKeyboard(Activity activity)
    {
        // Only hide when a view has focus.
        View view = activity.getCurrentFocus();
        if (view != null)
        {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

}
