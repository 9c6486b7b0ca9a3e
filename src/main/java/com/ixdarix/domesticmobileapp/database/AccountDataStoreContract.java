/*
 * Declares the app's account data store: sorted reads of cached lifts, collections, transactions,
 * payments, requests and notifications; get, save and remove calls for single user settings; and
 * fill methods that apply one server GetDataResult table by table. AccountDataStore implements it,
 * and its fillDatabase calls every fill method and then deleteNextCollections. The interface
 * extends Serializable, so every implementation is a Serializable type.
 */
package com.ixdarix.domesticmobileapp.database;

import com.ixdarix.domesticmobileapp.models.AccountEntity;
import com.ixdarix.domesticmobileapp.models.AccountStatusEntity;
import com.ixdarix.domesticmobileapp.models.CollectionWrapper;
import com.ixdarix.domesticmobileapp.models.GroupedLiftEntity;
import com.ixdarix.domesticmobileapp.models.LiftEntity;
import com.ixdarix.domesticmobileapp.models.NextCollectionEntity;
import com.ixdarix.domesticmobileapp.models.PaymentEntity;
import com.ixdarix.domesticmobileapp.models.PushNotificationEntity;
import com.ixdarix.domesticmobileapp.models.RequestEntity;
import com.ixdarix.domesticmobileapp.models.RequestStatusEntity;
import com.ixdarix.domesticmobileapp.models.RequestTypeEntity;
import com.ixdarix.domesticmobileapp.models.TransactionEntity;
import com.ixdarix.domesticmobileapp.webapi.models.GetDataResult;

import java.io.Serializable;
import java.util.List;

public interface AccountDataStoreContract extends Serializable {

    List<LiftEntity> getLifts();

    List<PaymentEntity> getPendingPayments();

    TransactionEntity getTransaction(int transactionId);

    List<TransactionEntity> getTransactions();

    String getToken();

    void saveToken(String token);

    String getLastUpdateTime();

    void saveLastUpdateTime(String lastupdatetime);

    String getPIN();

    void savePIN(String pin);

    /**
     * In AccountDataStore this returns null when no source holds a usable account number.
     */
    String getAccountNumber();

    void saveAccountNumber(String accountNumber);

    /**
     * In AccountDataStore, 0 stands for no device ID, both when nothing is stored and when the
     * stored value is not a number.
     */
    int getDeviceID();

    void saveDeviceID(int deviceID);

    String getDeviceToken();

    void saveDeviceToken(String token);

    String getHasRegistrationID();

    void saveHasRegistrationID(String hasRegistrationID);

    void removeDeviceToken();

    void removeDeviceID();

    void removeLastUpdateTime();

    void removeHasRegistrationID();

    List<GroupedLiftEntity> getGroupedLifts();

    List<NextCollectionEntity> getNextCollections();

    /**
     * In AccountDataStore the wrapper is built over next collections held in a map ordered by
     * date.
     */
    CollectionWrapper getCollectionWrapper();

    AccountEntity getAccount();

    AccountStatusEntity getAccountStatus();

    /**
     * In AccountDataStore this writes the account and status, then runs each fill method in a
     * fixed order and applies explicit next-collection deletions last.
     */
    void fillDatabase(GetDataResult data);

    void setAccount(AccountEntity account);

    List<RequestEntity> getRequests();

    List<RequestStatusEntity> getRequestStatuses();

    List<RequestTypeEntity> getRequestTypes();

    List<PushNotificationEntity> getPushNotifications();

    PushNotificationEntity getPushNotification(int pushNotificationId);

    void fillGroupedLifts(GetDataResult data);

    void fillLifts(GetDataResult data);

    void fillNextCollections(GetDataResult data);

    void fillTransactions(GetDataResult data);

    void fillPayments(GetDataResult data);

    void fillRequests(GetDataResult data);

    void fillRequestTypes(GetDataResult data);

    void fillRequestStatuses(GetDataResult data);

    void fillPushNotifications(GetDataResult data);

    void deleteNextCollections(GetDataResult data);

    String getFeedbackChoice();

    void saveFeedbackChoice(String feedbackChoice);
}
