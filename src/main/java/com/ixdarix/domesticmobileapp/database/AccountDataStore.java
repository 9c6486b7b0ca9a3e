/*
 * Keeps the app's local copy of account data behind AccountDataStoreContract, forwarding reads and
 * writes to a DatabaseManagerContract and sorting lists by their natural order. One shared
 * instance is created by init and read through getInstance, which returns null until init has run.
 * Single settings such as token, PIN, account number and device ID are stored as UserDetailsEntity
 * rows keyed by an ID constant, and several getters fall back to other storage when the row is
 * missing. fillDatabase applies a server GetDataResult to the database, with its own add, update
 * and delete rule for each entity type.
 */
package com.ixdarix.domesticmobileapp.database;

import android.content.SharedPreferences;
import android.util.Log;

import com.ixdarix.domesticmobileapp.di.Injection;
import com.ixdarix.domesticmobileapp.models.AccountEntity;
import com.ixdarix.domesticmobileapp.models.AccountStatusEntity;
import com.ixdarix.domesticmobileapp.models.CollectionWrapper;
import com.ixdarix.domesticmobileapp.models.GroupedLiftEntity;
import com.ixdarix.domesticmobileapp.models.HelpItemEntity;
import com.ixdarix.domesticmobileapp.models.Lift;
import com.ixdarix.domesticmobileapp.models.LiftEntity;
import com.ixdarix.domesticmobileapp.models.NextCollectionDeletion;
import com.ixdarix.domesticmobileapp.models.NextCollectionEntity;
import com.ixdarix.domesticmobileapp.models.ParametersEntity;
import com.ixdarix.domesticmobileapp.models.PaymentEntity;
import com.ixdarix.domesticmobileapp.models.PushNotificationEntity;
import com.ixdarix.domesticmobileapp.models.RequestEntity;
import com.ixdarix.domesticmobileapp.models.RequestStatusEntity;
import com.ixdarix.domesticmobileapp.models.RequestTypeEntity;
import com.ixdarix.domesticmobileapp.models.TransactionEntity;
import com.ixdarix.domesticmobileapp.models.UserDetailsEntity;
import com.ixdarix.domesticmobileapp.userdetails.ID;
import com.ixdarix.domesticmobileapp.userdetails.UserDetailsHelper;
import com.ixdarix.domesticmobileapp.webapi.models.CreateLogBody;
import com.ixdarix.domesticmobileapp.webapi.models.GetDataResult;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;

import org.joda.time.LocalDate;

public class AccountDataStore implements AccountDataStoreContract {

    /**
     * Timestamp pattern with a literal T between the date and the time, and no fractional seconds
     * or time zone.
     */
    public static final String YYYY_MM_DD_T_HH_MM_SS = "yyyy-MM-dd'T'HH:mm:ss";
    /**
     * Set only by init; a second call to init replaces it with a new instance around the new
     * manager.
     */
    private static AccountDataStore accountDataStore;
    public AccountEntity account;
    public AccountStatusEntity accountStatus;
    public ParametersEntity parameters;
    public ArrayList<HelpItemEntity> helpItems;
    public ArrayList<LiftEntity> lifts;
    public ArrayList<GroupedLiftEntity> groupedLifts;
    public ArrayList<NextCollectionEntity> nextCollections;
    public ArrayList<TransactionEntity> transactions;
    private GoogleSignInOptions googleSignInOptions;
    private DatabaseManagerContract dm;

    /**
     * Apart from the shared-preference and UserDetailsHelper fallbacks, every read and write goes
     * through this manager.
     */
    public AccountDataStore(DatabaseManagerContract _dm) {
        this.dm = _dm;
    }

    public static void init(DatabaseManagerContract _dm) {
        accountDataStore = new AccountDataStore(_dm);
    }

    public static AccountDataStore getInstance() {
        return accountDataStore;
    }

    @Override
    public List<LiftEntity> getLifts() {
        List<LiftEntity> lifts = dm.getAllLifts();
        // Sorts the manager's list in place by the entities' natural ordering; the other sorted
        // getters work the same way.
        Collections.sort(lifts);
        return lifts;
    }

