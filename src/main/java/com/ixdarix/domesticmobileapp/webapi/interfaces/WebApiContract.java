package com.ixdarix.domesticmobileapp.webapi.interfaces;

/**
 * Interface for methods required for the implementing class to call the web API.
 */

public interface WebApiContract {
    /**
     * Call the WebApi to update data where any changes are available since the last update.
     */
    void callWebApi();
}
