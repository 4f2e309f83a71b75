/*
 * Builds every community request and hands back RxJava Observables. Each public method asks
 * SnsHttpManager for a Retrofit service, fills a query map with params or page (always carrying
 * "v"), and passes the call through one of two scheduler wrappers. unwrap turns the server
 * envelope into its payload and delivers errors as APIException. body only moves raw bodies to the
 * main thread. The recommended and index feeds get neither, so the caller chooses their threads
 * and parses the text.
 */
package com.syvolin.snssdk.data;

import com.syvolin.snssdk.YiSnsSdk;
import com.syvolin.snssdk.common.constants.HttpConstant;
import com.syvolin.snssdk.common.util.PreferenceUtil;
import com.syvolin.snssdk.data.retrofit.SnsAPIService;
import com.syvolin.snssdk.data.retrofit.SnsHttpManager;
import com.syvolin.snssdk.http.SnsRetrofitUtil;
import com.syvolin.snssdk.http.TransformUtils;
import com.syvolin.snssdk.model.CarouselsModel;
import com.syvolin.snssdk.model.FindResultModel;
import com.syvolin.snssdk.model.IndexModel;
import com.syvolin.snssdk.model.IndexResultModel;
import com.syvolin.snssdk.model.MediaModel;
import com.syvolin.snssdk.model.SearchUserResult;
import com.syvolin.snssdk.model.TagModel;
import com.syvolin.snssdk.model.UserInfoModel;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import rx.Observable;
import rx.exceptions.Exceptions;

/**
 * The community API. Each answer arrives on the main thread, except the two feeds given as text
 * (recommended and index), which their callers map and schedule themselves.
 */
public class RetrofitSourceData {
    /**
     * Created eagerly and has no fields, so every caller shares one stateless instance.
     */
    private static final RetrofitSourceData INSTANCE = new RetrofitSourceData();

    public static RetrofitSourceData getInstance() {
        return INSTANCE;
    }

    /**
     * Looked up again on every request, so a changed community base URL takes effect on the next
     * call.
     */
    private SnsAPIService service() {
        return SnsHttpManager.getInstance().getService(SnsAPIService.class);
    }

    /**
     * Targets the video host's own address, which SnsHttpManager.sign does not match, so these
     * calls go out unsigned.
     */
    private SnsAPIService.IQiYi iQiYi() {
        return SnsHttpManager.getInstance().getService(HttpConstant.getIQiYiUrl(), SnsAPIService.IQiYi.class);
    }

