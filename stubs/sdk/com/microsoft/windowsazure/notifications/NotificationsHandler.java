// Stand-in for the Azure notifications handler base, which no registry serves here: onReceive does nothing until overridden.
package com.microsoft.windowsazure.notifications;

import android.content.Context;
import android.os.Bundle;

public class NotificationsHandler {
    public void onReceive(Context context, Bundle bundle) {
    }
}
