package com.ixdarix.domesticmobileapp.webapi.interfaces;

/**
 * Interface for methods provided by WebApiManager for the implementation of webApi headers.
 */

public interface WebApiHeadersContract {
    /**
     * Get the stored bearer access token.
     * @return The bearer access token.
     */
    String getToken();

    /**
     * Get the last update timeStamp, stored after retrieving updated data from the web API.
     * @return The timestamp
     */
    String getLastUpdateTime();
}
