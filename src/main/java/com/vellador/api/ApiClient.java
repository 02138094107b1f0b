/*
 * Builds and caches the Retrofit services used to call the school's server. getInstance reads the
 * base URL from SessionPrefs, ensures it ends with a slash, and rebuilds the single cached client
 * when the URL differs. Callers should therefore fetch the services through getInstance each time
 * rather than keep them across a change of URL.
 */
package com.vellador.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.GsonBuilder;
import com.vellador.utils.SessionPrefs;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit client for the school's server at the session's base URL. One instance is kept and
 * rebuilt when the base URL changes. Callbacks run on the main thread.
 */
public class ApiClient {

    private static ApiClient instance;

    private final String baseUrl;
    private final ApiService apiService;
    private final FileService fileService;

    private ApiClient(String baseUrl) {
        this.baseUrl = baseUrl;
        // Retrofit's callbacks are posted to the main looper, so response handlers can update
        // views directly.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        // The lenient Gson converter accepts slightly malformed JSON instead of failing the call.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().setLenient().create()))
                .callbackExecutor(mainHandler::post)
                .build();
        apiService = retrofit.create(ApiService.class);
        fileService = retrofit.create(FileService.class);
    }

    public static synchronized ApiClient getInstance(Context context) {
        String baseUrl = SessionPrefs.getBaseUrl(context);
        // Retrofit rejects a base URL whose path lacks a trailing slash, so one is added here. The
        // same URL stored with or without the slash then maps to the same cached client.
        if (!baseUrl.endsWith("/"))
            baseUrl = baseUrl + "/";
        // synchronized keeps two threads from building separate clients at once. A changed URL
        // replaces the instance, while services fetched earlier keep using the old URL.
        if (instance == null || !instance.baseUrl.equals(baseUrl))
            instance = new ApiClient(baseUrl);
        return instance;
    }

    public ApiService getApiService() {
        return apiService;
    }

    public FileService getFileService() {
        return fileService;
    }
}
