// Stand-in for the Azure Notification Hubs client, which no registry serves here: the app only declares a field of this type.
package com.microsoft.windowsazure.messaging;

public class NotificationHub {
}
