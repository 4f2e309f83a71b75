/*
 * Stand-in for Realm's schema: the stand-in store needs none, so it only names classes.
 */
package io.realm;

public class RealmSchema {
    public RealmObjectSchema create(String className) {
        return new RealmObjectSchema(className);
    }
}
