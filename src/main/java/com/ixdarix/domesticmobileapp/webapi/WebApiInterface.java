/*
 * Retrofit describes the web API here: each method maps one HTTP call to a path, and Retrofit
 * builds the implementation and returns a Call for the caller to execute. Because the paths start
 * with "/", they are resolved from the host root of the Retrofit base URL. Fixed headers such as
 * the JSON content type and company key come from @Headers, and per-call values come from @Header
 * parameters. Nothing here adds the "Bearer " prefix, so Authorization arguments must already
 * contain it.
 */
package com.ixdarix.domesticmobileapp.webapi;

import static com.ixdarix.domesticmobileapp.webapi.WebApiHelper.AUTHORIZATION;
import static com.ixdarix.domesticmobileapp.webapi.WebApiHelper.CONTENT_TYPE_APPLICATION_JSON_HEADER;
import static com.ixdarix.domesticmobileapp.webapi.WebApiHelper.PIN;
import static com.ixdarix.domesticmobileapp.webapi.WebApiHelper.UPDATE_TIME;

import com.ixdarix.domesticmobileapp.push.Device;
import com.ixdarix.domesticmobileapp.webapi.models.CompletePushNotificationBody;
import com.ixdarix.domesticmobileapp.webapi.models.CreateLogBody;
import com.ixdarix.domesticmobileapp.webapi.models.CreateRequestBody;
import com.ixdarix.domesticmobileapp.webapi.models.ExternalLoginWithTokenBody;
import com.ixdarix.domesticmobileapp.webapi.models.GetDataResult;
import com.ixdarix.domesticmobileapp.webapi.models.GetUserInfoResult;
import com.ixdarix.domesticmobileapp.webapi.models.RegisterAccountBody;
import com.ixdarix.domesticmobileapp.webapi.models.RegisterDeviceResult;
import com.ixdarix.domesticmobileapp.webapi.models.RegisterExternalResult;
import com.ixdarix.domesticmobileapp.webapi.models.SendErrorBody;
import com.ixdarix.domesticmobileapp.webapi.models.SendNotificationBody;
import com.ixdarix.domesticmobileapp.webapi.models.SendNotificationResult;
import com.ixdarix.domesticmobileapp.webapi.models.StandardResult;
import com.ixdarix.domesticmobileapp.webapi.models.TokenResult;
import com.ixdarix.domesticmobileapp.webapi.models.TransactionFileResult;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Interface for the web API
 */

public interface WebApiInterface {
    @FormUrlEncoded
    @POST("/token")
    Call<TokenResult> token(@Field("grant_type") String grantType, @Field("username") String username, @Field("password") String password);

    /**
     * Sends the updatetime header; it shares its endpoint with rawGetData but has the response
     * parsed into GetDataResult.
     */
    @Headers({CONTENT_TYPE_APPLICATION_JSON_HEADER,"companykey: YOUR_COMPANY_KEY"})
    @GET("/api/Account/GetData")
    Call<GetDataResult> getData(@Header(AUTHORIZATION) String bearerToken, @Header(UPDATE_TIME) String lastUpdateTime);

    /**
     * Returns the unparsed body, which the caller must read and close.
     */
    @Headers({CONTENT_TYPE_APPLICATION_JSON_HEADER,"companykey: YOUR_COMPANY_KEY"})
    @GET("/api/Account/GetData")
    Call<ResponseBody> rawGetData(@Header(AUTHORIZATION) String bearerToken, @Header(UPDATE_TIME) String lastUpdateTime);

    /**
     * No Authorization header; the body alone identifies the notification.
     */
    @Headers({CONTENT_TYPE_APPLICATION_JSON_HEADER,"companykey: YOUR_COMPANY_KEY"})
    @POST("/api/Notification/SendNotification")
    Call<SendNotificationResult> sendNotification(@Body SendNotificationBody body);

    @Headers({CONTENT_TYPE_APPLICATION_JSON_HEADER,"companykey: YOUR_COMPANY_KEY"})
    @POST("/api/Register/RegisterAccount")
    Call<StandardResult> registerAccount(@Header(AUTHORIZATION) String token, @Body RegisterAccountBody body);

