/*
 * Builds VerifyActivity from an intent holding Injection's token and a flag saying whether it was
 * started for cancellation, after token has set up the account and its PIN. toast waits until the
 * latest toast shows a given text, which lets the screen's first answer arrive before a test acts.
 * verify types a PIN and presses the verify button. The tests cover a correct PIN, a resend, a
 * cancel with and without an answer, and wrong PINs with different status codes.
 */
package com.ixdarix.domesticmobileapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.ixdarix.domesticmobileapp.R;
import com.ixdarix.domesticmobileapp.WebApiStubTestBase;
import com.ixdarix.domesticmobileapp.di.Injection;
import com.ixdarix.domesticmobileapp.mainactivity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Verifying a registration (job 4): VerifyActivity validates, resends and cancels. */
public class VerifyTest extends WebApiStubTestBase {
    /** The verify screen as a login of an account awaiting verification opens it. */
    private VerifyActivity open(String account, String pin, boolean forCancellation) {
        token(account, pin);
        // The token is read after token(...) runs, so the extra carries the one just set up.
        Intent intent = new Intent(app, VerifyActivity.class).putExtra("token", Injection.provideToken())
                .putExtra("started for cancellation", forCancellation);
        return Robolectric.buildActivity(VerifyActivity.class, intent).setup().get();
    }

    private static void toast(String text) {
        // The comparison is written as text.equals(...), so a null toast before any has been shown
        // simply keeps the wait going.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void verify(VerifyActivity activity, String pin) {
        ((EditText) activity.findViewById(R.id.verificationCode)).setText(pin);
        activity.findViewById(R.id.verifyButton).performClick();
    }

    @Test
    public void theRightPinGetsDataAndOpensMain() {
        VerifyActivity activity = open("1112223", "4321", false);
        toast("Account awaiting verification");
        // stub.pinOf gives the account's current PIN, so the test never hard-codes the one that
        // was issued.
        verify(activity, stub.pinOf("1112223"));
        assertEquals(MainActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertEquals(1112223, Injection.provideAccountDataStore().getAccount().accountNumber);
        // After verification the account data store holds the account number and a non-empty list
        // of next collections.
        assertFalse(Injection.provideAccountDataStore().getNextCollections().isEmpty());
        // an invoice from before the screen's first get data comes too
        assertNotNull(Injection.provideAccountDataStore().getTransaction(4401));
    }

    @Test
    public void resendingSendsANewPin() {
        VerifyActivity activity = open("1112223", "4321", false);
        activity.findViewById(R.id.resendVerificationCodeButton).performClick();
        toast("1: PIN resent");
        // The PIN is no longer 4321, which shows the resend reached the stub.
        assertNotEquals("4321", stub.pinOf("1112223"));
    }

    @Test
    public void cancellingGoesBackToRegister() {
        VerifyActivity activity = open("1112223", "4321", false);
        activity.findViewById(R.id.cancelRegistrationButton).performClick();
        Intent register = nextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), register.getComponent().getClassName());
        assertEquals(Injection.provideToken(), register.getStringExtra("token"));
        assertTrue(activity.isFinishing());
        getData();
        assertTrue(calls.toString(), calls.contains("onAccountNotRegistered"));

        // With the cancellation flag true, the screen goes straight to RegisterActivity and
        // finishes without any click.
        VerifyActivity started = open("1112223", "4321", true);
        assertEquals(RegisterActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        assertTrue(started.isFinishing());
    }

    @Test
    public void aCancelThatGetsNoAnswerIsTold() {
        VerifyActivity unanswered = open("1112223", "4321", false);
        toast("Account awaiting verification");
        // Stopping the stub after the first toast leaves only the cancel request unanswered. The
        // screen stays open, so the user can try again.
        stub.stop();
        unanswered.findViewById(R.id.cancelRegistrationButton).performClick();
        toast("Failed to cancel registration");
        assertFalse(unanswered.isFinishing());
    }

    @Test
    public void aWrongPinGetsTheMessageForItsCode() {
        VerifyActivity awaiting = open("1112223", "4321", false);
        toast("Account awaiting verification");
        // An empty PIN is rejected without a request; the progress dialog is not showing
        // afterwards.
        verify(awaiting, "");
        assertFalse(awaiting.getProgressDialog().isShowing());
        // 0000 is not the awaiting account's PIN, so it gets the validation-failed message.
        verify(awaiting, "0000");
        toast("Validation failed. Are you sure you entered the correct registration details?");
        // -3 and other codes show the server's message
        VerifyActivity unregistered = open("7654321", "5678", false);
        toast("Account not registered");
        // Account 7654321 is not registered, so even its own PIN gets the server's message rather
        // than a fixed one.
        verify(unregistered, "5678");
        toast("No registration is waiting for a PIN");
    }
}
