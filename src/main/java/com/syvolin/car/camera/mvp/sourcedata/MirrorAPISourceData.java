/*
 * Reaches the back end's mirror endpoints through a Retrofit service built on a private
 * OkHttpClient. Every request passes through an interceptor that stamps the current time, adds the
 * token when one is set, and appends a sign computed over the method and the full URL. The sign
 * uses either the app secret or the token's secret. Each public method calls one endpoint and
 * composes SnsRetrofitUtil.applySchedulers, which turns Response<T> into T. Until init runs, token
 * is null and requests are signed with the app secret alone.
 */
package com.syvolin.car.camera.mvp.sourcedata;

import android.text.TextUtils;

import com.syvolin.carcamerabase.model.MirrorDevice;
import com.syvolin.snssdk.common.constants.HttpConstant;
import com.syvolin.snssdk.data.retrofit.SnsHttpManager;
import com.syvolin.snssdk.http.Response;
import com.syvolin.snssdk.http.SnsRetrofitUtil;

import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import rx.Observable;

/**
 * The car-mirror device API of the web back end: the user's mirrors, bound by their serial,
 * renamed and unbound there, and what each mirror has uploaded (car condition, trips, media).
 * Requests are signed, as the community's are, with the session given to init; results arrive on
 * the main thread.
 */
public class MirrorAPISourceData {
    /**
     * Created eagerly, so every caller shares one client and one session.
     */
    private static final MirrorAPISourceData INSTANCE = new MirrorAPISourceData();

    /**
     * Volatile so that the interceptor, which runs on OkHttp's threads, sees what init last wrote.
     */
    private volatile String token;
    private volatile String tokenSecret;
    private final OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
        Request request = chain.request();
        // Set before signing so that the timestamp is part of the signed URL. setQueryParameter
        // replaces any value already present.
        HttpUrl.Builder url = request.url().newBuilder()
                .setQueryParameter("timestamp", String.valueOf(System.currentTimeMillis()));
        // Without a token, the app secret signs. With one, token joins the query and its secret
        // signs instead: after init("t", "s"), every URL carries token=t and a sign made with s.
        String secret = HttpConstant.APP_SECRET;
        if (!TextUtils.isEmpty(token)) {
            url.setQueryParameter("token", token);
            secret = tokenSecret;
        }
        // The sign covers the URL with timestamp and token but without sign itself, and is added
        // last.
        url.setQueryParameter("sign", SnsHttpManager.signature(secret, request.method(), url.build()));
        // The original request is sent on with only its URL replaced, keeping method, headers and
        // body.
        return chain.proceed(request.newBuilder().url(url.build()).build());
    }).build();

    /**
     * Paths are relative to HttpConstant.getBaseUrl(). The serial sits in the path, so one
     * interface serves every mirror.
     */
    interface MirrorService {
        @GET("mirror/devices")
        Observable<Response<List<MirrorDevice>>> getDeviceList();

        /**
         * The same device resource is renamed by PUT, unbound by DELETE and bound by POST.
         */
        @PUT("mirror/devices/{sn}")
        Observable<Response<MirrorDevice>> editDeviceName(@Path("sn") String sn, @Query("name") String name);

        @DELETE("mirror/devices/{sn}")
        Observable<Response<MirrorDevice>> deleteDevice(@Path("sn") String sn);

        @POST("mirror/devices/{sn}")
        Observable<Response<MirrorDevice>> bindDevice(@Path("sn") String sn);

        @GET("mirror/devices/{sn}/condition")
        Observable<Response<Map<String, String>>> getCarCondition(@Path("sn") String sn);

        /**
         * since goes out as a query parameter, in ms.
         */
        @GET("mirror/devices/{sn}/trips")
        Observable<Response<List<Trip>>> getTrips(@Path("sn") String sn, @Query("since") long since);

        @GET("mirror/devices/{sn}/media")
        Observable<Response<List<Media>>> getMediaList(@Path("sn") String sn);

        @DELETE("mirror/devices/{sn}/media/{id}")
        Observable<Response<Media>> deleteMedia(@Path("sn") String sn, @Path("id") String id);
    }

    /** A trip the mirror recorded: times in ms, distance in km. */
    public static class Trip {
        public long start;
        public long end;
        public double distance;
        public String from;
        public String to;
    }

    /** A clip the mirror uploaded. */
    public static class Media {
        /**
         * The value deleteMedia takes as its id.
         */
        public String id;
        public String name;
        public long time;
    }

    public static MirrorAPISourceData getInstance() {
        return INSTANCE;
    }

    /**
     * The signed-in user's session, which signs the requests.
     */
    public void init(String token, String tokenSecret) {
        // Passing an empty token makes the interceptor sign with the app secret again, since it
        // checks isEmpty.
        this.token = token;
        this.tokenSecret = tokenSecret;
    }

    /**
     * A new Retrofit and service proxy is built on every call, so the base URL is read fresh each
     * time. All of them share the one client and its interceptor.
     */
    private MirrorService service() {
        return new Retrofit.Builder()
                .baseUrl(HttpConstant.getBaseUrl())
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(MirrorService.class);
    }

    /**
     * Nothing is sent until subscription. This holds for every method below.
     */
    public Observable<List<MirrorDevice>> getDeviceList() {
        return service().getDeviceList().compose(SnsRetrofitUtil.applySchedulers());
    }

    public Observable<MirrorDevice> editDeviceName(String sn, String name) {
        return service().editDeviceName(sn, name).compose(SnsRetrofitUtil.applySchedulers());
    }

    /**
     * Unbinds, using the same path as bindDevice with DELETE.
     */
    public Observable<MirrorDevice> deleteDevice(String sn) {
        return service().deleteDevice(sn).compose(SnsRetrofitUtil.applySchedulers());
    }

    /** Binds the mirror with this serial to the signed-in user. */
    public Observable<MirrorDevice> bindDevice(String sn) {
        return service().bindDevice(sn).compose(SnsRetrofitUtil.applySchedulers());
    }

    /** The car's condition the mirror last reported: item to value. */
    public Observable<Map<String, String>> getCarCondition(String sn) {
        return service().getCarCondition(sn).compose(SnsRetrofitUtil.applySchedulers());
    }

    /** The mirror's trips that ended at or after since (ms). */
    public Observable<List<Trip>> getTrips(String sn, long since) {
        return service().getTrips(sn, since).compose(SnsRetrofitUtil.applySchedulers());
    }

    public Observable<List<Media>> getMediaList(String sn) {
        return service().getMediaList(sn).compose(SnsRetrofitUtil.applySchedulers());
    }

    /**
     * id is a Media.id from getMediaList for the same serial.
     */
    public Observable<Media> deleteMedia(String sn, String id) {
        return service().deleteMedia(sn, id).compose(SnsRetrofitUtil.applySchedulers());
    }
}
