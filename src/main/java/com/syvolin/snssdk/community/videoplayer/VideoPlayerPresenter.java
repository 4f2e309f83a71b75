/*
 * Resolves a playable video address for a media id and reports it to the view, and separately
 * sends a view-count request. getMediaUrl first fetches the media details. It then passes the
 * stored mediaUrl through, or, when isIQiYi is 1, makes a second request and picks a stream from
 * its urllist. That pick prefers an m3u8 entry and falls back to an mp4 entry, which needs a third
 * request. Any error thrown along the chain ends in onMediaUrlError.
 */
package com.syvolin.snssdk.community.videoplayer;

import android.text.TextUtils;

import com.syvolin.snssdk.R;
import com.syvolin.snssdk.base.BasePresenter;
import com.syvolin.snssdk.common.util.Logger;
import com.syvolin.snssdk.data.RetrofitSourceData;
import com.syvolin.snssdk.model.MediaModel;
import com.syvolin.snssdk.utils.L;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.exceptions.Exceptions;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class VideoPlayerPresenter extends BasePresenter<VideoPlayerContract.View> implements VideoPlayerContract.Presenter {

    public VideoPlayerPresenter(VideoPlayerContract.View view) {
        super(view);
    }

    // 获取视频播放地址
    @Override
    public void getMediaUrl(String id) {
        // A null or empty id fails at once, with no network call.
        if (TextUtils.isEmpty(id)) {
            getView().onGetMediaUrlFailure(R.string.request_error);
            return;
        }

        // observeOn(io) runs the flatMap below off the UI thread. The later observeOn(mainThread)
        // brings both view callbacks back to the UI thread.
        addSubscription(RetrofitSourceData.getInstance().getMediaDetails(id)
                .observeOn(Schedulers.io())
                .flatMap(new Func1<MediaModel, Observable<String>>() {
                    @Override
                    public Observable<String> call(MediaModel mediaModel) {
                        if (mediaModel.isIQiYi == 1) {
                            // 爱奇艺
                            return getUrlFromIQiYi(mediaModel);
                        } else {
                            return Observable.just(mediaModel.mediaUrl);
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onMediaUrlReceived, this::onMediaUrlError));
    }

    private void onMediaUrlReceived(String url) {
        getView().onGetMediaUrlSuccess(url);
    }

    /**
     * The throwable is dropped; the view gets only the fixed request_error string resource.
     */
    private void onMediaUrlError(Throwable throwable) {
        getView().onGetMediaUrlFailure(R.string.request_error);
    }

    @Override
    public void visitMediaStics(String uuid) {
        // Fire-and-forget: success is only logged and errors are only printed, with no view
        // callback either way.
        addSubscription(RetrofitSourceData.getInstance().visitMediaStics(uuid).subscribe(new Subscriber<Object>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {
                throwable.printStackTrace();
            }

            @Override
            public void onNext(Object responseBody) {
                L.d("----统计浏览次数成功");
            }
        }));
    }

    private Observable<String> getUrlFromIQiYi(MediaModel mediaModel) {
        return RetrofitSourceData.getInstance()
                .getIQiYiMediaInfo(mediaModel.iqiyiToken, mediaModel.fileId)
                .flatMap(new Func1<ResponseBody, Observable<String>>() {
                    @Override
                    public Observable<String> call(ResponseBody responseBody) {
                        try {
                            // If "data" is absent, data is null and the next line throws. The
                            // outer catch turns that into the stream's error, the same as any read
                            // or parse failure.
                            JSONObject data = new JSONObject(responseBody.string()).optJSONObject("data");
                            JSONObject urlList = data.optJSONObject("urllist");
                            try {
                                // 首先获取m3u8视频播放地址，获取不到再使用mp4
                                return getIQiYiM3u8Url(urlList);
                            } catch (FetchM3u8UrlException e) {
                                return getIQiYiMp4Url(urlList);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            throw Exceptions.propagate(e);
                        }
                    }
                });
    }

    // 获取爱奇艺视频m3u8视频播放地址
    private Observable<String> getIQiYiM3u8Url(JSONObject urlList) {
        JSONObject m3u8 = urlList.optJSONObject("m3u8");
        if (m3u8 == null) {
            throw new FetchM3u8UrlException("fetch m3u8 url failed");
        }
        String url = "";
        // Keys "4" down to "1" are tried, and the first non-empty value wins; optString gives ""
        // for a missing key. For example, with only "2" and "1" set, the "2" entry is returned.
        for (int i = 4; i > 0; i--) {
            url = m3u8.optString(String.valueOf(i));
            if (!TextUtils.isEmpty(url)) {
                break;
            }
        }
        if (TextUtils.isEmpty(url)) {
            Logger.print("m3u8 data: " + m3u8.toString());
            throw new FetchM3u8UrlException("fetch m3u8 url failed");
        }
        return Observable.just(url);
    }

    // 获取爱奇艺视频mp4播放地址
    private Observable<String> getIQiYiMp4Url(JSONObject urlList) {
        JSONObject mp4 = urlList.optJSONObject("mp4");
        if (mp4 == null) {
            throw new RuntimeException("fetch mp4 url failed");
        }
        String url = "";
        // Same descending search, over "2" then "1". A failure here is a plain RuntimeException,
        // so the whole lookup ends as an error.
        for (int i = 2; i > 0; i--) {
            url = mp4.optString(String.valueOf(i));
            if (!TextUtils.isEmpty(url)) {
                break;
            }
        }
        if (TextUtils.isEmpty(url)) {
            Logger.print("mp4 data: " + mp4.toString());
            throw new RuntimeException("fetch mp4 url failed");
        }
        // The chosen mp4 entry is not the final address; it is requested again, and the reply
        // yields the playable URL.
        return RetrofitSourceData.getInstance()
                .getIqiYiMp4Url(url)
                .flatMap(new Func1<ResponseBody, Observable<String>>() {
                    @Override
                    public Observable<String> call(ResponseBody responseBody) {
                        try {
                            String dataString = responseBody.string();
                            // The first 13 characters of the reply are dropped before parsing. A
                            // reply shorter than that throws here, and the throw becomes the
                            // stream's error.
                            dataString = dataString.substring(13, dataString.length());
                            JSONObject jsonObject = new JSONObject(dataString);
                            String code = jsonObject.optString("code");
                            // Any code other than exactly "A00000" fails the lookup. On success,
                            // the address is read from the "l" field of data.
                            if (code == null || !code.equals("A00000")) {
                                throw new RuntimeException("fetch mp4 url failed");
                            }
                            JSONObject data = jsonObject.optJSONObject("data");
                            return Observable.just(data.optString("l"));
                        } catch (Exception e) {
                            throw Exceptions.propagate(e);
                        }
                    }
                });
    }
}
