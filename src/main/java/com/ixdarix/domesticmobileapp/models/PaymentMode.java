/*
 * Two modes, STAGING and PRODUCTION, with no values or behaviour attached.
 */
package com.ixdarix.domesticmobileapp.models;

public enum PaymentMode {
    STAGING,
    PRODUCTION
}
