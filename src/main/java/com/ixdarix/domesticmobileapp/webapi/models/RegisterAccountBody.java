/*
 * Holds an account with a verification type and value; the constructor copies the three strings
 * unchanged, in that order.
 */
package com.ixdarix.domesticmobileapp.webapi.models;

public class RegisterAccountBody {
    public String account;
    public String verificationType;
    public String verificationValue;

    public RegisterAccountBody(String account, String verificationType, String verificationValue) {
        this.account = account;
        this.verificationType = verificationType;
        this.verificationValue = verificationValue;
    }
}