    @Override
    public List<PaymentEntity> getPendingPayments() {
        return dm.getPendingPayments();
    }

    @Override
    public TransactionEntity getTransaction(int transactionId) {
        return dm.getTransaction(transactionId);
    }

    @Override
    public List<PushNotificationEntity> getPushNotifications() {
        List<PushNotificationEntity> pushNotificationEntityList = dm.getAllPushNotifications();
        Collections.sort(pushNotificationEntityList);
        return pushNotificationEntityList;
    }

    @Override
    public PushNotificationEntity getPushNotification(int pushNotificationId) {
        return dm.getPushNotification(pushNotificationId);
    }

    @Override
    public List<TransactionEntity> getTransactions() {
        List<TransactionEntity> transactions = dm.getAllTransactions();
        Collections.sort(transactions);
        return transactions;
    }

    @Override
    public void saveToken(String token) {
        // Each setting is stored as a detailId/detailValue pair, and the PIN, account number,
        // device values and feedback choice are saved the same way.
        UserDetailsEntity userDetailsEntity = new UserDetailsEntity();
        userDetailsEntity.detailId = ID.TOKEN;
        userDetailsEntity.detailValue = token;
        dm.saveUserDetail(userDetailsEntity);
    }

    @Override
    public String getLastUpdateTime() {
        // Without a stored row the shared default from SharedPrefStorage is returned; otherwise
        // the stored value is returned, which may itself be null.
        if (dm.getUserDetail(ID.LAST_UPDATE_TIME) == null) {
            return SharedPrefStorage.DEFAULT_LAST_UPDATE_TIME;
        }

        if (dm.getUserDetail(ID.LAST_UPDATE_TIME) != null) {
            return dm.getUserDetail(ID.LAST_UPDATE_TIME).detailValue;
        }

        return SharedPrefStorage.DEFAULT_LAST_UPDATE_TIME;
    }

    @Override
    public void saveLastUpdateTime(String lastupdatetime) {
        UserDetailsEntity userDetailsEntity = new UserDetailsEntity();
        userDetailsEntity.detailId = ID.LAST_UPDATE_TIME;
        userDetailsEntity.detailValue = lastupdatetime;
        dm.saveUserDetail(userDetailsEntity);
    }

    @Override
    public String getPIN() {
        if (dm.getUserDetail(ID.PIN) != null) {
            return dm.getUserDetail(ID.PIN).detailValue;
        }

        // With no row in the database the PIN is taken from UserDetailsHelper and saved, so later
        // calls read it from the database.
        String pin = UserDetailsHelper.getPIN();
        if (pin != null) {
            savePIN(pin);
            return pin;
        }

        return null;
    }

    @Override
    public void savePIN(String pin) {
        UserDetailsEntity userDetailsEntity = new UserDetailsEntity();
        userDetailsEntity.detailId = ID.PIN;
        userDetailsEntity.detailValue = pin;
        dm.saveUserDetail(userDetailsEntity);
    }

    @Override
    public String getAccountNumber() {
        UserDetailsEntity userDetailsEntity = dm.getUserDetail(ID.ACCOUNT_NUMBER);
        // A stored value counts only when it is both non-null and non-empty.
        if (userDetailsEntity != null && userDetailsEntity.detailValue != null && !userDetailsEntity.detailValue.equals("")) {
            return userDetailsEntity.detailValue;
        }

        // The value is migrated the same way as in getPIN: one found through UserDetailsHelper is
        // saved into the database.
        String accountNumber = UserDetailsHelper.getAccountNumber();
        if (accountNumber != null && !accountNumber.equals("")) {
            saveAccountNumber(accountNumber);
            return accountNumber;
        }

        // The last resort is the cached account itself, and this value is not saved; a number of 0
        // or below counts as none, while for example 1234 gives "1234".
        AccountEntity accountEntity = getAccount();
        if (accountEntity != null && accountEntity.accountNumber > 0)
            return String.valueOf(accountEntity.accountNumber);

        return null;
    }

    @Override
    public void saveAccountNumber(String accountNumber) {
        UserDetailsEntity userDetailsEntity = new UserDetailsEntity();
        userDetailsEntity.detailId = ID.ACCOUNT_NUMBER;
        userDetailsEntity.detailValue = accountNumber;
        dm.saveUserDetail(userDetailsEntity);
    }

