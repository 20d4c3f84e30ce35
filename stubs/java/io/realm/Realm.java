// Stand-in for Realm's Realm: a handle on the store of a configuration's file; all handles on one file share that store.
package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class Realm extends BaseRealm {

    static volatile File filesDir;

    // Async transactions run one after another on this background thread.
    private static final Executor ASYNC = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "realm-async");
        thread.setDaemon(true);
        return thread;
    });

    private final RealmConfiguration configuration;
    final RealmStore store;
    volatile boolean closed;

    private Realm(RealmConfiguration configuration) {
        this.configuration = configuration;
        store = RealmStore.open(configuration);
    }

    public static void init(Context context) {
        filesDir = context.getFilesDir();
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        // Each call opens a new handle with its own close, where Realm reuses one cached instance
        // per thread and configuration.
        return new Realm(configuration);
    }

    public static Realm getDefaultInstance() {
        return getInstance(new RealmConfiguration.Builder().build());
    }

    public static boolean deleteRealm(RealmConfiguration configuration) {
        // Deletes the file even while handles on it are open, where Realm throws
        // IllegalStateException for an open file.
        return RealmStore.delete(configuration);
    }

    public RealmConfiguration getConfiguration() {
        return configuration;
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    public <E extends RealmModel> E createObject(Class<E> clazz) {
        checkInTransaction();
        return store.create(clazz);
    }

    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        // A class without @PrimaryKey gets a new row here, where Realm's copyToRealmOrUpdate
        // throws IllegalArgumentException.
        return copyToRealm(object, true);
    }

    public void insertOrUpdate(RealmModel object) {
        copyToRealm(object, true);
    }

    public void insertOrUpdate(Collection<? extends RealmModel> objects) {
        for (RealmModel object : objects) {
            copyToRealm(object, true);
        }
    }

    public <E extends RealmModel> E copyFromRealm(E object) {
        store.lock.lock();
        try {
            // Copies any object, managed or not, where Realm throws IllegalArgumentException for
            // an unmanaged or invalid one.
            return RealmStore.detach(object);
        } finally {
            store.lock.unlock();
        }
    }

    public <E extends RealmModel> List<E> copyFromRealm(Iterable<E> objects) {
        List<E> copies = new ArrayList<>();
        for (E object : objects) {
            copies.add(copyFromRealm(object));
        }
        return copies;
    }

    public void delete(Class<? extends RealmModel> clazz) {
        checkInTransaction();
        store.delete(clazz);
    }

    public void deleteAll() {
        checkInTransaction();
        store.deleteAll();
    }

    // Every handle works on the live shared store, so there is nothing newer to load.
    public void refresh() {
    }

    public void close() {
        if (!closed) {
            closed = true;
            RealmStore.close(store);
        }
    }

    public void writeCopyTo(File destination) {
        store.writeCopyTo(destination);
    }

    public void executeTransaction(Transaction transaction) {
        store.lock.lock();
        try {
            transaction.execute(this);
            store.commit();
        } catch (RuntimeException | Error e) {
            store.rollback();
            throw e;
        } finally {
            store.lock.unlock();
        }
    }

    public void executeTransactionAsync(Transaction transaction) {
        executeTransactionAsync(transaction, null);
    }

    public void executeTransactionAsync(Transaction transaction, Transaction.OnSuccess onSuccess) {
        Looper looper = Looper.myLooper();
        if (onSuccess != null && looper == null) {
            throw new IllegalStateException("OnSuccess needs a thread with a Looper to be posted to");
        }
        ASYNC.execute(() -> {
            Realm realm = getInstance(configuration);
            try {
                realm.executeTransaction(transaction);
            } finally {
                realm.close();
            }
            if (onSuccess != null) {
                new Handler(looper).post(onSuccess::onSuccess);
            }
        });
    }

    <E extends RealmModel> E copyToRealm(E object, boolean update) {
        checkInTransaction();
        return store.put(object, update);
    }

    void checkInTransaction() {
        if (!store.lock.isHeldByCurrentThread()) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    public interface Transaction {
        void execute(Realm realm);

        interface OnSuccess {
            void onSuccess();
        }
    }
}
