/*
 * Maps MomoRecord objects to momo_records rows with Room. The insert and update adapters share
 * __bind, which writes fifteen columns at indexes 1 to 15. Update adds orderId at index 16 for its
 * WHERE, and delete binds orderId alone. Every read turns its cursor into records through
 * __entityList. Reads come as blocking calls, a paging factory, Rx Flowables that requery whenever
 * the table changes, and a Single. Lookups by order build their statement with __byOrderId, which
 * binds the id or NULL.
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

import com.renleno.lanvolin.entities.MomoRecord;

import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Reads and writes the momo_records table for MoMoDao. orderId is the key that update and delete
 * match on; mobileNetwork is stored through TypeConverters.
 */
public final class MoMoDao_Impl implements MoMoDao {
  /**
   * SET list for the update SQL. Its column order must match the insert column list, because
   * __bind fills both statements by the same indexes. orderId is rewritten with its own value,
   * since index 5 and the WHERE at 16 receive the same getOrderId.
   */
  private static final String COLUMNS = "`mobile` = ?,`amount` = ?,`mobileNetwork` = ?,`voucherCode` = ?,`orderId` = ?,`merchantReference` = ?,`referenceId` = ?,`longTime` = ?,`customerEmail` = ?,`customerName` = ?,`currency` = ?,`statusCode` = ?,`statusMessage` = ?,`interPayStatus` = ?,`interPayReference` = ?";

  private final RoomDatabase __db;

  private final EntityInsertionAdapter<MomoRecord> __insertionAdapterOfMomoRecord;

  private final EntityDeletionOrUpdateAdapter<MomoRecord> __deletionAdapterOfMomoRecord;

  private final EntityDeletionOrUpdateAdapter<MomoRecord> __updateAdapterOfMomoRecord;

  private final TypeConverters __typeConverters = new TypeConverters();

