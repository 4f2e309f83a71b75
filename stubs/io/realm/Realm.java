/*
 * Stand-in for Realm (its native library cannot run on a JVM): a small object store kept in a JSON
 * file at the configuration's path. Only the members the app calls are here. Objects that queries
 * return are the stored ones, so realmSet$ calls on them inside a transaction stick.
 */
package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Realm extends BaseRealm {
    private static final ExecutorService ASYNC = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "realm-async");
        thread.setDaemon(true);
        return thread;
    });
    static Context applicationContext;
    private static RealmConfiguration defaultConfiguration;

    final RealmStore store;

    private Realm(RealmStore store) {
        this.store = store;
    }

    public static void init(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static Realm getDefaultInstance() {
        if (defaultConfiguration == null) {
            throw new IllegalStateException("Call Realm.setDefaultConfiguration() first");
        }
        return new Realm(RealmStore.open(defaultConfiguration));
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(store, clazz);
    }

    public void beginTransaction() {
        store.begin();
    }

    public void commitTransaction() {
        store.commit();
    }

    public void cancelTransaction() {
        store.cancel();
    }

    /**
     * Does nothing, so the instance stays usable; Realm throws on any use of a closed instance.
     */
    public void close() {
    }

    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        // Works outside a transaction too, where Realm throws, and the change reaches the file
        // only at a later commit; a class without a primary key is appended here, while Realm
        // rejects it.
        return store.upsert(object);
    }

    public <E extends RealmModel> E copyFromRealm(E object) {
        return store.detachedCopy(object);
    }

    public <E extends RealmModel> List<E> copyFromRealm(Iterable<E> objects) {
        List<E> copies = new ArrayList<>();
        for (E object : objects) {
            copies.add(store.detachedCopy(object));
        }
        return copies;
    }

    public <E extends RealmModel> E createObject(Class<E> clazz, Object primaryKeyValue) {
        return store.create(clazz, primaryKeyValue);
    }

    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
            commitTransaction();
        } catch (RuntimeException | Error e) {
            cancelTransaction();
            throw e;
        }
    }

    public RealmAsyncTask executeTransactionAsync(Transaction transaction) {
        return executeTransactionAsync(transaction, null, null);
    }

    /**
     * Runs the transaction on a background thread; the callbacks run on the calling thread's
     * looper (the main looper when the caller has none).
     */
    public RealmAsyncTask executeTransactionAsync(final Transaction transaction,
                                                  final Transaction.OnSuccess onSuccess,
                                                  final Transaction.OnError onError) {
        // Realm instead throws when callbacks are passed from a thread without a looper.
        Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        final Handler handler = new Handler(looper);
        final RealmAsyncTask task = new RealmAsyncTask();
        ASYNC.execute(() -> {
            try {
                new Realm(store).executeTransaction(transaction);
                if (onSuccess != null && !task.isCancelled()) {
                    handler.post(onSuccess::onSuccess);
                }
            } catch (final Throwable e) {
                if (onError != null && !task.isCancelled()) {
                    handler.post(() -> onError.onError(e));
                }
            }
        });
        return task;
    }

    public interface Transaction {
        void execute(Realm realm);

        interface OnSuccess {
            void onSuccess();
        }

        interface OnError {
            void onError(Throwable error);
        }
    }
}
