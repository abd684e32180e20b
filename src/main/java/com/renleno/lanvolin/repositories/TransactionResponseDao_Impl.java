/*
 * Maps TransactionResponse objects to transaction_responses rows with Room. save binds 29 columns
 * through an INSERT OR REPLACE adapter, turning transaction and account types into ints with
 * Converters. delete matches on transactionId alone. Every read goes through __entityList, which
 * reverses those conversions and then sets approved on each built object. Reads are offered as
 * blocking calls, a paging factory, an Rx Flowable that reruns after every table write, and a
 * Single. Order lookups are built by __byOrderId.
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

import com.lanvolin.epmslib.entities.TransactionResponse;

import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Reads and writes the transaction_responses table for TransactionResponseDao. The entity keeps
 * transactionType as isoTransactionType, transmissionDateTime as dateTime and RRN as orderId.
 */
public final class TransactionResponseDao_Impl implements TransactionResponseDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<TransactionResponse> __insertionAdapterOfTransactionResponse;

  private final EntityDeletionOrUpdateAdapter<TransactionResponse> __deletionAdapterOfTransactionResponse;

  private final Converters __converters = new Converters();

  public TransactionResponseDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTransactionResponse = new EntityInsertionAdapter<TransactionResponse>(__db) {
      @Override
      public String createQuery() {
        // Replace on conflict overwrites a stored row with a conflicting key instead of failing.
        // Placeholder positions follow this column list, all 29 of them.
        return "INSERT OR REPLACE INTO `transaction_responses` (`isoTransactionType`,`maskedPan`,`amount`,`otherAmount`,`accountType`,`dateTime`,`localTime_12`,`localDate_13`,`STAN`,`orderId`,`authCode`,`responseCode`,`cardExpiry`,`cardHolder`,`cardLabel`,`acquiringInstitutionIdCode`,`originalForwardingInstCode`,`additionalAmount_54`,`responseDE55`,`billerParams`,`postBalance`,`appCryptogram`,`AID`,`TVR`,`TSI`,`transactionTimeInMillis`,`isoRequestMessageType`,`transactionId`,`approved`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TransactionResponse value) {
        // The transaction type is stored as Converters.transactionTypeToInt, and DashBoardDao_Impl
        // compares isoTransactionType against the same conversion. Changing the mapping therefore
        // also changes which rows the dashboard's card totals exclude.
        stmt.bindLong(1, __converters.transactionTypeToInt(value.getTransactionType()));
        stmt.bindString(2, value.getMaskedPan());
        stmt.bindLong(3, value.getAmount());
        stmt.bindLong(4, value.getOtherAmount());
        // accountType is stored as an int and read back with intToAccountType, so the two
        // conversions must stay inverse.
        stmt.bindLong(5, __converters.accountTypeToInt(value.getAccountType()));
        stmt.bindString(6, value.getTransmissionDateTime());
        stmt.bindString(7, value.getLocalTime_12());
        stmt.bindString(8, value.getLocalDate_13());
        stmt.bindString(9, value.getSTAN());
        stmt.bindString(10, value.getRRN());
        stmt.bindString(11, value.getAuthCode());
        // responseCode, responseDE55 and billerParams are the three fields null-checked here.
        // __entityList checks isNull for exactly these three columns.
        if (value.getResponseCode() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getResponseCode());
        }
        stmt.bindString(13, value.getCardExpiry());
        stmt.bindString(14, value.getCardHolder());
        stmt.bindString(15, value.getCardLabel());
        stmt.bindString(16, value.getAcquiringInstitutionIdCode());
        stmt.bindString(17, value.getOriginalForwardingInstCode());
        stmt.bindString(18, value.getAdditionalAmount_54());
        if (value.getResponseDE55() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getResponseDE55());
        }
        if (value.getBillerParams() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getBillerParams());
        }
        // postBalance and transactionTimeInMillis are stored as longs. amount and otherAmount
        // above likewise go through bindLong.
        stmt.bindLong(21, value.getPostBalance());
        stmt.bindString(22, value.getAppCryptogram());
        stmt.bindString(23, value.getAID());
        stmt.bindString(24, value.getTVR());
        stmt.bindString(25, value.getTSI());
        stmt.bindLong(26, value.getTransactionTimeInMillis());
        // The dashboard card counts only include rows whose isoRequestMessageType is 0.
        stmt.bindLong(27, value.getIsoRequestMessageType());
        stmt.bindString(28, value.getTransactionId());
        // The boolean is stored as 1 or 0, the values DashBoardDao_Impl tests with approved = 1
        // and approved = 0.
        stmt.bindLong(29, value.getApproved() ? 1 : 0);
      }
    };
    this.__deletionAdapterOfTransactionResponse = new EntityDeletionOrUpdateAdapter<TransactionResponse>(__db) {
      @Override
      public String createQuery() {
        // Deletion is keyed on transactionId, while the order lookups below filter on the orderId
        // column, so a record is removed only by its transactionId.
        return "DELETE FROM `transaction_responses` WHERE `transactionId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TransactionResponse value) {
        // Only transactionId is bound; the other fields of the passed response do not affect which
        // row is deleted.
        stmt.bindString(1, value.getTransactionId());
      }
    };
  }

  @Override
  public void save(final TransactionResponse... transactions) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All given responses are inserted in one transaction: one failure rolls back the whole
      // call.
      __insertionAdapterOfTransactionResponse.insert(transactions);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final TransactionResponse... transactions) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple runs one DELETE per response inside this transaction. Responses with no
      // matching row are passed over without error.
      __deletionAdapterOfTransactionResponse.handleMultiple(transactions);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final List<TransactionResponse> transactions) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Same as the array form, for callers holding a List.
      __deletionAdapterOfTransactionResponse.handleMultiple(transactions);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<TransactionResponse> getList() {
    // Reads the whole table with no order or limit, on the calling thread.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM transaction_responses", 0);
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
  public DataSource.Factory<Integer, TransactionResponse> getAll() {
    // dateTime holds the bound transmission date-time string, so DESC sorts by text comparison,
    // not by transactionTimeInMillis.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM transaction_responses ORDER BY dateTime DESC", 0);
    return new DataSource.Factory<Integer, TransactionResponse>() {
      @Override
      public LimitOffsetDataSource<TransactionResponse> create() {
        // Every data source from this factory shares the one statement. Each is invalidated when
        // transaction_responses changes, and the pager then creates a new one.
        return new LimitOffsetDataSource<TransactionResponse>(__db, _statement, false, "transaction_responses") {
          @Override
          protected List<TransactionResponse> convertRows(Cursor cursor) {
            return __entityList(cursor);
          }
        };
      }
    };
  }

  @Override
  public Flowable<List<TransactionResponse>> getWhere(final String orderId) {
    final RoomSQLiteQuery _statement = __byOrderId(orderId);
    // Reruns on subscription and after every write to transaction_responses, even when the
    // matching rows are unchanged. The false argument runs the query outside a transaction.
    return RxRoom.createFlowable(__db, false, new String[]{"transaction_responses"}, new Callable<List<TransactionResponse>>() {
      @Override
      public List<TransactionResponse> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          return __entityList(_cursor);
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The statement is shared by every rerun of call, so it is returned to the pool only when
        // the callable is finalized.
        _statement.release();
      }
    });
  }

  @Override
  public Single<TransactionResponse> getOneSingle(final String orderId) {
    // Bound now, but the query runs only when the Single is subscribed.
    final RoomSQLiteQuery _statement = __byOrderId(orderId);
    return RxRoom.createSingle(new Callable<TransactionResponse>() {
      @Override
      public TransactionResponse call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<TransactionResponse> _result = __entityList(_cursor);
          // No match fails the Single with EmptyResultSetException, because a Single cannot emit
          // null. With several matches, the first row from the cursor is emitted.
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
  public TransactionResponse getOne(final String orderId) {
    final RoomSQLiteQuery _statement = __byOrderId(orderId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<TransactionResponse> _result = __entityList(_cursor);
      // The blocking form returns null on no match and the first cursor row when several rows
      // share the orderId.
      return _result.isEmpty() ? null : _result.get(0);
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  private static RoomSQLiteQuery __byOrderId(final String orderId) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM transaction_responses WHERE orderId = ?", 1);
    // A null orderId binds NULL. "orderId = NULL" is never true in SQL, so the lookup returns no
    // rows.
    if (orderId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, orderId);
    }
    return _statement;
  }

  private List<TransactionResponse> __entityList(final Cursor _cursor) {
    // Indexes are looked up by column name once, before the loop, and getColumnIndexOrThrow throws
    // if a column is missing. This works for full-table, filtered and paged cursors alike.
    final int _cursorIndexOfTransactionType = CursorUtil.getColumnIndexOrThrow(_cursor, "isoTransactionType");
    final int _cursorIndexOfMaskedPan = CursorUtil.getColumnIndexOrThrow(_cursor, "maskedPan");
    final int _cursorIndexOfAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "amount");
    final int _cursorIndexOfOtherAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "otherAmount");
    final int _cursorIndexOfAccountType = CursorUtil.getColumnIndexOrThrow(_cursor, "accountType");
    final int _cursorIndexOfTransmissionDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "dateTime");
    final int _cursorIndexOfLocalTime12 = CursorUtil.getColumnIndexOrThrow(_cursor, "localTime_12");
    final int _cursorIndexOfLocalDate13 = CursorUtil.getColumnIndexOrThrow(_cursor, "localDate_13");
    final int _cursorIndexOfSTAN = CursorUtil.getColumnIndexOrThrow(_cursor, "STAN");
    final int _cursorIndexOfRRN = CursorUtil.getColumnIndexOrThrow(_cursor, "orderId");
    final int _cursorIndexOfAuthCode = CursorUtil.getColumnIndexOrThrow(_cursor, "authCode");
    final int _cursorIndexOfResponseCode = CursorUtil.getColumnIndexOrThrow(_cursor, "responseCode");
    final int _cursorIndexOfCardExpiry = CursorUtil.getColumnIndexOrThrow(_cursor, "cardExpiry");
    final int _cursorIndexOfCardHolder = CursorUtil.getColumnIndexOrThrow(_cursor, "cardHolder");
    final int _cursorIndexOfCardLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "cardLabel");
    final int _cursorIndexOfAcquiringInstitutionIdCode = CursorUtil.getColumnIndexOrThrow(_cursor, "acquiringInstitutionIdCode");
    final int _cursorIndexOfOriginalForwardingInstCode = CursorUtil.getColumnIndexOrThrow(_cursor, "originalForwardingInstCode");
    final int _cursorIndexOfAdditionalAmount54 = CursorUtil.getColumnIndexOrThrow(_cursor, "additionalAmount_54");
    final int _cursorIndexOfResponseDE55 = CursorUtil.getColumnIndexOrThrow(_cursor, "responseDE55");
    final int _cursorIndexOfBillerParams = CursorUtil.getColumnIndexOrThrow(_cursor, "billerParams");
    final int _cursorIndexOfPostBalance = CursorUtil.getColumnIndexOrThrow(_cursor, "postBalance");
    final int _cursorIndexOfAppCryptogram = CursorUtil.getColumnIndexOrThrow(_cursor, "appCryptogram");
    final int _cursorIndexOfAID = CursorUtil.getColumnIndexOrThrow(_cursor, "AID");
    final int _cursorIndexOfTVR = CursorUtil.getColumnIndexOrThrow(_cursor, "TVR");
    final int _cursorIndexOfTSI = CursorUtil.getColumnIndexOrThrow(_cursor, "TSI");
    final int _cursorIndexOfTransactionTimeInMillis = CursorUtil.getColumnIndexOrThrow(_cursor, "transactionTimeInMillis");
    final int _cursorIndexOfIsoRequestMessageType = CursorUtil.getColumnIndexOrThrow(_cursor, "isoRequestMessageType");
    final int _cursorIndexOfTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "transactionId");
    final int _cursorIndexOfApproved = CursorUtil.getColumnIndexOrThrow(_cursor, "approved");
    // Presized to the row count. moveToNext from a fresh cursor's start position visits every row
    // once.
    final List<TransactionResponse> _result = new ArrayList<TransactionResponse>(_cursor.getCount());
    while (_cursor.moveToNext()) {
      final TransactionResponse _item = new TransactionResponse(
          __converters.intToTransactionType(_cursor.getInt(_cursorIndexOfTransactionType)),
          _cursor.getString(_cursorIndexOfMaskedPan),
          _cursor.getLong(_cursorIndexOfAmount),
          _cursor.getLong(_cursorIndexOfOtherAmount),
          __converters.intToAccountType(_cursor.getInt(_cursorIndexOfAccountType)),
          _cursor.getString(_cursorIndexOfTransmissionDateTime),
          _cursor.getString(_cursorIndexOfLocalTime12),
          _cursor.getString(_cursorIndexOfLocalDate13),
          _cursor.getString(_cursorIndexOfSTAN),
          _cursor.getString(_cursorIndexOfRRN),
          _cursor.getString(_cursorIndexOfAuthCode),
          _cursor.isNull(_cursorIndexOfResponseCode) ? null : _cursor.getString(_cursorIndexOfResponseCode),
          _cursor.getString(_cursorIndexOfCardExpiry),
          _cursor.getString(_cursorIndexOfCardHolder),
          _cursor.getString(_cursorIndexOfCardLabel),
          _cursor.getString(_cursorIndexOfAcquiringInstitutionIdCode),
          _cursor.getString(_cursorIndexOfOriginalForwardingInstCode),
          _cursor.getString(_cursorIndexOfAdditionalAmount54),
          _cursor.isNull(_cursorIndexOfResponseDE55) ? null : _cursor.getString(_cursorIndexOfResponseDE55),
          _cursor.isNull(_cursorIndexOfBillerParams) ? null : _cursor.getString(_cursorIndexOfBillerParams),
          _cursor.getLong(_cursorIndexOfPostBalance),
          _cursor.getString(_cursorIndexOfAppCryptogram),
          _cursor.getString(_cursorIndexOfAID),
          _cursor.getString(_cursorIndexOfTVR),
          _cursor.getString(_cursorIndexOfTSI),
          _cursor.getLong(_cursorIndexOfTransactionTimeInMillis),
          _cursor.getInt(_cursorIndexOfIsoRequestMessageType),
          _cursor.getString(_cursorIndexOfTransactionId));
      // The constructor takes no approved argument, so it is set afterwards. Any nonzero stored
      // int reads as true: 1 gives true and 0 gives false.
      _item.setApproved(_cursor.getInt(_cursorIndexOfApproved) != 0);
      _result.add(_item);
    }
    return _result;
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
