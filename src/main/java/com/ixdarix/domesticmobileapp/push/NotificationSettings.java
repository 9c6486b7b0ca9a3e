/*
 * Holds the notification hub name, its listen connection string and the sender id as public
 * static, reassignable fields.
 */
package com.ixdarix.domesticmobileapp.push;

public class NotificationSettings {

  public static String HubName = "YOUR_HUB_NAME";

  public static String HubListenConnectionString = "Endpoint=sb://hub-ns.example/;SharedAccessKeyName=DefaultListenSharedAccessSignature;SharedAccessKey=YOUR_SHARED_ACCESS_KEY";
  public static String SenderId = "YOUR_SENDER_ID";

}
