/*
 * Implements DatabaseManagerContract over an in-memory FakeDatabase held in a static field that
 * every instance shares. getInstance creates the manager and the database on first use, while init
 * recreates both and drops all stored data. Lifts, transactions, next collections and grouped
 * lifts are addressed by list position, not by any id inside the entity, so deleting one shifts
 * the positions of those after it. Push notifications are matched by pushNotificationId instead.
 * Payment, request, parameter and user-detail methods store nothing and return null or a new empty
 * object.
 */
package com.ixdarix.domesticmobileapp.fake;

import com.ixdarix.domesticmobileapp.database.DatabaseManagerContract;
import com.ixdarix.domesticmobileapp.models.AccountEntity;
import com.ixdarix.domesticmobileapp.models.AccountStatusEntity;
import com.ixdarix.domesticmobileapp.models.GroupedLiftEntity;
import com.ixdarix.domesticmobileapp.models.LiftEntity;
import com.ixdarix.domesticmobileapp.models.NextCollectionEntity;
import com.ixdarix.domesticmobileapp.models.ParametersEntity;
import com.ixdarix.domesticmobileapp.models.PaymentEntity;
import com.ixdarix.domesticmobileapp.models.PushNotificationEntity;
import com.ixdarix.domesticmobileapp.models.RequestEntity;
import com.ixdarix.domesticmobileapp.models.RequestStatusEntity;
import com.ixdarix.domesticmobileapp.models.RequestTypeEntity;
import com.ixdarix.domesticmobileapp.models.TransactionEntity;
import com.ixdarix.domesticmobileapp.models.UserDetailsEntity;

import java.util.ArrayList;
import java.util.List;

public class FakeDatabaseManager implements DatabaseManagerContract {
    private static DatabaseManagerContract dm;
    private static FakeDatabase db;

    /**
     * Replaces both static fields; the database must exist before any data method runs, since
     * those methods read db directly.
     */
    public static void init() {

        db = new FakeDatabase();

        dm = new FakeDatabaseManager();
    }

    public static DatabaseManagerContract getInstance() {

        // Lazy creation: the first caller triggers init, and later callers get the same manager
        // and data.
        if (dm == null) init();
        return dm;
    }

    @Override
    public UserDetailsEntity getUserDetail(int detailId) {
        return new UserDetailsEntity();
    }

    @Override
    public void removeUserDetail(int detailId) {

    }

    @Override
    public void saveUserDetail(UserDetailsEntity userDetails) {

    }

    @Override
    public LiftEntity getLift(int liftId) {
        // The index must be below the size; for example, with two lifts stored, getLift(1) returns
        // the second and getLift(2) returns null instead of throwing.
        if (db.lifts.size() > liftId)
            return db.lifts.get(liftId);

        return null;
    }

    @Override
    public void addLift(LiftEntity lift) {
        db.lifts.add(lift);
    }

    @Override
    public PushNotificationEntity getPushNotification(long id) {
        return null;
    }

    @Override
    public List<PushNotificationEntity> getAllPushNotifications() {
        // Returns the backing list itself, so changes a caller makes to it change the store.
        return db.pushNotifications;
    }

    @Override
    public void deletePushNotification(long id) {
        // Removes only the first entry whose pushNotificationId equals id; the break is needed
        // because continuing a for-each after removing from the list would throw
        // ConcurrentModificationException.
        for (PushNotificationEntity pushNotification : db.pushNotifications) {
            if (pushNotification.pushNotificationId == id) {
                db.pushNotifications.remove(pushNotification);
                break;
            }
        }
    }

    @Override
    public void addPushNotification(PushNotificationEntity pushNotificationEntity) {
        db.pushNotifications.add(pushNotificationEntity);
    }

    @Override
    public List<LiftEntity> getAllLifts() {
        return db.lifts;
    }

    @Override
    public TransactionEntity getTransaction(int id) {
        if (db.transactions.size() > id)
            return db.transactions.get(id);

        return null;
    }

    @Override
    public void addTransaction(TransactionEntity transaction) {
        db.transactions.add(transaction);
    }

    @Override
    public List<TransactionEntity> getAllTransactions() {
        return db.transactions;
    }

    @Override
    public void addOrUpdateAccount(AccountEntity account) {
        // Replaces the whole account object rather than merging its fields.
        db.account = account;
    }

    @Override
    public PaymentEntity getPayment(int id) {
        return null;
    }

    @Override
    public List<PaymentEntity> getPendingPayments() {
        // Returns null, not an empty list, so callers iterating the result must check for null.
        return null;
    }

    @Override
    public void addPayment(PaymentEntity paymentEntity) {

    }

    @Override
    public void deletePayment(int paymentId) {

    }

    @Override
    public AccountStatusEntity getAccountStatus() {


        return db.accountStatus;
    }

    @Override
    public void addOrUpdateAccountStatus(AccountStatusEntity accountStatus) {

        db.accountStatus = accountStatus;

    }

    @Override
    public List<NextCollectionEntity> getAllNextCollections() {
        return db.nextCollections;
    }

    @Override
    public NextCollectionEntity getNextCollection(int id) {
        if (db.nextCollections.size() > id)
            return db.nextCollections.get(id);

        return null;
    }

    @Override
    public void addNextCollection(NextCollectionEntity nextCollection) {
        db.nextCollections.add(nextCollection);
    }

    @Override
    public List<GroupedLiftEntity> getAllGroupedLifts() {
        return db.groupedLifts;
    }

    @Override
    public GroupedLiftEntity getGroupedLift(int id) {
        if (db.groupedLifts.size() > id)
            return db.groupedLifts.get(id);

        return null;
    }

    @Override
    public void addOrUpdateGroupedLift(GroupedLiftEntity groupedLift) {
        // Appends each entity given and matches nothing, so storing the same group twice leaves
        // two entries.
        db.groupedLifts.add(groupedLift);
    }

    @Override
    public void deleteEverything(boolean includingAccount) {

        // Assigns fresh lists and objects instead of clearing the old ones, so lists handed out
        // earlier by the getAll methods keep their former contents.
        db.groupedLifts = new ArrayList<>();
        db.transactions = new ArrayList<>();
        db.lifts = new ArrayList<>();
        db.nextCollections = new ArrayList<>();
        db.pushNotifications = new ArrayList<>();
        db.account = new AccountEntity();
        db.accountStatus = new AccountStatusEntity();
    }

    @Override
    public void deleteGroupedLift(int index) {
        // Removes by position: an index outside the list throws IndexOutOfBoundsException, and
        // later entries move down by one.
        db.groupedLifts.remove(index);
    }

    @Override
    public void deleteLift(int index) {
        db.lifts.remove(index);

    }

    @Override
    public void deleteTransaction(int index) {
        db.transactions.remove(index);

    }

    @Override
    public void deleteNextCollection(int index) {
        db.nextCollections.remove(index);
    }

    @Override
    public void addRequest(RequestEntity requestEntity) {

    }

    @Override
    public List<RequestEntity> getAllRequests() {
        return null;
    }

    @Override
    public void addRequestType(RequestTypeEntity requestType) {

    }

    @Override
    public List<RequestTypeEntity> getAllRequestTypes() {
        return null;
    }

    @Override
    public void addRequestStatus(RequestStatusEntity requestStatus) {

    }

    @Override
    public List<RequestStatusEntity> getAllRequestStatuses() {
        return null;
    }

    @Override
    public ParametersEntity getParameters() {
        return null;
    }

    @Override
    public AccountEntity getAccount() {
        return db.account;
    }

}
