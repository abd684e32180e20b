/*
 * Maps ConfigData objects to and from config_data rows through Room. The constructor builds two
 * statement adapters over one RoomDatabase, and every call reuses them. save runs the INSERT OR
 * REPLACE adapter and delete runs the DELETE adapter keyed on id, each inside its own transaction.
 * get runs a plain query and builds the entity from the first row, looking columns up by name. A
 * missing column therefore throws when get runs instead of shifting values.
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

import com.lanvolin.epmslib.entities.ConfigData;

import java.util.Collections;
import java.util.List;

/**
 * Reads and writes the single-row config_data table (id 1) for ConfigDataDao.
 */
public final class ConfigDataDao_Impl implements ConfigDataDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ConfigData> __insertionAdapterOfConfigData;

  private final EntityDeletionOrUpdateAdapter<ConfigData> __deletionAdapterOfConfigData;

  public ConfigDataDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // INSERT OR REPLACE makes SQLite delete any row with a conflicting key before inserting, so
    // save also serves as an update of a stored row.
    this.__insertionAdapterOfConfigData = new EntityInsertionAdapter<ConfigData>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `config_data` (`cardAcceptorIdCode`,`currencyCode`,`countryCode`,`merchantCategoryCode`,`merchantNameLocation`,`hostTimeOut`,`callHomeTime`,`id`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ConfigData value) {
        // Indexes 1 to 7 must follow the column order of createQuery, and id is bound last at 8.
        stmt.bindString(1, value.getCardAcceptorIdCode());
        stmt.bindString(2, value.getCurrencyCode());
        stmt.bindString(3, value.getCountryCode());
        stmt.bindString(4, value.getMerchantCategoryCode());
        stmt.bindString(5, value.getMerchantNameLocation());
        stmt.bindString(6, value.getHostTimeOut());
        stmt.bindString(7, value.getCallHomeTime());
        stmt.bindLong(8, value.getId());
      }
    };
    this.__deletionAdapterOfConfigData = new EntityDeletionOrUpdateAdapter<ConfigData>(__db) {
      @Override
      public String createQuery() {
        // Only id is bound, so the other fields of the passed object play no part in which row is
        // removed.
        return "DELETE FROM `config_data` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ConfigData value) {
        stmt.bindLong(1, value.getId());
      }
    };
  }

  @Override
  public void save(final ConfigData data) {
    // If insert throws, setTransactionSuccessful is skipped and endTransaction rolls the write
    // back, so a failed save leaves the table as it was.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfConfigData.insert(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final ConfigData configData) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds the id and runs the DELETE. A missing row changes nothing and raises no
      // error.
      __deletionAdapterOfConfigData.handle(configData);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public ConfigData get() {
    // The query has no ORDER BY or LIMIT, so if the table ever holds several rows the result comes
    // from whichever row SQLite returns first.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM config_data", 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // An empty table yields null rather than an exception, so callers must handle a config that
      // has not been saved.
      if (!_cursor.moveToFirst()) {
        return null;
      }
      return new ConfigData(
          _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "cardAcceptorIdCode")),
          _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "currencyCode")),
          _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "countryCode")),
          _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "merchantCategoryCode")),
          _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "merchantNameLocation")),
          _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "hostTimeOut")),
          _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "callHomeTime")),
          _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "id")));
    } finally {
      // These run on every path, including the early null return. release hands the
      // RoomSQLiteQuery back to Room's shared pool, so the statement must not be used afterwards.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Empty because every ConfigData column is bound directly as a string or a long.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
