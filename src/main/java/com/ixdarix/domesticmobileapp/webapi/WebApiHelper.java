/*
 * Collects the string and number constants shared by the web API code, covering request methods,
 * intent extras, header names, login choices, request codes and base URLs, along with a few static
 * helpers. webApiUrl lets a system property replace a manager's base URL. getProgressMessage and
 * getTokenFromUrl read URLs seen during the browser login flow. getConnection builds an
 * HttpURLConnection with the JSON, company-key and bearer headers, and readStream turns a response
 * stream into a single string.
 */
package com.ixdarix.domesticmobileapp.webapi;

import android.app.Activity;

import com.crashlytics.android.Crashlytics;
import com.ixdarix.domesticmobileapp.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;

/**
 * Class for common strings and methods used by the web API
 */
public class WebApiHelper {

    // Requests
    public static final String POST = "POST";
    public static final String GET = "GET";

    // Intent extras
    public static final String PIN = "pin";
    /**
     * Intent extra keys, used in pairs with the values and codes defined further down.
     */
    public static final String LOGIN_CHOICE = "LoginChoice";
    public static final String STATUS_CODE = "status code";
    public static final String STATUS_STRING = "status string";
    public static final String WEB_API_METHOD = "web api method";

    // Web API methods
    public static final String REGISTER_ACCOUNT = "RegisterAccount";
    public static final String VALIDATE_PIN = "ValidatePin";
    public static final String GET_DATA = "GetData";
    public static final String REGISTER_EXTERNAL = "RegisterExternal";

    // Content types
    public static final String APPLICATION_JSON = "application/json";
    public static final String CONTENT_TYPE = "Content-Type";
    public static final String CONTENT_TYPE_APPLICATION_JSON_HEADER = "Content-Type: application/json";
    public static final String AUTHORIZATION = "Authorization";
    public static final String TOKEN = "token";
    private static final String TAG = WebApiHelper.class.getSimpleName();

    // Headers and their keys
    public static final String UPDATE_TIME = "updatetime";
    public static final String CLIENT_ID = "clientid";
    public static final String COMPANY_KEY = "Company Key";
    /**
     * Header name under which getConnection sends getCompanyKey().
     */
    public static final String COMPANY_KEY_KEY = "companykey";

    public static final int CONFIRM_PIN = 0;

    // Login choices
    public static final String FACEBOOK = "Facebook";
    public static final String TWITTER = "Twitter";
    public static final String GOOGLE = "Google";
    public static final String MICROSOFT = "Microsoft";
    public static final String EMAIL = "Email";
    public static final String MOBILE = "Mobile";
    public static final String PUSH = "Push";

    // Extras
    public static final int NOT_REGISTERED = -1;
    public static final int RESULT_OK = 200;
    public static final int VERIFIED = 1;

    // Request codes
    public static final int REGISTER_REQUEST_CODE = 1;
    public static final int VERIFY_REQUEST_CODE = 2;
    public static final int WAIT_FOR_VERIFICATION_REQUEST_CODE = 3;

    // URLs
    public static final String URL_START = "https://mobileapi.example/";
    public static final String MOBILE_REST_SERVICE_START = "https://restservice.example/";
    public static final String STAGING_URL_START = "https://mobileapi-staging.example/";
    /**
     * System property that, when set, points every web API manager at that base URL instead,
     * e.g. the local stand-in.
     */
    public static final String WEB_API_URL_PROPERTY = "webapi.url";

    /**
     * Returns the property value if it is set, otherwise the given default. The managers call this
     * only on their first init and then cache the instance, so the property must be set before
     * that call.
     */
    public static String webApiUrl(String url) {
        return System.getProperty(WEB_API_URL_PROPERTY, url);
    }

    public static final String ACCOUNT_NUMBER = "account number";
    public static final String VERIFICATION_TYPE = "verification type";
    public static final String VERIFICATION_VALUE = "verification value";