    @Override
    public int getDeviceID() {
        if (dm.getUserDetail(ID.DEVICE_ID) != null) {
            try {
                // A stored value such as "42" gives 42; a value that is not a whole number gives 0
                // instead of throwing.
                return Integer.valueOf(dm.getUserDetail(ID.DEVICE_ID).detailValue);
            } catch (Exception ex) {
                return 0;
            }
        }

        // Without a stored row the int under settings_deviceid is read, with 0 when that key is
        // also absent; getDeviceToken, getHasRegistrationID and getToken fall back to string keys
        // the same way, with null as the default.
        SharedPreferences unencryptedSP = Injection.provideSharedPreferences();

        return unencryptedSP.getInt("settings_deviceid", 0);
    }

    @Override
    public void saveDeviceID(int deviceID) {
        try {
            String deviceIDString = String.valueOf(deviceID);
            
            UserDetailsEntity userDetailsEntity = new UserDetailsEntity();
            userDetailsEntity.detailId = ID.DEVICE_ID;
            userDetailsEntity.detailValue = deviceIDString;
            dm.saveUserDetail(userDetailsEntity);
        } catch (Exception e) {
            // A failed save is reported with its stack trace through the log client instead of
            // reaching the caller.
            Injection.provideCreateLogClient(new CreateLogBody("Unable to save device ID", Log.getStackTraceString(e)));
        }
    }

    @Override
    public String getDeviceToken() {
        if (dm.getUserDetail(ID.DEVICE_TOKEN) != null) {
            return dm.getUserDetail(ID.DEVICE_TOKEN).detailValue;
        }

        SharedPreferences unencryptedSP = Injection.provideSharedPreferences();

        return unencryptedSP.getString("settings_devicetoken", null);
    }

    @Override
    public void saveDeviceToken(String token) {
        UserDetailsEntity userDetailsEntity = new UserDetailsEntity();
        userDetailsEntity.detailId = ID.DEVICE_TOKEN;
        userDetailsEntity.detailValue = token;
        dm.saveUserDetail(userDetailsEntity);
    }

    @Override
    public String getHasRegistrationID() {
        if (dm.getUserDetail(ID.HAS_REGISTRATION_ID) != null) {
            return dm.getUserDetail(ID.HAS_REGISTRATION_ID).detailValue;
        }

        SharedPreferences unencryptedSP = Injection.provideSharedPreferences();

        return unencryptedSP.getString("settings_hasregistrationid", null);
    }

    @Override
    public void saveHasRegistrationID(String hasRegistrationID) {
        UserDetailsEntity userDetailsEntity = new UserDetailsEntity();
        userDetailsEntity.detailId = ID.HAS_REGISTRATION_ID;
        userDetailsEntity.detailValue = hasRegistrationID;
        dm.saveUserDetail(userDetailsEntity);
    }

    @Override
    public void removeDeviceToken() {
        try {
            // Any failure during removal is ignored, as in the other three remove methods, so
            // callers cannot tell whether the row was removed.
            dm.removeUserDetail(ID.DEVICE_TOKEN);
        } catch (Exception ex) {

        }
    }

    @Override
    public void removeDeviceID() {
        try {
            dm.removeUserDetail(ID.DEVICE_ID);
        } catch (Exception ex) {

        }
    }

    @Override
    public void removeLastUpdateTime() {
        try {
            dm.removeUserDetail(ID.LAST_UPDATE_TIME);
        } catch (Exception ex) {

        }
    }

    @Override
    public void removeHasRegistrationID() {
        try {
            dm.removeUserDetail(ID.HAS_REGISTRATION_ID);
        } catch (Exception ex) {

        }
    }

    @Override
    public String getToken() {
        if (dm.getUserDetail(ID.TOKEN) != null) {
            return dm.getUserDetail(ID.TOKEN).detailValue;
        }

        SharedPreferences unencryptedSP = Injection.provideSharedPreferences();

        return unencryptedSP.getString(SharedPrefStorage.TOKEN, null);
    }

