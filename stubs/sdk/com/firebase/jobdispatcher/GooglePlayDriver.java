// Stand-in for the Firebase JobDispatcher Play driver, which no registry serves here: it keeps the context the dispatcher runs jobs in.
package com.firebase.jobdispatcher;

import android.content.Context;

public class GooglePlayDriver implements Driver {
    final Context context;

    public GooglePlayDriver(Context context) {
        this.context = context;
    }
}
