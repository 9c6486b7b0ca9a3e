package com.ixdarix.domesticmobileapp.webapi;

import android.content.Context;

/**
 * Class responsible for providing an instance of the interface to the MobileRestService API
 */

public class MobileRestServiceWebApiManager {
    private static WebApiManager instance = null;

    public static WebApiManager getInstance(){
        return instance;
    }

    public static void init(Context context){
        if (instance == null){
            instance = new WebApiManager(context, WebApiHelper.webApiUrl(WebApiHelper.MOBILE_REST_SERVICE_START));
        }
    }
}
