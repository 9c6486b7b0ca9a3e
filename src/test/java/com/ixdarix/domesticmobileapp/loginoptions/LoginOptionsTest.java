/*
 * Tests LoginOptionsActivity's social sign-in against the stubbed web API. Facebook sign-in is
 * simulated by setting the SDK's current token and profile. Google sign-in is simulated by
 * answering the activity that the button starts with a result intent. Depending on what the server
 * knows of the user, the activity opens MainActivity, RegisterActivity or VerifyActivity with the
 * token, or shows a toast and resets LoginOption to NONE. setUp and signOutOfFacebook bracket
 * every test so that the SDK's static state and the registered broadcast receivers do not carry
 * over. One test swaps in a MockWebServer with scripted answers to fail each step of the chain in
 * turn.
 */
package com.ixdarix.domesticmobileapp.loginoptions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;
import com.ixdarix.domesticmobileapp.R;
import com.ixdarix.domesticmobileapp.WebApiStubTestBase;
import com.ixdarix.domesticmobileapp.activities.RegisterActivity;
import com.ixdarix.domesticmobileapp.activities.VerifyActivity;
import com.ixdarix.domesticmobileapp.di.Injection;
import com.ixdarix.domesticmobileapp.interfaces.ExternalLoginWithTokenListener;
import com.ixdarix.domesticmobileapp.mainactivity.MainActivity;
import com.ixdarix.domesticmobileapp.models.LoginOption;
import com.ixdarix.domesticmobileapp.webapi.WebApiManager;
import com.ixdarix.domesticmobileapp.webapi.clients.ExternalLoginWithTokenClient;
import com.ixdarix.domesticmobileapp.webapi.models.ExternalLoginWithTokenBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/**
 * Social sign-in (job 5). The providers are not rebuilt: a test does their part only, handing the
 * app a signed-in Facebook token and profile or the result of Google's sign-in activity.
 */
public class LoginOptionsTest extends WebApiStubTestBase {
    @Before
    public void setUp() throws Exception {
        // the sign-in activities of the providers must be declared, as on a device
        shadowOf(app).checkActivities(true);
        // The Facebook SDK's own calls to Facebook (app settings, app events) stay off the network:
        // it logs no app events of its own, sends none, and its background tasks are dropped.
        FacebookSdk.setAutoLogAppEventsEnabled(false);
        AppEventsLogger.setFlushBehavior(AppEventsLogger.FlushBehavior.EXPLICIT_ONLY);
        // An executor that drops every task it is given.
        FacebookSdk.setExecutor(task -> { });
    }

    @After
    public void signOutOfFacebook() throws Exception {
        // Turned off again so that later tests in the same run start with Robolectric's default.
        shadowOf(app).checkActivities(false);
        // The SDK's current token and profile and the trackers of this test's activities are
        // static and would outlive the test, as they do not outlive a process.
        if (FacebookSdk.isInitialized()) {
            LoginManager.getInstance().logOut();
        }
        // LocalBroadcastManager is one instance per process. Clearing its private receiver and
        // action maps by reflection drops what this test's trackers registered. If either field
        // name does not exist, getDeclaredField throws and the test fails here.
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(app);
        for (String name : new String[]{"mReceivers", "mActions"}) {
            Field field = LocalBroadcastManager.class.getDeclaredField(name);
            field.setAccessible(true);
            ((Map<?, ?>) field.get(broadcasts)).clear();
        }
    }

    private static LoginOptionsActivity open() {
        return Robolectric.buildActivity(LoginOptionsActivity.class).setup().get();
    }

    /** What Facebook's login leaves: the current token, then the profile that it fetches. */
    private static void facebookSignIn(String id, String first, String last) {
        // The token carries the user id as its user and "token-of-" plus the id as its value.
        // Setting it, and then the profile, stands in for the SDK finishing a login, with no click
        // on the Facebook button.
        AccessToken.setCurrentAccessToken(new AccessToken("token-of-" + id, "YOUR_FACEBOOK_APP_ID", id,
                null, null, null, null, null, null));
        Profile.setCurrentProfile(new Profile(id, first, null, last, first + " " + last, null));
    }

    /** What Google's sign-in activity hands back: the account (as its own JSON form) or a status. */
    private static Intent googleResult(String id, Status failure) throws Exception {
        Intent data = new Intent();
        if (failure != null) {
            return data.putExtra("googleSignInStatus", failure);
        }
        // The account JSON supplies the id, the id token "id-token-of-" plus the id, and the given
        // and family names.
        return data.putExtra("googleSignInAccount", GoogleSignInAccount.zaa("{\"id\":\"" + id + "\","
                + "\"tokenId\":\"id-token-of-" + id + "\",\"givenName\":\"Mary\",\"familyName\":\"Murphy\","
                + "\"expirationTime\":\"9999999999\",\"obfuscatedIdentifier\":\"x\",\"grantedScopes\":[\"profile\"]}"));
    }

    /** Clicks a provider's button and answers the sign-in activity that it starts, as it would. */
    private static void answer(LoginOptionsActivity activity, View button, int resultCode, Intent data) {
        button.performClick();
        // The intent the button started for a result must also be the app's next started activity.
        // receiveResult then delivers the answer to the activity as the provider would.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(request, shadowOf(activity.getApplication()).getNextStartedActivity());
        shadowOf(activity).receiveResult(request, resultCode, data);
    }

    private static void googleSignIn(LoginOptionsActivity activity, Intent result) {
        // the SignInButton passes clicks on from the button inside it
        answer(activity, ((ViewGroup) activity.findViewById(R.id.google_sign_in_button)).getChildAt(0),
                result.hasExtra("googleSignInStatus") ? Activity.RESULT_CANCELED : Activity.RESULT_OK, result);
    }

