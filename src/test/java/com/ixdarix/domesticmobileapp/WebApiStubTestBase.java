package com.ixdarix.domesticmobileapp;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixdarix.domesticmobileapp.database.DatabaseManager;
import com.ixdarix.domesticmobileapp.di.Injection;
import com.ixdarix.domesticmobileapp.webapi.MobileRestServiceWebApiManager;
import com.ixdarix.domesticmobileapp.webapi.StagingWebApiManager;
import com.ixdarix.domesticmobileapp.webapi.WebApiHelper;
import com.ixdarix.domesticmobileapp.webapi.WebApiManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.view.View;

import com.ixdarix.domesticmobileapp.interfaces.GetDataListener;
import com.ixdarix.domesticmobileapp.interfaces.TokenListener;
import com.ixdarix.domesticmobileapp.mainactivity.MainActivity;
import com.ixdarix.domesticmobileapp.webapi.clients.TokenClient;
import com.ixdarix.domesticmobileapp.webapi.models.TokenBody;

import org.robolectric.Robolectric;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import webapistub.WebApiStub;

/**
 * Starts the web API stand-in with the sample data for each test and points the app at it with
 * the webapi.url setting. The app's singletons outlive a test in Robolectric, so they are set up
 * again through Injection.init, as App does, for each test's application.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class WebApiStubTestBase {
    protected WebApiStub stub;
    protected App app;

    @Before
    public void startStub() throws Exception {
        stub = WebApiStub.start(0, new File("stubs/webapi/accounts.json"));
        app = (App) RuntimeEnvironment.getApplication();
        pointAppAt(stub.url());
    }

    /** Sets the webapi.url setting and sets the app's singletons up again for it, as App does. */
    protected void pointAppAt(String url) throws Exception {
        System.setProperty(WebApiHelper.WEB_API_URL_PROPERTY, url);
        for (Class<?> singleton : new Class<?>[]{DatabaseManager.class, WebApiManager.class,
                StagingWebApiManager.class, MobileRestServiceWebApiManager.class}) {
            Field field = singleton.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        Injection.init(app);
    }

    /** A listener of the given type that records the name of each call it gets in calls. */
    protected final List<String> calls = new ArrayList<>();

    protected <T> T recorder(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (proxy, method, args) -> {
                    calls.add(method.getName());
                    return null;
                }));
    }

    /** Asks for a token through TokenClient, as SplashActivity.token does. */
    protected void token(String accountNumber, String pin) {
        calls.clear();
        new TokenClient(new TokenBody(accountNumber, pin), Injection.provideWebApiManager(),
                Injection.provideAccountDataStore(), Injection.provideSharedPreferences(),
                recorder(TokenListener.class)).callWebApi();
        waitFor(() -> calls.contains("onTokenCompleted") && calls.size() >= 3);
    }

    /** A full get data through the injected client. */
    protected void getData() {
        calls.clear();
        Injection.provideGetDataClient(recorder(GetDataListener.class)).getData(true);
        waitFor(() -> calls.contains("onGetDataCompleted") && calls.size() >= 3);
    }

    /** The state that a login leaves: account number and PIN kept, a token, and the data. */
    protected void signIn(String accountNumber, String pin) {
        token(accountNumber, pin);
        Injection.provideAccountDataStore().saveAccountNumber(accountNumber);
        Injection.provideAccountDataStore().savePIN(pin);
        getData();
    }

    /** Starts the main screen of the signed-in sample account and waits for its get data. */
    protected MainActivity startMain(Intent intent) {
        signIn("1234567", "1234");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.content) != null
                && main.findViewById(R.id.toolbar_progress_bar).getVisibility() == View.GONE);
        return main;
    }

    /** Waits for the next activity that the app starts and returns its intent. */
    protected Intent nextStartedActivity() {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    /** MainActivity keeps its unread-messages flag in a static field, which outlives a test. */
    @Before
    public void clearUnreadMessagesFlag() {
        MainActivity.unopenedMessagesExist = false;
    }

    /** Runs pending main-thread work, then gives the tag of the screen in MainActivity's content. */
    protected static String shownScreen(MainActivity main) {
        shadowOf(Looper.getMainLooper()).idle();
        android.support.v4.app.Fragment fragment = main.getSupportFragmentManager().findFragmentById(R.id.content);
        return fragment == null ? null : fragment.getTag();
    }

    /**
     * The texts of the shown TextViews under view, one a line; a list gives every row, as
     * scrolling through it would show them.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    protected static String shownText(View view) {
        StringBuilder text = new StringBuilder();
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        } else if (view instanceof android.widget.TextView) {
            text.append(((android.widget.TextView) view).getText()).append('\n');
        } else if (view instanceof android.support.v7.widget.RecyclerView) {
            android.support.v7.widget.RecyclerView.Adapter adapter = ((android.support.v7.widget.RecyclerView) view).getAdapter();
            for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
                android.support.v7.widget.RecyclerView.ViewHolder row = adapter.createViewHolder((android.view.ViewGroup) view, adapter.getItemViewType(i));
                adapter.bindViewHolder(row, i);
                text.append(shownText(row.itemView));
            }
        } else if (view instanceof android.widget.AdapterView) {
            android.widget.Adapter adapter = ((android.widget.AdapterView) view).getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                text.append(shownText(adapter.getView(i, null, (android.view.ViewGroup) view)));
            }
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                text.append(shownText(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }

    /** Stores a GetData answer (JSON, read with the app's Gson) as GetDataClient does after a get data. */
    protected static void storeGetDataAnswer(String json) {
        Injection.provideAccountDataStore().fillDatabase(((WebApiManager) Injection.provideWebApiManager())
                .getGson().fromJson(json, com.ixdarix.domesticmobileapp.webapi.models.GetDataResult.class));
    }

    /** The row that a RecyclerView's adapter makes and binds for position, as when it scrolls into view. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    protected static View boundRow(android.support.v7.widget.RecyclerView list, int position) {
        android.support.v7.widget.RecyclerView.Adapter<?> adapter = list.getAdapter();
        android.support.v7.widget.RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(position));
        ((android.support.v7.widget.RecyclerView.Adapter) adapter).bindViewHolder(row, position);
        return row.itemView;
    }

    @After
    public void stopStub() {
        stub.stop();
        System.clearProperty(WebApiHelper.WEB_API_URL_PROPERTY);
    }

    /** Runs the main looper until the condition holds, as the stand-in answers on its own threads. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
