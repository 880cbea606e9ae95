/*
 * Runs the cached_files operations of RecentFileDao against a Room database. The constructor
 * builds a reusable insertion adapter and a shared delete statement once. Each call first checks
 * that it is not inside a suspending transaction. The writes run in a transaction that commits
 * only if no exception was thrown.
 */
package unnamed;

import android.database.Cursor;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import java.lang.Class;
import java.lang.Override;
import java.lang.String;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class RecentFileDaoImpl implements RecentFileDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<RecentFileTable> __insertionAdapterOfRecentFileTable;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public RecentFileDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRecentFileTable = new EntityInsertionAdapter<RecentFileTable>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL, so an entity with the default id gets a newly
        // generated id. OR REPLACE removes any row whose files value clashes with the unique
        // index, so re-inserting a path keeps one row, under a new id.
        return "INSERT OR REPLACE INTO `cached_files` (`id`,`files`) VALUES (nullif(?, 0),?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RecentFileTable value) {
        stmt.bindLong(1, value.getId());
        // A null path is written as SQL NULL instead of going to bindString.
        if (value.getFiles() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getFiles());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM cached_files";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final List<RecentFileTable> files) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list goes into one transaction. If any row fails, endTransaction rolls back all
      // of them. An empty list writes nothing.
      __insertionAdapterOfRecentFileTable.insert(files);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Releasing in finally hands the shared statement back for the next deleteAll, even when the
      // delete throws.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<RecentFileTable> getAll() {
    final String _sql = "SELECT * FROM cached_files";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false asks for no copied cursor and null gives no cancellation signal; an empty table yields
    // an empty list.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfFiles = CursorUtil.getColumnIndexOrThrow(_cursor, "files");
      final List<RecentFileTable> _result = new ArrayList<RecentFileTable>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final RecentFileTable _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpFiles;
        if (_cursor.isNull(_cursorIndexOfFiles)) {
          _tmpFiles = null;
        } else {
          _tmpFiles = _cursor.getString(_cursorIndexOfFiles);
        }
        _item = new RecentFileTable(_tmpId,_tmpFiles);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  public static List<Class<?>> getDependencies() {
    return Collections.emptyList();
  }
}
