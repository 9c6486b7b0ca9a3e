// Stand-in for the Firebase JobDispatcher lifetime constants, which no registry serves here.
package com.firebase.jobdispatcher;

public final class Lifetime {
    public static final int FOREVER = 2;

    private Lifetime() {
    }
}
