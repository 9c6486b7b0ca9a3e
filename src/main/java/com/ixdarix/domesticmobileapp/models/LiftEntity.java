/*
 * ORMLite row for table Lifts. The constructor that takes a Lift copies every field and turns
 * binType into an int. compareTo sorts newest first.
 */
package com.ixdarix.domesticmobileapp.models;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable(tableName = "Lifts")
public class LiftEntity implements Comparable<LiftEntity> {

    /**
     * No-argument constructor for ORMLite.
     */
    public LiftEntity(){}
    public LiftEntity(Lift lift) {
        this.liftId = lift.liftId;
        this.account = lift.account;
        this.vehicle = lift.vehicle;
        try {
            // For example, "3" becomes 3, while "Glass" or null throws and the catch below stores
            // 0.
            this.binType = Integer.parseInt(lift.binType);
        } catch (Exception ex){
            this.binType = 0;
        }
        this.deleteRecord = lift.deleteRecord;
        this.material = lift.material;
        this.liftDate = lift.liftDate;
        this.weight = lift.weight;
        this.tag = lift.tag;
        this.longitude = lift.longitude;
        this.latitude = lift.latitude;
    }

    @SerializedName("liftID")
    @DatabaseField(id = true)
    public int liftId;

    @DatabaseField
    public int account;

    @DatabaseField
    public String vehicle;

    @DatabaseField
    public int binType;

    @DatabaseField
    public boolean deleteRecord;

    @DatabaseField
    public String material;

    @DatabaseField(dataType = DataType.DATE)
    public Date liftDate;

    @DatabaseField
    public double weight;

    @DatabaseField
    public String tag;

    @DatabaseField
    public double longitude;

    @DatabaseField
    public double latitude;

    @Override
    public int compareTo(LiftEntity liftEntity) {
        // The argument order is reversed, so a later liftDate sorts earlier; a null liftDate
        // throws.
        return liftEntity.liftDate.compareTo(this.liftDate); //Newest first
    }
}