    /**
     * Authorized request with no body.
     */
    @Headers({CONTENT_TYPE_APPLICATION_JSON_HEADER,"companykey: YOUR_COMPANY_KEY"})
    @POST("/api/Register/CancelRegistration")
    Call<StandardResult> cancelRegistration(@Header(AUTHORIZATION) String bearerToken);
    
    @Headers({CONTENT_TYPE_APPLICATION_JSON_HEADER,"companykey: YOUR_COMPANY_KEY"})
    @POST("/api/Register/ResendPin")
    Call<StandardResult> resendPin(@Header(AUTHORIZATION) String bearerToken);

    /**
     * The PIN travels in a "pin" request header, not in the body.
     */
    @Headers({CONTENT_TYPE_APPLICATION_JSON_HEADER,"companykey: YOUR_COMPANY_KEY"})
    @POST("/api/Register/ValidatePin")
    Call<StandardResult> validatePin(@Header(AUTHORIZATION) String bearerToken, @Header(PIN) String pin);

    @Headers({CONTENT_TYPE_APPLICATION_JSON_HEADER,"companykey: YOUR_COMPANY_KEY"})
    @GET("/api/Login/UserInfo")
    Call<GetUserInfoResult> getUserInfo(@Header(AUTHORIZATION) String bearerToken);

    /**
     * Same result type as registerExternal but a different endpoint.
     */
    @Headers({CONTENT_TYPE_APPLICATION_JSON_HEADER,"companykey: YOUR_COMPANY_KEY"})
    @POST("/api/Login/RegisterExternalFromSDK")
    Call<RegisterExternalResult> registerExternalFromSDK(@Header(AUTHORIZATION) String bearerToken);

    @Headers({CONTENT_TYPE_APPLICATION_JSON_HEADER,"companykey: YOUR_COMPANY_KEY"})
    @POST("/api/Login/RegisterExternal")
    Call<RegisterExternalResult> registerExternal(@Header(AUTHORIZATION) String bearerToken);

    /**
     * Returning String means the Retrofit instance needs a converter that can produce a String.
     */
    @Headers({CONTENT_TYPE_APPLICATION_JSON_HEADER,"companykey: YOUR_COMPANY_KEY"})
    @POST("/api/Login/ExternalLoginWithToken")
    Call<String> externalLoginWithToken(@Body ExternalLoginWithTokenBody body);

    /**
     * Void means the response body is ignored and only the status matters.
     */
    @Headers({CONTENT_TYPE_APPLICATION_JSON_HEADER,"companykey: YOUR_COMPANY_KEY"})
    @POST("/api/Request/Create")
    Call<Void> createRequest(@Header(AUTHORIZATION) String bearerToken, @Body CreateRequestBody body);

    /**
     * The Device object is serialized as the JSON body.
     */
    @Headers({CONTENT_TYPE_APPLICATION_JSON_HEADER,"companykey: YOUR_COMPANY_KEY"})
    @POST("/api/Device/RegisterDevice")
    Call<RegisterDeviceResult> registerDevice(@Header(AUTHORIZATION) String token, @Body Device device);

    @Headers({CONTENT_TYPE_APPLICATION_JSON_HEADER,"companykey: YOUR_COMPANY_KEY"})
    @POST("/api/Log/Create")
    Call<StandardResult> createLog(@Header(AUTHORIZATION) String token, @Body CreateLogBody body);

    /**
     * No company key is sent, and the path lies under /JobService; the reply is parsed as a
     * SendErrorBody.
     */
    @Headers(CONTENT_TYPE_APPLICATION_JSON_HEADER)
    @POST("/JobService/MobileRestService.svc/SendError")
    Call<SendErrorBody> sendError(@Body SendErrorBody body);

    /**
     * GET with no body, so only the company key is fixed; the transaction id goes in the query
     * string.
     */
    @GET("/api/TransactionFile/GetTransactionFileURL")
    @Headers({"companykey: YOUR_COMPANY_KEY"})
    Call<TransactionFileResult> getTransactionFileURL(@Header(AUTHORIZATION) String token, @Query("transaction") String transaction);

    /**
     * No Authorization header, only the body.
     */
    @Headers({CONTENT_TYPE_APPLICATION_JSON_HEADER,"companykey: YOUR_COMPANY_KEY"})
    @POST("/api/Notification/CompletePushNotification")
    Call<StandardResult> completePushNotification(@Body CompletePushNotificationBody body);
}
