/*
 * ORMLite row for table GroupedLifts: a per-account count of lifts and total weight for one
 * material in one month and year. Gson maps the JSON name groupedLiftID to the key field.
 * compareTo gives chronological order.
 */
package com.ixdarix.domesticmobileapp.models;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable(tableName = "GroupedLifts")
public class GroupedLiftEntity implements Comparable<GroupedLiftEntity>{
    @SerializedName("groupedLiftID")
    @DatabaseField(id = true)
    public int groupedLiftID;
    @DatabaseField
    public int account;
    @DatabaseField
    public int groupMonth;
    @DatabaseField
    public int lifts;
    @DatabaseField
    public double weight;
    @DatabaseField
    public String material;
    @DatabaseField
    public boolean deleteRecord;
    @DatabaseField
    public int groupYear;
    @DatabaseField(dataType = DataType.DATE)
    public Date updateTime;

    public int getGroupMonth() { return groupMonth; }
    public int getGroupYear() { return groupYear; }
    /**
     * ORMLite needs a no-argument constructor to create rows it reads.
     */
    public GroupedLiftEntity() {
    }

    public GroupedLiftEntity(int groupedLiftID, int account, int groupMonth, int groupYear, int lifts, double weight, String material, boolean deleteRecord, Date updateTime) {
        this.groupedLiftID = groupedLiftID;
        this.account = account;
        this.groupMonth = groupMonth;
        this.groupYear = groupYear;
        this.lifts = lifts;
        this.weight = weight;
        this.material = material;
        this.deleteRecord = deleteRecord;
        this.updateTime = updateTime;
    }

    @Override
    public int compareTo(GroupedLiftEntity groupedLiftEntity) {
        // The year is compared first, then the month. For example, year Y month 12 against year
        // Y+1 month 1 compares by year and gives -1, so December sorts first even though 12 > 1.
        // Integer.compare returns -1, 0 or 1 without subtracting.
        return this.groupYear != groupedLiftEntity.groupYear ? Integer.compare(this.groupYear, groupedLiftEntity.groupYear)
                : Integer.compare(this.groupMonth, groupedLiftEntity.groupMonth);
    }
}
