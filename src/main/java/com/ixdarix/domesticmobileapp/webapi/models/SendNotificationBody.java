/*
 * Holds a sender name, message text and recipient array; the array reference is stored as passed,
 * not copied.
 */
package com.ixdarix.domesticmobileapp.webapi.models;

public class SendNotificationBody {
    String SenderName;
    String Message;
    String[] Recipients;

    public SendNotificationBody(String senderName, String message, String[] recipients) {
        SenderName = senderName;
        Message = message;
        Recipients = recipients;
    }
}
