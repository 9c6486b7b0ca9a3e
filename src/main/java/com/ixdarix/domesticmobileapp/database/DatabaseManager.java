/*
 * Wraps the ORMLite DAOs of a single DatabaseHelper in one shared object that reads, writes and
 * deletes the app's stored entities. Callers run init with a Context once, then reach that same
 * instance through getInstance, and every method goes through getHelper to the DAO for its entity.
 * Each method catches SQLException, and some also catch other exceptions, prints the stack trace
 * and returns a fallback instead of rethrowing. On a failed query, lookups by id give null, most
 * list queries give an empty list, and getAccount and getAccountStatus give a new entity. Some
 * failures are also reported: saveUserDetail sends them to a web log client, and the account
 * methods send them to Crashlytics and Answers.
 */
package com.ixdarix.domesticmobileapp.database;

import android.content.Context;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.ixdarix.domesticmobileapp.di.Injection;
import com.ixdarix.domesticmobileapp.models.AccountEntity;
import com.ixdarix.domesticmobileapp.models.AccountStatusEntity;
import com.ixdarix.domesticmobileapp.models.CollectionEntity;
import com.ixdarix.domesticmobileapp.models.GroupedLiftEntity;
import com.ixdarix.domesticmobileapp.models.HelpItemEntity;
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
import com.ixdarix.domesticmobileapp.webapi.models.CreateLogBody;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Database manager class for storing and retrieving entities in the database
 */

public class DatabaseManager implements DatabaseManagerContract
{
    protected static final String TAG = "DatabaseManager";
    /**
     * Primary key of the single parameters row that getParameters reads.
     */
    public static final int PARAMETERS_ID = 1;
    /**
     * Created once in the constructor. Every DAO and the connection source used by
     * deleteEverything come from it.
     */
    private DatabaseHelper helper;
    /**
     * Set only by the first init call and null until then.
     */
    private static DatabaseManager instance;

    /**
     * Only the first call creates the instance. Later calls ignore their Context, so the helper
     * stays bound to the first one.
     */
    public static void init(Context context) {
        if (instance == null) {
            instance = new DatabaseManager(context);
        }
    }

    /**
     * Returns null if init has not run yet, so init must come before any use of the manager.
     */
    public static DatabaseManager getInstance() {
        return instance;
    }

    private DatabaseManager(Context context){
        helper = new DatabaseHelper(context);
    }

    private DatabaseHelper getHelper() {
        return helper;
    }

