/*
 * Callbacks for requesting a transaction file: start, completion, failure, a returned URL string,
 * or no file available.
 */
package com.ixdarix.domesticmobileapp.interfaces;

public interface TransactionFileContract {

    void onTransactionFileStarted();

    void onTransactionFileCompleted();

    void onTransactionFileFailed();

    void onTransactionFileURLReturned(String urlString);

    void onTransactionFileNotAvailable();

}
