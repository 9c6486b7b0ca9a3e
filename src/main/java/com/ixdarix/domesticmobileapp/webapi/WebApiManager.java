/*
 * Builds and holds one set of networking objects for the app's web API: default shared
 * preferences, Google sign-in options, a Gson instance, an on-disk HTTP cache, an OkHttp client, a
 * Retrofit instance and the generated API interface. The constructor creates them in dependency
 * order. The cache feeds the client, the client and Gson feed Retrofit, and Retrofit produces the
 * interface. A static instance is set by init or setInstance and read by getInstance, which
 * returns null until one of them has run.
 */
package com.ixdarix.domesticmobileapp.webapi;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.ixdarix.domesticmobileapp.webapi.interfaces.WebApiManagerContract;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class WebApiManager implements WebApiManagerContract {
	private static WebApiManager instance;
	private WebApiInterface webApiInterface;
	private Retrofit retrofit;
	private OkHttpClient okHttpClient;
	private Gson gson;
	private SharedPreferences sharedPreferences;
	private Cache cache;
	private GoogleSignInOptions googleSignInOptions;

	public static WebApiManager getInstance() {
		return instance;
	}

	public static void setInstance(WebApiManager wsManager) {
		instance = wsManager;
	}

	/**
	 * Creates the shared instance only when none exists yet, so repeated calls keep the first one,
	 * including one placed earlier by setInstance.
	 */
	public static void init(Context context) {
		if (instance == null) {
			WebApiManager wsManager = new WebApiManager(context, WebApiHelper.webApiUrl("https://webservice.example/"));
			setInstance(wsManager);
		}
	}

	/**
	 * Order matters here: each getter used below reads a field assigned on an earlier line, so
	 * moving a step above its input would pass null into the next builder.
	 */
	public WebApiManager(Context context, String url) {
		sharedPreferences = createSharedPreferences(context);
		googleSignInOptions = createGoogleSignInOptions(context);
		gson = createGson();
		cache = createOkHttpCache(context.getCacheDir());
		okHttpClient = createOkHttpClient(getCache());
		retrofit = createRetrofit(getOkHttpClient(), getGson(), url);
		webApiInterface = createWebApiInterface(getRetrofit());
	}

	/**
	 * Adds requests for an ID token, email, profile, account id and three scopes on top of the
	 * default sign-in configuration.
	 */
	private GoogleSignInOptions createGoogleSignInOptions(Context context){
		return new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
				.requestIdToken("YOUR_GOOGLE_SERVER_CLIENT_ID")
				.requestEmail()
				.requestProfile()
				.requestId()
				.requestScopes(new Scope("https://www.googleapis.com/auth/plus.login"))
				.requestScopes(new Scope("https://www.googleapis.com/auth/plus.me"))
				.requestScopes(new Scope("profile"))
				.build();
	}

	@Override
	public GoogleSignInOptions getGoogleSignInOptions() {
		return googleSignInOptions;
	}

	private static WebApiInterface createWebApiInterface(Retrofit retrofit) {
		return retrofit.create(WebApiInterface.class);
	}

	@Override
	public WebApiInterface getWebApiInterface() {
		return webApiInterface;
	}

	public Cache getCache() {
		return cache;
	}

	public Gson getGson() {
		return gson;
	}

	public OkHttpClient getOkHttpClient() {
		return okHttpClient;
	}

	@Override
	public SharedPreferences getSharedPreferences() {
		return sharedPreferences;
	}

	public Retrofit getRetrofit() {
		return retrofit;
	}

	/**
	 * Request and response bodies are converted by the given Gson, so the date format set in
	 * createGson applies to every API model; the base URL is the url passed to the constructor.
	 */
	private static Retrofit createRetrofit(OkHttpClient okHttpClient, Gson gson, String url) {
		return new Retrofit.Builder()
				.addConverterFactory(GsonConverterFactory.create(gson))
				.baseUrl(url)
				.client(okHttpClient)
				.build();

	}

	/**
	 * A connection must open within 10 seconds and each read may wait up to 30 seconds; responses
	 * are stored in and may be served from the given cache.
	 */
	private static OkHttpClient createOkHttpClient(Cache cache) {
		return new OkHttpClient.Builder()
				.connectTimeout(10, TimeUnit.SECONDS)
				.readTimeout(30, TimeUnit.SECONDS)
				.cache(cache)
				.build();
	}

	/**
	 * Dates are read and written as, for example, 2020-01-31T14:05:00, with no fraction of a
	 * second and no zone.
	 */
	private static Gson createGson() {
		return new GsonBuilder()
				.setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
				.create();
	}

	private static SharedPreferences createSharedPreferences(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	private static Cache createOkHttpCache(File cacheDirectory) {
		// 10 * 1024 * 1024 = 10,485,760 bytes, a 10 MiB cap for the cache kept in the app's cache
		// directory.
		int cacheSize = 10 * 1024 * 1024;
		return new Cache(cacheDirectory, cacheSize);
	}
}
