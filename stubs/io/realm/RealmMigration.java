/*
 * Stand-in for Realm's migration callback (the stand-in never migrates).
 */
package io.realm;

public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
