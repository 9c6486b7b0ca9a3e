/*
 * Callbacks for fetching account data, with separate outcomes for failure, blank or null JSON,
 * unregistered or unverified accounts, unauthorized access and unknown host.
 */
package com.ixdarix.domesticmobileapp.interfaces;

import java.util.List;

public interface GetDataListener {

    void onGetDataStarted();

    void onGetDataCompleted();

    /**
     * The detailed completion carries insert and update counts, the balance, next-collection text
     * and the collected exceptions.
     */
    void onGetDataCompleted(int totalCollectionsInserted, int totalCollectionsUpdated, String currentBalance, String nextCollectionDay, String nextCollectionDate, List<Exception> exceptionList);

    void onGetDataFailed();

    void onJsonBlankOrNull();

    void onAccountNotRegistered(String errorFromWebService);

    void onAccountAwaitingVerification(String errorFromWebService);

    void onUnauthorized();

    void onUnknownHostException();

    void onDataUpdated();
}