    /**
     * The trailing space makes BEARER + token read "Bearer abc" for token "abc".
     */
    public static final String BEARER = "Bearer ";

    // Intent keys
    public static final String ORIGIN_ACTIVITY = "origin activity";
    public static final String STARTED_FOR_CANCELLATION = "started for cancellation";
    public static final String CANCEL_REGISTRATION = "cancel registration";
    public static final String RESPONSE_CODE = "ResponseCode";
    public static final String TEST_ENVIRONMENT = "TestEnvironment";

    /**
     * Prefixes are checked in order and the first match wins, so a URL starting with URL_START +
     * "signin-google?" gives signing_in. Any URL that matches none of them gives the loading text.
     */
    public static String getProgressMessage(Activity activity, String url){
        String message = "";
        if (url.startsWith(URL_START + "api/Login/ExternalLogin?")){
            message = activity.getString(R.string.starting_authentication);
        }else if (url.startsWith("https://accounts.google.com/o/oauth2/auth?")){
            message = activity.getString(R.string.authenticating_user);
        }else if (url.startsWith("https://accounts.google.com/ServiceLogin?")){
            message = activity.getString(R.string.user_not_authenticated);
        }else if (url.startsWith("https://accounts.google.com/ServiceLoginAuth")){
            message = activity.getString(R.string.attempting_login);
        }else if (url.startsWith("https://accounts.google.ie/accounts/SetSID?")){
            message = activity.getString(R.string.setting_sid);
        }else if (url.startsWith(URL_START + "signin-google?")){
            message = activity.getString(R.string.signing_in);
        }else {
            message = activity.getString(R.string.loading);
        }
        return message;
    }

    /**
     * Returns the text between "#access_token=" (14 characters, hence + 14) and "&token_type". For
     * example "...#access_token=abc&token_type=bearer" gives "abc". If the fragment is absent it
     * returns null, and the fragment must be followed by "&token_type".
     */
    public static String getTokenFromUrl(String url) {
        String token = null;
        if (url.contains("#access_token=")){
            token = url.substring(url.indexOf("#access_token=") + 14);
            token = token.substring(0,token.indexOf("&token_type"));
        }

        return token;
    }

    /**
     * Sets up the connection without opening the network link. setRequestProperty replaces a
     * header, while addRequestProperty appends one. A null token is sent as "Bearer null".
     */
    public static HttpURLConnection getConnection(String api, String token, String request){
        HttpURLConnection con = null;
        try {
            con = (HttpURLConnection) (new URL(api)).openConnection();
        } catch (IOException e) {
            e.printStackTrace();
        }
        con.setRequestProperty(CONTENT_TYPE, APPLICATION_JSON);
        con.setRequestProperty(COMPANY_KEY_KEY, getCompanyKey());
        con.addRequestProperty(AUTHORIZATION,BEARER + token);
        con.setInstanceFollowRedirects(true);

        try {
            // If the method name is rejected, the exception is printed and the connection keeps
            // HttpURLConnection's default, GET.
            con.setRequestMethod(request);
        } catch (ProtocolException e) {
            e.printStackTrace();
        }

        return con;
    }

    /**
     * Joins all lines with their line breaks dropped, which suits JSON. A null stream makes the
     * reader constructor throw a NullPointerException, which is logged to Crashlytics, and the
     * method returns "".
     */
    public static String readStream(InputStream stream){
        StringBuilder json = new StringBuilder();
        BufferedReader input = null;
        try {
            input = new BufferedReader(new InputStreamReader(stream));
            String line;
            while((line=input.readLine()) != null)
            {
                json.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }catch (NullPointerException e){
            e.printStackTrace();
            Crashlytics.logException(e);
        }finally {
            // Closing the reader also closes the stream it wraps.
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return json.toString();
    }

    /**
     * Returns the same literal that WebApiInterface puts in its static companykey headers.
     */
    public static String getCompanyKey(){
        return "YOUR_COMPANY_KEY";
    }
}
