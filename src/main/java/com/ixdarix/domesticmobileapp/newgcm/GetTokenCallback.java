/*
 * Receives the token fetched by InstanceIDTest.getToken, on the main thread.
 */
package com.ixdarix.domesticmobileapp.newgcm;

public interface GetTokenCallback {

    void getTokenCallback(String token);
}
