/*
 * ORMLite maps this class to the Parameters table, keyed by id. It holds the last update time, the
 * highest lift, transaction and help item ids, the next collection date, a push token, the
 * identity provider and counts of unviewed lifts and transactions.
 */
package com.ixdarix.domesticmobileapp.models;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * parameters table stores any parameters used within the app
 */
@DatabaseTable(tableName = "Parameters")
public class ParametersEntity {

    @DatabaseField(id = true)
    public int id;

    @DatabaseField(dataType = DataType.DATE)
    public Date lastUpdated;

    @DatabaseField
    public int maxLiftId;

    @DatabaseField
    public int maxTransactionId;

    @DatabaseField
    public int maxHelpItemId;

    @DatabaseField(dataType = DataType.DATE)
    public Date nextCollectionDate;

    @DatabaseField
    public String gCMToken;

    @DatabaseField
    public String identityProvider;

    @DatabaseField
    public int unViewedLifts;

    @DatabaseField
    public int unViewedTransactions;


}
