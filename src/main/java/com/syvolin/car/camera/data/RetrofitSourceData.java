/*
 * Implements the data source as a lazily created singleton that turns each request into a Retrofit
 * call through the shared HTTP manager's service. Each request starts from a fresh query map that
 * holds the version parameter and then adds its own keys. The call is composed with the shared
 * scheduler transformer, which turns a stream of Response<T> into a stream of T.
 */
package com.syvolin.car.camera.data;

import com.syvolin.car.camera.data.retrofit.APIService;
import com.syvolin.car.camera.model.FindResultModel;
import com.syvolin.snssdk.common.constants.HttpConstant;
import com.syvolin.snssdk.data.retrofit.SnsHttpManager;
import com.syvolin.snssdk.http.Response;
import com.syvolin.snssdk.http.SnsRetrofitUtil;
import com.syvolin.snssdk.model.CarouselsModel;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import rx.Observable;

public class RetrofitSourceData implements ISourceData {

    public static final String EN_US = "en-US";
    public static final String ZH_CN = "zh-CN";

    private static final String pageSize20 = "20";
    private static RetrofitSourceData instance;
    private static Object lock = new Object();


    private RetrofitSourceData() {

    }

    /**
     * Creates the instance under the lock on the first call; every later call finds it set and
     * returns the same object.
     */
    public static RetrofitSourceData getInstance() {
        synchronized (lock) {
            if (instance == null) {
                instance = new RetrofitSourceData();
            }
        }
        return instance;
    }

    private APIService getService() {
        return SnsHttpManager.getInstance().getService(APIService.class);
    }

    private <T> Observable.Transformer<Response<T>, T> applySchedulers() {
       return SnsRetrofitUtil.applySchedulers();
    }

    /**
     * Every request map starts with the version under key v, and each call gets its own new map to
     * add keys to.
     */
    private HashMap<String,String> getRequestMap(){
        HashMap<String,String> map = new HashMap<>();
        map.put("v", HttpConstant.version);
        return map;
    }

    @Override
    public Observable<FindResultModel> getFindList(int pageId) {
        HashMap<String,String> map = getRequestMap();
        map.put("pageId",String.valueOf(pageId));
        map.put("pageSize","24");
        // The result is delayed 500 ms before the transformer is applied, so each page is emitted
        // at least half a second after the response arrives.
        return getService().getFindList(map).delay(500, TimeUnit.MILLISECONDS).compose(applySchedulers());
    }

    @Override
    public Observable<CarouselsModel> getBanner() {
        HashMap<String,String> map = getRequestMap();
        return getService().getBanner(map).compose(applySchedulers());
    }

}
