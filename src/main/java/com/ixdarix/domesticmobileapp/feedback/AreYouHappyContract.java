/*
 * Declares callbacks the feedback dialogs fire when the send-feedback dialog opens, closes or
 * sends.
 */
package com.ixdarix.domesticmobileapp.feedback;

public interface AreYouHappyContract
{
    void onFeedbackDialogShown();

    void onFeedbackDialogDismissed();
    void onNegativeFeedbackSent();
}
