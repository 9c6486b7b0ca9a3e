/*
 * ORMLite maps this class to the PushNotifications table, and Gson fills it from JSON, with
 * pushNotificationID read into the long primary key.
 */
package com.ixdarix.domesticmobileapp.models;

import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable(tableName = "PushNotifications")
public class PushNotificationEntity implements Comparable<PushNotificationEntity> {

    @SerializedName("pushNotificationID")
    @DatabaseField(id = true)
    public long pushNotificationId;

    @DatabaseField
    public String pushMessage;

    @DatabaseField
    public boolean deleteRecord;

    @DatabaseField
    public int account;

    @DatabaseField
    public Date updateTime;

    /**
     * Reports every pair as equal, so a stable sort such as Collections.sort leaves the list in
     * its existing order.
     */
    @Override
    public int compareTo(@NonNull PushNotificationEntity o) {
        return 0;
    }
}
