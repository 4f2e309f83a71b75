/*
 * Model for one hot tag, listed in CarouselsModel.tagCategory.
 */
package com.syvolin.snssdk.model;

/**
 * A hot tag as the discovery pages list it.
 */
public class Classify {
    public String id;
    public String name;
}
