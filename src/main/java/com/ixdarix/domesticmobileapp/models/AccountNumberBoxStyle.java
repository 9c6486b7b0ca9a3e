/*
 * Two account-number box layouts; Company.getAccountNumberBoxStyle returns SEVEN.
 */
package com.ixdarix.domesticmobileapp.models;

public enum AccountNumberBoxStyle {
    SEVEN,
    ONE
}
