/*
 * Builds the first step of an in-app feedback flow: a cancelable yes/no dialog asking whether the
 * user enjoys the app. Both buttons share one click listener, created in the constructor. That
 * listener stores the answer through the account data store, reports it to the web API and then
 * opens the next dialog. Yes leads to the rating prompt, which gets the same cancel listener. No
 * leads to the send-feedback dialog, which gets the contract so it can report its own closing and
 * sending.
 */
package com.ixdarix.domesticmobileapp.feedback;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.ixdarix.domesticmobileapp.R;
import com.ixdarix.domesticmobileapp.di.Injection;
import com.ixdarix.domesticmobileapp.webapi.models.CreateLogBody;

public class AreYouHappyDialogBuilder
{
    Activity activity;
    AreYouHappyContract areYouHappyContract;
    DialogInterface.OnClickListener dialogClickListener;
    DialogInterface.OnCancelListener cancelListener;

    public AreYouHappyDialogBuilder(Activity activity, AreYouHappyContract areYouHappyContract, DialogInterface.OnCancelListener cancelListener)
    {
        this.activity = activity;
        this.cancelListener = cancelListener;
        this.areYouHappyContract = areYouHappyContract;

        dialogClickListener = new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                switch (which)
                {
                    case DialogInterface.BUTTON_POSITIVE:
                        // The YES string is the button label and also the value saved and logged,
                        // so changing it changes all three.
                        Injection.provideAccountDataStore().saveFeedbackChoice(FeedbackDialogChoice.YES);
                        Injection.provideCreateLogClient(new CreateLogBody(FeedbackDialogChoice.YES, "Feedback dialog choice")).callWebApi();
                        showRedirectToPlayStoreDialog();
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        Injection.provideAccountDataStore().saveFeedbackChoice(FeedbackDialogChoice.NO);
                        Injection.provideCreateLogClient(new CreateLogBody(FeedbackDialogChoice.NO, "Feedback dialog choice")).callWebApi();
                        showSendFeedbackDialog();
                        break;
                }
            }
        };
    }

    public AlertDialog build()
    {
        return new AlertDialog.Builder(activity)
                .setCancelable(true)
                .setOnCancelListener(cancelListener)
                .setMessage("Are you enjoying the "+ activity.getString(R.string.company_name)+" app?")
                .setPositiveButton(FeedbackDialogChoice.YES, dialogClickListener)
                .setNegativeButton(FeedbackDialogChoice.NO, dialogClickListener)
                .create();
    }

    void showSendFeedbackDialog()
    {
        new SendFeedbackDialogBuilder(activity, areYouHappyContract).build().show();
        // onFeedbackDialogShown is called right after show(), once the dialog is on screen;
        // closing and sending are reported later by SendFeedbackDialogBuilder through the same
        // contract.
        areYouHappyContract.onFeedbackDialogShown();
    }

    void showRedirectToPlayStoreDialog()
    {
        new RedirectToPlayStoreDialogBuilder(activity, cancelListener).build().show();
    }
}
