package com.ixdarix.domesticmobileapp.userdetails;

/**
 * Class containing IDs that uniquely identify each cached data item
 */
public class ID {
    public static final int TOKEN = 0;
    public static final int ACCOUNT_NUMBER = 1;
    public static final int LAST_UPDATE_TIME = 2;
    public static final int PIN = 3;
    public static final int HAS_REGISTRATION_ID = 4;
    public static final int DEVICE_TOKEN = 5;
    public static final int DEVICE_ID = 6;
    public static final int FEEDBACK_DIALOG_CHOICE = 7;
}