    /**
     * Looks up the row by primary key. It returns null when no row matches or when the query
     * throws SQLException.
     */
    @Override
    public UserDetailsEntity getUserDetail(int id) {
        UserDetailsEntity u = null;

        try {
            u = getHelper().getUserDetailsDao().queryForId(id);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return u;
    }

    /**
     * Same query and null fallback as getUserDetail, but it is not declared in
     * DatabaseManagerContract.
     */
    public UserDetailsEntity getUserDetails(int id) {
        UserDetailsEntity u = null;

        try {
            u = getHelper().getUserDetailsDao().queryForId(id);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return u;
    }

    /**
     * createOrUpdate inserts the row, or updates it when its id already exists. On any failure the
     * message and stack trace go into a CreateLogBody, which is handed to the log client from
     * Injection through callWebApi and then printed. Nothing is rethrown.
     */
    @Override
    public void saveUserDetail(UserDetailsEntity u) {

        try {
           getHelper().getUserDetailsDao().createOrUpdate(u);
        } catch (android.database.sqlite.SQLiteConstraintException sqle) {
            // The Android constraint exception is unchecked, so it is caught here before the
            // general Exception branch would take it.
            CreateLogBody logBody = new CreateLogBody(sqle.getMessage(), Log.getStackTraceString(sqle));
            Injection.provideCreateLogClient(logBody).callWebApi();
            sqle.printStackTrace();
        } catch (SQLException e) {
            CreateLogBody logBody = new CreateLogBody(e.getMessage(), Log.getStackTraceString(e));
            Injection.provideCreateLogClient(logBody).callWebApi();
            e.printStackTrace();
        } catch (Exception e) {
            CreateLogBody logBody = new CreateLogBody(e.getMessage(), Log.getStackTraceString(e));
            Injection.provideCreateLogClient(logBody).callWebApi();
            e.printStackTrace();
        }
    }

    /**
     * Deleting an id that has no row changes nothing, and errors are only printed.
     */
    @Override
    public void removeUserDetail(int id) {
        try {
            getHelper().getUserDetailsDao().deleteById(id);
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plain insert that is not part of the contract. Unlike saveUserDetail it does not update an
     * existing id, so a duplicate key fails and is only printed.
     */
    public void addUserDetail(UserDetailsEntity u) {

        try {
            getHelper().getUserDetailsDao().create(u);
        } catch (android.database.sqlite.SQLiteConstraintException sqle) {
            sqle.printStackTrace();
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public LiftEntity getLift(int id) {
        LiftEntity l = null;

        try {
            l = getHelper().getLiftDao().queryForId(id);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return l;
    }

    /**
     * Insert only: a duplicate id ends in a caught constraint or SQL exception, and the lift is
     * not stored.
     */
    @Override
    public void addLift(LiftEntity l) {

        try {
            getHelper().getLiftDao().create(l);
        }
        catch (android.database.sqlite.SQLiteConstraintException sqle) {
            sqle.printStackTrace();
        }
        catch (SQLException e) {
            e.printStackTrace();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void deletePushNotification(long id) {
        try
        {
            getHelper().getPushNotificationDao().deleteById(id);
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Sorting on pushNotificationId in descending order puts the highest id at index 0. If the
     * query throws, callers get the empty list set before it.
     */
    @Override
    public List<PushNotificationEntity> getAllPushNotifications() {
        List<PushNotificationEntity> res = new ArrayList<>();

        try {
            res = getHelper().getPushNotificationDao().queryBuilder()
                    .orderBy("pushNotificationId", false).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return res;
    }

    @Override
    public PushNotificationEntity getPushNotification(long id)
    {
        PushNotificationEntity res = null;

        try
        {
            res = getHelper().getPushNotificationDao().queryForId(id);
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
        return res;
    }

    @Override
    public void addPushNotification(PushNotificationEntity pushNotification) {

        try {
            getHelper().getPushNotificationDao().create(pushNotification);
        }
        catch (android.database.sqlite.SQLiteConstraintException sqle) {
            sqle.printStackTrace();
        }
        catch (SQLException e) {
            e.printStackTrace();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sorted by liftId in ascending order. On failure the result is an empty list.
     */
    @Override
    public List<LiftEntity> getAllLifts() {
        List<LiftEntity> res = new ArrayList<>();

        try {
            res = getHelper().getLiftDao().queryBuilder()
                    .orderBy("liftId", true).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return res;
    }

    @Override
    public TransactionEntity getTransaction(int id) {
        TransactionEntity t = null;

        try {
            t = getHelper().getTransactionDao().queryForId(id);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return t;
    }

    /**
     * Despite the name, this uses createOrUpdate, so a transaction with an existing id replaces
     * the stored one.
     */
    @Override
    public void addTransaction(TransactionEntity t) {

        try {
            getHelper().getTransactionDao().createOrUpdate(t);
        }
        catch (android.database.sqlite.SQLiteConstraintException sqle) {
            sqle.printStackTrace();
        }
        catch (SQLException e) {
            e.printStackTrace();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public List<TransactionEntity> getAllTransactions() {
        List<TransactionEntity> res = new ArrayList<>();

        try {
            res = getHelper().getTransactionDao().queryBuilder()
                    .orderBy("transactionId", true).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Reads only the row whose id is PARAMETERS_ID. The result is null if that row is missing or
     * the query fails.
     */
    @Override
    public ParametersEntity getParameters() {
        ParametersEntity res = null;

        try {
            res = getHelper().getParametersDao().queryForId(PARAMETERS_ID);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * The first row counts as the account only when its name is set. An empty table, a null list
     * or a first row with no name all give a new, unsaved AccountEntity, so the result is never
     * null. databaseIsEmpty relies on this rule.
     */
    @Override
    public AccountEntity getAccount() {
        AccountEntity res = null;

        try {
            List<AccountEntity> list = getHelper().getAccountDao().queryForAll();

            if (list != null && !list.isEmpty() && list.get(0).name != null)
            {
                res = list.get(0);
            }
            else
            {
                res = new AccountEntity();
            }
        } catch (SQLException e) {
            // The failure is reported to Crashlytics and as an Answers custom event before falling
            // back to a new entity.
            Crashlytics.logException(e);
            Answers.getInstance().logCustom(new CustomEvent("Couldn't get account"));
            e.printStackTrace();
            res = new AccountEntity();
        }
        return res;
    }

    /**
     * createOrUpdate keys on the entity's id, so saving the same account twice updates it rather
     * than adding a second row.
     */
    @Override
    public void addOrUpdateAccount(AccountEntity a) {

        try {
            getHelper().getAccountDao().createOrUpdate(a);
        } catch (SQLException e) {
            Crashlytics.logException(e);
            Answers.getInstance().logCustom(new CustomEvent("Couldn't add or update account"));
            e.printStackTrace();
        }
    }

    /**
     * Same first-row rule as getAccount but without the name check. Any stored row is returned,
     * otherwise a new AccountStatusEntity.
     */
    @Override
    public AccountStatusEntity getAccountStatus() {
        AccountStatusEntity res = null;

        try {
            List<AccountStatusEntity> list = getHelper().getAccountStatusDao().queryForAll();

            if (list != null && !list.isEmpty())
            {
                res = list.get(0);
            }
            else
            {
                res = new AccountStatusEntity();
            }
        } catch (SQLException e) {
            e.printStackTrace();
            res = new AccountStatusEntity();
        }

        return res;
    }

    @Override
    public void addOrUpdateAccountStatus(AccountStatusEntity a) {

        try {
            getHelper().getAccountStatusDao().createOrUpdate(a);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public List<RequestEntity> getAllRequests() {
        List<RequestEntity> res = new ArrayList<>();

        try {
            res = getHelper().getRequestDao().queryBuilder()
                    .orderBy("requestId", true).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return res;
    }

    @Override
    public List<RequestTypeEntity> getAllRequestTypes() {
        List<RequestTypeEntity> res = new ArrayList<>();

        try {
            res = getHelper().getRequestTypeDao().queryBuilder()
                    .orderBy("requestTypeId", true).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Ordered by statusDate in ascending order, so the oldest status comes first.
     */
    @Override
    public List<RequestStatusEntity> getAllRequestStatuses() {
        List<RequestStatusEntity> res = new ArrayList<>();

        try {
            res = getHelper().getRequestStatusDao().queryBuilder()
                    .orderBy("statusDate", true).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * This method and the two add methods after it use createOrUpdate, so adding again with a
     * known id overwrites the stored entity.
     */
    @Override
    public void addRequestType(RequestTypeEntity rt) {

        try {
            getHelper().getRequestTypeDao().createOrUpdate(rt);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void addRequestStatus(RequestStatusEntity rs) {

        try {
            getHelper().getRequestStatusDao().createOrUpdate(rs);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void addRequest(RequestEntity r) {

        try {
            getHelper().getRequestDao().createOrUpdate(r);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Help items and CollectionEntity methods are not in the contract. This list stays null, not
     * empty, when the query throws.
     */
    public List<HelpItemEntity> getAllHelpItems() {
        List<HelpItemEntity> res = null;

        try {
            res = getHelper().getHelpItemDao().queryBuilder()
                    .orderBy("id", true).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return res;
    }

    public Object getHelpItem(int id) {
        HelpItemEntity res = null;

        try {
            res = getHelper().getHelpItemDao().queryForId(id);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return res;
    }

    public void addHelpItem(HelpItemEntity helpItem) {

        try {
            getHelper().getHelpItemDao().create(helpItem);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * As with help items, a failed query returns null rather than an empty list.
     */
    public List<CollectionEntity> getAllCollections() {
        List<CollectionEntity> res = null;

        try {
            res = getHelper().getCollectionDao().queryBuilder()
                    .orderBy("id", true).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return res;
    }

    public Object getCollection(int id) {
        CollectionEntity res = null;

        try {
            res = getHelper().getCollectionDao().queryForId(id);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return res;
    }

    public void addCollection(CollectionEntity collection) {

        try {
            getHelper().getCollectionDao().create(collection);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public List<NextCollectionEntity> getAllNextCollections() {
        List<NextCollectionEntity> res = null;

        try {
            res = getHelper().getNextCollectionDao().queryBuilder()
                    .orderBy("id", true).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Null from a failed query is replaced by an empty list, so callers can iterate without
        // checking.
        if (res != null)
        {
            return res;
        }
        else
        {
            return new ArrayList<>();
        }
    }

    @Override
    public NextCollectionEntity getNextCollection(int id) {
        NextCollectionEntity res = null;

        try {
            res = getHelper().getNextCollectionDao().queryForId(id);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Insert only, unlike addOrUpdateGroupedLift, so a repeated id is rejected and printed.
     */
    @Override
    public void addNextCollection(NextCollectionEntity collection) {

        try {
            getHelper().getNextCollectionDao().create(collection);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public List<GroupedLiftEntity> getAllGroupedLifts() {
        List<GroupedLiftEntity> res = new ArrayList<>();

        try {
            res = getHelper().getGroupedLiftDao().queryBuilder()
                    .orderBy("groupedLiftID", true).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return res;
    }

    @Override
    public GroupedLiftEntity getGroupedLift(int id) {
        GroupedLiftEntity res = null;

        try {
            res = getHelper().getGroupedLiftDao().queryForId(id);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return res;
    }

    @Override
    public void addOrUpdateGroupedLift(GroupedLiftEntity groupedLift) {

        try {
            getHelper().getGroupedLiftDao().createOrUpdate(groupedLift);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Decided only by the name of whatever getAccount returns, including its fallback entity when
     * no named account row exists.
     */
    public boolean databaseIsEmpty()
    {
        return getAccount().name == null;
    }

    /**
     * Clears twelve tables in this fixed order inside one try block. If any clear throws, the
     * tables after it keep their rows. The ParametersEntity and HelpItemEntity tables are never
     * touched here.
     */
    @Override
    public void deleteEverything(boolean deleteUserDetails)
    {
        try
        {
            ConnectionSource connectionSource = getHelper().getConnectionSource();
            TableUtils.clearTable(connectionSource, AccountEntity.class);
            TableUtils.clearTable(connectionSource, LiftEntity.class);
            TableUtils.clearTable(connectionSource, TransactionEntity.class);
            TableUtils.clearTable(connectionSource, GroupedLiftEntity.class);
            TableUtils.clearTable(connectionSource, AccountStatusEntity.class);
            TableUtils.clearTable(connectionSource, NextCollectionEntity.class);
            TableUtils.clearTable(connectionSource, PaymentEntity.class);
            TableUtils.clearTable(connectionSource, RequestEntity.class);
            TableUtils.clearTable(connectionSource, RequestTypeEntity.class);
            TableUtils.clearTable(connectionSource, RequestStatusEntity.class);
            TableUtils.clearTable(connectionSource, CollectionEntity.class);
            TableUtils.clearTable(connectionSource, PushNotificationEntity.class);
            // With the flag false, cached data is wiped while the stored user details remain.
            if (deleteUserDetails)
            {
                TableUtils.clearTable(connectionSource, UserDetailsEntity.class);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void deleteGroupedLift(int id) {
        try {
            getHelper().getGroupedLiftDao().deleteById(id);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void deleteLift(int id)
    {
        try
        {
            getHelper().getLiftDao().deleteById(id);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public PaymentEntity getPayment(int id) {
        PaymentEntity res = null;

        try {
            res = getHelper().getPaymentDao().queryForId(id);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return res;
    }

    @Override
    public void addPayment(PaymentEntity paymentEntity) {

        try {
            getHelper().getPaymentDao().createOrUpdate(paymentEntity);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns only payments whose paymentCompleted column is false, with the latest paymentDate
     * first, or an empty list on failure.
     */
    @Override
    public List<PaymentEntity> getPendingPayments() {
        List<PaymentEntity> res = new ArrayList<>();

        try {
            res = getHelper().getPaymentDao().queryBuilder()
                    .orderBy("paymentDate", false)
                    .where().eq("paymentCompleted", false)
                    .query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return res;
    }

    @Override
    public void deletePayment(int id) {
    }

    /**
     * Removes the row by primary key. A missing id deletes nothing.
     */
    @Override
    public void deleteTransaction(int id)
    {
        try
        {
            getHelper().getTransactionDao().deleteById(id);
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Like the other deletes, errors are printed and swallowed, so callers cannot tell whether the
     * row was removed.
     */
    @Override
    public void deleteNextCollection(int id)
    {
        try
        {
            getHelper().getNextCollectionDao().deleteById(id);
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
    }
}
