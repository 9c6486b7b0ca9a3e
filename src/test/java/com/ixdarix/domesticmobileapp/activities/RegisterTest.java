/*
 * Drives RegisterActivity through Robolectric. open builds the activity from an intent that may
 * carry Injection's token, and fill types an account number and a verification value and then
 * presses submit. Each test then checks which activity starts next, whether the screen finishes,
 * whether submit is enabled again, and what stub.pinOf and getData report afterwards. The
 * status-code test replaces WebApiManager's instance with one aimed at a MockWebServer, which
 * serves a status code 5, then an HTTP 202, then no answer at all. Every test calls token before
 * open, so the token extra has a value.
 */
package com.ixdarix.domesticmobileapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.ixdarix.domesticmobileapp.R;
import com.ixdarix.domesticmobileapp.WebApiStubTestBase;
import com.ixdarix.domesticmobileapp.di.Injection;
import com.ixdarix.domesticmobileapp.loginoptions.LoginOptionsActivity;
import com.ixdarix.domesticmobileapp.splash.SplashLauncherActivity;
import com.ixdarix.domesticmobileapp.webapi.WebApiManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/** Registering an account (job 3): RegisterActivity and RegisterAccountClient. */
public class RegisterTest extends WebApiStubTestBase {
    /** The register screen as a login that found the account unregistered opens it. */
    private RegisterActivity open(boolean withToken) {
        // open(false) leaves out the token extra. blankFieldsOrNoTokenSendNothing uses this to
        // check that a submit then starts nothing and leaves the PIN unchanged.
        Intent intent = new Intent(app, RegisterActivity.class);
        if (withToken) {
            intent.putExtra("token", Injection.provideToken());
        }
        // setup() takes the activity through create, start and resume, so its views exist before
        // findViewById is called.
        return Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
    }

    private static void fill(RegisterActivity activity, String account, String value) {
        ((EditText) activity.findViewById(R.id.accountNumber)).setText(account);
        ((EditText) activity.findViewById(R.id.editVerificationValue)).setText(value);
        // Tests that talk to the MockWebServer follow this click with waitFor, because they can
        // check the outcome only once a dialog, toast or finish shows it.
        activity.findViewById(R.id.submit).performClick();
    }

    @Test
    public void accountAndMobileAreRegisteredThenVerifyOpens() {
        // The PIN 5678 is compared later to tell whether registering made the stub issue a new
        // one.
        token("7654321", "5678");
        RegisterActivity activity = open(true);
        EditText value = activity.findViewById(R.id.editVerificationValue);
        value.setText("sean.kelly@example.ie");
        // Switching to mobile clears the email typed earlier and changes the hint, so a value
        // entered for one type is not carried over to the other.
        activity.findViewById(R.id.mobileButton).performClick();
        assertEquals("", value.getText().toString());
        assertEquals("Enter your mobile number", value.getHint().toString());

        fill(activity, "7654321", "087 987 6543");
        Intent verify = nextStartedActivity();
        assertEquals(VerifyActivity.class.getName(), verify.getComponent().getClassName());
        assertEquals(Injection.provideToken(), verify.getStringExtra("token"));
        assertEquals("Mobile", verify.getStringExtra("verification type"));
        // The register screen closes itself after starting VerifyActivity with the same token and
        // the Mobile type.
        assertTrue(activity.isFinishing());
        // the stand-in sent a new PIN and now reports the account as awaiting verification
        assertNotEquals("5678", stub.pinOf("7654321"));
        // getData after the registration lets calls record which listener callback the account's
        // new state produces.
        getData();
        assertTrue(calls.toString(), calls.contains("onAccountAwaitingVerification"));
    }

    @Test
    public void blankFieldsOrNoTokenSendNothing() {
        token("7654321", "5678");
        RegisterActivity activity = open(true);
        // An empty account number and a value of only spaces both count as blank. In both cases
        // submit stays enabled and no activity starts.
        fill(activity, "", "sean.kelly@example.ie");
        fill(activity, "7654321", "   ");
        assertTrue(activity.findViewById(R.id.submit).isEnabled());
        RegisterActivity noToken = open(false);
        fill(noToken, "7654321", "sean.kelly@example.ie");
        assertTrue(noToken.findViewById(R.id.submit).isEnabled());
        // This one check covers all three submits: none started an activity, and the PIN is still
        // 5678, so none reached the registration.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("5678", stub.pinOf("7654321"));
    }

    @Test
    public void eachStatusCodeLeadsWhereTheCodeSays() throws Exception {
        // -1 (no match): the login options, this screen stays (0 and 1: verify, as above)
        token("7654321", "5678");
        RegisterActivity noMatch = open(true);
        fill(noMatch, "7654321", "someone@example.ie");
        assertEquals(LoginOptionsActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        assertFalse(noMatch.isFinishing());
        assertTrue(noMatch.findViewById(R.id.submit).isEnabled());

        MockWebServer server = new MockWebServer();
        // Responses are served in order. The first submit gets statusCode 5; the second gets HTTP
        // 202 with a body saying status 0, so only the HTTP code can make it an error.
        server.enqueue(new MockResponse().setBody("{\"status\":\"Odd\",\"statusCode\":5}"));
        server.enqueue(new MockResponse().setResponseCode(202).setBody("{\"status\":\"Accepted\",\"statusCode\":0}"));
        server.start();
        // Replacing the instance points later requests at this server.
        WebApiManager.setInstance(new WebApiManager(app, server.url("/").toString()));
        // another code: nothing happens
        RegisterActivity other = open(true);
        fill(other, "1234567", "mary.murphy@example.ie");
        // The progress dialog closing marks that the answer was handled; only after that can the
        // test check that no activity started.
        waitFor(() -> !other.getProgressDialog().isShowing());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(other.isFinishing());
        assertTrue(other.findViewById(R.id.submit).isEnabled());
        // a status other than HTTP 200: an error and the screen closes
        RegisterActivity accepted = open(true);
        fill(accepted, "1234567", "mary.murphy@example.ie");
        waitFor(accepted::isFinishing);
        assertEquals("Error Registering", ShadowToast.getTextOfLatestToast());
        // Shutting the server down before the third submit leaves the request with no answer,
        // which leads to the failure toast.
        server.shutdown();
        // no answer: the failure is told, and the user can try again
        RegisterActivity unanswered = open(true);
        fill(unanswered, "1234567", "mary.murphy@example.ie");
        waitFor(() -> "Failed to register account".equals(ShadowToast.getTextOfLatestToast()));
        // Submit is enabled again, so the user can retry after the failure.
        assertTrue(unanswered.findViewById(R.id.submit).isEnabled());
    }

    @Test
    public void menuAndUpArrowAskToCancelTheRegistration() {
        token("7654321", "5678");
        RegisterActivity activity = open(true);
        // The sign-out menu item and the up arrow open the same confirmation. The negative button
        // keeps the screen; the positive button starts the splash screen and clears the token.
        shadowOf(activity).clickMenuItem(R.id.action_sign_out);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Cancel Registration?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertFalse(activity.isFinishing());

        shadowOf(activity).clickMenuItem(android.R.id.home);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Cancel Registration?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(SplashLauncherActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // After confirming, Injection no longer provides a token.
        assertNull(Injection.provideToken());
    }
}
