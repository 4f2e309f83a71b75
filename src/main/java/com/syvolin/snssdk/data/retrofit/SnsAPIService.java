/*
 * Describes the community endpoints as Retrofit declarations. Each path is relative to the base
 * URL the service was created with. Each QueryMap built by RetrofitSourceData becomes query
 * parameters, and the signing interceptor later adds timestamp, token and sign. Most calls return
 * the Response envelope; the raw ResponseBody ones leave parsing to the caller.
 */
package com.syvolin.snssdk.data.retrofit;

import com.syvolin.snssdk.http.Response;
import com.syvolin.snssdk.model.CarouselsModel;
import com.syvolin.snssdk.model.FindResultModel;
import com.syvolin.snssdk.model.IndexResultModel;
import com.syvolin.snssdk.model.MediaModel;
import com.syvolin.snssdk.model.SearchUserResult;
import com.syvolin.snssdk.model.TagModel;
import com.syvolin.snssdk.model.UserInfoModel;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;
import rx.Observable;

/**
 * The community server's API. Every call carries its parameters in the query. Lists are paged by
 * pageId (from 0) and pageSize.
 */
public interface SnsAPIService {

    /**
     * Sends use_cache:true as a request header.
     */
    @Headers({"use_cache:true"})
    @GET("medias/find")
    Observable<Response<FindResultModel>> getFindList(@QueryMap Map<String, String> map);

    @Headers({"use_cache:true"})
    @GET("carousels")
    Observable<Response<CarouselsModel>> getBanner(@QueryMap Map<String, String> map);

    /**
     * Raw text, so RetrofitSourceData can cache the first page exactly as received.
     */
    @GET("medias/recommend")
    Observable<ResponseBody> getRecommendList(@QueryMap Map<String, String> map);

    @GET("medias/index")
    Observable<ResponseBody> getIndexList(@QueryMap Map<String, String> map);

    /**
     * Retrofit URL-encodes the id into the path.
     */
    @GET("medias/{id}")
    Observable<Response<MediaModel>> getMediaDetails(@Path("id") String id, @QueryMap Map<String, String> map);

    /** like: true to like, false to take the like back. */
    @POST("medias/{id}/like")
    Observable<Response<Object>> like(@Path("id") String id, @QueryMap Map<String, String> map);

    /** newest: 1 for the newest first, otherwise the most visited first. */
    @GET("tags/{tag}/medias")
    Observable<Response<IndexResultModel>> getTagMediaList(@Path("tag") String tag, @QueryMap Map<String, String> map);

    /**
     * Users of a tag, paged like the media.
     */
    @GET("tags/{tag}/users")
    Observable<Response<SearchUserResult>> getTagUserList(@Path("tag") String tag, @QueryMap Map<String, String> map);

    @GET("tags/{tag}")
    Observable<Response<TagModel>> getTagDetail(@Path("tag") String tag, @QueryMap Map<String, String> map);

    /**
     * The profile, filled into UserInfoModel.
     */
    @GET("users/{id}")
    Observable<Response<UserInfoModel>> getUserInfo(@Path("id") String userId, @QueryMap Map<String, String> map);

    @GET("users/{id}/medias")
    Observable<Response<FindResultModel>> getShareMediaList(@Path("id") String userId, @QueryMap Map<String, String> map);

    @GET("users/{id}/likes")
    Observable<Response<FindResultModel>> getLikeMediaList(@Path("id") String userId, @QueryMap Map<String, String> map);

    /** type: "fans" (who follow the user) or "follows" (whom the user follows). */
    @GET("users/{id}/{type}")
    Observable<Response<SearchUserResult>> getUserList(@Path("id") String userId, @Path("type") String type, @QueryMap Map<String, String> map);

    /** The logged-in user's new avatar, a picture in the body. */
    @POST("users/{id}/icon")
    Observable<Response<Object>> uploadIcon(@Path("id") String userId, @QueryMap Map<String, String> map, @Body RequestBody picture);

    /** A post: the file in the body; its name, type (1 video, 2 photo), title, tag names and place in the query. */
    @POST("medias/upload")
    Observable<Response<Object>> upload(@QueryMap Map<String, String> map, @Body RequestBody file);

    /** follow: true to follow, false to stop. */
    @POST("users/{id}/follow")
    Observable<Response<Object>> follow(@Path("id") String userId, @QueryMap Map<String, String> map);

    /** special: true to follow specially (be told of each new post), false to stop. */
    @POST("users/{id}/special")
    Observable<Response<Object>> followSpecial(@Path("id") String userId, @QueryMap Map<String, String> map);

    /** The logged-in user's notifications of one type, as text. */
    @GET("notifications")
    Observable<ResponseBody> getNotifyList(@QueryMap Map<String, String> map);

    /**
     * type in the query names the kind of notification being deleted.
     */
    @POST("notifications/{id}/delete")
    Observable<Response<Object>> deleteNotify(@Path("id") String id, @QueryMap Map<String, String> map);

    /** The logged-in user's messages, as text. */
    @GET("messages")
    Observable<ResponseBody> getMessageList(@QueryMap Map<String, String> map);

    /** type: comment, equipment or club. */
    @POST("reports")
    Observable<Response<Object>> report(@QueryMap Map<String, String> map);

    /** Counts a view of a banner ("carousel") or a media item ("media"). */
    @POST("visits")
    Observable<Response<Object>> visit(@QueryMap Map<String, String> map);

    /** The video host's open API. */
    interface IQiYi {

        /** {"data":{"urllist":{"m3u8":{"1".."4": url},"mp4":{"1","2": url}}}} */
        @GET("openapi/file/urllist")
        Observable<ResponseBody> getMediaInfo(@Query("access_token") String token, @Query("file_id") String fileId);

        /**
         * A full address given at call time replaces the base URL entirely.
         */
        @GET
        Observable<ResponseBody> get(@Url String url);
    }
}
