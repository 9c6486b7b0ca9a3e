/*
 * ORMLite maps this class to the Requests table. Gson reads requestID and requestTypeID into the
 * long id fields.
 */
package com.ixdarix.domesticmobileapp.models;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable(tableName = "Requests")
public class RequestEntity implements Comparable<RequestEntity> {

    @SerializedName("requestID")
    @DatabaseField(id = true)
    public long requestId;

    @DatabaseField
    public String requestNotes;

    @SerializedName("requestTypeID")
    @DatabaseField
    public long requestTypeId;

    @DatabaseField
    public boolean deleteRecord;

    @DatabaseField
    public int account;

    @DatabaseField
    public Date updateTime;

    /**
     * Sorts highest id first. Comparing id 9 with id 5 gives -1, so 9 comes before 5. Equal ids
     * return 1 rather than 0.
     */
    public int compareTo(RequestEntity o) {
        return (o.requestId < this.requestId)
                ? -1 : 1;
    }

}
