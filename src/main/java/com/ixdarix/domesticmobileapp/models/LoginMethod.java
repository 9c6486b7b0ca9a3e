/*
 * Two login methods; Company.getLoginMethod returns ACCOUNT_NUMBER_AND_PIN.
 */
package com.ixdarix.domesticmobileapp.models;

public enum LoginMethod {
    ACCOUNT_NUMBER_AND_PIN,
    SOCIAL_MEDIA_ACCOUNT
}
