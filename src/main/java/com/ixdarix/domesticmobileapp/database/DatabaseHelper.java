/*
 * Opens the app's SQLite database through ORMLite, making one table for each class in TABLES on
 * first creation and dropping and recreating all of them when the stored version is lower than
 * DATABASE_VERSION. Each getter returns a Dao for one entity, asking ORMLite for it on the first
 * call and returning the cached field after that. The Dao id types declared here, Integer or Long,
 * are the key types callers use for lookups by id.
 */
package com.ixdarix.domesticmobileapp.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.ixdarix.domesticmobileapp.R;
import com.ixdarix.domesticmobileapp.models.Company;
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
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * ORMLite open helper for the app's database. The table config is read from raw/ormlite_config,
 * which DatabaseConfigUtil regenerates. An upgrade drops every table and creates it again, since
 * all of the data comes back from the web API.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
    /**
     * A value above the one stored on the device makes the next open run onUpgrade, which empties
     * every table.
     */
    private static final int DATABASE_VERSION = 1;
    /**
     * The one list drives both creation and dropping, so an entity gets a table only if it is
     * listed here; tables are created in this order.
     */
    private static final Class<?>[] TABLES = {
            UserDetailsEntity.class,
            LiftEntity.class,
            PushNotificationEntity.class,
            TransactionEntity.class,
            ParametersEntity.class,
            AccountEntity.class,
            AccountStatusEntity.class,
            RequestEntity.class,
            RequestTypeEntity.class,
            RequestStatusEntity.class,
            HelpItemEntity.class,
            CollectionEntity.class,
            NextCollectionEntity.class,
            GroupedLiftEntity.class,
            PaymentEntity.class
    };

    /**
     * Each Dao field stays null until its getter is first called.
     */
    private Dao<UserDetailsEntity, Integer> userDetailsDao;
    private Dao<LiftEntity, Integer> liftDao;
    private Dao<PushNotificationEntity, Long> pushNotificationDao;
    private Dao<TransactionEntity, Integer> transactionDao;
    private Dao<ParametersEntity, Integer> parametersDao;
    private Dao<AccountEntity, Integer> accountDao;
    private Dao<AccountStatusEntity, Integer> accountStatusDao;
    private Dao<RequestEntity, Long> requestDao;
    private Dao<RequestTypeEntity, Long> requestTypeDao;
    private Dao<RequestStatusEntity, Long> requestStatusDao;
    private Dao<HelpItemEntity, Integer> helpItemDao;
    private Dao<CollectionEntity, Integer> collectionDao;
    private Dao<NextCollectionEntity, Integer> nextCollectionDao;
    private Dao<GroupedLiftEntity, Integer> groupedLiftDao;
    private Dao<PaymentEntity, Integer> paymentDao;

    public DatabaseHelper(Context context) {
        // A null cursor factory keeps SQLite's default; R.raw.ormlite_config supplies the prebuilt
        // table config read by ORMLite.
        super(context, Company.DATABASE_NAME, null, DATABASE_VERSION, R.raw.ormlite_config);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            // createTable fails on a table that already exists, so this relies on onCreate running
            // only on a new database or after onUpgrade has dropped every table.
            for (Class<?> table : TABLES) {
                TableUtils.createTable(connectionSource, table);
            }
        } catch (SQLException e) {
            // onCreate cannot throw the checked SQLException; SQLiteOpenHelper runs it inside a
            // transaction, so the thrown exception rolls back any tables already made and opening
            // the database fails.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            for (Class<?> table : TABLES) {
                // Passing true ignores errors, so a table that does not exist in the older
                // database does not stop the others from being dropped.
                TableUtils.dropTable(connectionSource, table, true);
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        // Rebuilds the current schema from the same list, leaving every table empty.
        onCreate(database, connectionSource);
    }

    /**
     * Lazy pattern used by every getter below: the first call asks ORMLite for the Dao and stores
     * it, and later calls return the stored instance.
     */
    public Dao<UserDetailsEntity, Integer> getUserDetailsDao() throws SQLException {
        if (userDetailsDao == null) {
            userDetailsDao = getDao(UserDetailsEntity.class);
        }
        return userDetailsDao;
    }

    public Dao<LiftEntity, Integer> getLiftDao() throws SQLException {
        if (liftDao == null) {
            liftDao = getDao(LiftEntity.class);
        }
        return liftDao;
    }

    /**
     * Push notifications are keyed by Long, unlike the Integer keys of most other entities here.
     */
    public Dao<PushNotificationEntity, Long> getPushNotificationDao() throws SQLException {
        if (pushNotificationDao == null) {
            pushNotificationDao = getDao(PushNotificationEntity.class);
        }
        return pushNotificationDao;
    }

    public Dao<TransactionEntity, Integer> getTransactionDao() throws SQLException {
        if (transactionDao == null) {
            transactionDao = getDao(TransactionEntity.class);
        }
        return transactionDao;
    }

    public Dao<ParametersEntity, Integer> getParametersDao() throws SQLException {
        if (parametersDao == null) {
            parametersDao = getDao(ParametersEntity.class);
        }
        return parametersDao;
    }

    public Dao<AccountEntity, Integer> getAccountDao() throws SQLException {
        if (accountDao == null) {
            accountDao = getDao(AccountEntity.class);
        }
        return accountDao;
    }

    public Dao<AccountStatusEntity, Integer> getAccountStatusDao() throws SQLException {
        if (accountStatusDao == null) {
            accountStatusDao = getDao(AccountStatusEntity.class);
        }
        return accountStatusDao;
    }

    /**
     * Requests, request types and request statuses share Long keys.
     */
    public Dao<RequestEntity, Long> getRequestDao() throws SQLException {
        if (requestDao == null) {
            requestDao = getDao(RequestEntity.class);
        }
        return requestDao;
    }

    public Dao<RequestTypeEntity, Long> getRequestTypeDao() throws SQLException {
        if (requestTypeDao == null) {
            requestTypeDao = getDao(RequestTypeEntity.class);
        }
        return requestTypeDao;
    }

    public Dao<RequestStatusEntity, Long> getRequestStatusDao() throws SQLException {
        if (requestStatusDao == null) {
            requestStatusDao = getDao(RequestStatusEntity.class);
        }
        return requestStatusDao;
    }

    public Dao<HelpItemEntity, Integer> getHelpItemDao() throws SQLException {
        if (helpItemDao == null) {
            helpItemDao = getDao(HelpItemEntity.class);
        }
        return helpItemDao;
    }

    public Dao<CollectionEntity, Integer> getCollectionDao() throws SQLException {
        if (collectionDao == null) {
            collectionDao = getDao(CollectionEntity.class);
        }
        return collectionDao;
    }

    public Dao<NextCollectionEntity, Integer> getNextCollectionDao() throws SQLException {
        if (nextCollectionDao == null) {
            nextCollectionDao = getDao(NextCollectionEntity.class);
        }
        return nextCollectionDao;
    }

    public Dao<GroupedLiftEntity, Integer> getGroupedLiftDao() throws SQLException {
        if (groupedLiftDao == null) {
            groupedLiftDao = getDao(GroupedLiftEntity.class);
        }
        return groupedLiftDao;
    }

    /**
     * Payments have the last table in TABLES and, like most entities, an Integer key.
     */
    public Dao<PaymentEntity, Integer> getPaymentDao() throws SQLException {
        if (paymentDao == null) {
            paymentDao = getDao(PaymentEntity.class);
        }
        return paymentDao;
    }
}