    /** The version and the given name/value pairs. */
    private static Map<String, String> params(Object... pairs) {
        // A new map on every call, so callers never share or change each other's parameters.
        Map<String, String> map = new HashMap<>();
        map.put("v", HttpConstant.version);
        // Reads the pairs as name, value, name, value; an odd count reads past the end and throws
        // ArrayIndexOutOfBoundsException. String.valueOf turns true into "true", 3 into "3" and
        // null into "null".
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], String.valueOf(pairs[i + 1]));
        }
        return map;
    }

    private static Map<String, String> page(int pageId, int pageSize, Object... pairs) {
        Map<String, String> map = params(pairs);
        // Added after the pairs, so these two keys replace any pair of the same name.
        map.put("pageId", String.valueOf(pageId));
        map.put("pageSize", String.valueOf(pageSize));
        return map;
    }

    /**
     * The server's Response envelope goes in and only its result comes out, on the main thread; a
     * non-"0" code becomes SnsRetrofitUtil.APIException.
     */
    private static <T> Observable<T> unwrap(Observable<com.syvolin.snssdk.http.Response<T>> call) {
        return call.compose(SnsRetrofitUtil.applySchedulers());
    }

    /**
     * Leaves the body unparsed and only changes threads, for answers the caller reads as text.
     */
    private static Observable<ResponseBody> body(Observable<ResponseBody> call) {
        return call.compose(TransformUtils.defaultSchedulers());
    }

    /**
     * A body can be read only once. An IOException is rethrown unchecked through
     * Exceptions.propagate, so it reaches the subscriber's onError.
     */
    private static String text(ResponseBody body) {
        try {
            return body.string();
        } catch (IOException e) {
            throw Exceptions.propagate(e);
        }
    }

    public Observable<FindResultModel> getFindList(int page) {
        // Fixed page size of 20.
        return unwrap(service().getFindList(page(page, 20)));
    }

    public Observable<CarouselsModel> getBanner() {
        return unwrap(service().getBanner(params()));
    }

    public Observable<Object> visitCountStics(String id, String type) {
        // type names what was seen; see SnsAPIService.visit.
        return unwrap(service().visit(params("id", id, "type", type)));
    }

    public Observable<Object> visitMediaStics(String uuid) {
        return visitCountStics(uuid, "media");
    }

    /** The recommended feed as text; its first page is kept for the next start. */
    public Observable<String> getRecommendList(int page, int pageSize) {
        // No scheduler is applied, so the map, the read and the cache write run on whatever thread
        // the caller subscribes on.
        return service().getRecommendList(page(page, pageSize)).map(body -> {
            String json = text(body);
            // Only page 0 with at least one readable item is cached. An error envelope or
            // unreadable text parses to an empty list and keeps the older cache. For example, page
            // 0 with 5 items is saved, while page 1 never is.
            if (page == 0 && !IndexModel.parse(json).isEmpty()) {
                PreferenceUtil.getInstance().setRecommendJson(json);
            }
            return json;
        });
    }

    public Observable<String> getIndexList(int page_num, int page_size) {
        // The body text is passed through unchanged; an error code in it is not checked here.
        return service().getIndexList(page(page_num, page_size)).map(RetrofitSourceData::text);
    }

    public Observable<IndexResultModel> getTagDetailMediaList(int newest, String tagId, int pageId, int size) {
        // newest goes into the query as its number, for example 1 becomes "1".
        return unwrap(service().getTagMediaList(tagId, page(pageId, size, "newest", newest)));
    }

    public Observable<IndexResultModel> getTagMediaList(String tag, int pageId, int size) {
        return unwrap(service().getTagMediaList(tag, page(pageId, size)));
    }

    public Observable<SearchUserResult> getTagDetailUserList(String tag, int pageId, int pageNum) {
        return unwrap(service().getTagUserList(tag, page(pageId, pageNum)));
    }

    public Observable<TagModel> getTagDetail(String tag) {
        return unwrap(service().getTagDetail(tag, params()));
    }

    public Observable<MediaModel> getMediaDetails(String id) {
        return unwrap(service().getMediaDetails(id, params()));
    }

    public Observable<Object> addLike(String mediaId, boolean like) {
        return unwrap(service().like(mediaId, params("like", like)));
    }

    /** type: "fans" or "follows". */
    public Observable<SearchUserResult> getUserList(String userId, String type, int page) {
        // type becomes a path segment: users/{id}/fans or users/{id}/follows.
        return unwrap(service().getUserList(userId, type, page(page, 20)));
    }

    public Observable<Object> uploadUserIcon(RequestBody picture) {
        // The path uses the logged-in user's id, read at call time.
        return unwrap(service().uploadIcon(YiSnsSdk.getUserManager().getLoginUser().userId, params(), picture));
    }

    /** mediaType 1 a video, 2 a photo; tags are names, comma-separated. */
    public Observable<Object> uploadMedia(RequestBody file, String name, int mediaType, String title, String tags, String location) {
        // All metadata travels in the query and only the file is in the body; a null value is sent
        // as "null".
        return unwrap(service().upload(params("name", name, "type", mediaType, "title", title, "tags", tags, "location", location), file));
    }

    public Observable<Object> follow(String userId, boolean follow) {
        return unwrap(service().follow(userId, params("follow", follow)));
    }

    public Observable<Object> followSpecial(String userId, boolean special) {
        return unwrap(service().followSpecial(userId, params("special", special)));
    }

    public Observable<UserInfoModel> getUserInfo(String userId) {
        return unwrap(service().getUserInfo(userId, params()));
    }

    public Observable<FindResultModel> getShareMediaList(String userId, int pageNum, int pageSize) {
        return unwrap(service().getShareMediaList(userId, page(pageNum, pageSize)));
    }

    public Observable<FindResultModel> getLikeMediaList(String userId, int pageNum, int pageSize) {
        return unwrap(service().getLikeMediaList(userId, page(pageNum, pageSize)));
    }

    public Observable<ResponseBody> getMessageList(int page) {
        // Raw body with a fixed page size of 20; the caller parses the text.
        return body(service().getMessageList(page(page, 20)));
    }

    /** type: 1 likes, 2 new fans, 3 comments, 4 messages. */
    public Observable<ResponseBody> getNotifyList(int type, int page) {
        return body(service().getNotifyList(page(page, 20, "type", type)));
    }

    public Observable<Object> deleteNotify(String id, int type) {
        return unwrap(service().deleteNotify(id, params("type", type)));
    }

    public Observable<Object> report(String commentId, String reason) {
        // The three report methods share one endpoint and differ only in the type sent.
        return unwrap(service().report(params("type", "comment", "id", commentId, "reason", reason)));
    }

    public Observable<Object> reportEquipment(String id, String reason) {
        return unwrap(service().report(params("type", "equipment", "id", id, "reason", reason)));
    }

    public Observable<Object> reportClub(String xid, String content) {
        return unwrap(service().report(params("type", "club", "id", xid, "reason", content)));
    }

    public Observable<ResponseBody> getIQiYiMediaInfo(String iqiyiToken, String fileId) {
        // Served by the video host; the caller parses its urllist text.
        return body(iQiYi().getMediaInfo(iqiyiToken, fileId));
    }

    public Observable<ResponseBody> getIqiYiMp4Url(String url) {
        // Fetches any full address, bypassing the base URL, such as a play address taken from
        // getIQiYiMediaInfo.
        return body(iQiYi().get(url));
    }
}
