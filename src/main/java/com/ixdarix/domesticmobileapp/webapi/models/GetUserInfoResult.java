package com.ixdarix.domesticmobileapp.webapi.models;

/**
 * Class used for holding values returned when checking if a user is already registered.
 */

public class GetUserInfoResult {
    /**
     * Email returned alongside the registration check.
     */
    public String email;
    public boolean hasRegistered;
}
