/*
 * Holds a token, a numeric device ID and a string-typed registration flag.
 */
package com.ixdarix.domesticmobileapp.webapi.models;

public class RegisterDeviceResult {
    public String token;
    public int deviceID;
    public String hasRegistrationID;
}
