/*
 * Each public method builds a RoomSQLiteQuery and passes it, with one table name, to __count or
 * __intCount. Those helpers wrap the query in LiveData from the invalidation tracker, which reruns
 * it whenever that table is written. The two card totals first go through __restricted, which
 * appends one placeholder per excluded type and binds each type as an int. The statement belongs
 * to the LiveData's callable and is only released when that callable is finalized, so every call
 * to a public method creates a new statement and a new observable.
 */
package com.renleno.lanvolin.repositories;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;

import com.lanvolin.epmslib.entities.TransactionType;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The dashboard's counts over transaction_responses, momo_records and AirtimeRecord,
 * each a LiveData that is queried again whenever its table changes. Transaction types are bound
 * through Converters, as they are stored.
 */
public final class DashBoardDao_Impl implements DashBoardDao {
  private final RoomDatabase __db;

  private final Converters __converters = new Converters();

  public DashBoardDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }

  @Override
  public LiveData<Long> totalCardApproved(final TransactionType[] restrictions) {
    // Example: with restrictions {A, B} the SQL ends in "NOT IN (?,?)) OR (isoTransactionType IS
    // NULL))". It counts rows with isoRequestMessageType 0 and approved 1 whose type is neither A
    // nor B, plus those with no stored type.
    return __count(__restricted("SELECT COUNT(transactionId) FROM transaction_responses WHERE isoRequestMessageType = 0 AND approved = 1 AND ((isoTransactionType NOT IN (", restrictions), "transaction_responses");
  }

  @Override
  public LiveData<Long> totalCardDeclined(final TransactionType[] restrictions) {
    return __count(__restricted("SELECT COUNT(transactionId) FROM transaction_responses WHERE isoRequestMessageType = 0 AND approved = 0 AND ((isoTransactionType NOT IN (", restrictions), "transaction_responses");
  }

  @Override
  public LiveData<Long> totalMoMoApproved() {
    // Rows with statusCode 1 count here and every other value counts in the declined total. A NULL
    // statusCode falls in neither, because both = and <> against NULL are not true in SQL.
    return __count(RoomSQLiteQuery.acquire("SELECT COUNT(orderId) FROM momo_records WHERE statusCode = 1", 0), "momo_records");
  }

  @Override
  public LiveData<Long> totalMoMoDeclined() {
    return __count(RoomSQLiteQuery.acquire("SELECT COUNT(orderId) FROM momo_records WHERE statusCode <> 1", 0), "momo_records");
  }

  @Override
  public LiveData<Long> totalAirtimeApproved() {
    return __count(RoomSQLiteQuery.acquire("SELECT COUNT(merchantTransactionReference) FROM AirtimeRecord WHERE statusCode = 1", 0), "AirtimeRecord");
  }

  @Override
  public LiveData<Long> totalAirtimeDeclined() {
    return __count(RoomSQLiteQuery.acquire("SELECT COUNT(merchantTransactionReference) FROM AirtimeRecord WHERE statusCode <> 1", 0), "AirtimeRecord");
  }

  @Override
  public LiveData<Integer> airtimeTransactionCount() {
    // Counts every AirtimeRecord row regardless of status, returned as Integer through __intCount.
    return __intCount(RoomSQLiteQuery.acquire("SELECT COUNT(merchantTransactionReference) FROM AirtimeRecord", 0), "AirtimeRecord");
  }

  @Override
  public LiveData<Integer> cardTransactionCount() {
    // Applies the same isoRequestMessageType 0 filter as the approved and declined card counts,
    // but with no type restriction.
    return __intCount(RoomSQLiteQuery.acquire("SELECT COUNT(transactionId) FROM transaction_responses WHERE isoRequestMessageType = 0", 0), "transaction_responses");
  }

  @Override
  public LiveData<Integer> momoTransactionCount() {
    return __intCount(RoomSQLiteQuery.acquire("SELECT COUNT(orderId) FROM momo_records", 0), "momo_records");
  }

  /**
   * Completes a query that ends in "NOT IN (:restrictions)) OR (isoTransactionType IS NULL))".
   */
  private RoomSQLiteQuery __restricted(final String _head, final TransactionType[] restrictions) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append(_head);
    // A null array still gets one placeholder, bound to NULL. NOT IN (NULL) is never true, so only
    // rows with a NULL isoTransactionType are counted. An array of length n gets exactly n
    // placeholders.
    final int _inputSize = restrictions == null ? 1 : restrictions.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")) OR (isoTransactionType IS NULL))");
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_stringBuilder.toString(), _inputSize);
    if (restrictions == null) {
      _statement.bindNull(1);
    } else {
      int _argIndex = 1;
      for (TransactionType _item : restrictions) {
        // Placeholders are bound from 1 in array order. Each value comes from
        // Converters.transactionTypeToInt, the same conversion TransactionResponseDao_Impl uses
        // when writing isoTransactionType, so the two stay comparable.
        _statement.bindLong(_argIndex++, __converters.transactionTypeToInt(_item));
      }
    }
    return _statement;
  }

  private LiveData<Long> __count(final RoomSQLiteQuery _statement, final String _table) {
    // The false argument runs the query outside a transaction. Room calls call on its background
    // executor each time the named table is invalidated while the LiveData is observed.
    return __db.getInvalidationTracker().createLiveData(new String[]{_table}, false, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // COUNT yields one row, so null is returned only if the cursor has no row or the first
          // column is NULL.
          return _cursor.moveToFirst() && !_cursor.isNull(0) ? _cursor.getLong(0) : null;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Every rerun of call uses the same statement, so it can go back to Room's pool only once
        // the callable itself is collected.
        _statement.release();
      }
    });
  }

  private LiveData<Integer> __intCount(final RoomSQLiteQuery _statement, final String _table) {
    return __db.getInvalidationTracker().createLiveData(new String[]{_table}, false, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Same shape as __count, but reads the count with getInt for the three totals declared
          // as LiveData<Integer>.
          return _cursor.moveToFirst() && !_cursor.isNull(0) ? _cursor.getInt(0) : null;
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

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
