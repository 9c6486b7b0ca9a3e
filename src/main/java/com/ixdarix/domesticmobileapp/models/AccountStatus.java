/*
 * Plain holder for an account's balance, credit status, delete flag and invoice/paid-to dates.
 */
package com.ixdarix.domesticmobileapp.models;

import com.j256.ormlite.field.DatabaseField;

import java.util.Date;

public class AccountStatus {
    public int account;
    public double balance;
    public String creditStatus;
    public boolean deleteRecord;
    @DatabaseField
    public Date nextInvoiceDate;
    @DatabaseField
    public Date paidToDate;
}
