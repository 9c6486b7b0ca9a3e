/*
 * ORMLite row for table Account, keyed by accountNumber. It holds card reference fields, the name,
 * four address lines plus eircode, phone, email, a PIN hash, a delete flag and the update time.
 */
package com.ixdarix.domesticmobileapp.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable(tableName = "Account")
public class AccountEntity {
    @DatabaseField(id = true)
    public int accountNumber;
    @DatabaseField
    public String realVaultCardLast4Digits;
    @DatabaseField
    public String realVaultCardType;
    @DatabaseField
    public String realVaultCardExpiry;
    @DatabaseField
    public String realVaultCardRef;
    @DatabaseField
    public String realVaultPayerRef;
    @DatabaseField
    public String name;
    @DatabaseField
    public String address1;
    @DatabaseField
    public String address2;
    @DatabaseField
    public String address3;
    @DatabaseField
    public String address4;
    @DatabaseField
    public String eircode;
    @DatabaseField
    public String phone;
    @DatabaseField
    public String email;
    @DatabaseField
    public String pinHash;
    @DatabaseField
    public boolean deleteRecord;
    @DatabaseField
    public Date updateTime;

    @Override
    public String toString() {
        // The parts are joined with no separators, and any null field appears as the text "null".
        return name + address1 + phone + email;
    }
}
