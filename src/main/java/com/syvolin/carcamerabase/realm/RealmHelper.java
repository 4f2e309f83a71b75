/*
 * Sets up Realm's default configuration and wraps common reads and writes on it. config must run
 * first: it initializes Realm, installs a default configuration at MAIN_REALM_SCHEMA_VER that
 * deletes the database instead of migrating when the schema changes, and opens the singleton; a
 * RealmError there wipes the app's user data on API 19 and later. The singleton holds one Realm of
 * its own, while the query and write methods each open their own default instance per call.
 */
package com.syvolin.carcamerabase.realm;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import com.syvolin.carcamerabase.utils.L;

import io.realm.DynamicRealm;
import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmMigration;
import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.exceptions.RealmError;

public class RealmHelper {
    private static RealmHelper instance;

    public static final int MAIN_REALM_SCHEMA_VER = 1;
    private static RealmMigration migration = new RealmMigration() {
        @Override
        public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
            L.d("Migration start");
        }
    };

    private Realm realm;

    public static void config(Context context) {
        L.d("Start realm config");
        Realm.init(context);

        final RealmConfiguration config = new RealmConfiguration.Builder()
                .schemaVersion(MAIN_REALM_SCHEMA_VER)
                .deleteRealmIfMigrationNeeded()
                .build();
        L.d("TraceRealmHelper path=" + config.getPath());
        Realm.setDefaultConfiguration(config);
        try {
            // Opening the first instance here makes a damaged database file fail inside this
            // catch.
            getInstance();
        } catch (RealmError e) {
            e.printStackTrace();
            // clearApplicationUserData exists only from API 19 (KITKAT); on older devices the
            // error is only printed and config returns normally.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).clearApplicationUserData(); // note: it has a return value!
            }
        }
    }

    private RealmHelper() {
        realm = Realm.getDefaultInstance();
    }

    public static RealmHelper getInstance() {
        synchronized (RealmHelper.class) {
            // The helper is created on the first call under the class lock; every later call
            // returns the same helper and its Realm.
            if (instance == null) {
                synchronized (RealmHelper.class) {
                    instance = new RealmHelper();
                }
            }
            return instance;
        }
    }

    public void close() {
        // Nulling the field makes a second close do nothing. The other methods never read this
        // field, so they keep working after close.
        if (realm != null) {
            realm.close();
            realm = null;
        }
    }

    public Realm getRealm() {
        // Returns a new reference from getDefaultInstance on each call, separate from the field;
        // the caller owns it and must close it.
        return Realm.getDefaultInstance();
    }

    public <T extends RealmObject> RealmResults<T> getAllObjects(Class<T> classT) {
        return getRealm().where(classT).findAll();
    }

    public <T extends RealmObject> void deleteAllObjects(Class<T> classT) {
        Realm sRealm = Realm.getDefaultInstance();
        // The transaction is begun by hand, so a failure must cancel it before finally closes the
        // instance; the exception is then rethrown to the caller.
        sRealm.beginTransaction();
        try {
            RealmResults<T> results = sRealm.where(classT).findAll();
            results.deleteAllFromRealm();
            sRealm.commitTransaction();
        } catch (RuntimeException e) {
            sRealm.cancelTransaction();
            throw e;
        } finally {
            sRealm.close();
        }
    }

    /**
     * 用于在数据库中添加或更新 永久保存的数据
     *
     * @param obj
     */
    public void saveToRealm(final RealmObject obj) {
        // 数据库进行覆盖处理
        Realm sRealm = Realm.getDefaultInstance();
        // executeTransaction commits once execute returns; copyToRealmOrUpdate overwrites a stored
        // object with the same primary key instead of adding a second one.
        sRealm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                L.d("TraceRealmHelper saveToRealm obj.toString()=" + obj.toString());
                realm.copyToRealmOrUpdate(obj);
            }
        });
        sRealm.close();
    }

    public void saveToRealmAsync(final RealmObject obj) {
        Realm sRealm = Realm.getDefaultInstance();
        sRealm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.copyToRealmOrUpdate(obj);
            }
        });
        // The write runs on its own instance, so the caller's can be closed at once.
        sRealm.close();
    }


}
