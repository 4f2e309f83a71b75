/*
 * Model for a profile as a RealmObject. Its fields are private and read through realmGet$ getters,
 * which return each field as stored. funs stays a public list alongside them.
 * RetrofitSourceData.getUserInfo delivers it through the envelope transformer.
 */
package com.syvolin.snssdk.model;

import java.util.List;

import io.realm.RealmObject;

/**
 * A community user's profile as the community server sends it. isV: 0 none, 2 blue V, other
 * positive values V; fans -1 when unknown. funs lists the user's features ("user.live").
 */
public class UserInfoModel extends RealmObject {
    private String icon;
    private String name;
    private String sign;
    private String nation;
    private String gender;
    private int isV;
    /**
     * -1 means the count is unknown, so it is not a count to show.
     */
    private int fans;
    private int follows;
    private String email;
    private String mobile;
    /**
     * Public, unlike the other fields, and read directly.
     */
    public List<String> funs;

    /**
     * The getters only return the field; none changes state.
     */
    public String realmGet$icon() {
        return icon;
    }

    public String realmGet$name() {
        return name;
    }

    public String realmGet$sign() {
        return sign;
    }

    public String realmGet$nation() {
        return nation;
    }

    public String realmGet$gender() {
        return gender;
    }

    public int realmGet$isV() {
        return isV;
    }

    public int realmGet$fans() {
        return fans;
    }

    public int realmGet$follows() {
        return follows;
    }

    public String realmGet$email() {
        return email;
    }

    public String realmGet$mobile() {
        return mobile;
    }
}
