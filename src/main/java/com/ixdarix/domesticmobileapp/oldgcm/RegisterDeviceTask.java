/*
 * Registers the device with GCM on a background thread, builds a Device from the registration id
 * and the stored account, and POSTs it as JSON to the backend's RegisterDevice endpoint.
 * doInBackground returns 0 if GCM registration throws; otherwise it returns the HTTP status from
 * addDeviceAndGetResultCode, or 700 when no status could be read. A 200 response fills
 * returnedDeviceId and saves the hasRegistrationID flag. onPostExecute then runs on the main
 * thread and either stores that id and marks the app registered, or chains a new task as a retry.
 * Chained tasks share the static tries counter and the static context.
 */
package com.ixdarix.domesticmobileapp.oldgcm;

import android.content.Context;
import android.os.AsyncTask;

import com.ixdarix.domesticmobileapp.database.SharedPrefStorage;
import com.ixdarix.domesticmobileapp.di.Injection;
import com.ixdarix.domesticmobileapp.interfaces.RegisterDeviceListener;
import com.ixdarix.domesticmobileapp.push.Device;
import com.ixdarix.domesticmobileapp.push.NotificationHelper;
import com.ixdarix.domesticmobileapp.webapi.WebApiHelper;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class RegisterDeviceTask extends AsyncTask<String, String, Integer> {
    protected static final String TAG = "RegisterDeviceTask";
    public static final String SUBSCRIPTION_TYPE = "SubscriptionType";
    public static final int RESULT_OK = HttpURLConnection.HTTP_OK;
    public static final int INTERNAL_SERVER_ERROR = HttpURLConnection.HTTP_INTERNAL_ERROR;
    /**
     * Both custom codes lie outside the 100–599 HTTP status range, so a caller can tell them from
     * real server answers.
     */
    public static final int NO_INTERNET_CONNECTION = 600;
    public static final int NO_HTTP_RESPONSE_CODE = 700;
    /**
     * Static, so every chained retry sees and updates the same count until onPostExecute resets it
     * to 0.
     */
    public static int tries = 0;

    private GoogleCloudMessaging gcm;
    private int resultCode;
    /**
     * Static and overwritten by each constructor, so all instances use the context passed most
     * recently.
     */
    private static Context context;
    private Reader reader;
    private RegisterDeviceListener registerDeviceListener;
    private String registrationId;
    private Device device;
    private int returnedDeviceId;
    private String token;

    public RegisterDeviceTask(Context context, RegisterDeviceListener registerDeviceListener) {

        RegisterDeviceTask.context = context;
        this.registerDeviceListener = registerDeviceListener;
        this.gcm = GoogleCloudMessaging.getInstance(context);
    }

    @Override
    protected Integer doInBackground(String... params) {
        try {
            // Any failure returns 0 without calling the backend; onPostExecute then sees
            // returnedDeviceId still 0 and retries.
            registrationId = gcm.register(NotificationHelper.SENDER_ID);
        } catch (IOException ex) {
            return 0;
        } catch (Exception ex) {
            return 0;
        }
        token = Injection.provideToken();
        device = NotificationHelper.createDevice(context, registrationId, Injection.provideAccountDataStore().getAccount());
        // The endpoint path is appended to the base that WebApiHelper.webApiUrl returns, so that
        // base must end with a slash.
        return addDeviceAndGetResultCode(token, WebApiHelper.webApiUrl("https://backend.example/") + "api/Device/RegisterDevice", device);
    }

    @Override
    protected void onPostExecute(Integer result) {

        int savedDeviceId = SharedPrefStorage.getInt(context, NotificationHelper.SETTINGS_KEY_DEVICEID);
        int deviceId = SharedPrefStorage.getInt(context, NotificationHelper.SETTINGS_KEY_DEVICEID);
        // returnedDeviceId stays 0 unless the backend answered 200 with a deviceID; only such an
        // id replaces the stored one. The branches below test the id that this run got.
        if (returnedDeviceId > 0) Injection.provideSharedPreferences().edit().putInt(NotificationHelper.SETTINGS_KEY_DEVICEID, returnedDeviceId).commit();

        // Retry the registration while this run got no device id; once the retries are used up,
        // the result is reported without marking the app registered.
        if ((returnedDeviceId == 0) && (tries <= 2)) {
           // A fresh instance is needed because an AsyncTask runs only once. execute only queues
           // the work, so tries is raised before the retry's onPostExecute can run. Traced:
           // failures at tries 0, 1 and 2 each retry, which gives three retries; the fourth
           // failure sees tries 3 and takes the next branch.
           new RegisterDeviceTask(context, registerDeviceListener).execute();
           tries += 1;

        } else if ((returnedDeviceId == 0) && (tries >= 2)) {
            tries = 0;
            // result is the last attempt's code: 0 for a GCM failure, otherwise the HTTP status or
            // 700.
            registerDeviceListener.onRegisterDeviceCompleted(result);

        } else {
            // Reached whenever this run's returnedDeviceId is nonzero.
            SharedPrefStorage.saveBoolean(
                    NotificationHelper.HAS_REGISTERED_FOR_COLLECTIONS,
                    true,
                    context
            );

            // Resetting here, as after failed retries, lets a later registration get its own three
            // retries.
            tries = 0;
            registerDeviceListener.onRegisterDeviceCompleted(result);
        }

    }

    /**
     * Starts from 700, so any exception before a status is read returns 700. A status read before
     * a later exception is kept: for example, a 200 whose JSON lacks deviceID throws on the null
     * element and returns 200, with returnedDeviceId left at 0.
     */
    public int addDeviceAndGetResultCode(String token, String url, Device device) {

        resultCode = NO_HTTP_RESPONSE_CODE;
        HttpURLConnection urlConnection;

        try {
            urlConnection = httpPostConnection(token, url, device);

            if (urlConnection != null) {
                // getResponseCode completes the request that httpPostConnection started and reads
                // the status.
                resultCode = urlConnection.getResponseCode();

                if (resultCode == RESULT_OK) {
                    String jsonResponse = WebApiHelper.readStream(urlConnection.getInputStream());
                    JsonParser parser = new JsonParser();
                    // The body must be a JSON object; a non-object body makes the cast throw,
                    // which the catch below absorbs.
                    JsonObject object = (JsonObject) parser.parse(jsonResponse);
                    String hasRegistrationIDFlag = object.get("hasRegistrationID").getAsString();
                    this.returnedDeviceId = object.get("deviceID").getAsInt();
                    // The flag is stored as the string the server sent, not as a boolean.
                    SharedPrefStorage.saveString(context, NotificationHelper.SETTINGS_KEY_HASREGISTRATIONID, hasRegistrationIDFlag);
                }
            } else {
                resultCode = NO_HTTP_RESPONSE_CODE;
            }
        } catch (Exception e) {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
            e.printStackTrace();
        }

        return resultCode;

    }

    /**
     * Sets the JSON content type, a bearer token and a companykey header, writes the Gson form of
     * device as the POST body, and returns without reading the response. If the URL is malformed
     * or the open fails, urlObj or conn stays null, so the next dereference throws to the caller,
     * whose catch keeps its 700 code.
     */
    protected static HttpURLConnection httpPostConnection(String token, String url, Device device) {
        HttpURLConnection conn = null;
        URL urlObj = null;

        try {
            urlObj = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        Gson gson = new Gson();

        try {
            conn = (HttpURLConnection) urlObj.openConnection();
        } catch (IOException e) {
            e.printStackTrace();
        }

        conn.setRequestProperty("Content-Type", "application/json");
        conn.setRequestProperty("Authorization",  "Bearer " + token);
        conn.setRequestProperty("companykey", WebApiHelper.getCompanyKey());
        // Output must be enabled before getOutputStream, or no request body can be written.
        conn.setDoOutput(true);

        try {
            conn.setRequestMethod("POST");
        } catch (ProtocolException e) {
            e.printStackTrace();
        }

        OutputStreamWriter osw = null;

        try {
            osw = new OutputStreamWriter(conn.getOutputStream());
            osw.write(gson.toJson(device));
            // Closing the writer flushes the JSON body; the response is read later by the caller.
            osw.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return conn;
    }

    /**
     * Builds an Apache HTTP client with 180000 ms (three minute) connect and read timeouts. The
     * client is rebuilt on a ThreadSafeClientConnManager that reuses the first client's params and
     * scheme registry, so one client can serve several threads.
     */
    public static DefaultHttpClient getThreadSafeClient() {

        DefaultHttpClient client = new DefaultHttpClient();
        ClientConnectionManager mgr = client.getConnectionManager();
        HttpParams params = client.getParams();

        HttpConnectionParams.setConnectionTimeout(params, 180000);
        HttpConnectionParams.setSoTimeout(params, 180000);

        client = new DefaultHttpClient(new ThreadSafeClientConnManager(params,
                mgr.getSchemeRegistry()), params);

        return client;
    }



}
