/*
 * Retrofit interface for two GET endpoints, medias/find and carousels; each takes its query
 * parameters from a map, sends a use_cache:true header and returns the wrapped Response as an
 * Observable.
 */
package com.syvolin.car.camera.data.retrofit;

import com.syvolin.car.camera.model.FindResultModel;
import com.syvolin.snssdk.http.Response;
import com.syvolin.snssdk.model.CarouselsModel;

import java.util.HashMap;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface APIService {


    @Headers({"use_cache:true"})
    @GET("medias/find")
    Observable<Response<FindResultModel>> getFindList(@QueryMap HashMap<String,String> map);

    @Headers({"use_cache:true"})
    @GET("carousels")
    Observable<Response<CarouselsModel>> getBanner(@QueryMap HashMap<String,String> map);

}
