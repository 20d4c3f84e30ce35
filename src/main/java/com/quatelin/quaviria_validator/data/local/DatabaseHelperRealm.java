/*
 * Wraps a Provider of Realm and gets a Realm from it in every method. Reads copy their results out
 * with copyFromRealm, so callers receive unmanaged objects that are not tied to that Realm. Writes
 * run inside executeTransaction, except saveOrUpdateAsync, which uses the asynchronous variant.
 * deleteDatabase and compactDb close the Realm they obtain. Every other method leaves it open.
 */
package com.quatelin.quaviria_validator.data.local;

import android.support.annotation.NonNull;

import com.quatelin.debugger.RmDebugger;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmModel;
import io.realm.RealmObject;
import io.realm.RealmResults;

import java.io.File;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.inject.Singleton;

/**
 * Helper for reading and writing the Realm database.
 */
@Singleton
public class DatabaseHelperRealm {

  /**
   * Asked for a Realm in every method and never stored, so each call uses whatever instance the
   * provider returns at that moment.
   */
  private final Provider<Realm> mRealmProvider;

  @Inject
  DatabaseHelperRealm(Provider<Realm> realmProvider) {
    mRealmProvider = realmProvider;
  }

  public Realm getRealm() {
    return mRealmProvider.get();
  }

  /**
   * Returns before the write completes. The success callback is empty, and no error callback is
   * given.
   */
  public void saveOrUpdateAsync(@NonNull final RealmObject realmObject) {
    mRealmProvider.get().executeTransactionAsync(new Realm.Transaction() {
      @Override
      public void execute(Realm realm) {
        realm.copyToRealmOrUpdate(realmObject);
      }
    }, new Realm.Transaction.OnSuccess() {
      @Override
      public void onSuccess() {

      }
    });
  }

  /**
   * Blocks until the write commits. copyToRealmOrUpdate needs the object's class to declare a
   * primary key.
   */
  public void saveOrUpdate(@NonNull final RealmObject realmObject) {
    mRealmProvider.get().executeTransaction(new Realm.Transaction() {
      @Override
      public void execute(Realm realm) {
        realm.copyToRealmOrUpdate(realmObject);
      }
    });
  }

  /**
   * Realm's count is a long and is narrowed to int here.
   */
  public int count(@NonNull Class realmObjClass, @NonNull String key, @NonNull String primaryKeyValue) {
    return (int) mRealmProvider.get().where(realmObjClass).equalTo(key, primaryKeyValue).count();
  }

  /**
   * Returns an unmanaged copy of the first match, or null when nothing matches the string key.
   */
  public <E extends RealmModel> E findObject(@NonNull Class<E> realmObjClass, @NonNull String key, @NonNull String primaryKeyValue) {
    final Realm realm = mRealmProvider.get();
    E realmResultModel = realm.where(realmObjClass).equalTo(key, primaryKeyValue).findFirst();
    if(realmResultModel!=null) {
      return realm.copyFromRealm(realmResultModel);
    }
    else return null;
  }

  /**
   * Same lookup as the String overload, for numeric keys.
   */
  public <E extends RealmModel> E findObject(@NonNull Class<E> realmObjClass, @NonNull String key, @NonNull Long primaryKeyValue) {
    final Realm realm = mRealmProvider.get();
    E realmResultModel = realm.where(realmObjClass).equalTo(key, primaryKeyValue).findFirst();
    if(realmResultModel!=null) {
      return realm.copyFromRealm(realmResultModel);
    }
    else return null;
  }

  /**
   * Deletes every row whose key matches, not just the first one.
   */
  public void deleteObject(@NonNull Class realmObjClass, @NonNull String key, @NonNull Long primaryKeyValue) {
    final Realm realm = mRealmProvider.get();
    final RealmResults realmResultModel = realm.where(realmObjClass).equalTo(key, primaryKeyValue).findAll();

    // Returns early when the results are invalid or empty, so no transaction is opened for
    // nothing.
    if(!(realmResultModel.isValid() && !realmResultModel.isEmpty())) {
      return;
    }

    realm.executeTransaction(new Realm.Transaction() {
      @Override
      public void execute(Realm realm) {
        realmResultModel.deleteAllFromRealm();
      }
    });
  }

