/*
 * Gson model of a lift; JSON liftID maps to liftId. binType is a string here, and LiftEntity
 * parses it to an int.
 */
package com.ixdarix.domesticmobileapp.models;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class Lift {
    @SerializedName("liftID")
    public int liftId;
    public int account;
    public String vehicle;
    public String binType;
    public boolean deleteRecord;
    public String material;
    public Date liftDate;
    public double weight;
    public String tag;
    public double longitude;
    public double latitude;

    public Lift() {
    }
}
