/*
 * Checks that InstanceIDTest fetches the install's GCM token in the background and hands it to a
 * callback, and that the token and id it gives equal what InstanceID returns directly for the same
 * context and sender.
 */
package com.ixdarix.domesticmobileapp.newgcm;

import static org.junit.Assert.assertEquals;

import com.google.android.gms.iid.InstanceID;
import com.ixdarix.domesticmobileapp.WebApiStubTestBase;
import com.ixdarix.domesticmobileapp.push.NotificationHelper;

import org.junit.Test;

/** InstanceIDTest (job 20): the install's GCM token, fetched in the background, and its id. */
public class InstanceIdHelperTest extends WebApiStubTestBase {
    @Test
    public void handsTheInstallsTokenToTheCallback() throws Exception {
        InstanceIDTest helper = new InstanceIDTest(app);
        // A one-element array lets the lambda store the token, because lambdas capture only
        // effectively final locals; waitFor polls until it is set.
        String[] token = new String[1];
        helper.getToken(t -> token[0] = t);
        waitFor(() -> token[0] != null);
        assertEquals(InstanceID.getInstance(app).getToken(NotificationHelper.SENDER_ID, "GCM"), token[0]);
        assertEquals(InstanceID.getInstance(app).getId(), helper.getID());
    }
}
