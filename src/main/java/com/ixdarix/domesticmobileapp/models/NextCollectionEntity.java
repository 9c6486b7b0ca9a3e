/*
 * ORMLite maps this class to the NextCollections table, and Gson fills it from JSON. Instances
 * sort earliest collection first.
 */
package com.ixdarix.domesticmobileapp.models;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable(tableName = "NextCollections")
public class NextCollectionEntity implements Comparable<NextCollectionEntity> {

    /**
     * The JSON key nextCollectionDetailID becomes the table's primary key.
     */
    @SerializedName("nextCollectionDetailID")
    @DatabaseField(id = true)
    public int id;

    @DatabaseField
    public Date nextCollectionDate;

    @DatabaseField
    public String binType;

    @DatabaseField
    public String binColour;

    @DatabaseField
    public boolean deleteRecord;

    @DatabaseField
    public int account;

    @DatabaseField
    public Date updateTime;

    /**
     * Ascending by nextCollectionDate. A null date on either side throws NullPointerException.
     */
    @Override
    public int compareTo(NextCollectionEntity o) {
        return this.nextCollectionDate.compareTo(o.nextCollectionDate);
    }
}