    @Override
    public List<GroupedLiftEntity> getGroupedLifts() {
        List<GroupedLiftEntity> groupedLifts = dm.getAllGroupedLifts();
        Collections.sort(groupedLifts);
        return groupedLifts;
    }

    @Override
    public List<NextCollectionEntity> getNextCollections() {
        List<NextCollectionEntity> nextCollections = dm.getAllNextCollections();
        Collections.sort(nextCollections);
        return nextCollections;
    }

    @Override
    public CollectionWrapper getCollectionWrapper() {
        // A TreeMap keeps its LocalDate keys in ascending date order.
        TreeMap<LocalDate, List<NextCollectionEntity>> ncMap = new TreeMap<>();
        CollectionWrapper collectionsList = new CollectionWrapper(ncMap);

        List<NextCollectionEntity> ncList = getNextCollections();

        if (ncList != null) {
            // With a null list the wrapper is returned around the empty map.
            collectionsList.createCollectionList(ncList);
        }

        return collectionsList;
    }

    @Override
    public AccountEntity getAccount() {
        return this.dm.getAccount();
    }

    @Override
    public AccountStatusEntity getAccountStatus() {
        return dm.getAccountStatus();
    }

    @Override
    public void fillDatabase(GetDataResult data) {
        // The account is written first and without a null check; the status and logging flag are
        // written only when the payload carries them.
        dm.addOrUpdateAccount(data.account);

        if (data.accountStatus != null) {
            dm.addOrUpdateAccountStatus(data.accountStatus);
        }

        if (data.loggingStatus != null) {
            // commit writes the logging flag synchronously, before any of the tables below are
            // filled.
            Injection.provideSharedPreferences().edit().putBoolean(SharedPrefStorage.LOGGING_ON, data.loggingStatus.loggingOn).commit();
        }

        fillGroupedLifts(data);
        fillLifts(data);
        fillNextCollections(data);
        fillTransactions(data);
        fillPayments(data);
        fillRequests(data);
        fillRequestTypes(data);
        fillRequestStatuses(data);
        fillPushNotifications(data);
        // Explicit deletions run last, so a next collection that one payload both lists and names
        // for deletion ends up removed.
        deleteNextCollections(data);
    }

    @Override
    public String getFeedbackChoice() {
        if (dm.getUserDetail(ID.FEEDBACK_DIALOG_CHOICE) != null) {
            return dm.getUserDetail(ID.FEEDBACK_DIALOG_CHOICE).detailValue;
        }

        // null means no choice has been saved yet.
        return null;
    }

    @Override
    public void saveFeedbackChoice(String feedbackChoice) {
        UserDetailsEntity userDetailsEntity = new UserDetailsEntity();
        userDetailsEntity.detailId = ID.FEEDBACK_DIALOG_CHOICE;
        userDetailsEntity.detailValue = feedbackChoice;
        dm.saveUserDetail(userDetailsEntity);
    }

    @Override
    public void deleteNextCollections(GetDataResult data) {
        // A null deletion list means nothing is removed.
        if (data.nextCollectionDeletions != null) {
            for (NextCollectionDeletion deletion : data.nextCollectionDeletions) {
                dm.deleteNextCollection(deletion.nextCollectionDetailID);
            }
        }
    }

    @Override
    public void fillPushNotifications(GetDataResult data) {
        if (data.pushNotifications != null) {
            for (PushNotificationEntity pushNotificationEntity : data.pushNotifications) {
                // Stored records are never updated here. An entry is added only when it is absent
                // and not marked deleted, and a delete flag removes it whether or not it exists.
                // fillLifts and fillNextCollections follow the same rule.
                if (dm.getPushNotification(pushNotificationEntity.pushNotificationId) == null && !pushNotificationEntity.deleteRecord) {
                    dm.addPushNotification(pushNotificationEntity);
                } else if (pushNotificationEntity.deleteRecord) {
                    dm.deletePushNotification(pushNotificationEntity.pushNotificationId);
                }
            }
        }
    }

