package com.ixdarix.domesticmobileapp.webapi.models;

/**
 * Classs used for sending values to web service for create request.
 */
public class CreateRequestBody {
    public long requestTypeID;
    /**
     * Held as a String, so the caller decides its format.
     */
    public String updateTime;
    public String requestNotes;
    public boolean deleteRecord;
}
