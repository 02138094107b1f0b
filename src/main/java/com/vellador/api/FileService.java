/*
 * Retrofit interface with one call: getAudioFileUrl posts a JSON body built by the caller to the
 * path of that name under the service's base URL, and returns the reply as an untyped JsonObject.
 */
package com.vellador.api;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * File calls of the school's server; these take no token.
 */
public interface FileService {

    @POST("getAudioFileUrl")
    Call<JsonObject> getAudioFileUrl(@Body JsonObject body);
}
