/*
 * ORMLite maps this class to the Payments table, and Gson fills it from JSON, where the key
 * paymentID becomes the primary key. Besides amount, date, reference and completion flag, it keeps
 * stored card details: card and payer references, card type, expiry and last digits.
 */
package com.ixdarix.domesticmobileapp.models;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable(tableName = "Payments")
public class PaymentEntity {

    @SerializedName("paymentID")
    @DatabaseField(id = true)
    public int paymentId;

    @DatabaseField
    public boolean paymentCompleted;

    @DatabaseField
    public String paymentReference;

    @DatabaseField
    public double amount;

    @DatabaseField
    public int account;

    @DatabaseField
    public Date paymentDate;

    @DatabaseField
    public String realVaultCardRef;

    @DatabaseField
    public String realVaultPayerRef;

    @DatabaseField
    public String realVaultCardType;

    @DatabaseField
    public Date realVaultCardExpiry;

    /**
     * Held as an int, so leading zeros are not kept; for example 0042 is stored as 42.
     */
    @DatabaseField
    public int realVaultCardLast4Digits;


}
