/*
 * Holds a log message, level, exception stack trace and serial number.
 */
package com.ixdarix.domesticmobileapp.webapi.models;

public class SendErrorBody {
    public String logMessage;
    public String logLevel;
    public String exceptionStackTrace;
    public String serialNumber;
}
