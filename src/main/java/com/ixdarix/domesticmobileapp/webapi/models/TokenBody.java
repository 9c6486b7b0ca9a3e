package com.ixdarix.domesticmobileapp.webapi.models;

/**
 * Class used for holding values to be sent to web service for authorising.
 */

public class TokenBody {
    public String username;
    public String password;
    public String grant_type;

    /**
     * user must not be null, or toUpperCase throws; "bob" ends as "<prefix>_BOB".
     */
    public TokenBody(String user, String password) {
        // The user name is prefixed with a fixed identifier
        this.username = "00000000-0000-0000-0000-000000000000_" + user.toUpperCase();
        this.password = password;
        // Every token request uses the same fixed grant type.
        this.grant_type = "password";
    }
}
