/*
 * Database implementation over the documents and search_history tables. It builds one instance of
 * each of its two DAO types on first request, using double-checked locking on the database object.
 * The invalidation tracker watches both tables, with no shadow tables or views. The h override
 * returns an empty list and l returns an empty set. m maps both DAO classes to empty lists.
 */
package com.task.core.database;

import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenDelegateMarker;

import com.microsoft.clarity.Ec.h;
import com.microsoft.clarity.Sc.a;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class AppDatabase_Impl extends AppDatabase {

  /**
   * Volatile so the unlocked read in documentDao sees a fully built object.
   */
  public volatile h _documentDao;

  /**
   * This field is volatile for the same reason as _documentDao, since searchHistoryDao reads it
   * without a lock.
   */
  public volatile a _searchHistoryDao;

  @Override
  public final List h(
    LinkedHashMap hashMap
  ) {
    return new ArrayList<>();
  }

  @Override
  public final Set
  l() {
    final Set requiredAutoMigrationSpecs =
      new HashSet<>();
    return requiredAutoMigrationSpecs;
  }

  @Override
  public final Map<Class<?>, List<Class<?>>> m() {
    final Map<Class<?>, List<Class<?>>> requiredTypeConvertersMap =
      new HashMap<>();
    // Mapping each DAO class to an empty list declares no converter classes for either one.
    requiredTypeConvertersMap.put(
      h.class,
      Collections.emptyList()
    );
    requiredTypeConvertersMap.put(
      a.class,
      Collections.emptyList()
    );
    return requiredTypeConvertersMap;
  }

  @Override
  public final InvalidationTracker d() {
    // Both maps are empty, so only the two table names passed below are tracked.
    final HashMap<String, String> shadowTablesMap =
      new HashMap<>(0);
    final HashMap<String, Set<String>> viewTables =
      new HashMap<>(0);
    return new InvalidationTracker(
      this,
      shadowTablesMap,
      viewTables,
      "documents",
      "search_history"
    );
  }

  @Override
  public final RoomOpenDelegateMarker e() {
    // A new object is built on every call, each holding this database.
    return new com.microsoft.clarity.zc.a(
      this
    );
  }

  @Override
  public final h documentDao() {
    // This is the fast path with no lock. Nothing here ever resets the field to null, so once set
    // it stays set.
    if (_documentDao != null) {
      return _documentDao;
    } else {
      // This locks on the database itself, the same monitor used by searchHistoryDao, and the
      // re-check inside ensures only one h is created.
      synchronized (this) {
        if (this._documentDao == null) {
          this._documentDao =
            new h(
              this
            );
        }
        return this._documentDao;
      }
    }
  }

  @Override
  public final a searchHistoryDao() {
    // This follows the same double-checked pattern as documentDao and shares its lock.
    if (_searchHistoryDao != null) {
      return _searchHistoryDao;
    } else {
      synchronized (this) {
        if (this._searchHistoryDao == null) {
          this._searchHistoryDao =
            new a(
              this
            );
        }
        return this._searchHistoryDao;
      }
    }
  }
}