    @Override
    public void fillPayments(GetDataResult data) {
        if (data.payments != null) {
            for (PaymentEntity payment : data.payments) {
                // A payment is written when it is new or its stored copy is not yet completed; for
                // example, a stored payment with paymentCompleted true is left as it is by every
                // later payload.
                if (dm.getPayment(payment.paymentId) == null || !dm.getPayment(payment.paymentId).paymentCompleted) {
                    dm.addPayment(payment);
                }
            }
        }
    }

    @Override
    public void fillGroupedLifts(GetDataResult data) {
        if (data.groupedLifts != null) {
            for (GroupedLiftEntity groupedLift : data.groupedLifts) {
                // A month's totals change as lifts are made, so a stored month is updated too.
                if (!groupedLift.deleteRecord) {
                    dm.addOrUpdateGroupedLift(groupedLift);
                } else if (groupedLift.deleteRecord) {
                    dm.deleteGroupedLift(groupedLift.groupedLiftID);
                }
            }
        }
    }

    @Override
    public void fillLifts(GetDataResult data) {
        if (data.lifts != null) {
            for (Lift lift : data.lifts) {
                // Each Lift from the payload becomes a LiftEntity before its id and delete flag
                // are checked against the database.
                LiftEntity liftEntity = new LiftEntity(lift);
                if (dm.getLift(liftEntity.liftId) == null && !liftEntity.deleteRecord) {
                    dm.addLift(liftEntity);
                } else if (liftEntity.deleteRecord) {
                    dm.deleteLift(liftEntity.liftId);
                }
            }
        }
    }

    @Override
    public void fillNextCollections(GetDataResult data) {
        if (data.nextCollectionDetails != null) {
            for (NextCollectionEntity nextCollection : data.nextCollectionDetails) {
                if (dm.getNextCollection(nextCollection.id) == null && !nextCollection.deleteRecord) {
                    dm.addNextCollection(nextCollection);
                } else if (nextCollection.deleteRecord) {
                    dm.deleteNextCollection(nextCollection.id);
                }
            }
        }
    }

    @Override
    public void fillTransactions(GetDataResult data) {
        if (data.transactions != null) {
            for (final TransactionEntity transaction : data.transactions) {
                // Unlike lifts, every non-deleted transaction is passed to addTransaction whether
                // or not it is already stored.
                if (!transaction.deleteRecord) {
                    dm.addTransaction(transaction);
                } else if (transaction.deleteRecord) {
                    dm.deleteTransaction(transaction.transactionId);
                }
            }
        }
    }

    @Override
    public void setAccount(AccountEntity accountToSet) {
        // Uses the same add-or-update call that fillDatabase uses for the payload's account.
        dm.addOrUpdateAccount(accountToSet);
    }

    @Override
    public void fillRequests(GetDataResult data) {
        if (data.requests != null) {
            // Entries marked for deletion are skipped, but any stored copy of them stays; request
            // types and statuses follow the same rule.
            for (RequestEntity request : data.requests)
                if (!request.deleteRecord)
                    dm.addRequest(request);
        }
    }

    @Override
    public void fillRequestTypes(GetDataResult data) {
        if (data.requestTypes != null) {
            for (RequestTypeEntity requestType : data.requestTypes)
                if (!requestType.deleteRecord)
                    dm.addRequestType(requestType);
        }
    }

    @Override
    public void fillRequestStatuses(GetDataResult data) {
        if (data.requestStatuses != null) {
            for (RequestStatusEntity requestStatus : data.requestStatuses)
                if (!requestStatus.deleteRecord)
                    dm.addRequestStatus(requestStatus);
        }
    }

    @Override
    public List<RequestEntity> getRequests() {
        List<RequestEntity> requests = dm.getAllRequests();
        Collections.sort(requests);
        return requests;
    }

    @Override
    public List<RequestStatusEntity> getRequestStatuses() {
        List<RequestStatusEntity> requestStatuses = dm.getAllRequestStatuses();
        Collections.sort(requestStatuses);
        return requestStatuses;
    }

    @Override
    public List<RequestTypeEntity> getRequestTypes() {
        List<RequestTypeEntity> requestTypes = dm.getAllRequestTypes();
        Collections.sort(requestTypes);
        return requestTypes;
    }
}
