package com.ixdarix.domesticmobileapp.models;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * ORMLite row for table BinHelper. Because account is the primary key, each account has at most
 * one row; collectionDate is stored as DataType.DATE.
 */
@DatabaseTable(tableName = "BinHelper")
public class BinEntity {
    @DatabaseField(id = true)
    public int account;
    @DatabaseField(dataType = DataType.DATE)
    public Date collectionDate;
    @DatabaseField
    public String binColour;
    @DatabaseField
    public String binType;
    @DatabaseField
    public int helpItemId;
}
