/*
 * A Retrofit interface with three GET calls. Each call takes a full URL through @Url, sends Cookie
 * and User-Agent headers, and returns an RxJava Observable. The calls differ only in how the body
 * is converted: to a raw Gson JsonObject, to a FullDetailModel, or to a StoryModel.
 */
package com.teldelin.storysaverforfb.api;

import com.google.gson.JsonObject;
import com.teldelin.storysaverforfb.api.model.FullDetailModel;
import com.teldelin.storysaverforfb.api.model.StoryModel;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Url;

public interface APIServices {

    /**
     * Returns the untyped JSON tree, for responses that have no model class.
     */
    @GET
    Observable<JsonObject> callResult(@Url String urlPath,
                                      @Header("Cookie") String header_cookie,
                                      @Header("User-Agent") String headerUserAgent);

    @GET
    Observable<FullDetailModel> getFullDetailInfoApi(@Url String urlPath,
                                                           @Header("Cookie") String header_cookie,
                                                           @Header("User-Agent") String headerUserAgent);

    @GET
    Observable<StoryModel> getStoriesApi(@Url String urlPath,
                                      @Header("Cookie") String header_cookie,
                                      @Header("User-Agent") String headerUserAgent);

}
