package com.ixdarix.domesticmobileapp.webapi.models;

/**
 * Class used for holding values returned when performing user authorisation.
 */

public class TokenResult {
    /**
     * access_token and userName use different naming styles; keep both as they are.
     */
    public String access_token;
    public String userName;
}
