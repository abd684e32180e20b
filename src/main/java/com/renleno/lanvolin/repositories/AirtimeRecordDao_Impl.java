/*
 * Stores and reads AirtimeRecord rows in a Room database, all in one table, AirtimeRecord, whose
 * delete and update statements match rows on merchantTransactionReference. The constructor builds
 * three write adapters once. Each pairs an SQL statement with a bind method that copies the
 * record's twelve fields into numbered placeholders, and each write method wraps its whole batch
 * in one transaction. Reads come in several shapes: a paging factory, Flowables that re-run their
 * query when the table changes, a one-shot Single, and blocking calls returning a list or a single
 * record. Every reader turns a cursor row into an AirtimeRecord with the same column-by-column
 * mapping, and the shared TypeConverters instance turns the stored integer type back into a
 * TopUpType.
 */
package com.renleno.lanvolin.repositories;

import android.database.Cursor;

import androidx.paging.DataSource;
import androidx.room.EmptyResultSetException;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.paging.LimitOffsetDataSource;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.renleno.lanvolin.entities.AirtimeRecord;
import com.renleno.lanvolin.fragments.TopUpType;

import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Holds the database handle, the three write adapters and one converter instance. Each read method
 * acquires its own RoomSQLiteQuery, so separate calls share no query state beyond the converter.
 */
public final class AirtimeRecordDao_Impl implements AirtimeRecordDao {
  /**
   * Database handle behind every transaction, query and invalidation subscription below. The
   * adapters are built on it too, so their statements compile against the same database.
   */
  private final RoomDatabase __db;

  /**
   * Upsert statement and binder, used only by save.
   */
  private final EntityInsertionAdapter<AirtimeRecord> __insertionAdapterOfAirtimeRecord;

  /**
   * Delete statement matched on merchantTransactionReference alone, shared by both delete
   * overloads.
   */
  private final EntityDeletionOrUpdateAdapter<AirtimeRecord> __deletionAdapterOfAirtimeRecord;

  /**
   * Full-row update matched on merchantTransactionReference, used only by update.
   */
  private final EntityDeletionOrUpdateAdapter<AirtimeRecord> __updateAdapterOfAirtimeRecord;

  /**
   * One converter instance shared by every binder and row reader. It maps TopUpType to the integer
   * held in the type column and back again.
   */
  private final TypeConverters __typeConverters = new TypeConverters();

