/*
 * Parses a list answer with fastjson as a Func1 for RxJava map, checking the code before reading
 * result.items into the given item class. itemsOf wraps it for cached or raw text and turns any
 * failure into an empty list. IndexModel and NotifyModel use it.
 */
package com.syvolin.snssdk.http;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Func1;

/**
 * Turns a list answer of the server, as text, into its items: {"code":"0","result":{"items":[…]}}.
 * An error code becomes an APIException.
 */
public class TransformMap<T> implements Func1<String, List<T>> {
    private final Class<T> itemClass;

    public TransformMap(Class<T> itemClass) {
        this.itemClass = itemClass;
    }

    @Override
    public List<T> call(String json) {
        // Malformed text throws here.
        JSONObject envelope = JSON.parseObject(json);
        String code = envelope.getString("code");
        if (!SnsRetrofitUtil.CODE_SUCCESS.equals(code)) {
            throw new SnsRetrofitUtil.APIException(code, envelope.getString("message"));
        }
        JSONObject result = envelope.getJSONObject("result");
        // A missing result or items gives an empty list rather than null, so callers can iterate
        // without checks.
        JSONArray items = result == null ? null : result.getJSONArray("items");
        return items == null ? new ArrayList<>() : items.toJavaList(itemClass);
    }

    /** The items of a list answer kept as text; none when it can't be read. */
    public static <T> List<T> itemsOf(String json, Class<T> itemClass) {
        try {
            return new TransformMap<>(itemClass).call(json);
        } catch (RuntimeException e) {
            return new ArrayList<>();
        }
    }
}