    @Test
    public void googleSignInOfALinkedUserOpensMain() throws Exception {
        LoginOptionsActivity activity = open();
        // The stub links this Google id to account 1234567, so the sign-in goes straight to
        // MainActivity.
        googleSignIn(activity, googleResult("google-demo-mary", null));
        assertEquals(MainActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertTrue(LoginOption.isGoogle());
        assertEquals(1234567, Injection.provideAccountDataStore().getAccount().accountNumber);
    }

    @Test
    public void facebookSignInOfANewUserRegistersItExternallyThenOpensRegister() {
        LoginOptionsActivity activity = open();
        facebookSignIn("fb-sean", "Sean", "Kelly");
        // This user is unknown to the stub, so the activity registers it externally and opens
        // RegisterActivity with the token it now holds.
        Intent register = nextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), register.getComponent().getClassName());
        assertEquals(Injection.provideToken(), register.getStringExtra("token"));
        assertTrue(activity.isFinishing());
        assertEquals("Register Facebook account",
                Robolectric.buildActivity(RegisterActivity.class, register).setup().get().getTitle().toString());
    }

    @Test
    public void aUserWhoRegisteredButDidNotVerifyIsSentToVerify() {
        open();
        facebookSignIn("fb-sean", "Sean", "Kelly");
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, nextStartedActivity()).setup().get();
        ((EditText) register.findViewById(R.id.accountNumber)).setText("7654321");
        ((EditText) register.findViewById(R.id.editVerificationValue)).setText("sean.kelly@example.ie");
        // Submitting an account number and an address registers the user and opens VerifyActivity.
        register.findViewById(R.id.submit).performClick();
        assertEquals(VerifyActivity.class.getName(), nextStartedActivity().getComponent().getClassName());

        // signing in again later, before the PIN was validated
        LoginOptionsActivity again = open();
        facebookSignIn("fb-sean", "Sean", "Kelly");
        // The server now knows the user but has no validated PIN for them, so a new sign-in goes
        // straight to Verify.
        Intent verify = nextStartedActivity();
        assertEquals(VerifyActivity.class.getName(), verify.getComponent().getClassName());
        assertEquals(Injection.provideToken(), verify.getStringExtra("token"));
        assertTrue(again.isFinishing());
    }

    @Test
    public void aProviderCancelOrErrorIsToldAndFacebookLogsOut() throws Exception {
        LoginOptionsActivity activity = open();
        View facebook = activity.findViewById(R.id.facebook_sign_in_button);
        // Setting FACEBOOK first makes the reset to NONE after the cancel observable.
        LoginOption.set(LoginOption.FACEBOOK); // as an earlier Facebook sign-in leaves it
        answer(activity, facebook, Activity.RESULT_CANCELED, null);
        assertEquals("Login cancelled.", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginOption.NONE, LoginOption.get());

        // RESULT_OK with no data is treated as a failure rather than a sign-in.
        answer(activity, facebook, Activity.RESULT_OK, null);
        assertEquals("Login failed. Please try again.", ShadowToast.getTextOfLatestToast());

        googleSignIn(activity, googleResult(null, new Status(12501)));
        assertEquals("Unable to sign in with Google", ShadowToast.getTextOfLatestToast());
        // None of the three outcomes starts an activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void failuresInTheChainAreToldAndLogOut() throws Exception {
        // Answers are used in the order they were queued: the first sign-in takes two (token, then
        // user info 500), the second takes three (token, not registered, registration 500) and the
        // third takes three (token, registered, get data 401). One extra or missing request would
        // shift every later answer.
        MockWebServer server = new MockWebServer();
        String token = "\"server-token\"";
        // user info fails
        server.enqueue(new MockResponse().setBody(token));
        server.enqueue(new MockResponse().setResponseCode(500));
        // external registration fails
        server.enqueue(new MockResponse().setBody(token));
        server.enqueue(new MockResponse().setBody("{\"hasRegistered\":false}"));
        server.enqueue(new MockResponse().setResponseCode(500));
        // get data is refused
        server.enqueue(new MockResponse().setBody(token));
        server.enqueue(new MockResponse().setBody("{\"hasRegistered\":true}"));
        server.enqueue(new MockResponse().setResponseCode(401));
        server.start();
        // Replaces the shared manager, so every client in this test calls the scripted server.
        WebApiManager.setInstance(new WebApiManager(app, server.url("/").toString()));
        LoginOptionsActivity activity = open();

        googleSignIn(activity, googleResult("g-1", null));
        waitFor(() -> "Login failed. Please try again.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(LoginOption.NONE, LoginOption.get());

        googleSignIn(activity, googleResult("g-1", null));
        waitFor(() -> "Failed to add Google account".equals(ShadowToast.getTextOfLatestToast()));

        googleSignIn(activity, googleResult("g-1", null));
        waitFor(() -> "There was an authorisation problem. Try again.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(LoginOption.NONE, LoginOption.get());
        assertNull(shadowOf(app).getNextStartedActivity());
        server.shutdown();
    }

    @Test
    public void anExternalLoginTheServerRefusesIsToldAsFailed() {
        new ExternalLoginWithTokenClient(new ExternalLoginWithTokenBody("Facebook", "", "fb-1", "Ann Lee"),
                recorder(ExternalLoginWithTokenListener.class)).callWebApi();
        waitFor(() -> calls.contains("onExternalLoginWithTokenCompleted"));
        assertTrue(calls.toString(), calls.contains("onExternalLoginWithTokenFailed"));
    }
}
