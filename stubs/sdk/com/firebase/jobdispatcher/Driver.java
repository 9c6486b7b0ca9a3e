// Stand-in for the Firebase JobDispatcher driver type, which no registry serves here: it only marks what the dispatcher is built from.
package com.firebase.jobdispatcher;

public interface Driver {
}
