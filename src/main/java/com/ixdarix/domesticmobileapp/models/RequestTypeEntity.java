/*
 * ORMLite maps this class to the RequestTypes table, one row per type with a name, description and
 * active flag. Its requestTypeId matches the field of that name in RequestEntity.
 */
package com.ixdarix.domesticmobileapp.models;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable(tableName = "RequestTypes")
public class RequestTypeEntity implements Comparable<RequestTypeEntity> {

    @SerializedName("requestTypeID")
    @DatabaseField(id = true)
    public long requestTypeId;

    @DatabaseField
    public String requestName;

    @DatabaseField
    public String requestDescription;

    @DatabaseField
    public boolean active;

    @DatabaseField
    public boolean deleteRecord;

    @DatabaseField
    public Date updateTime;

    /**
     * Sorts highest id first. Comparing id 4 with id 2 gives -1, so 4 comes first. Equal ids give
     * 1.
     */
    public int compareTo(RequestTypeEntity o) {
        return (o.requestTypeId < this.requestTypeId)
                ? -1 : 1;
    }
}
