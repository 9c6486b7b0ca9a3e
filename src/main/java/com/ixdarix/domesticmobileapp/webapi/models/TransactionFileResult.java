package com.ixdarix.domesticmobileapp.webapi.models;

/**
 * Class containing the returned data when the GetTransactionFileURL methods on the web API is called.
 */

public class TransactionFileResult {
    /**
     * Defaults to false, and transactionFileURL to null, if never set.
     */
    public boolean available;
    public String transactionFileURL;
}
