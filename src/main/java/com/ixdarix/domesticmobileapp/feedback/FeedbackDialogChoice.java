/*
 * Holds the feedback answer strings and preference keys, and answers the timing questions used to
 * decide when feedback dialogs appear. State lives in the shared preferences from Injection: a
 * never-shown flag and the last-shown time in milliseconds, both written by
 * setFeedbackDialogShown. The install-age checks read firstInstallTime from the package manager
 * and compare it with the current clock.
 */
package com.ixdarix.domesticmobileapp.feedback;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.ixdarix.domesticmobileapp.di.Injection;
import com.ixdarix.domesticmobileapp.webapi.models.CreateLogBody;

import java.util.Date;

public class FeedbackDialogChoice
{
    /**
     * YES and NO serve as button labels and as the values saved and logged for the user's answer.
     */
    public static final String YES = "Yes";
    public static final String NO = "No";
    public static final String LAST_DIALOG_SHOWN_TIME = "LastDialogShownTime";
    public static final String FEEDBACK_DIALOG_WAS_NEVER_SHOWN = "FeedbackDialogWasNeverShown";

    public static boolean feedbackDialogWasNeverShown()
    {
        // It defaults to true when nothing has been stored yet.
        return Injection.provideSharedPreferences().getBoolean(FEEDBACK_DIALOG_WAS_NEVER_SHOWN, true);
    }

    public static void setFeedbackDialogShown()
    {
        // Each write uses its own editor and commit(), which writes synchronously; the flag is
        // stored before the timestamp.
        Injection.provideSharedPreferences().edit().putBoolean(FEEDBACK_DIALOG_WAS_NEVER_SHOWN, false).commit();
        Injection.provideSharedPreferences().edit().putLong(LAST_DIALOG_SHOWN_TIME, new Date().getTime()).commit();
    }

    public static boolean aDayHasPassedSinceAppWasInstalled(Context context)
    {
        // 86,400,000 ms is 24 hours; the result is true only once strictly more than that has
        // passed since install.
        long day = 86400000L;

        try
        {
            long firstInstallTime = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
            long now = new Date().getTime();

            return (now - firstInstallTime) > day;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
            Injection.provideCreateLogClient(new CreateLogBody(e.getMessage(), Log.getStackTraceString(e))).callWebApi();
        }

        // If the package lookup fails, the error is printed and sent to the log API, and the
        // method answers false.
        return false;
    }

    public static boolean daysHavePassedSinceAppWasInstalled(Context context, int numberOfDays)
    {
        long day = 86400000L;

        try
        {
            long firstInstallTime = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
            long now = new Date().getTime();

            // Because day is a long, numberOfDays * day is computed in long arithmetic; for 7 days
            // the threshold is 604,800,000 ms.
            return (now - firstInstallTime) > numberOfDays * day;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
            Injection.provideCreateLogClient(new CreateLogBody(e.getMessage(), Log.getStackTraceString(e))).callWebApi();
        }

        return false;
    }

    public static boolean feedbackDialogWasShownMoreThanTwoWeeksAgo()
    {
        long twoWeeks = 1209600000L;
        Date now = new Date();
        // 1,209,600,000 ms is 14 days; when no time was ever stored, the default 0 makes the
        // difference the whole clock value, so the result is true.
        return (now.getTime() - Injection.provideSharedPreferences().getLong(LAST_DIALOG_SHOWN_TIME, 0))
                > twoWeeks;
    }

    public static boolean feedbackDialogWasShownMoreThanTenSecondsAgo()
    {
        Date now = new Date();
        // Same as the two-week check with a 10,000 ms threshold, and likewise true when nothing
        // was stored.
        return (now.getTime() - Injection.provideSharedPreferences().getLong(LAST_DIALOG_SHOWN_TIME, 0))
                > 10000;
    }

    public static boolean feedbackDialogShouldBeShown(Context context)
    {
        return false;
    }
}
