/*
 * ORMLite maps this class to the RequestStatuses table. Each row holds a status text and its date,
 * and its requestId matches the field of that name in RequestEntity. Gson reads requestStatusID
 * and requestID into the id fields.
 */
package com.ixdarix.domesticmobileapp.models;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable(tableName = "RequestStatuses")
public class RequestStatusEntity implements Comparable<RequestStatusEntity> {

    @SerializedName("requestStatusID")
    @DatabaseField(id = true)
    public long requestStatusId;

    @DatabaseField
    public String reqStatus;

    @SerializedName("requestID")
    @DatabaseField
    public long requestId;

    @DatabaseField
    public boolean deleteRecord;

    @DatabaseField
    public Date updateTime;

    @DatabaseField
    public Date statusDate;

    /**
     * Sorts lowest id first. Comparing id 3 with id 7 gives -1, so 3 comes before 7. Equal ids
     * return 1.
     */
    public int compareTo(RequestStatusEntity o) {
        return (o.requestStatusId > this.requestStatusId)
                ? -1 : 1;
    }

}
