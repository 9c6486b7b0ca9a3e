/*
 * Builds a log entry whose source string gets the device manufacturer, model and SDK level
 * appended.
 */
package com.ixdarix.domesticmobileapp.webapi.models;

import android.os.Build;

public class CreateLogBody {
    public String message;
    public String logSource;

    public CreateLogBody(String message, String logSource){
        this.message = message;
        int osVersion = 0;
        try {
            osVersion = Build.VERSION.SDK_INT;
        } catch (Exception ex) {

        }
        // For source "Sync" on SDK 30, the two appends below make it "Sync <manufacturer> <model>
        // 30 (1.6.0) 30".
        this.logSource = logSource + " " + android.os.Build.MANUFACTURER
                + " " + android.os.Build.MODEL + " " + osVersion;
        try {
            this.logSource += " (1.6.0)";
        } catch (Exception ex) {

        }
        try {
            this.logSource += " " + android.os.Build.VERSION.SDK_INT;
        } catch (Exception ex) {

        }
    }
}
