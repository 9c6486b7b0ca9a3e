/*
 * Declares the storage operations the app can call for user details, accounts, lifts,
 * transactions, requests, next collections, grouped lifts, payments and push notifications, mostly
 * as get, add and delete methods for each entity. DatabaseManager implements it. Callers typed
 * against this interface do not see its help-item, CollectionEntity and databaseIsEmpty methods.
 */
package com.ixdarix.domesticmobileapp.database;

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

import java.util.List;

public interface DatabaseManagerContract
{
    UserDetailsEntity getUserDetail(int detailId);
    void saveUserDetail(UserDetailsEntity userDetails);
    void removeUserDetail(int detailId);
    LiftEntity getLift(int id);
    void addLift(LiftEntity lift);
    List<LiftEntity> getAllLifts();
    TransactionEntity getTransaction(int id);
    void addTransaction(TransactionEntity transaction);
    List<TransactionEntity> getAllTransactions();
    /**
     * The single settings row, which the implementation reads by a fixed id.
     */
    ParametersEntity getParameters();
    /**
     * The implementation returns a new entity rather than null when no named account is stored.
     */
    AccountEntity getAccount();
    void addOrUpdateAccount(AccountEntity account);
    AccountStatusEntity getAccountStatus();
    void addOrUpdateAccountStatus(AccountStatusEntity accountStatus);
    List<RequestEntity> getAllRequests();
    List<RequestTypeEntity> getAllRequestTypes();
    List<RequestStatusEntity> getAllRequestStatuses();
    void addRequestType(RequestTypeEntity requestType);
    void addRequestStatus(RequestStatusEntity requestStatus);
    void addRequest(RequestEntity request);
    List<NextCollectionEntity> getAllNextCollections();
    NextCollectionEntity getNextCollection(int id);
    void addNextCollection(NextCollectionEntity coll);
    List<GroupedLiftEntity> getAllGroupedLifts();
    GroupedLiftEntity getGroupedLift(int id);
    void addOrUpdateGroupedLift(GroupedLiftEntity groupedLift);
    /**
     * Clears the cached entity tables. User details are cleared only when the flag is true.
     */
    void deleteEverything(boolean deleteUserDetails);
    void deleteGroupedLift(int id);
    void deleteLift(int id);
    PaymentEntity getPayment(int id);
    void addPayment(PaymentEntity paymentEntity);
    List<PaymentEntity> getPendingPayments();
    void deletePayment(int id);
    void deleteTransaction(int id);
    void deleteNextCollection(int id);
    /**
     * Push notifications use long ids, while the other id lookups take int.
     */
    void deletePushNotification(long id);
    List<PushNotificationEntity> getAllPushNotifications();
    PushNotificationEntity getPushNotification(long id);
    void addPushNotification(PushNotificationEntity pushNotification);
}
