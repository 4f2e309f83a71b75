/*
 * Envelope that Gson fills by field name; SnsRetrofitUtil.unwrap reads it.
 */
package com.syvolin.snssdk.http;

/**
 * The community server's envelope: code "0" with the payload in result, or an error code and its
 * message.
 */
public class Response<T> {
    public String code;
    public String message;
    /**
     * Can be null even when code is "0", such as for Object payloads.
     */
    public T result;
}
