/*
 * Runs the token and get data calls through the clients that Injection supplies, against the stub
 * server or a MockWebServer, then checks the callbacks recorded in calls and what the account
 * store holds. token and getData come from the base class. get data uses the saved token, as the
 * unauthorized test shows, so a successful token call comes first. The last two tests set the
 * answers themselves, to reach the update time fallback, a retry, and an error reply.
 */
package com.ixdarix.domesticmobileapp.webapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixdarix.domesticmobileapp.WebApiStubTestBase;
import com.ixdarix.domesticmobileapp.database.AccountDataStoreContract;
import com.ixdarix.domesticmobileapp.database.DatabaseManager;
import com.ixdarix.domesticmobileapp.di.Injection;
import com.ixdarix.domesticmobileapp.interfaces.GetDataListener;
import com.ixdarix.domesticmobileapp.models.NextCollectionEntity;
import com.ixdarix.domesticmobileapp.webapi.clients.RawGetDataClient;

import org.junit.Test;


import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/** Token and get data through the app's own clients, as Injection joins them. */
public class TokenAndGetDataTest extends WebApiStubTestBase {
    @Test
    public void tokenThenGetDataFillsTheStore() {
        // Starts from an empty database, so everything checked below came from this one get data.
        assertTrue(DatabaseManager.getInstance().databaseIsEmpty());
        // Account 1234567 with PIN 1234 is accepted by the stub, and the saved token is then
        // readable from the store.
        token("1234567", "1234");
        assertTrue(calls.contains("onTokenSaved"));
        AccountDataStoreContract store = Injection.provideAccountDataStore();
        assertNotNull(store.getToken());

        // Every store getter must return data afterwards, so one get data fills each table the
        // store exposes.
        getData();
        assertTrue(calls.toString(), calls.contains("onDataUpdated"));
        assertFalse(DatabaseManager.getInstance().databaseIsEmpty());
        assertEquals(1234567, store.getAccount().accountNumber);
        assertEquals(42.5, store.getAccountStatus().balance, 0.001);
        assertFalse(store.getNextCollections().isEmpty());
        assertFalse(store.getCollectionWrapper().getCollectionMap().isEmpty());
        assertFalse(store.getLifts().isEmpty());
        assertFalse(store.getGroupedLifts().isEmpty());
        assertFalse(store.getTransactions().isEmpty());
        assertFalse(store.getPendingPayments().isEmpty());
        assertFalse(store.getRequests().isEmpty());
        assertFalse(store.getRequestTypes().isEmpty());
        assertFalse(store.getPushNotifications().isEmpty());
        for (NextCollectionEntity collection : store.getNextCollections()) {
            // the sample data sends collection 111 as deleted
            assertTrue(collection.id != 111);
        }
        // The stored update time must have moved on from the start value that the fallback test
        // expects.
        assertFalse(store.getLastUpdateTime().equals("01/01/2014 12:00:00"));
    }

    @Test
    public void wrongPinIsToldApart() {
        // A wrong PIN must report onUsernameOrPasswordIncorrect and save no token.
        token("1234567", "9999");
        assertTrue(calls.toString(), calls.contains("onUsernameOrPasswordIncorrect"));
        assertNull(Injection.provideAccountDataStore().getToken());
    }

    @Test
    public void unknownTokenIsUnauthorized() {
        // A token the stub does not know makes get data report onUnauthorized.
        Injection.provideAccountDataStore().saveToken("not-a-token");
        getData();
        assertTrue(calls.toString(), calls.contains("onUnauthorized"));
    }

    @Test
    public void unregisteredAndAwaitingAccountsPassTheTokenOn() {
        // For these accounts the token is saved and passed on to get data, which reports the
        // account's state instead of filling the store, so no next collections are stored.
        token("7654321", "5678");
        getData();
        assertTrue(calls.toString(), calls.contains("onAccountNotRegistered"));
        token("1112223", "4321");
        getData();
        assertTrue(calls.toString(), calls.contains("onAccountAwaitingVerification"));
        assertTrue(Injection.provideAccountDataStore().getNextCollections().isEmpty());
    }

    @Test
    public void shortUpdateTimeFallsBackToTheStartTime() throws Exception {
        MockWebServer server = new MockWebServer();
        // This answer's lastUpdateTime has no time part. onDataUpdated is still reported, but the
        // stored time becomes the start value rather than the answer's time or the time saved
        // before.
        server.enqueue(new MockResponse().setBody("{\"account\":{\"accountNumber\":5},"
                + "\"lastUpdateTime\":\"2020-01-31\",\"statusCode\":{\"statusCode\":1}}"));
        server.start();
        Injection.provideAccountDataStore().saveLastUpdateTime("05/05/2020 10:00:00");
        WebApiManager.setInstance(new WebApiManager(app, server.url("/").toString()));
        getData();
        server.shutdown();
        assertTrue(calls.toString(), calls.contains("onDataUpdated"));
        assertEquals("01/01/2014 12:00:00", Injection.provideAccountDataStore().getLastUpdateTime());
    }

    @Test
    public void aRetryAsksForTheSameUpdateTimeAndAnErrorAnswerIsRead() throws Exception {
        MockWebServer server = new MockWebServer();
        // Answers in order: text that is not JSON, a valid answer, then an HTTP 500. The first two
        // serve the client's first try and its retry, and the 500 serves the raw client.
        server.enqueue(new MockResponse().setBody("not json"));
        server.enqueue(new MockResponse().setBody("{\"lastUpdateTime\":\"2020-05-05T11:00:00\",\"statusCode\":{\"statusCode\":1}}"));
        server.enqueue(new MockResponse().setResponseCode(500));
        server.start();
        pointAppAt(server.url("/").toString());
        Injection.provideAccountDataStore().saveLastUpdateTime("05/05/2020 10:00:00");
        // Clears the callbacks of earlier calls, so the wait below sees only this request's
        // onDataUpdated.
        calls.clear();
        Injection.provideGetDataClient(recorder(GetDataListener.class)).getData();
        waitFor(() -> calls.contains("onDataUpdated"));
        String first = server.takeRequest().getHeader("updatetime");
        // The first try and the retry must carry the same updatetime header, so a failed answer
        // does not move the time that is asked from.
        assertEquals(first, server.takeRequest().getHeader("updatetime"));

        // the raw form reads an error answer, which has no body, without failing
        new RawGetDataClient(recorder(GetDataListener.class)).getData();
        // Blocks until the raw client's request arrives, then gives the 500 reply half a second to
        // be handled before the server shuts down.
        server.takeRequest();
        long end = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > end);
        server.shutdown();
    }
}