  public AirtimeRecordDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Adapters are created once per DAO and live as long as it. The library compiles each
    // adapter's SQL and reuses the compiled statement across calls.
    this.__insertionAdapterOfAirtimeRecord = new EntityInsertionAdapter<AirtimeRecord>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE makes save an upsert. If the new row collides with a stored row on a
        // unique or primary-key column, SQLite deletes the stored row and inserts the new one. So
        // the whole stored row is overwritten instead of the insert throwing a constraint error.
        return "INSERT OR REPLACE INTO `AirtimeRecord` (`type`,`payerName`,`payerPhone`,`recipientPhone`,`amount`,`merchantTransactionReference`,`statusCode`,`statusMessage`,`interPayReference`,`bankAccountName`,`bankAccountNumber`,`dateTime`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AirtimeRecord value) {
        // Placeholders 1 to 12 follow the column order in the INSERT text, so changing one without
        // the other would write values into the wrong columns. type is stored as the integer from
        // topUpTypeToInt, not as the enum itself.
        stmt.bindLong(1, __typeConverters.topUpTypeToInt(value.getType()));
        // Nullable text fields go through bindNull or bindString because the platform's bindString
        // rejects null. The same branch repeats for every String column below.
        if (value.getPayerName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPayerName());
        }
        if (value.getPayerPhone() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPayerPhone());
        }
        if (value.getRecipientPhone() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getRecipientPhone());
        }
        // amount, statusCode and dateTime are primitives, so they are bound directly with no null
        // branch. The readers restore them with getLong, getInt and getLong respectively.
        stmt.bindLong(5, value.getAmount());
        if (value.getMerchantTransactionReference() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getMerchantTransactionReference());
        }
        stmt.bindLong(7, value.getStatusCode());
        if (value.getStatusMessage() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getStatusMessage());
        }
        if (value.getInterPayReference() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getInterPayReference());
        }
        if (value.getBankAccountName() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getBankAccountName());
        }
        if (value.getBankAccountNumber() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getBankAccountNumber());
        }
        // dateTime is written as a long and read back with getLong, so whatever unit the record
        // uses comes back unchanged.
        stmt.bindLong(12, value.getDateTime());
      }
    };
    this.__deletionAdapterOfAirtimeRecord = new EntityDeletionOrUpdateAdapter<AirtimeRecord>(__db) {
      @Override
      public String createQuery() {
        // Matches on merchantTransactionReference only, so any stored row with that reference is
        // removed whatever its other columns hold. A record whose reference is null matches
        // nothing, because = NULL is never true in SQL.
        return "DELETE FROM `AirtimeRecord` WHERE `merchantTransactionReference` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AirtimeRecord value) {
        // Only the reference is bound; the other fields of the record passed in take no part in
        // choosing which row is deleted.
        if (value.getMerchantTransactionReference() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getMerchantTransactionReference());
        }
      }
    };
    this.__updateAdapterOfAirtimeRecord = new EntityDeletionOrUpdateAdapter<AirtimeRecord>(__db) {
      @Override
      public String createQuery() {
        // UPDATE OR REPLACE rewrites all twelve columns of the matched row. If the new values
        // would break a unique constraint held by a different row, SQLite deletes that other row
        // instead of failing the update.
        return "UPDATE OR REPLACE `AirtimeRecord` SET `type` = ?,`payerName` = ?,`payerPhone` = ?,`recipientPhone` = ?,`amount` = ?,`merchantTransactionReference` = ?,`statusCode` = ?,`statusMessage` = ?,`interPayReference` = ?,`bankAccountName` = ?,`bankAccountNumber` = ?,`dateTime` = ? WHERE `merchantTransactionReference` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AirtimeRecord value) {
        // Placeholders 1 to 12 mirror the insert binder one for one, in SET-clause order, so both
        // binders must change together with the column list.
        stmt.bindLong(1, __typeConverters.topUpTypeToInt(value.getType()));
        if (value.getPayerName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPayerName());
        }
        if (value.getPayerPhone() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPayerPhone());
        }
        if (value.getRecipientPhone() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getRecipientPhone());
        }
        stmt.bindLong(5, value.getAmount());
        if (value.getMerchantTransactionReference() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getMerchantTransactionReference());
        }
        stmt.bindLong(7, value.getStatusCode());
        if (value.getStatusMessage() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getStatusMessage());
        }
        if (value.getInterPayReference() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getInterPayReference());
        }
        if (value.getBankAccountName() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getBankAccountName());
        }
        if (value.getBankAccountNumber() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getBankAccountNumber());
        }
        stmt.bindLong(12, value.getDateTime());
        // Placeholder 13 fills the WHERE clause with the same reference already written to
        // placeholder 6. The updated row is therefore the one whose stored reference equals the
        // record's, and this statement cannot move a row to a new reference. A record with no
        // stored counterpart changes nothing and is not inserted.
        if (value.getMerchantTransactionReference() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getMerchantTransactionReference());
        }
      }
    };
  }

  /**
   * Stores any number of records in one transaction. An empty array begins and commits a
   * transaction that writes nothing.
   */
  @Override
  public void save(final AirtimeRecord... records) {
    // Room throws here if the calling coroutine context comes from a suspending transaction,
    // because this blocking call cannot run inside one.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // insert loops over the array, binding and executing the statement once per record in array
      // order. A later duplicate therefore replaces an earlier one from the same call.
      __insertionAdapterOfAirtimeRecord.insert(records);
      // Reached only if every insert succeeded. If one throws, this is skipped and endTransaction
      // in the finally block rolls back the whole batch, so the batch is stored whole or not at
      // all.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final AirtimeRecord... records) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple runs the delete once per record and sums the changed-row counts. The count
      // is discarded, so callers cannot tell whether any row matched.
      __deletionAdapterOfAirtimeRecord.handleMultiple(records);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * List form of the delete above, with the same adapter and the same all-or-nothing transaction.
   * An empty list commits an empty transaction.
   */
  @Override
  public void delete(final List<AirtimeRecord> records) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfAirtimeRecord.handleMultiple(records);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Each record is matched by its own reference. Records with no matching row are skipped without
   * error, and an exception partway through rolls back the updates already made in the same call.
   */
  @Override
  public void update(final AirtimeRecord... records) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfAirtimeRecord.handleMultiple(records);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public DataSource.Factory<Integer, AirtimeRecord> getAll() {
    // Rows come in descending order of the stored reference values. For text, comparison goes
    // character by character, so "20" sorts before "100" because '2' is greater than '1'.
    final String _sql = "SELECT * FROM AirtimeRecord ORDER BY merchantTransactionReference DESC";
    // The argument count 0 matches the SQL, which has no placeholders. This statement is acquired
    // once per getAll call and shared by every data source the factory creates.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new DataSource.Factory<Integer, AirtimeRecord>() {
      @Override
      public LimitOffsetDataSource<AirtimeRecord> create() {
        // false means the page queries do not need their own transaction. The table name makes the
        // data source invalidate itself when AirtimeRecord changes, and the paging library then
        // calls create() again for fresh data.
        return new LimitOffsetDataSource<AirtimeRecord>(__db, _statement, false, "AirtimeRecord") {
          @Override
          protected List<AirtimeRecord> convertRows(Cursor cursor) {
            // getColumnIndexOrThrow throws if the cursor lacks the named column, so a schema
            // missing any of these twelve columns fails here before any row is read.
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(cursor, "type");
            final int _cursorIndexOfPayerName = CursorUtil.getColumnIndexOrThrow(cursor, "payerName");
            final int _cursorIndexOfPayerPhone = CursorUtil.getColumnIndexOrThrow(cursor, "payerPhone");
            final int _cursorIndexOfRecipientPhone = CursorUtil.getColumnIndexOrThrow(cursor, "recipientPhone");
            final int _cursorIndexOfAmount = CursorUtil.getColumnIndexOrThrow(cursor, "amount");
            final int _cursorIndexOfMerchantTransactionReference = CursorUtil.getColumnIndexOrThrow(cursor, "merchantTransactionReference");
            final int _cursorIndexOfStatusCode = CursorUtil.getColumnIndexOrThrow(cursor, "statusCode");
            final int _cursorIndexOfStatusMessage = CursorUtil.getColumnIndexOrThrow(cursor, "statusMessage");
            final int _cursorIndexOfInterPayReference = CursorUtil.getColumnIndexOrThrow(cursor, "interPayReference");
            final int _cursorIndexOfBankAccountName = CursorUtil.getColumnIndexOrThrow(cursor, "bankAccountName");
            final int _cursorIndexOfBankAccountNumber = CursorUtil.getColumnIndexOrThrow(cursor, "bankAccountNumber");
            final int _cursorIndexOfDateTime = CursorUtil.getColumnIndexOrThrow(cursor, "dateTime");
            // Pre-sizing to the cursor's row count avoids regrowth. For an empty page the count is
            // 0 and the loop never runs, so the result is an empty list.
            final List<AirtimeRecord> _result = new ArrayList<AirtimeRecord>(cursor.getCount());
            // A fresh cursor sits before its first row, so moveToNext visits every row from the
            // first and returns false after the last.
            while(cursor.moveToNext()) {
              final TopUpType _tmpType;
              final int _tmp;
              _tmp = cursor.getInt(_cursorIndexOfType);
              // The stored integer becomes a TopUpType through the shared converter. What comes
              // back for an integer no TopUpType maps to depends entirely on intToTopUptype.
              _tmpType = __typeConverters.intToTopUptype(_tmp);
              final String _tmpPayerName;
              // SQL NULL text comes back as a null field, not an empty string. The check is needed
              // because Cursor leaves getString's behaviour on a NULL column to the
              // implementation.
              if (cursor.isNull(_cursorIndexOfPayerName)) {
                _tmpPayerName = null;
              } else {
                _tmpPayerName = cursor.getString(_cursorIndexOfPayerName);
              }
              final String _tmpPayerPhone;
              if (cursor.isNull(_cursorIndexOfPayerPhone)) {
                _tmpPayerPhone = null;
              } else {
                _tmpPayerPhone = cursor.getString(_cursorIndexOfPayerPhone);
              }
              final String _tmpRecipientPhone;
              if (cursor.isNull(_cursorIndexOfRecipientPhone)) {
                _tmpRecipientPhone = null;
              } else {
                _tmpRecipientPhone = cursor.getString(_cursorIndexOfRecipientPhone);
              }
              final long _tmpAmount;
              // Read as a long, matching the bindLong used by both binders.
              _tmpAmount = cursor.getLong(_cursorIndexOfAmount);
              final String _tmpMerchantTransactionReference;
              if (cursor.isNull(_cursorIndexOfMerchantTransactionReference)) {
                _tmpMerchantTransactionReference = null;
              } else {
                _tmpMerchantTransactionReference = cursor.getString(_cursorIndexOfMerchantTransactionReference);
              }
              final int _tmpStatusCode;
              _tmpStatusCode = cursor.getInt(_cursorIndexOfStatusCode);
              final String _tmpStatusMessage;
              if (cursor.isNull(_cursorIndexOfStatusMessage)) {
                _tmpStatusMessage = null;
              } else {
                _tmpStatusMessage = cursor.getString(_cursorIndexOfStatusMessage);
              }
              final String _tmpInterPayReference;
              if (cursor.isNull(_cursorIndexOfInterPayReference)) {
                _tmpInterPayReference = null;
              } else {
                _tmpInterPayReference = cursor.getString(_cursorIndexOfInterPayReference);
              }
              final String _tmpBankAccountName;
              if (cursor.isNull(_cursorIndexOfBankAccountName)) {
                _tmpBankAccountName = null;
              } else {
                _tmpBankAccountName = cursor.getString(_cursorIndexOfBankAccountName);
              }
              final String _tmpBankAccountNumber;
              if (cursor.isNull(_cursorIndexOfBankAccountNumber)) {
                _tmpBankAccountNumber = null;
              } else {
                _tmpBankAccountNumber = cursor.getString(_cursorIndexOfBankAccountNumber);
              }
              final long _tmpDateTime;
              _tmpDateTime = cursor.getLong(_cursorIndexOfDateTime);
              // Arguments must follow AirtimeRecord's constructor order. Swapping two same-typed
              // values, such as the payer and recipient phone strings, would still compile but
              // store them crosswise.
              final AirtimeRecord _item = new AirtimeRecord(_tmpType,_tmpPayerName,_tmpPayerPhone,_tmpRecipientPhone,_tmpAmount,_tmpMerchantTransactionReference,_tmpStatusCode,_tmpStatusMessage,_tmpInterPayReference,_tmpBankAccountName,_tmpBankAccountNumber,_tmpDateTime);
              _result.add(_item);
            }
            // This list becomes one page; the data source decides its offset and size.
            return _result;
          }
        };
      }
    };
  }

  @Override
  public Flowable<List<AirtimeRecord>> observeAll() {
    final String _sql = "SELECT * FROM AirtimeRecord ORDER BY merchantTransactionReference DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // false runs the query outside a transaction, and the table array names what Room watches.
    // Each emission runs call() again, so call() opens and closes its own cursor every time.
    return RxRoom.createFlowable(__db, false, new String[]{"AirtimeRecord"}, new Callable<List<AirtimeRecord>>() {
      @Override
      public List<AirtimeRecord> call() throws Exception {
        // false skips copying the cursor, and null passes no cancellation signal, so the query
        // runs to completion once started.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfPayerName = CursorUtil.getColumnIndexOrThrow(_cursor, "payerName");
          final int _cursorIndexOfPayerPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "payerPhone");
          final int _cursorIndexOfRecipientPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "recipientPhone");
          final int _cursorIndexOfAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "amount");
          final int _cursorIndexOfMerchantTransactionReference = CursorUtil.getColumnIndexOrThrow(_cursor, "merchantTransactionReference");
          final int _cursorIndexOfStatusCode = CursorUtil.getColumnIndexOrThrow(_cursor, "statusCode");
          final int _cursorIndexOfStatusMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "statusMessage");
          final int _cursorIndexOfInterPayReference = CursorUtil.getColumnIndexOrThrow(_cursor, "interPayReference");
          final int _cursorIndexOfBankAccountName = CursorUtil.getColumnIndexOrThrow(_cursor, "bankAccountName");
          final int _cursorIndexOfBankAccountNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "bankAccountNumber");
          final int _cursorIndexOfDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "dateTime");
          // Same row mapping as in getAll's convertRows; a table with no rows yields an empty
          // list, not an error.
          final List<AirtimeRecord> _result = new ArrayList<AirtimeRecord>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final TopUpType _tmpType;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfType);
            // Converted through the same shared instance the binders used to write this column.
            _tmpType = __typeConverters.intToTopUptype(_tmp);
            final String _tmpPayerName;
            if (_cursor.isNull(_cursorIndexOfPayerName)) {
              _tmpPayerName = null;
            } else {
              _tmpPayerName = _cursor.getString(_cursorIndexOfPayerName);
            }
            final String _tmpPayerPhone;
            if (_cursor.isNull(_cursorIndexOfPayerPhone)) {
              _tmpPayerPhone = null;
            } else {
              _tmpPayerPhone = _cursor.getString(_cursorIndexOfPayerPhone);
            }
            final String _tmpRecipientPhone;
            if (_cursor.isNull(_cursorIndexOfRecipientPhone)) {
              _tmpRecipientPhone = null;
            } else {
              _tmpRecipientPhone = _cursor.getString(_cursorIndexOfRecipientPhone);
            }
            final long _tmpAmount;
            _tmpAmount = _cursor.getLong(_cursorIndexOfAmount);
            final String _tmpMerchantTransactionReference;
            if (_cursor.isNull(_cursorIndexOfMerchantTransactionReference)) {
              _tmpMerchantTransactionReference = null;
            } else {
              _tmpMerchantTransactionReference = _cursor.getString(_cursorIndexOfMerchantTransactionReference);
            }
            final int _tmpStatusCode;
            _tmpStatusCode = _cursor.getInt(_cursorIndexOfStatusCode);
            final String _tmpStatusMessage;
            if (_cursor.isNull(_cursorIndexOfStatusMessage)) {
              _tmpStatusMessage = null;
            } else {
              _tmpStatusMessage = _cursor.getString(_cursorIndexOfStatusMessage);
            }
            final String _tmpInterPayReference;
            if (_cursor.isNull(_cursorIndexOfInterPayReference)) {
              _tmpInterPayReference = null;
            } else {
              _tmpInterPayReference = _cursor.getString(_cursorIndexOfInterPayReference);
            }
            final String _tmpBankAccountName;
            if (_cursor.isNull(_cursorIndexOfBankAccountName)) {
              _tmpBankAccountName = null;
            } else {
              _tmpBankAccountName = _cursor.getString(_cursorIndexOfBankAccountName);
            }
            final String _tmpBankAccountNumber;
            if (_cursor.isNull(_cursorIndexOfBankAccountNumber)) {
              _tmpBankAccountNumber = null;
            } else {
              _tmpBankAccountNumber = _cursor.getString(_cursorIndexOfBankAccountNumber);
            }
            final long _tmpDateTime;
            _tmpDateTime = _cursor.getLong(_cursorIndexOfDateTime);
            final AirtimeRecord _item = new AirtimeRecord(_tmpType,_tmpPayerName,_tmpPayerPhone,_tmpRecipientPhone,_tmpAmount,_tmpMerchantTransactionReference,_tmpStatusCode,_tmpStatusMessage,_tmpInterPayReference,_tmpBankAccountName,_tmpBankAccountNumber,_tmpDateTime);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closed in finally so the cursor is freed even if a column lookup or converter throws;
          // that exception then reaches the subscriber as an error.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The statement cannot be released after one call because every later table change re-runs
        // call() with it. It goes back to Room's pool only when this Callable is
        // garbage-collected.
        _statement.release();
      }
    });
  }

  @Override
  public List<AirtimeRecord> getList() {
    final String _sql = "SELECT * FROM AirtimeRecord";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // This query goes through RoomDatabase, which rejects the main thread unless the database was
    // built to allow it.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfPayerName = CursorUtil.getColumnIndexOrThrow(_cursor, "payerName");
      final int _cursorIndexOfPayerPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "payerPhone");
      final int _cursorIndexOfRecipientPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "recipientPhone");
      final int _cursorIndexOfAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "amount");
      final int _cursorIndexOfMerchantTransactionReference = CursorUtil.getColumnIndexOrThrow(_cursor, "merchantTransactionReference");
      final int _cursorIndexOfStatusCode = CursorUtil.getColumnIndexOrThrow(_cursor, "statusCode");
      final int _cursorIndexOfStatusMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "statusMessage");
      final int _cursorIndexOfInterPayReference = CursorUtil.getColumnIndexOrThrow(_cursor, "interPayReference");
      final int _cursorIndexOfBankAccountName = CursorUtil.getColumnIndexOrThrow(_cursor, "bankAccountName");
      final int _cursorIndexOfBankAccountNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "bankAccountNumber");
      final int _cursorIndexOfDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "dateTime");
      // Same mapping as the other readers; only the cursor handling around it differs.
      final List<AirtimeRecord> _result = new ArrayList<AirtimeRecord>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TopUpType _tmpType;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfType);
        _tmpType = __typeConverters.intToTopUptype(_tmp);
        final String _tmpPayerName;
        if (_cursor.isNull(_cursorIndexOfPayerName)) {
          _tmpPayerName = null;
        } else {
          _tmpPayerName = _cursor.getString(_cursorIndexOfPayerName);
        }
        final String _tmpPayerPhone;
        if (_cursor.isNull(_cursorIndexOfPayerPhone)) {
          _tmpPayerPhone = null;
        } else {
          _tmpPayerPhone = _cursor.getString(_cursorIndexOfPayerPhone);
        }
        final String _tmpRecipientPhone;
        if (_cursor.isNull(_cursorIndexOfRecipientPhone)) {
          _tmpRecipientPhone = null;
        } else {
          _tmpRecipientPhone = _cursor.getString(_cursorIndexOfRecipientPhone);
        }
        final long _tmpAmount;
        _tmpAmount = _cursor.getLong(_cursorIndexOfAmount);
        final String _tmpMerchantTransactionReference;
        if (_cursor.isNull(_cursorIndexOfMerchantTransactionReference)) {
          _tmpMerchantTransactionReference = null;
        } else {
          _tmpMerchantTransactionReference = _cursor.getString(_cursorIndexOfMerchantTransactionReference);
        }
        final int _tmpStatusCode;
        _tmpStatusCode = _cursor.getInt(_cursorIndexOfStatusCode);
        final String _tmpStatusMessage;
        if (_cursor.isNull(_cursorIndexOfStatusMessage)) {
          _tmpStatusMessage = null;
        } else {
          _tmpStatusMessage = _cursor.getString(_cursorIndexOfStatusMessage);
        }
        final String _tmpInterPayReference;
        if (_cursor.isNull(_cursorIndexOfInterPayReference)) {
          _tmpInterPayReference = null;
        } else {
          _tmpInterPayReference = _cursor.getString(_cursorIndexOfInterPayReference);
        }
        final String _tmpBankAccountName;
        if (_cursor.isNull(_cursorIndexOfBankAccountName)) {
          _tmpBankAccountName = null;
        } else {
          _tmpBankAccountName = _cursor.getString(_cursorIndexOfBankAccountName);
        }
        final String _tmpBankAccountNumber;
        if (_cursor.isNull(_cursorIndexOfBankAccountNumber)) {
          _tmpBankAccountNumber = null;
        } else {
          _tmpBankAccountNumber = _cursor.getString(_cursorIndexOfBankAccountNumber);
        }
        final long _tmpDateTime;
        _tmpDateTime = _cursor.getLong(_cursorIndexOfDateTime);
        final AirtimeRecord _item = new AirtimeRecord(_tmpType,_tmpPayerName,_tmpPayerPhone,_tmpRecipientPhone,_tmpAmount,_tmpMerchantTransactionReference,_tmpStatusCode,_tmpStatusMessage,_tmpInterPayReference,_tmpBankAccountName,_tmpBankAccountNumber,_tmpDateTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Both cursor and statement are freed here, whether the read finished or threw.
      _cursor.close();
      // Unlike the Flowable readers, this statement serves one query only, so it goes straight
      // back to the pool.
      _statement.release();
    }
  }

  @Override
  public Flowable<List<AirtimeRecord>> getWhere(final String orderId) {
    final String _sql = "SELECT * FROM AirtimeRecord WHERE merchantTransactionReference LIKE ?";
    // One placeholder, filled below from orderId.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // The argument is bound once, before the Flowable exists, so every re-query reuses this same
    // value.
    int _argIndex = 1;
    // A null orderId binds NULL, and any value LIKE NULL is NULL, so no row matches and each
    // emission is an empty list.
    if (orderId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, orderId);
    }
    // Emits on subscription and after every write to AirtimeRecord, even writes that leave the
    // matching rows alone, so subscribers can receive an unchanged list again.
    return RxRoom.createFlowable(__db, false, new String[]{"AirtimeRecord"}, new Callable<List<AirtimeRecord>>() {
      @Override
      public List<AirtimeRecord> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfPayerName = CursorUtil.getColumnIndexOrThrow(_cursor, "payerName");
          final int _cursorIndexOfPayerPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "payerPhone");
          final int _cursorIndexOfRecipientPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "recipientPhone");
          final int _cursorIndexOfAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "amount");
          final int _cursorIndexOfMerchantTransactionReference = CursorUtil.getColumnIndexOrThrow(_cursor, "merchantTransactionReference");
          final int _cursorIndexOfStatusCode = CursorUtil.getColumnIndexOrThrow(_cursor, "statusCode");
          final int _cursorIndexOfStatusMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "statusMessage");
          final int _cursorIndexOfInterPayReference = CursorUtil.getColumnIndexOrThrow(_cursor, "interPayReference");
          final int _cursorIndexOfBankAccountName = CursorUtil.getColumnIndexOrThrow(_cursor, "bankAccountName");
          final int _cursorIndexOfBankAccountNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "bankAccountNumber");
          final int _cursorIndexOfDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "dateTime");
          // An empty match still produces a list, so this Flowable never errors on zero rows.
          final List<AirtimeRecord> _result = new ArrayList<AirtimeRecord>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final TopUpType _tmpType;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfType);
            // Same type conversion as the other readers.
            _tmpType = __typeConverters.intToTopUptype(_tmp);
            final String _tmpPayerName;
            if (_cursor.isNull(_cursorIndexOfPayerName)) {
              _tmpPayerName = null;
            } else {
              _tmpPayerName = _cursor.getString(_cursorIndexOfPayerName);
            }
            final String _tmpPayerPhone;
            if (_cursor.isNull(_cursorIndexOfPayerPhone)) {
              _tmpPayerPhone = null;
            } else {
              _tmpPayerPhone = _cursor.getString(_cursorIndexOfPayerPhone);
            }
            final String _tmpRecipientPhone;
            if (_cursor.isNull(_cursorIndexOfRecipientPhone)) {
              _tmpRecipientPhone = null;
            } else {
              _tmpRecipientPhone = _cursor.getString(_cursorIndexOfRecipientPhone);
            }
            final long _tmpAmount;
            _tmpAmount = _cursor.getLong(_cursorIndexOfAmount);
            final String _tmpMerchantTransactionReference;
            if (_cursor.isNull(_cursorIndexOfMerchantTransactionReference)) {
              _tmpMerchantTransactionReference = null;
            } else {
              _tmpMerchantTransactionReference = _cursor.getString(_cursorIndexOfMerchantTransactionReference);
            }
            final int _tmpStatusCode;
            _tmpStatusCode = _cursor.getInt(_cursorIndexOfStatusCode);
            final String _tmpStatusMessage;
            if (_cursor.isNull(_cursorIndexOfStatusMessage)) {
              _tmpStatusMessage = null;
            } else {
              _tmpStatusMessage = _cursor.getString(_cursorIndexOfStatusMessage);
            }
            final String _tmpInterPayReference;
            if (_cursor.isNull(_cursorIndexOfInterPayReference)) {
              _tmpInterPayReference = null;
            } else {
              _tmpInterPayReference = _cursor.getString(_cursorIndexOfInterPayReference);
            }
            final String _tmpBankAccountName;
            if (_cursor.isNull(_cursorIndexOfBankAccountName)) {
              _tmpBankAccountName = null;
            } else {
              _tmpBankAccountName = _cursor.getString(_cursorIndexOfBankAccountName);
            }
            final String _tmpBankAccountNumber;
            if (_cursor.isNull(_cursorIndexOfBankAccountNumber)) {
              _tmpBankAccountNumber = null;
            } else {
              _tmpBankAccountNumber = _cursor.getString(_cursorIndexOfBankAccountNumber);
            }
            final long _tmpDateTime;
            _tmpDateTime = _cursor.getLong(_cursorIndexOfDateTime);
            final AirtimeRecord _item = new AirtimeRecord(_tmpType,_tmpPayerName,_tmpPayerPhone,_tmpRecipientPhone,_tmpAmount,_tmpMerchantTransactionReference,_tmpStatusCode,_tmpStatusMessage,_tmpInterPayReference,_tmpBankAccountName,_tmpBankAccountNumber,_tmpDateTime);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Released only when the Callable is collected, because every re-query reuses the bound
        // statement.
        _statement.release();
      }
    });
  }

  @Override
  public Single<AirtimeRecord> getOneSingle(final String orderId) {
    final String _sql = "SELECT * FROM AirtimeRecord WHERE merchantTransactionReference LIKE ? LIMIT 1";
    // The bound value is fixed at call time, so re-subscribing to the same Single repeats the same
    // search.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (orderId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, orderId);
    }
    // createSingle runs call() for each subscriber, so two subscriptions read the table twice.
    return RxRoom.createSingle(new Callable<AirtimeRecord>() {
      @Override
      public AirtimeRecord call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfPayerName = CursorUtil.getColumnIndexOrThrow(_cursor, "payerName");
          final int _cursorIndexOfPayerPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "payerPhone");
          final int _cursorIndexOfRecipientPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "recipientPhone");
          final int _cursorIndexOfAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "amount");
          final int _cursorIndexOfMerchantTransactionReference = CursorUtil.getColumnIndexOrThrow(_cursor, "merchantTransactionReference");
          final int _cursorIndexOfStatusCode = CursorUtil.getColumnIndexOrThrow(_cursor, "statusCode");
          final int _cursorIndexOfStatusMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "statusMessage");
          final int _cursorIndexOfInterPayReference = CursorUtil.getColumnIndexOrThrow(_cursor, "interPayReference");
          final int _cursorIndexOfBankAccountName = CursorUtil.getColumnIndexOrThrow(_cursor, "bankAccountName");
          final int _cursorIndexOfBankAccountNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "bankAccountNumber");
          final int _cursorIndexOfDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "dateTime");
          final AirtimeRecord _result;
          // moveToFirst is false only when nothing matched, and that is the one path that leaves
          // _result null.
          if(_cursor.moveToFirst()) {
            final TopUpType _tmpType;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfType);
            // Same conversion of the stored integer as in the list readers.
            _tmpType = __typeConverters.intToTopUptype(_tmp);
            final String _tmpPayerName;
            if (_cursor.isNull(_cursorIndexOfPayerName)) {
              _tmpPayerName = null;
            } else {
              _tmpPayerName = _cursor.getString(_cursorIndexOfPayerName);
            }
            final String _tmpPayerPhone;
            if (_cursor.isNull(_cursorIndexOfPayerPhone)) {
              _tmpPayerPhone = null;
            } else {
              _tmpPayerPhone = _cursor.getString(_cursorIndexOfPayerPhone);
            }
            final String _tmpRecipientPhone;
            if (_cursor.isNull(_cursorIndexOfRecipientPhone)) {
              _tmpRecipientPhone = null;
            } else {
              _tmpRecipientPhone = _cursor.getString(_cursorIndexOfRecipientPhone);
            }
            final long _tmpAmount;
            _tmpAmount = _cursor.getLong(_cursorIndexOfAmount);
            final String _tmpMerchantTransactionReference;
            if (_cursor.isNull(_cursorIndexOfMerchantTransactionReference)) {
              _tmpMerchantTransactionReference = null;
            } else {
              _tmpMerchantTransactionReference = _cursor.getString(_cursorIndexOfMerchantTransactionReference);
            }
            final int _tmpStatusCode;
            _tmpStatusCode = _cursor.getInt(_cursorIndexOfStatusCode);
            final String _tmpStatusMessage;
            if (_cursor.isNull(_cursorIndexOfStatusMessage)) {
              _tmpStatusMessage = null;
            } else {
              _tmpStatusMessage = _cursor.getString(_cursorIndexOfStatusMessage);
            }
            final String _tmpInterPayReference;
            if (_cursor.isNull(_cursorIndexOfInterPayReference)) {
              _tmpInterPayReference = null;
            } else {
              _tmpInterPayReference = _cursor.getString(_cursorIndexOfInterPayReference);
            }
            final String _tmpBankAccountName;
            if (_cursor.isNull(_cursorIndexOfBankAccountName)) {
              _tmpBankAccountName = null;
            } else {
              _tmpBankAccountName = _cursor.getString(_cursorIndexOfBankAccountName);
            }
            final String _tmpBankAccountNumber;
            if (_cursor.isNull(_cursorIndexOfBankAccountNumber)) {
              _tmpBankAccountNumber = null;
            } else {
              _tmpBankAccountNumber = _cursor.getString(_cursorIndexOfBankAccountNumber);
            }
            final long _tmpDateTime;
            _tmpDateTime = _cursor.getLong(_cursorIndexOfDateTime);
            // At most one record is built because only the first row is read, whatever LIMIT
            // allowed.
            _result = new AirtimeRecord(_tmpType,_tmpPayerName,_tmpPayerPhone,_tmpRecipientPhone,_tmpAmount,_tmpMerchantTransactionReference,_tmpStatusCode,_tmpStatusMessage,_tmpInterPayReference,_tmpBankAccountName,_tmpBankAccountNumber,_tmpDateTime);
          } else {
            _result = null;
          }
          if (_result == null) {
            // An empty result becomes EmptyResultSetException, so the Single fails with an error
            // rather than emitting null, which RxJava forbids. The message carries the SQL text,
            // not the bound orderId.
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          // Closed on both the success path and the empty-result throw above.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Released when the Callable is collected, because each subscription may run the query
        // again.
        _statement.release();
      }
    });
  }

  @Override
  public AirtimeRecord getOne(final String orderId) {
    final String _sql = "SELECT * FROM AirtimeRecord WHERE merchantTransactionReference LIKE ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (orderId == null) {
      _statement.bindNull(_argIndex);
    } else {
      // Binding happens before the transaction check below, so a rejected call still has the
      // statement acquired; the finally block is not reached in that case.
      _statement.bindString(_argIndex, orderId);
    }
    // Throws if called from inside a suspending transaction, as in the write methods.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfPayerName = CursorUtil.getColumnIndexOrThrow(_cursor, "payerName");
      final int _cursorIndexOfPayerPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "payerPhone");
      final int _cursorIndexOfRecipientPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "recipientPhone");
      final int _cursorIndexOfAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "amount");
      final int _cursorIndexOfMerchantTransactionReference = CursorUtil.getColumnIndexOrThrow(_cursor, "merchantTransactionReference");
      final int _cursorIndexOfStatusCode = CursorUtil.getColumnIndexOrThrow(_cursor, "statusCode");
      final int _cursorIndexOfStatusMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "statusMessage");
      final int _cursorIndexOfInterPayReference = CursorUtil.getColumnIndexOrThrow(_cursor, "interPayReference");
      final int _cursorIndexOfBankAccountName = CursorUtil.getColumnIndexOrThrow(_cursor, "bankAccountName");
      final int _cursorIndexOfBankAccountNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "bankAccountNumber");
      final int _cursorIndexOfDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "dateTime");
      final AirtimeRecord _result;
      // No matching row leaves the cursor empty; the else branch then yields null.
      if(_cursor.moveToFirst()) {
        final TopUpType _tmpType;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfType);
        // Converted by the shared instance used everywhere else in this DAO.
        _tmpType = __typeConverters.intToTopUptype(_tmp);
        final String _tmpPayerName;
        if (_cursor.isNull(_cursorIndexOfPayerName)) {
          _tmpPayerName = null;
        } else {
          _tmpPayerName = _cursor.getString(_cursorIndexOfPayerName);
        }
        final String _tmpPayerPhone;
        if (_cursor.isNull(_cursorIndexOfPayerPhone)) {
          _tmpPayerPhone = null;
        } else {
          _tmpPayerPhone = _cursor.getString(_cursorIndexOfPayerPhone);
        }
        final String _tmpRecipientPhone;
        if (_cursor.isNull(_cursorIndexOfRecipientPhone)) {
          _tmpRecipientPhone = null;
        } else {
          _tmpRecipientPhone = _cursor.getString(_cursorIndexOfRecipientPhone);
        }
        final long _tmpAmount;
        _tmpAmount = _cursor.getLong(_cursorIndexOfAmount);
        final String _tmpMerchantTransactionReference;
        if (_cursor.isNull(_cursorIndexOfMerchantTransactionReference)) {
          _tmpMerchantTransactionReference = null;
        } else {
          _tmpMerchantTransactionReference = _cursor.getString(_cursorIndexOfMerchantTransactionReference);
        }
        final int _tmpStatusCode;
        _tmpStatusCode = _cursor.getInt(_cursorIndexOfStatusCode);
        final String _tmpStatusMessage;
        if (_cursor.isNull(_cursorIndexOfStatusMessage)) {
          _tmpStatusMessage = null;
        } else {
          _tmpStatusMessage = _cursor.getString(_cursorIndexOfStatusMessage);
        }
        final String _tmpInterPayReference;
        if (_cursor.isNull(_cursorIndexOfInterPayReference)) {
          _tmpInterPayReference = null;
        } else {
          _tmpInterPayReference = _cursor.getString(_cursorIndexOfInterPayReference);
        }
        final String _tmpBankAccountName;
        if (_cursor.isNull(_cursorIndexOfBankAccountName)) {
          _tmpBankAccountName = null;
        } else {
          _tmpBankAccountName = _cursor.getString(_cursorIndexOfBankAccountName);
        }
        final String _tmpBankAccountNumber;
        if (_cursor.isNull(_cursorIndexOfBankAccountNumber)) {
          _tmpBankAccountNumber = null;
        } else {
          _tmpBankAccountNumber = _cursor.getString(_cursorIndexOfBankAccountNumber);
        }
        final long _tmpDateTime;
        _tmpDateTime = _cursor.getLong(_cursorIndexOfDateTime);
        // Built only from the first row, so any further matches are ignored.
        _result = new AirtimeRecord(_tmpType,_tmpPayerName,_tmpPayerPhone,_tmpRecipientPhone,_tmpAmount,_tmpMerchantTransactionReference,_tmpStatusCode,_tmpStatusMessage,_tmpInterPayReference,_tmpBankAccountName,_tmpBankAccountNumber,_tmpDateTime);
      } else {
        _result = null;
      }
      // Null here means no reference matched the pattern, or orderId was null.
      return _result;
    } finally {
      _cursor.close();
      // The statement is used for this one call only, so it is released with the cursor.
      _statement.release();
    }
  }

  /**
   * Lists no converter classes that must be supplied from outside, in line with this DAO
   * constructing its own TypeConverters instance as a field.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
