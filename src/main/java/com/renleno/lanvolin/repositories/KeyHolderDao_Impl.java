/*
 * Maps KeyHolder objects to key_holder rows with Room. save runs an INSERT OR REPLACE adapter and
 * delete runs a DELETE adapter keyed on id, each in its own transaction. get builds one entity
 * from the first row of an unordered SELECT. Both adapters are built once in the constructor
 * against the same RoomDatabase, and every call reuses them.
 */
package com.renleno.lanvolin.repositories;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.lanvolin.epmslib.entities.KeyHolder;

import java.util.Collections;
import java.util.List;

/**
 * Reads and writes the single-row key_holder table (id 1, the terminal keys) for KeyHolderDao.
 */
public final class KeyHolderDao_Impl implements KeyHolderDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<KeyHolder> __insertionAdapterOfKeyHolder;

  private final EntityDeletionOrUpdateAdapter<KeyHolder> __deletionAdapterOfKeyHolder;

  public KeyHolderDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfKeyHolder = new EntityInsertionAdapter<KeyHolder>(__db) {
      @Override
      public String createQuery() {
        // With replace on conflict, saving a KeyHolder whose key matches a stored row swaps all
        // four key columns in one statement instead of failing.
        return "INSERT OR REPLACE INTO `key_holder` (`masterKey`,`sessionKey`,`pinKey`,`macKey`,`id`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, KeyHolder value) {
        // The four key strings take indexes 1 to 4 in createQuery's column order, and id is bound
        // last at 5.
        stmt.bindString(1, value.getMasterKey());
        stmt.bindString(2, value.getSessionKey());
        stmt.bindString(3, value.getPinKey());
        stmt.bindString(4, value.getMacKey());
        stmt.bindLong(5, value.getId());
      }
    };
    this.__deletionAdapterOfKeyHolder = new EntityDeletionOrUpdateAdapter<KeyHolder>(__db) {
      @Override
      public String createQuery() {
        // Only id decides which row goes; the key values of the passed object are not compared.
        return "DELETE FROM `key_holder` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, KeyHolder value) {
        stmt.bindLong(1, value.getId());
      }
    };
  }

  @Override
  public void save(final KeyHolder data) {
    // If insert throws, setTransactionSuccessful is skipped and endTransaction rolls back, so the
    // previously stored keys stay as they were.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfKeyHolder.insert(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final KeyHolder keyHolder) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds the id and runs the DELETE. When no row has that id, nothing changes and no
      // error is raised.
      __deletionAdapterOfKeyHolder.handle(keyHolder);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public KeyHolder get() {
    // With no ORDER BY, several rows would leave the choice of row to SQLite.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM key_holder", 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // An empty table yields null, so callers must handle keys that have not been stored yet.
      if (!_cursor.moveToFirst()) {
        return null;
      }
      return new KeyHolder(
          _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "masterKey")),
          _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "sessionKey")),
          _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "pinKey")),
          _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "macKey")),
          _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "id")));
    } finally {
      // Runs on every path, including the null return. release gives the statement back to Room's
      // pool.
      _cursor.close();
      _statement.release();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
