/*
 * Holds in-memory state: five lists plus one account and one account status object, each created
 * empty at construction. The fields are package-private so FakeDatabaseManager in the same package
 * reads and replaces them directly.
 */
package com.ixdarix.domesticmobileapp.fake;

import com.ixdarix.domesticmobileapp.models.AccountEntity;
import com.ixdarix.domesticmobileapp.models.AccountStatusEntity;
import com.ixdarix.domesticmobileapp.models.GroupedLiftEntity;
import com.ixdarix.domesticmobileapp.models.LiftEntity;
import com.ixdarix.domesticmobileapp.models.NextCollectionEntity;
import com.ixdarix.domesticmobileapp.models.PushNotificationEntity;
import com.ixdarix.domesticmobileapp.models.TransactionEntity;

import java.util.ArrayList;
import java.util.List;

public class FakeDatabase {

    List<LiftEntity> lifts = new ArrayList<>();
    List<TransactionEntity> transactions = new ArrayList<>();
    List<GroupedLiftEntity> groupedLifts = new ArrayList<>();
    List<NextCollectionEntity> nextCollections = new ArrayList<>();
    List<PushNotificationEntity> pushNotifications = new ArrayList<>();

    /**
     * Both start as fresh default-constructed objects, so reads of account or status get an object
     * until something stores null here.
     */
    AccountEntity account = new AccountEntity();
    AccountStatusEntity accountStatus = new AccountStatusEntity();
}
