package com.ixdarix.domesticmobileapp.models;

/**
 * String constants used as keys, each a lowercase snake_case name.
 */
public class Keys {

    public static final String EVENT_NUMBER = "event_number";
    public static final String REACHED_MAIN_SCREEN = "reached_main_screen";
    public static final String ACCOUNT = "account";
    public static final String SOURCE = "source";
    public static final String MESSAGE = "message";
    public static final String MESSAGE_RECEIVED = "message_received";
    public static final String ACCOUNT_NUMBER = "account_number";


}
