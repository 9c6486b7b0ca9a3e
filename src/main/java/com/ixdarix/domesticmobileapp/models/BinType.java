/*
 * Holds the display data for one kind of bin: drawable id, colour name, colour resource id, type
 * code, display name and block resource id. Each of the three constructors fills a different
 * subset of these fields. Fields that no constructor call sets keep Java defaults, so int ids stay
 * 0 and strings stay null. Company.getBinTypes builds its list with the five-argument form.
 */
package com.ixdarix.domesticmobileapp.models;

public class BinType {

    private int binImageResourceId;
    String binColour;
    int binColourResourceId;
    String binType;
    String binName;
    public String getBinName() {
        return binName;
    }

    public int getBinImageResourceId() {
        return binImageResourceId;
    }

    public void setBinImageResourceId(int binImageResourceId) {
        this.binImageResourceId = binImageResourceId;
    }

    int binBlockResourceId;

    public int getBinBlockResourceId() {
        return binBlockResourceId;
    }

    public void setBinBlockResourceId(int binBlockResourceId) {
        this.binBlockResourceId = binBlockResourceId;
    }

    public String getBinColour() {
        return binColour;
    }

    public void setBinColour(String binColour) {
        this.binColour = binColour;
    }

    public int getBinColourResourceId() {
        return binColourResourceId;
    }

    public void setBinColourResourceId(int binColourResourceId) {
        this.binColourResourceId = binColourResourceId;
    }

    public String getBinType() {
        return binType;
    }

    public void setBinType(String binType) {
        this.binType = binType;
    }

    /**
     * Leaves binName null.
     */
    public BinType(int id, int binImageResourceId, String binColour, int binColourResourceId, String binType, int binBlockResourceId) {
        this.binImageResourceId = binImageResourceId;
        this.binColour = binColour;
        this.binColourResourceId = binColourResourceId;
        this.binType = binType;
        this.binBlockResourceId = binBlockResourceId;
    }

    /**
     * Leaves binName null and binBlockResourceId 0.
     */
    public BinType(int binImageResourceId, String binColour, int binColourResourceId, String binType) {
        this.binImageResourceId = binImageResourceId;
        this.binColour = binColour;
        this.binColourResourceId = binColourResourceId;
        this.binType = binType;
    }

    /**
     * Leaves binBlockResourceId 0; Company.getBinTypes uses this form.
     */
    public BinType(int binImageResourceId, String binColour, int binColourResourceId, String binType, String binName) {
        this.binImageResourceId = binImageResourceId;
        this.binColour = binColour;
        this.binColourResourceId = binColourResourceId;
        this.binType = binType;
        this.binName = binName;
    }
}
