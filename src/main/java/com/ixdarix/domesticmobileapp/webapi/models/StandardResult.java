/*
 * Pairs a status text with a numeric status code.
 */
package com.ixdarix.domesticmobileapp.webapi.models;

public class StandardResult {
    public String status;
    public int statusCode;
}
