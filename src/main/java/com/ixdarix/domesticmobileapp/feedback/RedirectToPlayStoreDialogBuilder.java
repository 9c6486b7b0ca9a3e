/*
 * Builds the follow-up dialog shown after a positive answer, offering to open the app's store
 * page. Yes starts a view intent for the URL in the play_store_url string resource; No only lets
 * the dialog close. The cancel listener comes from AreYouHappyDialogBuilder, so backing out of
 * this dialog reaches the same handler as backing out of the first one.
 */
package com.ixdarix.domesticmobileapp.feedback;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

import com.ixdarix.domesticmobileapp.R;

public class RedirectToPlayStoreDialogBuilder
{
    Activity activity;
    DialogInterface.OnClickListener dialogClickListener;
    DialogInterface.OnCancelListener cancelListener;

    public RedirectToPlayStoreDialogBuilder(Activity activity, DialogInterface.OnCancelListener cancelListener)
    {
        this.activity = activity;
        this.cancelListener = cancelListener;
        dialogClickListener = new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                switch (which)
                {
                    case DialogInterface.BUTTON_POSITIVE:
                        redirectToPlayStore();
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        break;
                }
            }
        };
    }

    void redirectToPlayStore()
    {
        String url = activity.getString(R.string.play_store_url);
        // ACTION_VIEW with the parsed URL lets the system choose an installed app that can open
        // it.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        activity.startActivity(intent);
    }

    public AlertDialog build()
    {
        return new AlertDialog.Builder(activity)
                .setCancelable(true)
                .setOnCancelListener(cancelListener)
                .setMessage("Thanks for the feedback. Would you like to leave a rating?")
                .setPositiveButton(FeedbackDialogChoice.YES, dialogClickListener)
                .setNegativeButton(FeedbackDialogChoice.NO, dialogClickListener)
                .create();
    }
}
