/*
 * Holds provider, token, id and user name for an external login; constructor arguments come
 * provider and token first.
 */
package com.ixdarix.domesticmobileapp.webapi.models;

public class ExternalLoginWithTokenBody {
    String Id;
    String Username;
    String Provider;
    String Token;

    public ExternalLoginWithTokenBody(String provider, String token, String id, String userName) {
        Provider = provider;
        Token = token;
        Id = id;
        Username = userName;
    }
}
