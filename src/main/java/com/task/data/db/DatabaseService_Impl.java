package com.task.data.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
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
   * Volatile plus the synchronized re-check lets the lazy DAO be shared across threads; at most
   * one RecentFileDaoImpl is created per database.
   */
  private volatile RecentFileDao cachedFileDao;
  @Override
  public RecentFileDao getRecentFileDao() {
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
  protected InvalidationTracker g() {
    // There are no shadow tables or views, so both maps stay empty; cached_files is the only
    // tracked table.
    final HashMap<String, String> shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, shadowTablesMap, _viewTables, "cached_files");
  }

  @Override
  protected SupportSQLiteOpenHelper h(DatabaseConfiguration configuration) {
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
      @Override
      public void a(SupportSQLiteDatabase db) {
        db.n("CREATE TABLE IF NOT EXISTS `cached_files` (`id` INTEGER NOT NULL, `files` TEXT NOT NULL, PRIMARY KEY(`id`))");
        // The unique index means no two rows can hold the same files text.
        db.n("CREATE UNIQUE INDEX IF NOT EXISTS `index_cached_files_files` ON `cached_files` (`files`)");
        db.n("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // This hash must equal the first string passed to RoomOpenHelper below; changing one
        // without the other makes the stored identity disagree.
        db.n("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'e37e44f1c2aa455dbee9e4b9845941de')");
      }

      @Override
      public void b(SupportSQLiteDatabase db) {
        // Only cached_files is dropped, before the callbacks run; room_master_table is left in
        // place.
        db.n("DROP TABLE IF EXISTS `cached_files`");
        if (DatabaseService_Impl.this.h != null) {
          for (RoomDatabase.Callback _callback : DatabaseService_Impl.this.h) {
            _callback.b(db);
          }
        }
      }

      @Override
      public void c(SupportSQLiteDatabase db) {
        if (DatabaseService_Impl.this.h != null) {
          for (RoomDatabase.Callback _callback : DatabaseService_Impl.this.h) {
            _callback.a(db);
          }
        }
      }

      @Override
      public void d(SupportSQLiteDatabase db) {
        DatabaseService_Impl.this.a = db;
        DatabaseService_Impl.this.x(db);
        if (DatabaseService_Impl.this.h != null) {
          for (RoomDatabase.Callback _callback : DatabaseService_Impl.this.h) {
            _callback.c(db);
          }
        }
      }

      @Override
      public void f(SupportSQLiteDatabase db) {
        DBUtil.a(db);
      }

      @Override
      public void e(SupportSQLiteDatabase db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult g(SupportSQLiteDatabase db) {
        final HashMap<String, TableInfo.Column> _columnsCachedFiles = new HashMap<String, TableInfo.Column>(2);
        // Expected columns mirror the CREATE TABLE: both NOT NULL, id at primary-key position 1,
        // files at 0 (not in the key).
        _columnsCachedFiles.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsCachedFiles.put("files", new TableInfo.Column("files", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCachedFiles = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCachedFiles = new HashSet<TableInfo.Index>(1);
        _indicesCachedFiles.add(new TableInfo.Index("index_cached_files_files", true, Arrays.asList("files"), Arrays.asList("ASC")));
        final TableInfo _infoCachedFiles = new TableInfo("cached_files", _columnsCachedFiles, _foreignKeysCachedFiles, _indicesCachedFiles);
        final TableInfo _existingCachedFiles = TableInfo.a(db, "cached_files");
        // Any difference in columns, keys or indices from the table on disk gives a failed result
        // holding both descriptions.
        if (! _infoCachedFiles.equals(_existingCachedFiles)) {
          return new RoomOpenHelper.ValidationResult(false, "cached_files(com.task.data.db.entity.FileEntity).\n"
                  + " Expected:\n" + _infoCachedFiles + "\n"
                  + " Found:\n" + _existingCachedFiles);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "e37e44f1c2aa455dbee9e4b9845941de", "890ce2ba3af13a390427b51886ad3218");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.a(configuration.a)
      .d(configuration.b)
      .c(_openCallback)
      .b();
    final SupportSQLiteOpenHelper _helper = configuration.c.a(_sqliteConfig);
    return _helper;
  }

  /**
   * Returns a fresh empty list on each call, ignoring the given specs.
   */
  @Override
  public List j(Map autoMigrationSpecs) {
    return new ArrayList<>();
  }

  @Override
  public Set p() {
    return new HashSet<>();
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> q() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // RecentFileDao is mapped to the dependency list its implementation reports.
    _typeConvertersMap.put(RecentFileDao.class, RecentFileDaoImpl.getDependencies());
    return _typeConvertersMap;
  }
}
