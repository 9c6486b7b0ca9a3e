package com.ixdarix.domesticmobileapp.webapi.interfaces;

import com.ixdarix.domesticmobileapp.webapi.models.GetDataResult;

/**
 * Interface for methods required for retrieving data.
 */

public interface GetDataContract {
    void getData();
    /**
     * Overload taking a flag for whether to request all data from the default start time.
     */
    void getData(boolean useDefaultTime);
    void onGetDataResultReturned(GetDataResult resultObject, int resultCode);
}
