/*
 * Builds the dialog that collects free-text feedback after a negative answer and sends it as a log
 * entry to the web API. build() inflates the send_feedback_dialog layout and keeps its text field
 * in a field. It wires three exits: back or an outside tap, Send, and Cancel. Each exit calls
 * onFeedbackDialogDismissed on the contract once, and only Send also calls onNegativeFeedbackSent.
 */
package com.ixdarix.domesticmobileapp.feedback;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ixdarix.domesticmobileapp.R;
import com.ixdarix.domesticmobileapp.di.Injection;
import com.ixdarix.domesticmobileapp.webapi.models.CreateLogBody;

public class SendFeedbackDialogBuilder
{
    AreYouHappyContract areYouHappyContract;
    Activity activity;
    EditText feedbackContent;
    Button sendFeedbackButton;


    public SendFeedbackDialogBuilder(Activity activity, AreYouHappyContract areYouHappyContract)
    {
        this.activity = activity;
        this.areYouHappyContract = areYouHappyContract;
    }

    public AlertDialog build()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = LayoutInflater.from(activity);
        // The layout is inflated with no parent because the AlertDialog hosts it through setView.
        View view = inflater.inflate(R.layout.send_feedback_dialog, null);
        builder.setView(view);
        // feedbackContent is set here and read in the Send listener, so the text is taken at click
        // time, not at build time.
        feedbackContent = (EditText) view.findViewById(R.id.feedbackContent);
        builder.setCancelable(true)
                .setTitle("Send Feedback")
                .setOnCancelListener(new DialogInterface.OnCancelListener()
                {
                    @Override
                    public void onCancel(DialogInterface dialog)
                    {
                        // Runs on back or an outside tap.
                        areYouHappyContract.onFeedbackDialogDismissed();
                    }
                })
                .setPositiveButton("Send Feedback",
                        new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int id)
                            {
                                // The text is sent as-is, so an empty box still produces a log
                                // entry.
                                Injection.provideCreateLogClient(new CreateLogBody(feedbackContent.getText().toString(), "Customer feedback (Android)")).callWebApi();
                                // Dismissed is reported before sent; the button's automatic
                                // dismissal does not fire the cancel listener, so dismissal is
                                // reported only once.
                                areYouHappyContract.onFeedbackDialogDismissed();
                                areYouHappyContract.onNegativeFeedbackSent();
                            }
                        })
                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int id)
                            {
                                // dismiss() does not run the OnCancelListener above, so
                                // onFeedbackDialogDismissed is called once, on the next line.
                                dialog.dismiss();
                                areYouHappyContract.onFeedbackDialogDismissed();
                            }
                        });

        return builder.create();
    }

}