  /**
   * Returns an unmanaged copy of every row of the class.
   */
  public <E extends RealmModel> List<E> findAll(@NonNull Class<E> realmObjClass) {
    final Realm realm = mRealmProvider.get();
    RealmResults realmResultsModel = realm.where(realmObjClass).findAll();

    if(realmResultsModel!=null) {
      return realm.copyFromRealm(realmResultsModel);
    }
    else return null;
  }

  /**
   * Returns an unmanaged copy of the first row of the class, or null when the table is empty.
   */
  public <E extends RealmModel> E findFirst(@NonNull Class<E> realmObjClass) {
    final Realm realm = mRealmProvider.get();
    E realmResultModel = realm.where(realmObjClass).findFirst();

    if(realmResultModel!=null) {
      return realm.copyFromRealm(realmResultModel);
    }
    else return null;
  }

  /**
   * Clears every class in this Realm but keeps the file and its schema.
   */
  public void deleteAllData() {
    final Realm realm = mRealmProvider.get();

    realm.executeTransaction(new Realm.Transaction() {
      @Override
      public void execute(Realm iRealm) {
        // Uses the outer realm instead of the callback argument; both refer to the Realm the
        // transaction runs on.
        realm.deleteAll();
      }
    });
  }

  /**
   * Closes the handle first and then deletes the files for its configuration.
   */
  public void deleteDatabase() {
    final Realm realm = mRealmProvider.get();

    realm.close();
    Realm.deleteRealm(realm.getConfiguration());
  }

  public void truncateTable(@NonNull final Class realmObjClass) {
    final Realm realm = mRealmProvider.get();

    realm.executeTransaction(new Realm.Transaction() {
      @Override
      public void execute(Realm iRealm) {
        realm.delete(realmObjClass);
      }
    });
  }

  /**
   * Compacting Realm by creating a compacted copy of the Realm and
   * overwriting existing database.
   */
  public void compactDb(String dbName) {
    try {
      RmDebugger.i("Compacting Realm DB");
      final Realm realm = mRealmProvider.get();
      // Compacts by round trip: write a compacted copy to a temp file, reopen it, write it back
      // beside dbName and rename it over dbName, then remove the temp file. writeCopyTo fails if
      // its target exists, which is why each target is deleted first.
      final File tmpDbFile = new File(realm.getConfiguration().getRealmDirectory(), "default-compacted.realm");
      tmpDbFile.delete();
      //compact
      realm.writeCopyTo(tmpDbFile);
      // The source handle is closed before the temporary copy is opened under its own
      // configuration.
      realm.close();
      // The temporary file is opened with getConfig, which sets only the name and schema version
      // 0.
      Realm tmpDbHdl = Realm.getInstance(getConfig("default-compacted.realm"));
      // The target sits in the same Realm directory as the temporary copy.
      final File dbFile = new File(tmpDbHdl.getConfiguration().getRealmDirectory(), dbName);
      // dbName stays as it is until a whole copy can take its place.
      final File newDbFile = new File(dbFile.getPath() + ".new");
      newDbFile.delete();
      try {
        tmpDbHdl.writeCopyTo(newDbFile);
      } finally {
        // The finally block closes the temporary handle even if writing the copy fails.
        tmpDbHdl.close();
      }
      newDbFile.renameTo(dbFile);
      // The temporary compacted file is removed once the rename has been attempted.
      tmpDbFile.delete();
    }catch (Exception e) {
      // Errors are only logged. A failure before the rename leaves dbName untouched.
      RmDebugger.e(e.getMessage());
    }
  }

  /**
   * Builds a configuration with the given file name and schema version 0.
   */
  private RealmConfiguration getConfig(String dbName){
    return new RealmConfiguration.Builder()
            .name(dbName)
            .schemaVersion(0)
            .build();
  }

}
