/*
 * Model for one user in a list, used by banners and paged user results.
 */
package com.syvolin.snssdk.model;

/**
 * A user in a list. isv: 0 no badge, 2 blue V badge, other values the V badge.
 */
public class FansModel {
    public String icon;
    public String name;
    public int isv;
}
