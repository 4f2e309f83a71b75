/*
 * Stand-in for Realm's configuration: where the store's file lives.
 */
package io.realm;

import java.io.File;

public class RealmConfiguration {
    private final String path;
    RealmStore store;

    private RealmConfiguration(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public static class Builder {
        private long schemaVersion;

        /**
         * Kept but never read, so a higher version neither migrates nor deletes the file as Realm
         * would.
         */
        public Builder schemaVersion(long schemaVersion) {
            this.schemaVersion = schemaVersion;
            return this;
        }

        /** The stand-in drops a file it cannot read, so this is always the case. */
        public Builder deleteRealmIfMigrationNeeded() {
            return this;
        }

        public RealmConfiguration build() {
            if (Realm.applicationContext == null) {
                throw new IllegalStateException("Call Realm.init(Context) first");
            }
            File dir = Realm.applicationContext.getFilesDir();
            return new RealmConfiguration(new File(dir, "default.realm").getPath());
        }
    }
}
