/*
 * Drives LoginActivity the way a user does, typing into its fields and clicking its button,
 * against the stubbed web API, where account 1234567 with PIN 1234 is accepted and PIN 9999 is
 * refused. A successful login starts MainActivity, finishes the login screen and fills the account
 * store with token, credentials and collections. An empty field gets an error set on it, and a
 * refused PIN shows a toast while storing no token and starting nothing.
 */
package com.ixdarix.domesticmobileapp.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.ixdarix.domesticmobileapp.R;
import com.ixdarix.domesticmobileapp.WebApiStubTestBase;
import com.ixdarix.domesticmobileapp.database.AccountDataStoreContract;
import com.ixdarix.domesticmobileapp.di.Injection;
import com.ixdarix.domesticmobileapp.mainactivity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Login with account number and PIN (job 2), typed into LoginActivity as a user does. */
public class LoginActivityTest extends WebApiStubTestBase {
    private LoginActivity login;

    private void logIn(String accountNumber, String pin) {
        // Each call builds a fresh activity and replaces login, so field() always reads from the
        // latest screen.
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        field(R.id.accountNumber).setText(accountNumber);
        field(R.id.pin).setText(pin);
        login.findViewById(R.id.loginButton).performClick();
    }

    private EditText field(int id) {
        return (EditText) login.findViewById(id);
    }

    @Test
    public void accountNumberAndPinOpenTheMainScreen() {
        logIn("1234567", "1234");
        assertEquals(MainActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        // The finish comes after the asynchronous login call, so it is polled for rather than
        // checked at once.
        waitFor(login::isFinishing);
        AccountDataStoreContract store = Injection.provideAccountDataStore();
        assertNotNull(store.getToken());
        // kept so that an expired token can be renewed without the user
        assertEquals("1234567", store.getAccountNumber());
        assertEquals("1234", store.getPIN());
        assertFalse(store.getNextCollections().isEmpty());
    }

    @Test
    public void emptyFieldsAndAWrongPinAreToldApart() {
        logIn("", "1234");
        assertEquals(login.getString(R.string.login_enter_account_number), field(R.id.accountNumber).getError().toString());
        // This is a new activity, so the account field carries no error from the previous attempt;
        // only the empty PIN field gets one.
        logIn("1234567", "");
        assertNull(field(R.id.accountNumber).getError());
        assertEquals(login.getString(R.string.login_enter_pin), field(R.id.pin).getError().toString());

        logIn("1234567", "9999");
        // The refusal arrives asynchronously, so the test waits for its toast before checking that
        // nothing was stored or started and that the screen stays open.
        waitFor(() -> "Incorrect account number or PIN".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(Injection.provideAccountDataStore().getToken());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }
}
