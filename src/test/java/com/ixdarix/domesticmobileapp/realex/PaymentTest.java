/*
 * Tests the payment screens. PostRecordingWebView replaces WebView.postUrl and keeps the URL and
 * body, so assertPaymentSitePosted can check what RealexFragment posted to the payment site.
 * RealexFragment is reached from the drawer, from the home screen's button and from
 * MakePaymentFragment, which turns the typed amount into cents in the fragment's Amount argument.
 * Further tests check which links stay in the WebView and that RealexTestActivity loads the
 * request page. main holds the activity each test starts, and shown idles the main looper before
 * reading the fragment in R.id.content.
 */
package com.ixdarix.domesticmobileapp.realex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import com.ixdarix.domesticmobileapp.R;
import com.ixdarix.domesticmobileapp.WebApiStubTestBase;
import com.ixdarix.domesticmobileapp.mainactivity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.nio.charset.StandardCharsets;

/** Make a payment (job 14): RealexFragment, MakePaymentFragment and RealexTestActivity. */
@Config(shadows = PaymentTest.PostRecordingWebView.class)
public class PaymentTest extends WebApiStubTestBase {

    /** ShadowWebView that also keeps what the WebView was asked to post. */
    @Implements(WebView.class)
    public static class PostRecordingWebView extends ShadowWebView {
        /**
         * Null until postUrl is called, then the last URL posted.
         */
        String postedUrl;
        String postedBody;

        @Implementation
        protected void postUrl(String url, byte[] postData) {
            postedUrl = url;
            postedBody = new String(postData, StandardCharsets.UTF_8);
        }
    }

    private MainActivity main;


    private Fragment shown() {
        // Idling runs the fragment transactions queued on the main looper, so the fragment read is
        // the one last committed.
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    private PostRecordingWebView assertPaymentSitePosted() {
        RealexFragment realex = (RealexFragment) shown();
        // Shadow.extract gives the PostRecordingWebView that Robolectric attached to the
        // fragment's WebView.
        PostRecordingWebView web = Shadow.extract(realex.webRealEx);
        assertEquals("https://payments.example/", web.postedUrl);
        // The form body carries 1234567 as UserName and 1234 as Password, with RememberMe last.
        assertEquals("UserName=1234567&Password=1234&RememberMe=true", web.postedBody);
        return web;
    }

    @Test
    public void drawerAndHomeButtonPostTheAccountToThePaymentSite() throws Exception {
        main = startMain(null);
        main.selectItem(R.id.nav_make_payment);
        assertPaymentSitePosted();

        main.selectItem(R.id.nav_home);
        // The home button is expected to open the payment screen with an Amount of 0, tagged with
        // the make-payment title.
        shown().getView().findViewById(R.id.makePayment).performClick();
        assertEquals(0, shown().getArguments().getInt("Amount"));
        assertPaymentSitePosted();
        assertEquals(main.getString(R.string.make_payment_title), shown().getTag());
    }

    @Test
    public void paymentHostsStayInsideOthersOpenAViewer() throws Exception {
        main = startMain(null);
        main.selectItem(R.id.nav_make_payment);
        PostRecordingWebView web = assertPaymentSitePosted();
        WebView view = ((RealexFragment) shown()).webRealEx;
        WebViewClient client = web.getWebViewClient();
        // Each of these is expected to return false, which means the WebView loads it itself and
        // no activity is started.
        for (String inside : new String[]{"https://payments.example/pay", "https://secure.payments.example/x",
                "https://hpp.realexpayments.com/pay", "https://payments-staging.example/"}) {
            assertFalse(inside, client.shouldOverrideUrlLoading(view, inside));
        }
        assertNull(shadowOf(main).getNextStartedActivity());
        // One host only ends with the payment host's name and the other only starts with it. Both
        // are expected to return true and start an ACTION_VIEW intent carrying the URL.
        for (String outside : new String[]{"https://notpayments.example/", "https://payments.example.evil.com/"}) {
            assertTrue(outside, client.shouldOverrideUrlLoading(view, outside));
            Intent browser = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, browser.getAction());
            assertEquals(outside, browser.getDataString());
        }
    }

    /** Hosts MakePaymentFragment as selectItem does when the new payment site is off, and types. */
    private MakePaymentFragment makePayment(String typed) {
        MakePaymentFragment fragment = new MakePaymentFragment();
        main.getSupportFragmentManager().beginTransaction()
                .replace(R.id.content, fragment, main.getString(R.string.make_payment_title)).commit();
        shadowOf(Looper.getMainLooper()).idle();
        EditText amount = fragment.getView().findViewById(R.id.amountField);
        // Characters are appended one at a time so the field's input rules see each keystroke,
        // which is how "12.345" is cut back to "12.34".
        for (char c : typed.toCharArray()) amount.getText().append(c);
        return fragment;
    }

    /** Taps the button and returns the amount that the payment screen was opened with. */
    private int pay(MakePaymentFragment fragment) {
        fragment.getView().findViewById(R.id.buttonMakePayment).performClick();
        // Polls until the tapped fragment has been replaced.
        waitFor(() -> shown() != fragment);
        assertEquals("Realex", shown().getTag());
        return shown().getArguments().getInt("Amount");
    }

    @Test
    public void makePaymentOpensThePaymentWithTheAmountInCents() throws Exception {
        main = startMain(null);
        MakePaymentFragment fragment = makePayment("12.345");
        assertEquals("12.34", ((EditText) fragment.getView().findViewById(R.id.amountField)).getText().toString());
        // The kept text 12.34 becomes 1234 cents.
        assertEquals(1234, pay(fragment));
        assertPaymentSitePosted();
    }

    @Test
    public void amountRules() throws Exception {
        main = startMain(null);
        // The second point is refused, leaving 1.2, which is 120 cents. Likewise "12." gives 1200
        // and "7" gives 700, so a missing or empty fraction counts as whole units.
        MakePaymentFragment fragment = makePayment("1.2.");
        assertEquals("1.2", ((EditText) fragment.getView().findViewById(R.id.amountField)).getText().toString());
        assertEquals(120, pay(fragment));
        assertEquals(1200, pay(makePayment("12.")));
        assertEquals(700, pay(makePayment("7")));

        // An empty field gives a toast, and 0.00 opens nothing, so the same fragment stays shown.
        fragment = makePayment("");
        fragment.getView().findViewById(R.id.buttonMakePayment).performClick();
        assertEquals("Please enter an amount", ShadowToast.getTextOfLatestToast());
        fragment = makePayment("0.00");
        fragment.getView().findViewById(R.id.buttonMakePayment).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(fragment, shown());

        // The payment opens only after the account data is got again.
        stub.stop();
        fragment = makePayment("5");
        fragment.getView().findViewById(R.id.buttonMakePayment).performClick();
        waitFor(() -> "Failed to get account data".equals(ShadowToast.getTextOfLatestToast()));
        assertSame(fragment, shown());
    }

    @Test
    public void testActivityOpensThePaymentPage() {
        WebView web = Robolectric.buildActivity(RealexTestActivity.class).setup().get().findViewById(R.id.webView);
        // The activity is expected to load the request page of the payment site in its WebView.
        assertEquals("https://payments.example/Request", shadowOf(web).getLastLoadedUrl());
    }
}
