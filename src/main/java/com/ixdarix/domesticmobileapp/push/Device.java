/*
 * Plain data holder whose public field names Gson uses as the JSON keys of the body
 * RegisterDeviceTask posts.
 */
package com.ixdarix.domesticmobileapp.push;

import java.util.List;

public class Device {

    public int DeviceID;
    public String Platform;
    public String Token;
    public String UserName;
    public List<String> SubscriptionCategories;
    public String HasRegistrationID;
    public String PlatformDescription;



}
