/*
 * Two Robolectric unit tests of the data layer's doubles. The first hands a FakeGetDataResult
 * straight to GetDataClient, together with MockInjection's store, preferences and web API manager,
 * and then uses Mockito to check what was called on them. The second adds to and deletes from
 * FakeDatabaseManager, including wiping everything and then adding again.
 */
package com.ixdarix.domesticmobileapp.fake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;

import android.content.SharedPreferences;

import com.ixdarix.domesticmobileapp.database.AccountDataStoreContract;
import com.ixdarix.domesticmobileapp.database.DatabaseManagerContract;
import com.ixdarix.domesticmobileapp.interfaces.GetDataListener;
import com.ixdarix.domesticmobileapp.models.Company;
import com.ixdarix.domesticmobileapp.models.LiftEntity;
import com.ixdarix.domesticmobileapp.models.PushNotificationEntity;
import com.ixdarix.domesticmobileapp.webapi.clients.GetDataClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The data layer's doubles (job 23): GetDataClient stores a fake answer through MockInjection's doubles; the fake manager. */
@RunWith(RobolectricTestRunner.class)
public class MockInjectionTest {
    @Test
    public void getDataClientStoresAFakeAnswerInTheDoubles() {
        AccountDataStoreContract store = MockInjection.provideAccountDataStore();
        SharedPreferences preferences = MockInjection.provideSharedPreferences();
        GetDataListener listener = mock(GetDataListener.class);
        FakeGetDataResult answer = new FakeGetDataResult(FakeGetDataResult.TOMORROW, Company.getBinTypes());
        answer.lastUpdateTime = "2026-12-17T10:00:00";
        // StatusCode is an inner class, so it is created through the answer instance.
        answer.statusCode = answer.new StatusCode();
        answer.statusCode.statusCode = 1;

        new GetDataClient(listener, MockInjection.provideWebApiManager(), store, preferences)
                .onGetDataResultReturned(answer, 200);

        verify(store).fillDatabase(answer);
        // With status code 1, the client marks the account verified in the preferences and then
        // tells the listener the data changed.
        verify(preferences.edit()).putBoolean("AccountIsVerified", true);
        verify(listener).onDataUpdated();
        // The fake answer still holds its one transaction after being stored.
        assertEquals(1, answer.transactions.size());
    }

    @Test
    public void fakeDatabaseManagerDeletesOneMessageOrEverything() {
        FakeDatabaseManager.init();
        DatabaseManagerContract db = FakeDatabaseManager.getInstance();
        PushNotificationEntity message = new PushNotificationEntity();
        message.pushNotificationId = 801;
        db.addPushNotification(message);
        // Deleting by id 801 removes the only message, leaving the list empty.
        db.deletePushNotification(801);
        assertTrue(db.getAllPushNotifications().isEmpty());

        db.addLift(new LiftEntity());
        // deleteEverything(true) empties the lifts, and the manager still accepts a new lift
        // afterwards.
        db.deleteEverything(true);
        assertTrue(db.getAllLifts().isEmpty());
        db.addLift(new LiftEntity());
        assertEquals(1, db.getAllLifts().size());
    }
}
