/*
 * Holds one OkHttpClient with fixed timeouts and a signing interceptor, and builds and caches one
 * Retrofit per base URL on demand. getService without a URL reads the community base URL on every
 * call. sign rewrites only requests whose URL starts with that base. It adds the timestamp and,
 * when logged in, the token, then computes sign over the resulting query, so those parameters are
 * covered by the signature.
 */
package com.syvolin.snssdk.data.retrofit;

import android.text.TextUtils;

import com.syvolin.snssdk.YiSnsSdk;
import com.syvolin.snssdk.common.constants.HttpConstant;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okio.ByteString;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The community's HTTP client. Every request to the community server is signed: it carries a
 * timestamp, the session's token when a user is logged in, and "sign", the HMAC-SHA1 (hex) of
 * "METHOD /path?a=1&b=2" (the query sorted by name, values decoded) keyed with the token's
 * secret, or with the app's secret when logged out. The server refuses a bad signature with
 * code 50104 and a stale timestamp with 50105.
 */
public class SnsHttpManager {
    private static final SnsHttpManager INSTANCE = new SnsHttpManager();

    /**
     * Added as an application interceptor, so it runs once per call before OkHttp sends the
     * request.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .addInterceptor(SnsHttpManager::sign)
            .build();
    /**
     * Keyed by base URL and read and written only inside the synchronized getService.
     */
    private final Map<String, Retrofit> retrofits = new HashMap<>();

    public static SnsHttpManager getInstance() {
        return INSTANCE;
    }

    /** A service of the community server at its current address. */
    public <T> T getService(Class<T> service) {
        return getService(HttpConstant.getBaseUrl(), service);
    }

    /**
     * Synchronized so two threads cannot build two Retrofits for one URL; the service proxy itself
     * is created anew on each call.
     */
    public synchronized <T> T getService(String baseUrl, Class<T> service) {
        Retrofit retrofit = retrofits.get(baseUrl);
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build();
            retrofits.put(baseUrl, retrofit);
        }
        return retrofit.create(service);
    }

    private static okhttp3.Response sign(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        // A plain string prefix test; requests to the video host or any other address pass through
        // untouched.
        if (!request.url().toString().startsWith(HttpConstant.getBaseUrl())) {
            return chain.proceed(request);
        }
        HttpUrl.Builder url = request.url().newBuilder()
                .setQueryParameter("timestamp", String.valueOf(System.currentTimeMillis()));
        String secret = HttpConstant.APP_SECRET;
        YiSnsSdk.LoginUser user = YiSnsSdk.getUserManager().getLoginUser();
        // Both token and tokenSecret must be present; with either one missing, the request goes
        // out with no token and is signed with the app secret.
        if (!TextUtils.isEmpty(user.token) && !TextUtils.isEmpty(user.tokenSecret)) {
            url.setQueryParameter("token", user.token);
            secret = user.tokenSecret;
        }
        // The URL is built before sign is added, so sign never signs itself.
        url.setQueryParameter("sign", signature(secret, request.method(), url.build()));
        return chain.proceed(request.newBuilder().url(url.build()).build());
    }

    /**
     * Each name appears once with its first decoded value. The "name=value" strings are sorted as
     * whole strings, then joined after the still-encoded path. Example: GET /api/medias?b=2&a=1
     * signs "GET /api/medias?a=1&b=2".
     */
    public static String signature(String secret, String method, HttpUrl url) {
        List<String> params = new ArrayList<>();
        for (String name : url.queryParameterNames()) {
            params.add(name + "=" + url.queryParameter(name));
        }
        Collections.sort(params);
        String text = method + " " + url.encodedPath() + "?" + TextUtils.join("&", params);
        // The UTF-8 text is keyed with the UTF-8 secret; the 20-byte HMAC-SHA1 becomes 40
        // lowercase hex characters.
        return ByteString.encodeUtf8(text).hmacSha1(ByteString.encodeUtf8(secret)).hex();
    }
}
