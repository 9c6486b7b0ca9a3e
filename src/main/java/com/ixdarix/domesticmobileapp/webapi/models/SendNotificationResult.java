/*
 * Holds a sent notification's GUID, sender, timestamp, recipients, message and tracking id.
 */
package com.ixdarix.domesticmobileapp.webapi.models;

public class SendNotificationResult {
    String notificationGuid;
    String senderName;
    String timeStamp;
    String[] recipients;
    String message;
    String trackingId;
}
