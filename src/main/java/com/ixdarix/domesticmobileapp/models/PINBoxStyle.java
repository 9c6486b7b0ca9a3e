/*
 * Two box styles, ONE and FOUR, with no values or behaviour attached.
 */
package com.ixdarix.domesticmobileapp.models;

public enum PINBoxStyle {
    ONE,
    FOUR
}
