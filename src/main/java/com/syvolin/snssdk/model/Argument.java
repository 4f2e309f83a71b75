package com.syvolin.snssdk.model;

import io.realm.RealmObject;

/**
 * A model of the community's Realm module; the app stores none.
 */
public class Argument extends RealmObject {
}
