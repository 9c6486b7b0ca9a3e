package com.ixdarix.domesticmobileapp.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * ORMLite row for table AccountStatus. Its primary key is id, while account is an ordinary column,
 * so the key is separate from the account number.
 */
@DatabaseTable(tableName = "AccountStatus")
public class AccountStatusEntity {
    @DatabaseField(id = true)
    public int id;
    @DatabaseField
    public int account;
    @DatabaseField
    public double balance;
    @DatabaseField
    public String creditStatus;
    @DatabaseField
    public boolean deleteRecord;
    @DatabaseField
    public Date updateTime;
    @DatabaseField
    public Date nextInvoiceDate;
    @DatabaseField
    public Date paidToDate;
}
