/*
 * Model for the tag detail endpoint's payload.
 */
package com.syvolin.snssdk.model;

/**
 * A tag.
 */
public class TagModel {
    public String id;
    public String name;
}
