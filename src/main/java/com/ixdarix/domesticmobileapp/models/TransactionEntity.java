/*
 * ORMLite maps this class to the Transactions table, and Gson fills it from JSON, with
 * transactionID as the primary key. Each row holds a credit/debit marker, container and type, a
 * period, net, VAT and gross amounts, a file name and folio. Instances sort newest transaction
 * first.
 */
package com.ixdarix.domesticmobileapp.models;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable(tableName = "Transactions")
public class TransactionEntity implements Comparable<TransactionEntity> {

    @SerializedName("transactionID")
    @DatabaseField(id = true)
    public int transactionId;

    @DatabaseField
    public String creditDebit;

    @DatabaseField
    public String container;

    @DatabaseField
    public String transactionType;

    @DatabaseField(dataType = DataType.DATE)
    public Date periodStart;

    @DatabaseField(dataType = DataType.DATE)
    public Date periodEnd;

    @DatabaseField
    public double net;

    @DatabaseField
    public double vat;

    @DatabaseField
    public double gross;

    @DatabaseField
    public String transactionFilename;

    /**
     * Indexed, so queries filtering on folio can use the index instead of scanning every row.
     */
    @DatabaseField(index = true)
    public int folio;

    @DatabaseField
    public int transactionNumber;

    @DatabaseField
    public boolean deleteRecord;

    @DatabaseField
    public int account;

    @DatabaseField(dataType = DataType.DATE)
    public Date transactionDate;


    /**
     * The arguments are reversed to sort descending: a transaction dated later than o gives a
     * negative result and comes first. Both transactionDate values must be non-null, or a
     * NullPointerException is thrown.
     */
    @Override
    public int compareTo(TransactionEntity o) {
        return o.transactionDate.compareTo(this.transactionDate);
    }
}
