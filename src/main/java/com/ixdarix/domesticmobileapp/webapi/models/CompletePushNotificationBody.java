package com.ixdarix.domesticmobileapp.webapi.models;

import java.util.Date;

/**
 * Class containing data to be sent as the body of the CompletePushNotification call.
 */

public class CompletePushNotificationBody {
    long PushNotificationID;
    Date UpdateTime;
    int Result;
    String Notes;

    /**
     * Outside this package, the constructor is the only way to set these fields; there are no
     * setters.
     */
    public CompletePushNotificationBody(long pushNotificationID, Date updateTime, int result, String notes) {
        this.PushNotificationID = pushNotificationID;
        this.UpdateTime = updateTime;
        this.Result = result;
        this.Notes = notes;
    }
}