  public MoMoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Replace on conflict means saving a record whose key already exists overwrites that row
    // instead of failing.
    this.__insertionAdapterOfMomoRecord = new EntityInsertionAdapter<MomoRecord>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `momo_records` (`mobile`,`amount`,`mobileNetwork`,`voucherCode`,`orderId`,`merchantReference`,`referenceId`,`longTime`,`customerEmail`,`customerName`,`currency`,`statusCode`,`statusMessage`,`interPayStatus`,`interPayReference`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MomoRecord value) {
        __bind(stmt, value);
      }
    };
    this.__deletionAdapterOfMomoRecord = new EntityDeletionOrUpdateAdapter<MomoRecord>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `momo_records` WHERE `orderId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MomoRecord value) {
        stmt.bindString(1, value.getOrderId());
      }
    };
    // UPDATE OR ABORT makes a constraint violation throw out of handleMultiple. update then ends
    // its transaction without marking it successful, so every record in that call is rolled back.
    // A record whose orderId matches no row updates nothing and raises no error.
    this.__updateAdapterOfMomoRecord = new EntityDeletionOrUpdateAdapter<MomoRecord>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `momo_records` SET " + COLUMNS + " WHERE `orderId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MomoRecord value) {
        __bind(stmt, value);
        // Index 16 is the WHERE placeholder after the fifteen SET values, so update cannot move a
        // record to a different orderId.
        stmt.bindString(16, value.getOrderId());
      }
    };
  }

  private void __bind(SupportSQLiteStatement stmt, MomoRecord value) {
    stmt.bindString(1, value.getMobile());
    stmt.bindLong(2, value.getAmount());
    // The network is stored as the int from TypeConverters.momoNetworkToInt. __entityList reads it
    // back with intToMomoNetwork, so the two conversions must stay inverse.
    stmt.bindLong(3, __typeConverters.momoNetworkToInt(value.getMobileNetwork()));
    // voucherCode, customerEmail and customerName are the three fields null-checked here.
    // __entityList checks isNull for exactly these columns, so the nullable set must change in
    // both places together.
    if (value.getVoucherCode() == null) {
      stmt.bindNull(4);
    } else {
      stmt.bindString(4, value.getVoucherCode());
    }
    stmt.bindString(5, value.getOrderId());
    stmt.bindString(6, value.getMerchantReference());
    stmt.bindString(7, value.getReferenceId());
    stmt.bindLong(8, value.getLongTime());
    if (value.getCustomerEmail() == null) {
      stmt.bindNull(9);
    } else {
      stmt.bindString(9, value.getCustomerEmail());
    }
    if (value.getCustomerName() == null) {
      stmt.bindNull(10);
    } else {
      stmt.bindString(10, value.getCustomerName());
    }
    stmt.bindString(11, value.getCurrency());
    stmt.bindLong(12, value.getStatusCode());
    stmt.bindString(13, value.getStatusMessage());
    stmt.bindString(14, value.getInterPayStatus());
    stmt.bindString(15, value.getInterPayReference());
  }

  @Override
  public void save(final MomoRecord... records) {
    // The whole varargs array is inserted in one transaction: either every record is written or,
    // if one throws, none are.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfMomoRecord.insert(records);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final MomoRecord... records) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple runs the UPDATE once per record inside this single transaction.
      __updateAdapterOfMomoRecord.handleMultiple(records);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final MomoRecord... records) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs one DELETE per record by orderId. Records with no matching row are passed over
      // without error.
      __deletionAdapterOfMomoRecord.handleMultiple(records);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final List<MomoRecord> records) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Same as the array form, for callers holding a List.
      __deletionAdapterOfMomoRecord.handleMultiple(records);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<MomoRecord> getList() {
    // Loads the entire table with no order or limit in one call, on the calling thread.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM momo_records", 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      return __entityList(_cursor);
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public DataSource.Factory<Integer, MomoRecord> getAll() {
    // One statement is created per factory and shared by every LimitOffsetDataSource it creates.
    // Each source pages through the rows newest longTime first and is invalidated when
    // momo_records changes.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM momo_records ORDER BY longTime DESC", 0);
    return new DataSource.Factory<Integer, MomoRecord>() {
      @Override
      public LimitOffsetDataSource<MomoRecord> create() {
        return new LimitOffsetDataSource<MomoRecord>(__db, _statement, false, "momo_records") {
          @Override
          protected List<MomoRecord> convertRows(Cursor cursor) {
            // Receives the cursor for one page. __entityList finds columns by name, so it works on
            // paged cursors as well as full ones.
            return __entityList(cursor);
          }
        };
      }
    };
  }

  @Override
  public Flowable<List<MomoRecord>> getWhere(final String orderId) {
    // Emits every row with the given orderId on subscription and again after each write to
    // momo_records, even writes to other rows.
    return __flowable(__byOrderId(orderId));
  }

  @Override
  public Single<MomoRecord> getOneSingle(final String orderId) {
    // The statement is bound now, but the query runs only when the Single is subscribed.
    final RoomSQLiteQuery _statement = __byOrderId(orderId);
    return RxRoom.createSingle(new Callable<MomoRecord>() {
      @Override
      public MomoRecord call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<MomoRecord> _result = __entityList(_cursor);
          // No match fails the Single with EmptyResultSetException, since RxJava does not allow a
          // Single to emit null. If several rows share the orderId, the first one the cursor
          // returns wins.
          if (_result.isEmpty()) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result.get(0);
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public MomoRecord getOne(final String orderId) {
    final RoomSQLiteQuery _statement = __byOrderId(orderId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<MomoRecord> _result = __entityList(_cursor);
      // The blocking form returns null on no match instead of throwing.
      return _result.isEmpty() ? null : _result.get(0);
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Flowable<List<MomoRecord>> observeAll() {
    // Keeps the 20 highest longTime values, newest first, and is recomputed after every write to
    // momo_records.
    return __flowable(RoomSQLiteQuery.acquire("SELECT * FROM momo_records ORDER BY longTime DESC LIMIT 20", 0));
  }

  private Flowable<List<MomoRecord>> __flowable(final RoomSQLiteQuery _statement) {
    // The false argument runs call outside a transaction. The statement is reused by every rerun
    // and is returned to the pool only when the callable is finalized.
    return RxRoom.createFlowable(__db, false, new String[]{"momo_records"}, new Callable<List<MomoRecord>>() {
      @Override
      public List<MomoRecord> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          return __entityList(_cursor);
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  private static RoomSQLiteQuery __byOrderId(final String orderId) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM momo_records WHERE orderId = ?", 1);
    // A null orderId binds NULL, and "orderId = NULL" is never true in SQL, so a null lookup
    // matches no rows.
    if (orderId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, orderId);
    }
    return _statement;
  }

  private List<MomoRecord> __entityList(final Cursor _cursor) {
    // Column indexes are resolved once by name before the loop. getColumnIndexOrThrow throws if
    // the cursor lacks a column.
    final int _cursorIndexOfMobile = CursorUtil.getColumnIndexOrThrow(_cursor, "mobile");
    final int _cursorIndexOfAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "amount");
    final int _cursorIndexOfMobileNetwork = CursorUtil.getColumnIndexOrThrow(_cursor, "mobileNetwork");
    final int _cursorIndexOfVoucherCode = CursorUtil.getColumnIndexOrThrow(_cursor, "voucherCode");
    final int _cursorIndexOfOrderId = CursorUtil.getColumnIndexOrThrow(_cursor, "orderId");
    final int _cursorIndexOfMerchantReference = CursorUtil.getColumnIndexOrThrow(_cursor, "merchantReference");
    final int _cursorIndexOfReferenceId = CursorUtil.getColumnIndexOrThrow(_cursor, "referenceId");
    final int _cursorIndexOfLongTime = CursorUtil.getColumnIndexOrThrow(_cursor, "longTime");
    final int _cursorIndexOfCustomerEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "customerEmail");
    final int _cursorIndexOfCustomerName = CursorUtil.getColumnIndexOrThrow(_cursor, "customerName");
    final int _cursorIndexOfCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "currency");
    final int _cursorIndexOfStatusCode = CursorUtil.getColumnIndexOrThrow(_cursor, "statusCode");
    final int _cursorIndexOfStatusMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "statusMessage");
    final int _cursorIndexOfInterPayStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "interPayStatus");
    final int _cursorIndexOfInterPayReference = CursorUtil.getColumnIndexOrThrow(_cursor, "interPayReference");
    // The list is presized to the cursor's row count. The moveToNext loop starts from the cursor's
    // current position, which for a fresh query is before the first row, so every row is read.
    final List<MomoRecord> _result = new ArrayList<MomoRecord>(_cursor.getCount());
    while (_cursor.moveToNext()) {
      _result.add(new MomoRecord(
          _cursor.getString(_cursorIndexOfMobile),
          _cursor.getLong(_cursorIndexOfAmount),
          __typeConverters.intToMomoNetwork(_cursor.getInt(_cursorIndexOfMobileNetwork)),
          _cursor.isNull(_cursorIndexOfVoucherCode) ? null : _cursor.getString(_cursorIndexOfVoucherCode),
          _cursor.getString(_cursorIndexOfOrderId),
          _cursor.getString(_cursorIndexOfMerchantReference),
          _cursor.getString(_cursorIndexOfReferenceId),
          _cursor.getLong(_cursorIndexOfLongTime),
          _cursor.isNull(_cursorIndexOfCustomerEmail) ? null : _cursor.getString(_cursorIndexOfCustomerEmail),
          _cursor.isNull(_cursorIndexOfCustomerName) ? null : _cursor.getString(_cursorIndexOfCustomerName),
          _cursor.getString(_cursorIndexOfCurrency),
          _cursor.getInt(_cursorIndexOfStatusCode),
          _cursor.getString(_cursorIndexOfStatusMessage),
          _cursor.getString(_cursorIndexOfInterPayStatus),
          _cursor.getString(_cursorIndexOfInterPayReference)));
    }
    return _result;
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
