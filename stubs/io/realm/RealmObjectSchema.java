/*
 * Stand-in for Realm's per-class schema: the class name.
 */
package io.realm;

public class RealmObjectSchema {
    private final String className;

    RealmObjectSchema(String className) {
        this.className = className;
    }

    public String getClassName() {
        return className;
    }
}
