/*
 * Room database implementation with one table, cached_files, holding an integer id primary key and
 * a uniquely indexed files text column. createOpenHelper builds the SQLite helper. Its delegate
 * creates, drops, opens and validates that schema at version 3, and forwards lifecycle events to
 * registered callbacks. getRecentFileDao hands out one lazily created RecentFileDaoImpl per
 * database. clearAllTables empties the table, checkpoints the write-ahead log and vacuums. No
 * auto-migrations are declared.
 */
package com.task.data.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.RecentFileDao;
import unnamed.RecentFileDaoImpl;

public final class DatabaseService_Impl extends DatabaseService {
  /**
   * Volatile so the double-checked locking in getRecentFileDao publishes a fully constructed DAO
   * to other threads.
   */
  private volatile RecentFileDao cachedFileDao;
  @Override
  public RecentFileDao getRecentFileDao() {
    // Fast path without locking. The null check is repeated inside the lock because another thread
    // may have created the DAO between the two reads.
    if (cachedFileDao != null) {
      return cachedFileDao;
    } else {
      synchronized(this) {
        if(cachedFileDao == null) {
          cachedFileDao = new RecentFileDaoImpl(this);
        }
        return cachedFileDao;
      }
    }
  }

  @Override
  public void clearAllTables() {
    // Rejects calls from the main thread, because the delete, checkpoint and VACUUM below are
    // blocking disk work.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `cached_files`");
      super.setTransactionSuccessful();
    } finally {
      // Runs even if the delete throws, rolling back when setTransactionSuccessful was not
      // reached. The checkpoint then writes the log back into the main database file.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite cannot VACUUM inside a transaction, so it is skipped while an outer transaction is
      // still open, for example when this is called from within one.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // There are no shadow tables or views, so cached_files is the only table watched for change
    // notifications.
    return new InvalidationTracker(this, shadowTablesMap, _viewTables, "cached_files");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate's 3 is the schema version. The first trailing string matches the identity_hash
    // that createAllTables writes into room_master_table.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS `cached_files` (`id` INTEGER NOT NULL, `files` TEXT NOT NULL, PRIMARY KEY(`id`))");
        // Unique index, so no two rows may hold the same files value.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_cached_files_files` ON `cached_files` (`files`)");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Records the schema identity in room_master_table so later opens can compare it with the
        // value given to RoomOpenHelper.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'e37e44f1c2aa455dbee9e4b9845941de')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `cached_files`");
        // mCallbacks is null when no callbacks were registered. Otherwise each callback hears of
        // the destructive migration after the table is dropped.
        if (DatabaseService_Impl.this.mCallbacks != null) {
          for (RoomDatabase.Callback _callback : DatabaseService_Impl.this.mCallbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase db) {
        if (DatabaseService_Impl.this.mCallbacks != null) {
          for (RoomDatabase.Callback _callback : DatabaseService_Impl.this.mCallbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase db) {
        // mDatabase is assigned before the invalidation tracker is set up and before callbacks
        // run, so both work against the opened database.
        DatabaseService_Impl.this.mDatabase = db;
        DatabaseService_Impl.this.internalInitInvalidationTracker(db);
        if (DatabaseService_Impl.this.mCallbacks != null) {
          for (RoomDatabase.Callback _callback : DatabaseService_Impl.this.mCallbacks) {
            _callback.onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase db) {
        // Clears FTS sync triggers before migrating. The schema here declares only the ordinary
        // cached_files table.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        final HashMap<String, TableInfo.Column> _columnsCachedFiles = new HashMap<String, TableInfo.Column>(2);
        // The fourth argument is the primary-key position: 1 for id, 0 for files, which is not
        // part of the key. Both columns are NOT NULL.
        _columnsCachedFiles.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsCachedFiles.put("files", new TableInfo.Column("files", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCachedFiles = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCachedFiles = new HashSet<TableInfo.Index>(1);
        _indicesCachedFiles.add(new TableInfo.Index("index_cached_files_files", true, Arrays.asList("files"), Arrays.asList("ASC")));
        final TableInfo _infoCachedFiles = new TableInfo("cached_files", _columnsCachedFiles, _foreignKeysCachedFiles, _indicesCachedFiles);
        final TableInfo _existingCachedFiles = TableInfo.read(db, "cached_files");
        // Any difference in columns, foreign keys or indices from the table read from disk fails
        // validation. The message shows the expected and found schemas side by side.
        if (! _infoCachedFiles.equals(_existingCachedFiles)) {
          return new RoomOpenHelper.ValidationResult(false, "cached_files(com.task.data.db.entity.FileEntity).\n"
                  + " Expected:\n" + _infoCachedFiles + "\n"
                  + " Found:\n" + _existingCachedFiles);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "e37e44f1c2aa455dbee9e4b9845941de", "890ce2ba3af13a390427b51886ad3218");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
      .name(configuration.name)
      .callback(_openCallback)
      .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // No auto-migrations exist, so an empty list is returned whatever specs are passed in.
    return new ArrayList<>();
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    return new HashSet<>();
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Records, under the DAO interface, the classes RecentFileDaoImpl.getDependencies returns as
    // its required type converters.
    _typeConvertersMap.put(RecentFileDao.class, RecentFileDaoImpl.getDependencies());
    return _typeConvertersMap;
  }
}
