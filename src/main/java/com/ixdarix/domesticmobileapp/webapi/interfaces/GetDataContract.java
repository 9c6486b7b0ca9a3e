package com.ixdarix.domesticmobileapp.webapi.interfaces;

import com.ixdarix.domesticmobileapp.webapi.models.GetDataResult;

/**
 * Interface for methods required for retrieving data.
 */

public interface GetDataContract {
    void getData();
    /**
     * Overload taking a flag for whether a request message is shown.
     */
    void getData(boolean showRequestMessage);
    void onGetDataResultReturned(GetDataResult resultObject, int resultCode);
}
