/*
 * Keeps QRPaymentRecord objects in one SQLite table through Room, where each record maps to 36
 * columns: an int id followed by 35 nullable strings. Two reusable adapters, built once in the
 * constructor, do the writes. Inserts replace any row they clash with, and deletes match on billId
 * alone. Each read prepares its own pooled statement, walks a cursor, and rebuilds records column
 * by column in the same order the insert binds them. The paged and Flowable reads also follow
 * table changes, so a write made through save or delete causes their data to be reloaded.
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

import com.renleno.lanvolin.mvisa.QRPaymentRecord;

import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Implements QRRecordDao against a single RoomDatabase. Apart from the database handle and the two
 * write adapters it keeps no state of its own between calls; each read method acquires, binds and
 * later releases its own statement. A new field on QRPaymentRecord touches this class in seven
 * places: the insert bind, the insert column list, and the five cursor mappers in getAll, getList,
 * getWhere, getOneSingle and getOne.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class QRRecordDao_Impl implements QRRecordDao {
  // Database that every statement in this class runs against. It supplies the transactions used by
  // save and delete, the query execution behind DBUtil.query, and the table invalidation tracking
  // that the paged and Flowable reads depend on to notice writes.
  private final RoomDatabase __db;

  // Reusable insert statement used by save. The adapter keeps the SQL from createQuery and rebinds
  // all 36 slots for each record. Slot numbers in bind must therefore stay in step with the column
  // order in createQuery, or values will land in the wrong columns.
  private final EntityInsertionAdapter<QRPaymentRecord> __insertionAdapterOfQRPaymentRecord;

  // Reusable delete statement used by both delete overloads. It is keyed on billId only, so the id
  // and every other field of the records passed in play no part in choosing which rows go.
  private final EntityDeletionOrUpdateAdapter<QRPaymentRecord> __deletionAdapterOfQRPaymentRecord;

  // Builds both adapters against the same database that the queries use, so writes and reads share
  // one connection pool and one invalidation tracker. The adapters prepare their SQL on first use,
  // so building this object does not touch the database.
  public QRRecordDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Insert adapter: bind copies one record into the placeholders, and createQuery supplies the
    // SQL. Inserting a batch reuses one prepared statement and rebinds it for each record in turn.
    this.__insertionAdapterOfQRPaymentRecord = new EntityInsertionAdapter<QRPaymentRecord>(__db) {
      // Fills the 36 placeholders in the order of the column list: slot 1 gets the id as a long,
      // and slots 2 to 36 each get the matching getter or SQL NULL. For example, a record with
      // billId "B7" and a null status binds "B7" at slot 7 and NULL at slot 8.
      @Override
      public void bind(SupportSQLiteStatement stmt, QRPaymentRecord value) {
        // The id slot has no null branch, so the getter's value is always written as a long. Its
        // value also counts when INSERT OR REPLACE checks for clashing rows.
        stmt.bindLong(1, value.getId());
        // Every string column follows this pattern. A null getter result becomes SQL NULL rather
        // than the text "null", and each cursor mapper below turns that NULL back into a Java
        // null.
        if (value.getUniqueKey() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUniqueKey());
        }
        // merchantId, amount, currency and terminalId take slots 3 to 6 in this order. Amounts
        // travel as text, like every other non-id field, so no rounding or number formatting
        // happens between the record and the row.
        if (value.getMerchantId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getMerchantId());
        }
        if (value.getAmount() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getAmount());
        }
        if (value.getCurrency() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCurrency());
        }
        if (value.getTerminalId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getTerminalId());
        }
        // billId, slot 7, is the column that the delete adapter and all three lookups match on. A
        // row saved with NULL here can never match either billId = ? or billId LIKE ?, so only
        // getAll and getList can reach it.
        if (value.getBillId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getBillId());
        }
        if (value.getStatus() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getStatus());
        }
        // createdAt, slot 9, is the sort key for getAll and is bound as a string. Rows with NULL
        // here sort after all others in that descending order, because SQLite ranks NULL below
        // every other value.
        if (value.getCreatedAt() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getCreatedAt());
        }
        // Values for the enc-prefixed columns are bound exactly as their getters return them. No
        // conversion or transformation of them happens anywhere in this class, on write or on
        // read.
        if (value.getEncMerchantPan() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getEncMerchantPan());
        }
        if (value.getEncConsumerName() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getEncConsumerName());
        }
        // transactionFeeAmount, billIdFormat, refId and the two contact columns, slots 12 to 16,
        // are stored as plain strings like the rest. No validation of content or length is done
        // here.
        if (value.getTransactionFeeAmount() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getTransactionFeeAmount());
        }
        if (value.getBillIdFormat() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getBillIdFormat());
        }
        if (value.getRefId() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getRefId());
        }
        if (value.getOtherPhoneNumber() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getOtherPhoneNumber());
        }
        if (value.getOtherEmailAddress() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getOtherEmailAddress());
        }
        // Slots 17 to 35 follow the same null-or-string rule. A record that fills only some of
        // these fields still saves without error, and its unset fields come back as null on read.
        if (value.getMessageType() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getMessageType());
        }
        if (value.getAuthIdResponse() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getAuthIdResponse());
        }
        if (value.getResponseCode() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getResponseCode());
        }
        if (value.getRejectionCode() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getRejectionCode());
        }
        if (value.getEncConsumerPan() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getEncConsumerPan());
        }
        if (value.getTransactionAmount() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getTransactionAmount());
        }
        if (value.getTransmissionDateAndTime() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getTransmissionDateAndTime());
        }
        if (value.getSystemAuditTraceNumber() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getSystemAuditTraceNumber());
        }
        if (value.getLocalTransactionTime() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getLocalTransactionTime());
        }
        if (value.getLocalTransactionDate() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getLocalTransactionDate());
        }
        if (value.getOriginatorCountryCode() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getOriginatorCountryCode());
        }
        if (value.getOriginatorBIN() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getOriginatorBIN());
        }
        if (value.getRetrievalReferenceNumber() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.getRetrievalReferenceNumber());
        }
        if (value.getTransactionCurrencyCode() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.getTransactionCurrencyCode());
        }
        if (value.getVisaTransactionId() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.getVisaTransactionId());
        }
        if (value.getDecimalPointIndicator() == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, value.getDecimalPointIndicator());
        }
        if (value.getEncAgentName() == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindString(33, value.getEncAgentName());
        }
        if (value.getAgentCity() == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindString(34, value.getAgentCity());
        }
        if (value.getVelocityLimitIndicator() == null) {
          stmt.bindNull(35);
        } else {
          stmt.bindString(35, value.getVelocityLimitIndicator());
        }
        // updatedAt fills slot 36, the last placeholder. The highest slot bound here must equal
        // the number of question marks in createQuery; binding past that count throws from the
        // statement.
        if (value.getUpdatedAt() == null) {
          stmt.bindNull(36);
        } else {
          stmt.bindString(36, value.getUpdatedAt());
        }
      }

      // With INSERT OR REPLACE, a new row that breaks a UNIQUE or PRIMARY KEY constraint of the
      // table makes SQLite delete the clashing row and write the new one. Saving a record whose
      // key already exists therefore overwrites all 36 columns, and a getter that now returns null
      // turns a filled column back to NULL.
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `QRPaymentRecord` (`id`,`uniqueKey`,`merchantId`,`amount`,`currency`,`terminalId`,`billId`,`status`,`createdAt`,`encMerchantPan`,`encConsumerName`,`transactionFeeAmount`,`billIdFormat`,`refId`,`otherPhoneNumber`,`otherEmailAddress`,`messageType`,`authIdResponse`,`responseCode`,`rejectionCode`,`encConsumerPan`,`transactionAmount`,`transmissionDateAndTime`,`systemAuditTraceNumber`,`localTransactionTime`,`localTransactionDate`,`originatorCountryCode`,`originatorBIN`,`retrievalReferenceNumber`,`transactionCurrencyCode`,`visaTransactionId`,`decimalPointIndicator`,`encAgentName`,`agentCity`,`velocityLimitIndicator`,`updatedAt`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }
    };
    // Delete adapter keyed on billId rather than id, so every row that shares a record's billId is
    // removed, not only the row the record was read from. For example, stored rows with ids 3 and
    // 4 that both have billId "B7" are both deleted by passing either record.
    this.__deletionAdapterOfQRPaymentRecord = new EntityDeletionOrUpdateAdapter<QRPaymentRecord>(__db) {
      // Binds only the billId. A record with a null billId binds NULL, and since billId = NULL is
      // never true in SQL, such a record deletes nothing.
      @Override
      public void bind(SupportSQLiteStatement stmt, QRPaymentRecord value) {
        if (value.getBillId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getBillId());
        }
      }

      // Uses exact equality, unlike the LIKE in the lookups. Percent signs or underscores inside a
      // billId are therefore matched as literal characters here.
      @Override
      public String createQuery() {
        return "DELETE FROM `QRPaymentRecord` WHERE `billId` = ?";
      }
    };
  }

  // Inserts all given records in one transaction. If any insert throws, setTransactionSuccessful
  // is skipped and endTransaction rolls back every earlier insert of this call, so the batch is
  // all-or-nothing. An empty argument list opens and commits a transaction with no changes.
  @Override
  public void save(final QRPaymentRecord... transactions) {
    // Room's check that this blocking call is not being made from inside one of its suspending
    // transactions. It throws before any transaction is opened.
    __db.assertNotSuspendingTransaction();
    // The transaction must open before the insert, and endTransaction must run on every path,
    // hence the try/finally. Skipping endTransaction would leave the transaction open on this
    // connection.
    __db.beginTransaction();
    try {
      // Runs the shared insert statement once per record, in argument order. When two records in
      // one call clash, the later one replaces the earlier under INSERT OR REPLACE.
      __insertionAdapterOfQRPaymentRecord.insert(transactions);
      // Marks the transaction for commit, which happens only after every record has been inserted.
      // The commit itself happens inside endTransaction.
      __db.setTransactionSuccessful();
    } finally {
      // Commits if the transaction was marked successful and rolls back otherwise. Once it
      // returns, invalidation observers of the table can react to the write.
      __db.endTransaction();
    }
  }

  // Removes the rows for each record's billId in one transaction, with the same all-or-nothing
  // rollback as save. handleMultiple returns a count of affected rows, but that count is dropped
  // here. A record whose billId matches no row changes nothing and raises no error.
  @Override
  public void delete(final QRPaymentRecord... transactions) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the delete once per record. Two records with the same billId cost two statements, and
      // the second one matches nothing.
      __deletionAdapterOfQRPaymentRecord.handleMultiple(transactions);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Same as the varargs delete, but for a List. An empty list commits an empty transaction.
  @Override
  public void delete(final List<QRPaymentRecord> transactions) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Iterates the list in order inside the transaction that is already open. A throw partway
      // through rolls back the deletes already made.
      __deletionAdapterOfQRPaymentRecord.handleMultiple(transactions);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Returns a paging factory whose data sources page through all rows, newest first by createdAt.
  // The query is prepared once per getAll call, and that one statement is shared by every data
  // source the factory creates. After an invalidation, the next data source reuses the same SQL.
  @Override
  public DataSource.Factory<Integer, QRPaymentRecord> getAll() {
    // createdAt values are stored by save as strings, so the descending order is the order SQLite
    // gives those stored values. Rows with equal createdAt have no defined order relative to each
    // other.
    final String _sql = "SELECT * FROM QRPaymentRecord ORDER BY createdAt DESC";
    // Zero bind arguments, because this query has no placeholders. The data sources keep reading
    // this statement for as long as they exist.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Each create call builds a fresh data source. The paging library calls it again after the
    // previous source has been invalidated by a table change.
    return new DataSource.Factory<Integer, QRPaymentRecord>() {
      @Override
      public LimitOffsetDataSource<QRPaymentRecord> create() {
        // LimitOffsetDataSource builds a count query and LIMIT/OFFSET page queries around the
        // statement. It registers on the QRPaymentRecord table, so a write through save or delete
        // invalidates the current source. The false argument means the count and page queries do
        // not run inside a transaction.
        return new LimitOffsetDataSource<QRPaymentRecord>(__db, _statement, false, "QRPaymentRecord") {
          // Maps the cursor of one page to records. That cursor holds only the page's rows, so
          // sizing the list with getCount matches the page size, not the table size.
          @Override
          protected List<QRPaymentRecord> convertRows(Cursor cursor) {
            // Column positions are looked up by name on each call, so they do not depend on where
            // a column sits in the table. getColumnIndexOrThrow throws IllegalArgumentException
            // when a name is missing, so a schema without any of these 36 columns fails here
            // before a row is read.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            final int _cursorIndexOfUniqueKey = CursorUtil.getColumnIndexOrThrow(cursor, "uniqueKey");
            final int _cursorIndexOfMerchantId = CursorUtil.getColumnIndexOrThrow(cursor, "merchantId");
            final int _cursorIndexOfAmount = CursorUtil.getColumnIndexOrThrow(cursor, "amount");
            final int _cursorIndexOfCurrency = CursorUtil.getColumnIndexOrThrow(cursor, "currency");
            final int _cursorIndexOfTerminalId = CursorUtil.getColumnIndexOrThrow(cursor, "terminalId");
            final int _cursorIndexOfBillId = CursorUtil.getColumnIndexOrThrow(cursor, "billId");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(cursor, "status");
            final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(cursor, "createdAt");
            final int _cursorIndexOfEncMerchantPan = CursorUtil.getColumnIndexOrThrow(cursor, "encMerchantPan");
            final int _cursorIndexOfEncConsumerName = CursorUtil.getColumnIndexOrThrow(cursor, "encConsumerName");
            final int _cursorIndexOfTransactionFeeAmount = CursorUtil.getColumnIndexOrThrow(cursor, "transactionFeeAmount");
            final int _cursorIndexOfBillIdFormat = CursorUtil.getColumnIndexOrThrow(cursor, "billIdFormat");
            final int _cursorIndexOfRefId = CursorUtil.getColumnIndexOrThrow(cursor, "refId");
            final int _cursorIndexOfOtherPhoneNumber = CursorUtil.getColumnIndexOrThrow(cursor, "otherPhoneNumber");
            final int _cursorIndexOfOtherEmailAddress = CursorUtil.getColumnIndexOrThrow(cursor, "otherEmailAddress");
            final int _cursorIndexOfMessageType = CursorUtil.getColumnIndexOrThrow(cursor, "messageType");
            final int _cursorIndexOfAuthIdResponse = CursorUtil.getColumnIndexOrThrow(cursor, "authIdResponse");
            final int _cursorIndexOfResponseCode = CursorUtil.getColumnIndexOrThrow(cursor, "responseCode");
            final int _cursorIndexOfRejectionCode = CursorUtil.getColumnIndexOrThrow(cursor, "rejectionCode");
            final int _cursorIndexOfEncConsumerPan = CursorUtil.getColumnIndexOrThrow(cursor, "encConsumerPan");
            final int _cursorIndexOfTransactionAmount = CursorUtil.getColumnIndexOrThrow(cursor, "transactionAmount");
            final int _cursorIndexOfTransmissionDateAndTime = CursorUtil.getColumnIndexOrThrow(cursor, "transmissionDateAndTime");
            final int _cursorIndexOfSystemAuditTraceNumber = CursorUtil.getColumnIndexOrThrow(cursor, "systemAuditTraceNumber");
            final int _cursorIndexOfLocalTransactionTime = CursorUtil.getColumnIndexOrThrow(cursor, "localTransactionTime");
            final int _cursorIndexOfLocalTransactionDate = CursorUtil.getColumnIndexOrThrow(cursor, "localTransactionDate");
            final int _cursorIndexOfOriginatorCountryCode = CursorUtil.getColumnIndexOrThrow(cursor, "originatorCountryCode");
            final int _cursorIndexOfOriginatorBIN = CursorUtil.getColumnIndexOrThrow(cursor, "originatorBIN");
            final int _cursorIndexOfRetrievalReferenceNumber = CursorUtil.getColumnIndexOrThrow(cursor, "retrievalReferenceNumber");
            final int _cursorIndexOfTransactionCurrencyCode = CursorUtil.getColumnIndexOrThrow(cursor, "transactionCurrencyCode");
            final int _cursorIndexOfVisaTransactionId = CursorUtil.getColumnIndexOrThrow(cursor, "visaTransactionId");
            final int _cursorIndexOfDecimalPointIndicator = CursorUtil.getColumnIndexOrThrow(cursor, "decimalPointIndicator");
            final int _cursorIndexOfEncAgentName = CursorUtil.getColumnIndexOrThrow(cursor, "encAgentName");
            final int _cursorIndexOfAgentCity = CursorUtil.getColumnIndexOrThrow(cursor, "agentCity");
            final int _cursorIndexOfVelocityLimitIndicator = CursorUtil.getColumnIndexOrThrow(cursor, "velocityLimitIndicator");
            final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(cursor, "updatedAt");
            // Pre-sized to the number of rows in this page, so appending records never has to grow
            // the list.
            final List<QRPaymentRecord> _result = new ArrayList<QRPaymentRecord>(cursor.getCount());
            // The cursor starts before its first row, so moveToNext both advances it and tests for
            // data. An empty page leaves the loop unentered and returns an empty list, never null.
            while(cursor.moveToNext()) {
              final QRPaymentRecord _item;
              final int _tmpId;
              // id is read with getInt and no null check, unlike the string columns, so the record
              // always receives an int.
              _tmpId = cursor.getInt(_cursorIndexOfId);
              final String _tmpUniqueKey;
              // Each string column is tested with isNull before it is read, so SQL NULL becomes a
              // Java null. The same test repeats for all 35 string columns.
              if (cursor.isNull(_cursorIndexOfUniqueKey)) {
                _tmpUniqueKey = null;
              } else {
                _tmpUniqueKey = cursor.getString(_cursorIndexOfUniqueKey);
              }
              final String _tmpMerchantId;
              if (cursor.isNull(_cursorIndexOfMerchantId)) {
                _tmpMerchantId = null;
              } else {
                _tmpMerchantId = cursor.getString(_cursorIndexOfMerchantId);
              }
              final String _tmpAmount;
              if (cursor.isNull(_cursorIndexOfAmount)) {
                _tmpAmount = null;
              } else {
                _tmpAmount = cursor.getString(_cursorIndexOfAmount);
              }
              final String _tmpCurrency;
              if (cursor.isNull(_cursorIndexOfCurrency)) {
                _tmpCurrency = null;
              } else {
                _tmpCurrency = cursor.getString(_cursorIndexOfCurrency);
              }
              final String _tmpTerminalId;
              if (cursor.isNull(_cursorIndexOfTerminalId)) {
                _tmpTerminalId = null;
              } else {
                _tmpTerminalId = cursor.getString(_cursorIndexOfTerminalId);
              }
              final String _tmpBillId;
              // billId comes back exactly as stored. A record from this page can therefore be
              // passed to delete to remove every row with this billId.
              if (cursor.isNull(_cursorIndexOfBillId)) {
                _tmpBillId = null;
              } else {
                _tmpBillId = cursor.getString(_cursorIndexOfBillId);
              }
              final String _tmpStatus;
              if (cursor.isNull(_cursorIndexOfStatus)) {
                _tmpStatus = null;
              } else {
                _tmpStatus = cursor.getString(_cursorIndexOfStatus);
              }
              final String _tmpCreatedAt;
              // createdAt is returned as the raw stored string with no parsing, so its format is
              // whatever the saving code put into the record.
              if (cursor.isNull(_cursorIndexOfCreatedAt)) {
                _tmpCreatedAt = null;
              } else {
                _tmpCreatedAt = cursor.getString(_cursorIndexOfCreatedAt);
              }
              final String _tmpEncMerchantPan;
              if (cursor.isNull(_cursorIndexOfEncMerchantPan)) {
                _tmpEncMerchantPan = null;
              } else {
                _tmpEncMerchantPan = cursor.getString(_cursorIndexOfEncMerchantPan);
              }
              final String _tmpEncConsumerName;
              if (cursor.isNull(_cursorIndexOfEncConsumerName)) {
                _tmpEncConsumerName = null;
              } else {
                _tmpEncConsumerName = cursor.getString(_cursorIndexOfEncConsumerName);
              }
              final String _tmpTransactionFeeAmount;
              if (cursor.isNull(_cursorIndexOfTransactionFeeAmount)) {
                _tmpTransactionFeeAmount = null;
              } else {
                _tmpTransactionFeeAmount = cursor.getString(_cursorIndexOfTransactionFeeAmount);
              }
              final String _tmpBillIdFormat;
              if (cursor.isNull(_cursorIndexOfBillIdFormat)) {
                _tmpBillIdFormat = null;
              } else {
                _tmpBillIdFormat = cursor.getString(_cursorIndexOfBillIdFormat);
              }
              final String _tmpRefId;
              if (cursor.isNull(_cursorIndexOfRefId)) {
                _tmpRefId = null;
              } else {
                _tmpRefId = cursor.getString(_cursorIndexOfRefId);
              }
              final String _tmpOtherPhoneNumber;
              if (cursor.isNull(_cursorIndexOfOtherPhoneNumber)) {
                _tmpOtherPhoneNumber = null;
              } else {
                _tmpOtherPhoneNumber = cursor.getString(_cursorIndexOfOtherPhoneNumber);
              }
              final String _tmpOtherEmailAddress;
              if (cursor.isNull(_cursorIndexOfOtherEmailAddress)) {
                _tmpOtherEmailAddress = null;
              } else {
                _tmpOtherEmailAddress = cursor.getString(_cursorIndexOfOtherEmailAddress);
              }
              final String _tmpMessageType;
              if (cursor.isNull(_cursorIndexOfMessageType)) {
                _tmpMessageType = null;
              } else {
                _tmpMessageType = cursor.getString(_cursorIndexOfMessageType);
              }
              final String _tmpAuthIdResponse;
              if (cursor.isNull(_cursorIndexOfAuthIdResponse)) {
                _tmpAuthIdResponse = null;
              } else {
                _tmpAuthIdResponse = cursor.getString(_cursorIndexOfAuthIdResponse);
              }
              final String _tmpResponseCode;
              if (cursor.isNull(_cursorIndexOfResponseCode)) {
                _tmpResponseCode = null;
              } else {
                _tmpResponseCode = cursor.getString(_cursorIndexOfResponseCode);
              }
              final String _tmpRejectionCode;
              if (cursor.isNull(_cursorIndexOfRejectionCode)) {
                _tmpRejectionCode = null;
              } else {
                _tmpRejectionCode = cursor.getString(_cursorIndexOfRejectionCode);
              }
              final String _tmpEncConsumerPan;
              if (cursor.isNull(_cursorIndexOfEncConsumerPan)) {
                _tmpEncConsumerPan = null;
              } else {
                _tmpEncConsumerPan = cursor.getString(_cursorIndexOfEncConsumerPan);
              }
              final String _tmpTransactionAmount;
              if (cursor.isNull(_cursorIndexOfTransactionAmount)) {
                _tmpTransactionAmount = null;
              } else {
                _tmpTransactionAmount = cursor.getString(_cursorIndexOfTransactionAmount);
              }
              final String _tmpTransmissionDateAndTime;
              if (cursor.isNull(_cursorIndexOfTransmissionDateAndTime)) {
                _tmpTransmissionDateAndTime = null;
              } else {
                _tmpTransmissionDateAndTime = cursor.getString(_cursorIndexOfTransmissionDateAndTime);
              }
              final String _tmpSystemAuditTraceNumber;
              if (cursor.isNull(_cursorIndexOfSystemAuditTraceNumber)) {
                _tmpSystemAuditTraceNumber = null;
              } else {
                _tmpSystemAuditTraceNumber = cursor.getString(_cursorIndexOfSystemAuditTraceNumber);
              }
              final String _tmpLocalTransactionTime;
              if (cursor.isNull(_cursorIndexOfLocalTransactionTime)) {
                _tmpLocalTransactionTime = null;
              } else {
                _tmpLocalTransactionTime = cursor.getString(_cursorIndexOfLocalTransactionTime);
              }
              final String _tmpLocalTransactionDate;
              if (cursor.isNull(_cursorIndexOfLocalTransactionDate)) {
                _tmpLocalTransactionDate = null;
              } else {
                _tmpLocalTransactionDate = cursor.getString(_cursorIndexOfLocalTransactionDate);
              }
              final String _tmpOriginatorCountryCode;
              if (cursor.isNull(_cursorIndexOfOriginatorCountryCode)) {
                _tmpOriginatorCountryCode = null;
              } else {
                _tmpOriginatorCountryCode = cursor.getString(_cursorIndexOfOriginatorCountryCode);
              }
              final String _tmpOriginatorBIN;
              if (cursor.isNull(_cursorIndexOfOriginatorBIN)) {
                _tmpOriginatorBIN = null;
              } else {
                _tmpOriginatorBIN = cursor.getString(_cursorIndexOfOriginatorBIN);
              }
              final String _tmpRetrievalReferenceNumber;
              if (cursor.isNull(_cursorIndexOfRetrievalReferenceNumber)) {
                _tmpRetrievalReferenceNumber = null;
              } else {
                _tmpRetrievalReferenceNumber = cursor.getString(_cursorIndexOfRetrievalReferenceNumber);
              }
              final String _tmpTransactionCurrencyCode;
              if (cursor.isNull(_cursorIndexOfTransactionCurrencyCode)) {
                _tmpTransactionCurrencyCode = null;
              } else {
                _tmpTransactionCurrencyCode = cursor.getString(_cursorIndexOfTransactionCurrencyCode);
              }
              final String _tmpVisaTransactionId;
              if (cursor.isNull(_cursorIndexOfVisaTransactionId)) {
                _tmpVisaTransactionId = null;
              } else {
                _tmpVisaTransactionId = cursor.getString(_cursorIndexOfVisaTransactionId);
              }
              final String _tmpDecimalPointIndicator;
              if (cursor.isNull(_cursorIndexOfDecimalPointIndicator)) {
                _tmpDecimalPointIndicator = null;
              } else {
                _tmpDecimalPointIndicator = cursor.getString(_cursorIndexOfDecimalPointIndicator);
              }
              final String _tmpEncAgentName;
              if (cursor.isNull(_cursorIndexOfEncAgentName)) {
                _tmpEncAgentName = null;
              } else {
                _tmpEncAgentName = cursor.getString(_cursorIndexOfEncAgentName);
              }
              final String _tmpAgentCity;
              if (cursor.isNull(_cursorIndexOfAgentCity)) {
                _tmpAgentCity = null;
              } else {
                _tmpAgentCity = cursor.getString(_cursorIndexOfAgentCity);
              }
              final String _tmpVelocityLimitIndicator;
              if (cursor.isNull(_cursorIndexOfVelocityLimitIndicator)) {
                _tmpVelocityLimitIndicator = null;
              } else {
                _tmpVelocityLimitIndicator = cursor.getString(_cursorIndexOfVelocityLimitIndicator);
              }
              final String _tmpUpdatedAt;
              if (cursor.isNull(_cursorIndexOfUpdatedAt)) {
                _tmpUpdatedAt = null;
              } else {
                _tmpUpdatedAt = cursor.getString(_cursorIndexOfUpdatedAt);
              }
              // Constructor arguments follow the column order of the insert exactly. The
              // constructor is positional and 35 of its parameters are Strings, so swapping two of
              // them here compiles without error but puts each value in the other's field.
              _item = new QRPaymentRecord(_tmpId,_tmpUniqueKey,_tmpMerchantId,_tmpAmount,_tmpCurrency,_tmpTerminalId,_tmpBillId,_tmpStatus,_tmpCreatedAt,_tmpEncMerchantPan,_tmpEncConsumerName,_tmpTransactionFeeAmount,_tmpBillIdFormat,_tmpRefId,_tmpOtherPhoneNumber,_tmpOtherEmailAddress,_tmpMessageType,_tmpAuthIdResponse,_tmpResponseCode,_tmpRejectionCode,_tmpEncConsumerPan,_tmpTransactionAmount,_tmpTransmissionDateAndTime,_tmpSystemAuditTraceNumber,_tmpLocalTransactionTime,_tmpLocalTransactionDate,_tmpOriginatorCountryCode,_tmpOriginatorBIN,_tmpRetrievalReferenceNumber,_tmpTransactionCurrencyCode,_tmpVisaTransactionId,_tmpDecimalPointIndicator,_tmpEncAgentName,_tmpAgentCity,_tmpVelocityLimitIndicator,_tmpUpdatedAt);
              // Records are appended in cursor order, which is the createdAt-descending order of
              // the page.
              _result.add(_item);
            }
            // The data source that called this method owns the cursor and closes it, so it is not
            // closed here.
            return _result;
          }
        };
      }
    };
  }

  // Loads every row at once on the calling thread and returns it as a list. There is no paging and
  // no change tracking, so the list is a snapshot taken at call time. The query has no ORDER BY,
  // so the order of the rows is whatever SQLite returns.
  @Override
  public List<QRPaymentRecord> getList() {
    // Selects every column with no WHERE clause, so the whole table is read into memory.
    final String _sql = "SELECT * FROM QRPaymentRecord";
    // Statement taken from Room's shared pool. It must be released exactly once, which the finally
    // block below does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Same suspending-transaction check as in the write methods. It runs before any query is
    // executed.
    __db.assertNotSuspendingTransaction();
    // Runs the query directly: false skips copying the cursor into memory, and null passes no
    // cancellation signal, so the query runs to completion once started. Room's check against
    // queries on the main thread applies here when it is enabled.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Same name-based index lookup as in the paged mapper, repeated here. A renamed column must
      // be changed in all five mappers of this class.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUniqueKey = CursorUtil.getColumnIndexOrThrow(_cursor, "uniqueKey");
      final int _cursorIndexOfMerchantId = CursorUtil.getColumnIndexOrThrow(_cursor, "merchantId");
      final int _cursorIndexOfAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "amount");
      final int _cursorIndexOfCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "currency");
      final int _cursorIndexOfTerminalId = CursorUtil.getColumnIndexOrThrow(_cursor, "terminalId");
      final int _cursorIndexOfBillId = CursorUtil.getColumnIndexOrThrow(_cursor, "billId");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfEncMerchantPan = CursorUtil.getColumnIndexOrThrow(_cursor, "encMerchantPan");
      final int _cursorIndexOfEncConsumerName = CursorUtil.getColumnIndexOrThrow(_cursor, "encConsumerName");
      final int _cursorIndexOfTransactionFeeAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "transactionFeeAmount");
      final int _cursorIndexOfBillIdFormat = CursorUtil.getColumnIndexOrThrow(_cursor, "billIdFormat");
      final int _cursorIndexOfRefId = CursorUtil.getColumnIndexOrThrow(_cursor, "refId");
      final int _cursorIndexOfOtherPhoneNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "otherPhoneNumber");
      final int _cursorIndexOfOtherEmailAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "otherEmailAddress");
      final int _cursorIndexOfMessageType = CursorUtil.getColumnIndexOrThrow(_cursor, "messageType");
      final int _cursorIndexOfAuthIdResponse = CursorUtil.getColumnIndexOrThrow(_cursor, "authIdResponse");
      final int _cursorIndexOfResponseCode = CursorUtil.getColumnIndexOrThrow(_cursor, "responseCode");
      final int _cursorIndexOfRejectionCode = CursorUtil.getColumnIndexOrThrow(_cursor, "rejectionCode");
      final int _cursorIndexOfEncConsumerPan = CursorUtil.getColumnIndexOrThrow(_cursor, "encConsumerPan");
      final int _cursorIndexOfTransactionAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "transactionAmount");
      final int _cursorIndexOfTransmissionDateAndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "transmissionDateAndTime");
      final int _cursorIndexOfSystemAuditTraceNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "systemAuditTraceNumber");
      final int _cursorIndexOfLocalTransactionTime = CursorUtil.getColumnIndexOrThrow(_cursor, "localTransactionTime");
      final int _cursorIndexOfLocalTransactionDate = CursorUtil.getColumnIndexOrThrow(_cursor, "localTransactionDate");
      final int _cursorIndexOfOriginatorCountryCode = CursorUtil.getColumnIndexOrThrow(_cursor, "originatorCountryCode");
      final int _cursorIndexOfOriginatorBIN = CursorUtil.getColumnIndexOrThrow(_cursor, "originatorBIN");
      final int _cursorIndexOfRetrievalReferenceNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "retrievalReferenceNumber");
      final int _cursorIndexOfTransactionCurrencyCode = CursorUtil.getColumnIndexOrThrow(_cursor, "transactionCurrencyCode");
      final int _cursorIndexOfVisaTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "visaTransactionId");
      final int _cursorIndexOfDecimalPointIndicator = CursorUtil.getColumnIndexOrThrow(_cursor, "decimalPointIndicator");
      final int _cursorIndexOfEncAgentName = CursorUtil.getColumnIndexOrThrow(_cursor, "encAgentName");
      final int _cursorIndexOfAgentCity = CursorUtil.getColumnIndexOrThrow(_cursor, "agentCity");
      final int _cursorIndexOfVelocityLimitIndicator = CursorUtil.getColumnIndexOrThrow(_cursor, "velocityLimitIndicator");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
      // Pre-sized to the table's row count, since this cursor holds every row.
      final List<QRPaymentRecord> _result = new ArrayList<QRPaymentRecord>(_cursor.getCount());
      // Walks each row once. An empty table returns an empty list, never null.
      while(_cursor.moveToNext()) {
        final QRPaymentRecord _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpUniqueKey;
        if (_cursor.isNull(_cursorIndexOfUniqueKey)) {
          _tmpUniqueKey = null;
        } else {
          _tmpUniqueKey = _cursor.getString(_cursorIndexOfUniqueKey);
        }
        final String _tmpMerchantId;
        if (_cursor.isNull(_cursorIndexOfMerchantId)) {
          _tmpMerchantId = null;
        } else {
          _tmpMerchantId = _cursor.getString(_cursorIndexOfMerchantId);
        }
        final String _tmpAmount;
        if (_cursor.isNull(_cursorIndexOfAmount)) {
          _tmpAmount = null;
        } else {
          _tmpAmount = _cursor.getString(_cursorIndexOfAmount);
        }
        final String _tmpCurrency;
        if (_cursor.isNull(_cursorIndexOfCurrency)) {
          _tmpCurrency = null;
        } else {
          _tmpCurrency = _cursor.getString(_cursorIndexOfCurrency);
        }
        final String _tmpTerminalId;
        if (_cursor.isNull(_cursorIndexOfTerminalId)) {
          _tmpTerminalId = null;
        } else {
          _tmpTerminalId = _cursor.getString(_cursorIndexOfTerminalId);
        }
        final String _tmpBillId;
        // As in the paged mapper, the stored billId is returned unchanged and is the only value
        // delete uses to find rows.
        if (_cursor.isNull(_cursorIndexOfBillId)) {
          _tmpBillId = null;
        } else {
          _tmpBillId = _cursor.getString(_cursorIndexOfBillId);
        }
        final String _tmpStatus;
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _tmpStatus = null;
        } else {
          _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
        }
        final String _tmpCreatedAt;
        // No ordering is applied, so two calls can return the same rows in a different order.
        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
          _tmpCreatedAt = null;
        } else {
          _tmpCreatedAt = _cursor.getString(_cursorIndexOfCreatedAt);
        }
        final String _tmpEncMerchantPan;
        if (_cursor.isNull(_cursorIndexOfEncMerchantPan)) {
          _tmpEncMerchantPan = null;
        } else {
          _tmpEncMerchantPan = _cursor.getString(_cursorIndexOfEncMerchantPan);
        }
        final String _tmpEncConsumerName;
        if (_cursor.isNull(_cursorIndexOfEncConsumerName)) {
          _tmpEncConsumerName = null;
        } else {
          _tmpEncConsumerName = _cursor.getString(_cursorIndexOfEncConsumerName);
        }
        final String _tmpTransactionFeeAmount;
        if (_cursor.isNull(_cursorIndexOfTransactionFeeAmount)) {
          _tmpTransactionFeeAmount = null;
        } else {
          _tmpTransactionFeeAmount = _cursor.getString(_cursorIndexOfTransactionFeeAmount);
        }
        final String _tmpBillIdFormat;
        if (_cursor.isNull(_cursorIndexOfBillIdFormat)) {
          _tmpBillIdFormat = null;
        } else {
          _tmpBillIdFormat = _cursor.getString(_cursorIndexOfBillIdFormat);
        }
        final String _tmpRefId;
        if (_cursor.isNull(_cursorIndexOfRefId)) {
          _tmpRefId = null;
        } else {
          _tmpRefId = _cursor.getString(_cursorIndexOfRefId);
        }
        final String _tmpOtherPhoneNumber;
        if (_cursor.isNull(_cursorIndexOfOtherPhoneNumber)) {
          _tmpOtherPhoneNumber = null;
        } else {
          _tmpOtherPhoneNumber = _cursor.getString(_cursorIndexOfOtherPhoneNumber);
        }
        final String _tmpOtherEmailAddress;
        if (_cursor.isNull(_cursorIndexOfOtherEmailAddress)) {
          _tmpOtherEmailAddress = null;
        } else {
          _tmpOtherEmailAddress = _cursor.getString(_cursorIndexOfOtherEmailAddress);
        }
        final String _tmpMessageType;
        if (_cursor.isNull(_cursorIndexOfMessageType)) {
          _tmpMessageType = null;
        } else {
          _tmpMessageType = _cursor.getString(_cursorIndexOfMessageType);
        }
        final String _tmpAuthIdResponse;
        if (_cursor.isNull(_cursorIndexOfAuthIdResponse)) {
          _tmpAuthIdResponse = null;
        } else {
          _tmpAuthIdResponse = _cursor.getString(_cursorIndexOfAuthIdResponse);
        }
        final String _tmpResponseCode;
        if (_cursor.isNull(_cursorIndexOfResponseCode)) {
          _tmpResponseCode = null;
        } else {
          _tmpResponseCode = _cursor.getString(_cursorIndexOfResponseCode);
        }
        final String _tmpRejectionCode;
        if (_cursor.isNull(_cursorIndexOfRejectionCode)) {
          _tmpRejectionCode = null;
        } else {
          _tmpRejectionCode = _cursor.getString(_cursorIndexOfRejectionCode);
        }
        final String _tmpEncConsumerPan;
        if (_cursor.isNull(_cursorIndexOfEncConsumerPan)) {
          _tmpEncConsumerPan = null;
        } else {
          _tmpEncConsumerPan = _cursor.getString(_cursorIndexOfEncConsumerPan);
        }
        final String _tmpTransactionAmount;
        if (_cursor.isNull(_cursorIndexOfTransactionAmount)) {
          _tmpTransactionAmount = null;
        } else {
          _tmpTransactionAmount = _cursor.getString(_cursorIndexOfTransactionAmount);
        }
        final String _tmpTransmissionDateAndTime;
        if (_cursor.isNull(_cursorIndexOfTransmissionDateAndTime)) {
          _tmpTransmissionDateAndTime = null;
        } else {
          _tmpTransmissionDateAndTime = _cursor.getString(_cursorIndexOfTransmissionDateAndTime);
        }
        final String _tmpSystemAuditTraceNumber;
        if (_cursor.isNull(_cursorIndexOfSystemAuditTraceNumber)) {
          _tmpSystemAuditTraceNumber = null;
        } else {
          _tmpSystemAuditTraceNumber = _cursor.getString(_cursorIndexOfSystemAuditTraceNumber);
        }
        final String _tmpLocalTransactionTime;
        if (_cursor.isNull(_cursorIndexOfLocalTransactionTime)) {
          _tmpLocalTransactionTime = null;
        } else {
          _tmpLocalTransactionTime = _cursor.getString(_cursorIndexOfLocalTransactionTime);
        }
        final String _tmpLocalTransactionDate;
        if (_cursor.isNull(_cursorIndexOfLocalTransactionDate)) {
          _tmpLocalTransactionDate = null;
        } else {
          _tmpLocalTransactionDate = _cursor.getString(_cursorIndexOfLocalTransactionDate);
        }
        final String _tmpOriginatorCountryCode;
        if (_cursor.isNull(_cursorIndexOfOriginatorCountryCode)) {
          _tmpOriginatorCountryCode = null;
        } else {
          _tmpOriginatorCountryCode = _cursor.getString(_cursorIndexOfOriginatorCountryCode);
        }
        final String _tmpOriginatorBIN;
        if (_cursor.isNull(_cursorIndexOfOriginatorBIN)) {
          _tmpOriginatorBIN = null;
        } else {
          _tmpOriginatorBIN = _cursor.getString(_cursorIndexOfOriginatorBIN);
        }
        final String _tmpRetrievalReferenceNumber;
        if (_cursor.isNull(_cursorIndexOfRetrievalReferenceNumber)) {
          _tmpRetrievalReferenceNumber = null;
        } else {
          _tmpRetrievalReferenceNumber = _cursor.getString(_cursorIndexOfRetrievalReferenceNumber);
        }
        final String _tmpTransactionCurrencyCode;
        if (_cursor.isNull(_cursorIndexOfTransactionCurrencyCode)) {
          _tmpTransactionCurrencyCode = null;
        } else {
          _tmpTransactionCurrencyCode = _cursor.getString(_cursorIndexOfTransactionCurrencyCode);
        }
        final String _tmpVisaTransactionId;
        if (_cursor.isNull(_cursorIndexOfVisaTransactionId)) {
          _tmpVisaTransactionId = null;
        } else {
          _tmpVisaTransactionId = _cursor.getString(_cursorIndexOfVisaTransactionId);
        }
        final String _tmpDecimalPointIndicator;
        if (_cursor.isNull(_cursorIndexOfDecimalPointIndicator)) {
          _tmpDecimalPointIndicator = null;
        } else {
          _tmpDecimalPointIndicator = _cursor.getString(_cursorIndexOfDecimalPointIndicator);
        }
        final String _tmpEncAgentName;
        if (_cursor.isNull(_cursorIndexOfEncAgentName)) {
          _tmpEncAgentName = null;
        } else {
          _tmpEncAgentName = _cursor.getString(_cursorIndexOfEncAgentName);
        }
        final String _tmpAgentCity;
        if (_cursor.isNull(_cursorIndexOfAgentCity)) {
          _tmpAgentCity = null;
        } else {
          _tmpAgentCity = _cursor.getString(_cursorIndexOfAgentCity);
        }
        final String _tmpVelocityLimitIndicator;
        if (_cursor.isNull(_cursorIndexOfVelocityLimitIndicator)) {
          _tmpVelocityLimitIndicator = null;
        } else {
          _tmpVelocityLimitIndicator = _cursor.getString(_cursorIndexOfVelocityLimitIndicator);
        }
        final String _tmpUpdatedAt;
        if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
          _tmpUpdatedAt = null;
        } else {
          _tmpUpdatedAt = _cursor.getString(_cursorIndexOfUpdatedAt);
        }
        // Built with the same positional constructor as the paged mapper, and added to the list in
        // cursor order.
        _item = new QRPaymentRecord(_tmpId,_tmpUniqueKey,_tmpMerchantId,_tmpAmount,_tmpCurrency,_tmpTerminalId,_tmpBillId,_tmpStatus,_tmpCreatedAt,_tmpEncMerchantPan,_tmpEncConsumerName,_tmpTransactionFeeAmount,_tmpBillIdFormat,_tmpRefId,_tmpOtherPhoneNumber,_tmpOtherEmailAddress,_tmpMessageType,_tmpAuthIdResponse,_tmpResponseCode,_tmpRejectionCode,_tmpEncConsumerPan,_tmpTransactionAmount,_tmpTransmissionDateAndTime,_tmpSystemAuditTraceNumber,_tmpLocalTransactionTime,_tmpLocalTransactionDate,_tmpOriginatorCountryCode,_tmpOriginatorBIN,_tmpRetrievalReferenceNumber,_tmpTransactionCurrencyCode,_tmpVisaTransactionId,_tmpDecimalPointIndicator,_tmpEncAgentName,_tmpAgentCity,_tmpVelocityLimitIndicator,_tmpUpdatedAt);
        _result.add(_item);
      }
      // The finally block still runs after this return, so the list is complete before the cursor
      // closes.
      return _result;
    } finally {
      // Both the close and the release run even when a column lookup or a row read throws. An
      // exception therefore never leaves the cursor open or keeps the statement out of the pool.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns a Flowable of all rows whose billId matches a LIKE pattern. It emits once on
  // subscription and again after each write to the table through Room. "%" and "_" in billId act
  // as wildcards, and SQLite's default LIKE ignores ASCII letter case, so "b7%" matches "B7" and
  // "B71". A null billId makes every comparison NULL, so each emission is an empty list.
  @Override
  public Flowable<List<QRPaymentRecord>> getWhere(final String billId) {
    // LIKE matches the whole stored value against the pattern. A pattern without wildcards matches
    // only that exact string, apart from letter case.
    final String _sql = "SELECT * FROM QRPaymentRecord WHERE billId LIKE ?";
    // One argument slot for the single placeholder. The value is bound once here and reused by
    // every later run of the query.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null argument binds SQL NULL. Under LIKE that matches no row, so the Flowable keeps
    // emitting empty lists.
    if (billId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, billId);
    }
    // createFlowable watches the listed table through the invalidation tracker. It calls the
    // Callable on Room's query executor for the first emission and again after each invalidation.
    // The false argument means the query is not wrapped in a transaction.
    return RxRoom.createFlowable(__db, false, new String[]{"QRPaymentRecord"}, new Callable<List<QRPaymentRecord>>() {
      // Runs the query again on each emission and builds a new list. The cursor is closed after
      // every run, but the statement stays acquired between runs because later invalidations need
      // it.
      @Override
      public List<QRPaymentRecord> call() throws Exception {
        // The statement and its bound pattern are the same on every run, so each emission reflects
        // the table's contents at that moment for the same pattern.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfUniqueKey = CursorUtil.getColumnIndexOrThrow(_cursor, "uniqueKey");
          final int _cursorIndexOfMerchantId = CursorUtil.getColumnIndexOrThrow(_cursor, "merchantId");
          final int _cursorIndexOfAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "amount");
          final int _cursorIndexOfCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "currency");
          final int _cursorIndexOfTerminalId = CursorUtil.getColumnIndexOrThrow(_cursor, "terminalId");
          final int _cursorIndexOfBillId = CursorUtil.getColumnIndexOrThrow(_cursor, "billId");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfEncMerchantPan = CursorUtil.getColumnIndexOrThrow(_cursor, "encMerchantPan");
          final int _cursorIndexOfEncConsumerName = CursorUtil.getColumnIndexOrThrow(_cursor, "encConsumerName");
          final int _cursorIndexOfTransactionFeeAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "transactionFeeAmount");
          final int _cursorIndexOfBillIdFormat = CursorUtil.getColumnIndexOrThrow(_cursor, "billIdFormat");
          final int _cursorIndexOfRefId = CursorUtil.getColumnIndexOrThrow(_cursor, "refId");
          final int _cursorIndexOfOtherPhoneNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "otherPhoneNumber");
          final int _cursorIndexOfOtherEmailAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "otherEmailAddress");
          final int _cursorIndexOfMessageType = CursorUtil.getColumnIndexOrThrow(_cursor, "messageType");
          final int _cursorIndexOfAuthIdResponse = CursorUtil.getColumnIndexOrThrow(_cursor, "authIdResponse");
          final int _cursorIndexOfResponseCode = CursorUtil.getColumnIndexOrThrow(_cursor, "responseCode");
          final int _cursorIndexOfRejectionCode = CursorUtil.getColumnIndexOrThrow(_cursor, "rejectionCode");
          final int _cursorIndexOfEncConsumerPan = CursorUtil.getColumnIndexOrThrow(_cursor, "encConsumerPan");
          final int _cursorIndexOfTransactionAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "transactionAmount");
          final int _cursorIndexOfTransmissionDateAndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "transmissionDateAndTime");
          final int _cursorIndexOfSystemAuditTraceNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "systemAuditTraceNumber");
          final int _cursorIndexOfLocalTransactionTime = CursorUtil.getColumnIndexOrThrow(_cursor, "localTransactionTime");
          final int _cursorIndexOfLocalTransactionDate = CursorUtil.getColumnIndexOrThrow(_cursor, "localTransactionDate");
          final int _cursorIndexOfOriginatorCountryCode = CursorUtil.getColumnIndexOrThrow(_cursor, "originatorCountryCode");
          final int _cursorIndexOfOriginatorBIN = CursorUtil.getColumnIndexOrThrow(_cursor, "originatorBIN");
          final int _cursorIndexOfRetrievalReferenceNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "retrievalReferenceNumber");
          final int _cursorIndexOfTransactionCurrencyCode = CursorUtil.getColumnIndexOrThrow(_cursor, "transactionCurrencyCode");
          final int _cursorIndexOfVisaTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "visaTransactionId");
          final int _cursorIndexOfDecimalPointIndicator = CursorUtil.getColumnIndexOrThrow(_cursor, "decimalPointIndicator");
          final int _cursorIndexOfEncAgentName = CursorUtil.getColumnIndexOrThrow(_cursor, "encAgentName");
          final int _cursorIndexOfAgentCity = CursorUtil.getColumnIndexOrThrow(_cursor, "agentCity");
          final int _cursorIndexOfVelocityLimitIndicator = CursorUtil.getColumnIndexOrThrow(_cursor, "velocityLimitIndicator");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          // Each emission gets its own new list, sized to the current number of matches. Lists
          // emitted earlier are left unchanged.
          final List<QRPaymentRecord> _result = new ArrayList<QRPaymentRecord>(_cursor.getCount());
          // When no row matches, the loop is skipped and an empty list is emitted rather than no
          // emission at all.
          while(_cursor.moveToNext()) {
            final QRPaymentRecord _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpUniqueKey;
            if (_cursor.isNull(_cursorIndexOfUniqueKey)) {
              _tmpUniqueKey = null;
            } else {
              _tmpUniqueKey = _cursor.getString(_cursorIndexOfUniqueKey);
            }
            final String _tmpMerchantId;
            if (_cursor.isNull(_cursorIndexOfMerchantId)) {
              _tmpMerchantId = null;
            } else {
              _tmpMerchantId = _cursor.getString(_cursorIndexOfMerchantId);
            }
            final String _tmpAmount;
            if (_cursor.isNull(_cursorIndexOfAmount)) {
              _tmpAmount = null;
            } else {
              _tmpAmount = _cursor.getString(_cursorIndexOfAmount);
            }
            final String _tmpCurrency;
            if (_cursor.isNull(_cursorIndexOfCurrency)) {
              _tmpCurrency = null;
            } else {
              _tmpCurrency = _cursor.getString(_cursorIndexOfCurrency);
            }
            final String _tmpTerminalId;
            if (_cursor.isNull(_cursorIndexOfTerminalId)) {
              _tmpTerminalId = null;
            } else {
              _tmpTerminalId = _cursor.getString(_cursorIndexOfTerminalId);
            }
            final String _tmpBillId;
            // The stored billId is returned, not the pattern. With the pattern "b7%", a row can
            // therefore report "B71".
            if (_cursor.isNull(_cursorIndexOfBillId)) {
              _tmpBillId = null;
            } else {
              _tmpBillId = _cursor.getString(_cursorIndexOfBillId);
            }
            final String _tmpStatus;
            if (_cursor.isNull(_cursorIndexOfStatus)) {
              _tmpStatus = null;
            } else {
              _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
            }
            final String _tmpCreatedAt;
            if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
              _tmpCreatedAt = null;
            } else {
              _tmpCreatedAt = _cursor.getString(_cursorIndexOfCreatedAt);
            }
            final String _tmpEncMerchantPan;
            if (_cursor.isNull(_cursorIndexOfEncMerchantPan)) {
              _tmpEncMerchantPan = null;
            } else {
              _tmpEncMerchantPan = _cursor.getString(_cursorIndexOfEncMerchantPan);
            }
            final String _tmpEncConsumerName;
            if (_cursor.isNull(_cursorIndexOfEncConsumerName)) {
              _tmpEncConsumerName = null;
            } else {
              _tmpEncConsumerName = _cursor.getString(_cursorIndexOfEncConsumerName);
            }
            final String _tmpTransactionFeeAmount;
            if (_cursor.isNull(_cursorIndexOfTransactionFeeAmount)) {
              _tmpTransactionFeeAmount = null;
            } else {
              _tmpTransactionFeeAmount = _cursor.getString(_cursorIndexOfTransactionFeeAmount);
            }
            final String _tmpBillIdFormat;
            if (_cursor.isNull(_cursorIndexOfBillIdFormat)) {
              _tmpBillIdFormat = null;
            } else {
              _tmpBillIdFormat = _cursor.getString(_cursorIndexOfBillIdFormat);
            }
            final String _tmpRefId;
            if (_cursor.isNull(_cursorIndexOfRefId)) {
              _tmpRefId = null;
            } else {
              _tmpRefId = _cursor.getString(_cursorIndexOfRefId);
            }
            final String _tmpOtherPhoneNumber;
            if (_cursor.isNull(_cursorIndexOfOtherPhoneNumber)) {
              _tmpOtherPhoneNumber = null;
            } else {
              _tmpOtherPhoneNumber = _cursor.getString(_cursorIndexOfOtherPhoneNumber);
            }
            final String _tmpOtherEmailAddress;
            if (_cursor.isNull(_cursorIndexOfOtherEmailAddress)) {
              _tmpOtherEmailAddress = null;
            } else {
              _tmpOtherEmailAddress = _cursor.getString(_cursorIndexOfOtherEmailAddress);
            }
            final String _tmpMessageType;
            if (_cursor.isNull(_cursorIndexOfMessageType)) {
              _tmpMessageType = null;
            } else {
              _tmpMessageType = _cursor.getString(_cursorIndexOfMessageType);
            }
            final String _tmpAuthIdResponse;
            if (_cursor.isNull(_cursorIndexOfAuthIdResponse)) {
              _tmpAuthIdResponse = null;
            } else {
              _tmpAuthIdResponse = _cursor.getString(_cursorIndexOfAuthIdResponse);
            }
            final String _tmpResponseCode;
            if (_cursor.isNull(_cursorIndexOfResponseCode)) {
              _tmpResponseCode = null;
            } else {
              _tmpResponseCode = _cursor.getString(_cursorIndexOfResponseCode);
            }
            final String _tmpRejectionCode;
            if (_cursor.isNull(_cursorIndexOfRejectionCode)) {
              _tmpRejectionCode = null;
            } else {
              _tmpRejectionCode = _cursor.getString(_cursorIndexOfRejectionCode);
            }
            final String _tmpEncConsumerPan;
            if (_cursor.isNull(_cursorIndexOfEncConsumerPan)) {
              _tmpEncConsumerPan = null;
            } else {
              _tmpEncConsumerPan = _cursor.getString(_cursorIndexOfEncConsumerPan);
            }
            final String _tmpTransactionAmount;
            if (_cursor.isNull(_cursorIndexOfTransactionAmount)) {
              _tmpTransactionAmount = null;
            } else {
              _tmpTransactionAmount = _cursor.getString(_cursorIndexOfTransactionAmount);
            }
            final String _tmpTransmissionDateAndTime;
            if (_cursor.isNull(_cursorIndexOfTransmissionDateAndTime)) {
              _tmpTransmissionDateAndTime = null;
            } else {
              _tmpTransmissionDateAndTime = _cursor.getString(_cursorIndexOfTransmissionDateAndTime);
            }
            final String _tmpSystemAuditTraceNumber;
            if (_cursor.isNull(_cursorIndexOfSystemAuditTraceNumber)) {
              _tmpSystemAuditTraceNumber = null;
            } else {
              _tmpSystemAuditTraceNumber = _cursor.getString(_cursorIndexOfSystemAuditTraceNumber);
            }
            final String _tmpLocalTransactionTime;
            if (_cursor.isNull(_cursorIndexOfLocalTransactionTime)) {
              _tmpLocalTransactionTime = null;
            } else {
              _tmpLocalTransactionTime = _cursor.getString(_cursorIndexOfLocalTransactionTime);
            }
            final String _tmpLocalTransactionDate;
            if (_cursor.isNull(_cursorIndexOfLocalTransactionDate)) {
              _tmpLocalTransactionDate = null;
            } else {
              _tmpLocalTransactionDate = _cursor.getString(_cursorIndexOfLocalTransactionDate);
            }
            final String _tmpOriginatorCountryCode;
            if (_cursor.isNull(_cursorIndexOfOriginatorCountryCode)) {
              _tmpOriginatorCountryCode = null;
            } else {
              _tmpOriginatorCountryCode = _cursor.getString(_cursorIndexOfOriginatorCountryCode);
            }
            final String _tmpOriginatorBIN;
            if (_cursor.isNull(_cursorIndexOfOriginatorBIN)) {
              _tmpOriginatorBIN = null;
            } else {
              _tmpOriginatorBIN = _cursor.getString(_cursorIndexOfOriginatorBIN);
            }
            final String _tmpRetrievalReferenceNumber;
            if (_cursor.isNull(_cursorIndexOfRetrievalReferenceNumber)) {
              _tmpRetrievalReferenceNumber = null;
            } else {
              _tmpRetrievalReferenceNumber = _cursor.getString(_cursorIndexOfRetrievalReferenceNumber);
            }
            final String _tmpTransactionCurrencyCode;
            if (_cursor.isNull(_cursorIndexOfTransactionCurrencyCode)) {
              _tmpTransactionCurrencyCode = null;
            } else {
              _tmpTransactionCurrencyCode = _cursor.getString(_cursorIndexOfTransactionCurrencyCode);
            }
            final String _tmpVisaTransactionId;
            if (_cursor.isNull(_cursorIndexOfVisaTransactionId)) {
              _tmpVisaTransactionId = null;
            } else {
              _tmpVisaTransactionId = _cursor.getString(_cursorIndexOfVisaTransactionId);
            }
            final String _tmpDecimalPointIndicator;
            if (_cursor.isNull(_cursorIndexOfDecimalPointIndicator)) {
              _tmpDecimalPointIndicator = null;
            } else {
              _tmpDecimalPointIndicator = _cursor.getString(_cursorIndexOfDecimalPointIndicator);
            }
            final String _tmpEncAgentName;
            if (_cursor.isNull(_cursorIndexOfEncAgentName)) {
              _tmpEncAgentName = null;
            } else {
              _tmpEncAgentName = _cursor.getString(_cursorIndexOfEncAgentName);
            }
            final String _tmpAgentCity;
            if (_cursor.isNull(_cursorIndexOfAgentCity)) {
              _tmpAgentCity = null;
            } else {
              _tmpAgentCity = _cursor.getString(_cursorIndexOfAgentCity);
            }
            final String _tmpVelocityLimitIndicator;
            if (_cursor.isNull(_cursorIndexOfVelocityLimitIndicator)) {
              _tmpVelocityLimitIndicator = null;
            } else {
              _tmpVelocityLimitIndicator = _cursor.getString(_cursorIndexOfVelocityLimitIndicator);
            }
            final String _tmpUpdatedAt;
            if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
              _tmpUpdatedAt = null;
            } else {
              _tmpUpdatedAt = _cursor.getString(_cursorIndexOfUpdatedAt);
            }
            // Built the same way as in getList, so a field added to the record has to be read here
            // as well.
            _item = new QRPaymentRecord(_tmpId,_tmpUniqueKey,_tmpMerchantId,_tmpAmount,_tmpCurrency,_tmpTerminalId,_tmpBillId,_tmpStatus,_tmpCreatedAt,_tmpEncMerchantPan,_tmpEncConsumerName,_tmpTransactionFeeAmount,_tmpBillIdFormat,_tmpRefId,_tmpOtherPhoneNumber,_tmpOtherEmailAddress,_tmpMessageType,_tmpAuthIdResponse,_tmpResponseCode,_tmpRejectionCode,_tmpEncConsumerPan,_tmpTransactionAmount,_tmpTransmissionDateAndTime,_tmpSystemAuditTraceNumber,_tmpLocalTransactionTime,_tmpLocalTransactionDate,_tmpOriginatorCountryCode,_tmpOriginatorBIN,_tmpRetrievalReferenceNumber,_tmpTransactionCurrencyCode,_tmpVisaTransactionId,_tmpDecimalPointIndicator,_tmpEncAgentName,_tmpAgentCity,_tmpVelocityLimitIndicator,_tmpUpdatedAt);
            _result.add(_item);
          }
          // The finally block closes the cursor after the list is returned, so no open cursor
          // escapes into the stream.
          return _result;
        } finally {
          // Only the cursor is closed here. Releasing the statement at this point would leave the
          // next run after a table change without its bound query.
          _cursor.close();
        }
      }

      // Returns the statement to Room's pool when the Callable is garbage collected. That happens
      // only after the Flowable and its subscriptions drop their references, and until then the
      // statement stays out of the pool.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Returns a Single for the first row whose billId matches a LIKE pattern. The query runs when
  // the Single is subscribed, not when this method is called. An absent row makes the Single fail
  // with EmptyResultSetException instead of emitting a value, because an RxJava Single cannot emit
  // null.
  @Override
  public Single<QRPaymentRecord> getOneSingle(final String billId) {
    // LIMIT 1 caps the result at one row. With no ORDER BY, when several rows match (for example
    // "B%" against "B1" and "B2"), which one comes back is up to SQLite.
    final String _sql = "SELECT * FROM QRPaymentRecord WHERE billId LIKE ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // The argument is bound once, before the Single exists. Each subscription reuses that bound
    // value against the current table contents.
    int _argIndex = 1;
    if (billId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, billId);
    }
    // createSingle defers the Callable until subscription and selects no scheduler. The query
    // therefore runs on whatever thread subscribes, unless the caller applies subscribeOn.
    return RxRoom.createSingle(new Callable<QRPaymentRecord>() {
      // Reads at most one row and converts it. Each new subscription runs this again, so a later
      // subscriber can see a row saved after an earlier subscriber failed.
      @Override
      public QRPaymentRecord call() throws Exception {
        // No copy and no cancellation signal: the read goes straight to the cursor on the
        // subscribing thread.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfUniqueKey = CursorUtil.getColumnIndexOrThrow(_cursor, "uniqueKey");
          final int _cursorIndexOfMerchantId = CursorUtil.getColumnIndexOrThrow(_cursor, "merchantId");
          final int _cursorIndexOfAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "amount");
          final int _cursorIndexOfCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "currency");
          final int _cursorIndexOfTerminalId = CursorUtil.getColumnIndexOrThrow(_cursor, "terminalId");
          final int _cursorIndexOfBillId = CursorUtil.getColumnIndexOrThrow(_cursor, "billId");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfEncMerchantPan = CursorUtil.getColumnIndexOrThrow(_cursor, "encMerchantPan");
          final int _cursorIndexOfEncConsumerName = CursorUtil.getColumnIndexOrThrow(_cursor, "encConsumerName");
          final int _cursorIndexOfTransactionFeeAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "transactionFeeAmount");
          final int _cursorIndexOfBillIdFormat = CursorUtil.getColumnIndexOrThrow(_cursor, "billIdFormat");
          final int _cursorIndexOfRefId = CursorUtil.getColumnIndexOrThrow(_cursor, "refId");
          final int _cursorIndexOfOtherPhoneNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "otherPhoneNumber");
          final int _cursorIndexOfOtherEmailAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "otherEmailAddress");
          final int _cursorIndexOfMessageType = CursorUtil.getColumnIndexOrThrow(_cursor, "messageType");
          final int _cursorIndexOfAuthIdResponse = CursorUtil.getColumnIndexOrThrow(_cursor, "authIdResponse");
          final int _cursorIndexOfResponseCode = CursorUtil.getColumnIndexOrThrow(_cursor, "responseCode");
          final int _cursorIndexOfRejectionCode = CursorUtil.getColumnIndexOrThrow(_cursor, "rejectionCode");
          final int _cursorIndexOfEncConsumerPan = CursorUtil.getColumnIndexOrThrow(_cursor, "encConsumerPan");
          final int _cursorIndexOfTransactionAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "transactionAmount");
          final int _cursorIndexOfTransmissionDateAndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "transmissionDateAndTime");
          final int _cursorIndexOfSystemAuditTraceNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "systemAuditTraceNumber");
          final int _cursorIndexOfLocalTransactionTime = CursorUtil.getColumnIndexOrThrow(_cursor, "localTransactionTime");
          final int _cursorIndexOfLocalTransactionDate = CursorUtil.getColumnIndexOrThrow(_cursor, "localTransactionDate");
          final int _cursorIndexOfOriginatorCountryCode = CursorUtil.getColumnIndexOrThrow(_cursor, "originatorCountryCode");
          final int _cursorIndexOfOriginatorBIN = CursorUtil.getColumnIndexOrThrow(_cursor, "originatorBIN");
          final int _cursorIndexOfRetrievalReferenceNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "retrievalReferenceNumber");
          final int _cursorIndexOfTransactionCurrencyCode = CursorUtil.getColumnIndexOrThrow(_cursor, "transactionCurrencyCode");
          final int _cursorIndexOfVisaTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "visaTransactionId");
          final int _cursorIndexOfDecimalPointIndicator = CursorUtil.getColumnIndexOrThrow(_cursor, "decimalPointIndicator");
          final int _cursorIndexOfEncAgentName = CursorUtil.getColumnIndexOrThrow(_cursor, "encAgentName");
          final int _cursorIndexOfAgentCity = CursorUtil.getColumnIndexOrThrow(_cursor, "agentCity");
          final int _cursorIndexOfVelocityLimitIndicator = CursorUtil.getColumnIndexOrThrow(_cursor, "velocityLimitIndicator");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          // _result stays null only when the cursor has no first row. The check below depends on
          // that.
          final QRPaymentRecord _result;
          // moveToFirst returns false on an empty cursor. Control then takes the null branch and
          // reaches the exception below.
          if(_cursor.moveToFirst()) {
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpUniqueKey;
            if (_cursor.isNull(_cursorIndexOfUniqueKey)) {
              _tmpUniqueKey = null;
            } else {
              _tmpUniqueKey = _cursor.getString(_cursorIndexOfUniqueKey);
            }
            final String _tmpMerchantId;
            if (_cursor.isNull(_cursorIndexOfMerchantId)) {
              _tmpMerchantId = null;
            } else {
              _tmpMerchantId = _cursor.getString(_cursorIndexOfMerchantId);
            }
            final String _tmpAmount;
            if (_cursor.isNull(_cursorIndexOfAmount)) {
              _tmpAmount = null;
            } else {
              _tmpAmount = _cursor.getString(_cursorIndexOfAmount);
            }
            final String _tmpCurrency;
            if (_cursor.isNull(_cursorIndexOfCurrency)) {
              _tmpCurrency = null;
            } else {
              _tmpCurrency = _cursor.getString(_cursorIndexOfCurrency);
            }
            final String _tmpTerminalId;
            if (_cursor.isNull(_cursorIndexOfTerminalId)) {
              _tmpTerminalId = null;
            } else {
              _tmpTerminalId = _cursor.getString(_cursorIndexOfTerminalId);
            }
            final String _tmpBillId;
            if (_cursor.isNull(_cursorIndexOfBillId)) {
              // This is the stored value that matched the pattern, and it may differ in ASCII case
              // from the argument.
              _tmpBillId = null;
            } else {
              _tmpBillId = _cursor.getString(_cursorIndexOfBillId);
            }
            final String _tmpStatus;
            if (_cursor.isNull(_cursorIndexOfStatus)) {
              _tmpStatus = null;
            } else {
              _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
            }
            final String _tmpCreatedAt;
            if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
              _tmpCreatedAt = null;
            } else {
              _tmpCreatedAt = _cursor.getString(_cursorIndexOfCreatedAt);
            }
            final String _tmpEncMerchantPan;
            if (_cursor.isNull(_cursorIndexOfEncMerchantPan)) {
              _tmpEncMerchantPan = null;
            } else {
              _tmpEncMerchantPan = _cursor.getString(_cursorIndexOfEncMerchantPan);
            }
            final String _tmpEncConsumerName;
            if (_cursor.isNull(_cursorIndexOfEncConsumerName)) {
              _tmpEncConsumerName = null;
            } else {
              _tmpEncConsumerName = _cursor.getString(_cursorIndexOfEncConsumerName);
            }
            final String _tmpTransactionFeeAmount;
            if (_cursor.isNull(_cursorIndexOfTransactionFeeAmount)) {
              _tmpTransactionFeeAmount = null;
            } else {
              _tmpTransactionFeeAmount = _cursor.getString(_cursorIndexOfTransactionFeeAmount);
            }
            final String _tmpBillIdFormat;
            if (_cursor.isNull(_cursorIndexOfBillIdFormat)) {
              _tmpBillIdFormat = null;
            } else {
              _tmpBillIdFormat = _cursor.getString(_cursorIndexOfBillIdFormat);
            }
            final String _tmpRefId;
            if (_cursor.isNull(_cursorIndexOfRefId)) {
              _tmpRefId = null;
            } else {
              _tmpRefId = _cursor.getString(_cursorIndexOfRefId);
            }
            final String _tmpOtherPhoneNumber;
            if (_cursor.isNull(_cursorIndexOfOtherPhoneNumber)) {
              _tmpOtherPhoneNumber = null;
            } else {
              _tmpOtherPhoneNumber = _cursor.getString(_cursorIndexOfOtherPhoneNumber);
            }
            final String _tmpOtherEmailAddress;
            if (_cursor.isNull(_cursorIndexOfOtherEmailAddress)) {
              _tmpOtherEmailAddress = null;
            } else {
              _tmpOtherEmailAddress = _cursor.getString(_cursorIndexOfOtherEmailAddress);
            }
            final String _tmpMessageType;
            if (_cursor.isNull(_cursorIndexOfMessageType)) {
              _tmpMessageType = null;
            } else {
              _tmpMessageType = _cursor.getString(_cursorIndexOfMessageType);
            }
            final String _tmpAuthIdResponse;
            if (_cursor.isNull(_cursorIndexOfAuthIdResponse)) {
              _tmpAuthIdResponse = null;
            } else {
              _tmpAuthIdResponse = _cursor.getString(_cursorIndexOfAuthIdResponse);
            }
            final String _tmpResponseCode;
            if (_cursor.isNull(_cursorIndexOfResponseCode)) {
              _tmpResponseCode = null;
            } else {
              _tmpResponseCode = _cursor.getString(_cursorIndexOfResponseCode);
            }
            final String _tmpRejectionCode;
            if (_cursor.isNull(_cursorIndexOfRejectionCode)) {
              _tmpRejectionCode = null;
            } else {
              _tmpRejectionCode = _cursor.getString(_cursorIndexOfRejectionCode);
            }
            final String _tmpEncConsumerPan;
            if (_cursor.isNull(_cursorIndexOfEncConsumerPan)) {
              _tmpEncConsumerPan = null;
            } else {
              _tmpEncConsumerPan = _cursor.getString(_cursorIndexOfEncConsumerPan);
            }
            final String _tmpTransactionAmount;
            if (_cursor.isNull(_cursorIndexOfTransactionAmount)) {
              _tmpTransactionAmount = null;
            } else {
              _tmpTransactionAmount = _cursor.getString(_cursorIndexOfTransactionAmount);
            }
            final String _tmpTransmissionDateAndTime;
            if (_cursor.isNull(_cursorIndexOfTransmissionDateAndTime)) {
              _tmpTransmissionDateAndTime = null;
            } else {
              _tmpTransmissionDateAndTime = _cursor.getString(_cursorIndexOfTransmissionDateAndTime);
            }
            final String _tmpSystemAuditTraceNumber;
            if (_cursor.isNull(_cursorIndexOfSystemAuditTraceNumber)) {
              _tmpSystemAuditTraceNumber = null;
            } else {
              _tmpSystemAuditTraceNumber = _cursor.getString(_cursorIndexOfSystemAuditTraceNumber);
            }
            final String _tmpLocalTransactionTime;
            if (_cursor.isNull(_cursorIndexOfLocalTransactionTime)) {
              _tmpLocalTransactionTime = null;
            } else {
              _tmpLocalTransactionTime = _cursor.getString(_cursorIndexOfLocalTransactionTime);
            }
            final String _tmpLocalTransactionDate;
            if (_cursor.isNull(_cursorIndexOfLocalTransactionDate)) {
              _tmpLocalTransactionDate = null;
            } else {
              _tmpLocalTransactionDate = _cursor.getString(_cursorIndexOfLocalTransactionDate);
            }
            final String _tmpOriginatorCountryCode;
            if (_cursor.isNull(_cursorIndexOfOriginatorCountryCode)) {
              _tmpOriginatorCountryCode = null;
            } else {
              _tmpOriginatorCountryCode = _cursor.getString(_cursorIndexOfOriginatorCountryCode);
            }
            final String _tmpOriginatorBIN;
            if (_cursor.isNull(_cursorIndexOfOriginatorBIN)) {
              _tmpOriginatorBIN = null;
            } else {
              _tmpOriginatorBIN = _cursor.getString(_cursorIndexOfOriginatorBIN);
            }
            final String _tmpRetrievalReferenceNumber;
            if (_cursor.isNull(_cursorIndexOfRetrievalReferenceNumber)) {
              _tmpRetrievalReferenceNumber = null;
            } else {
              _tmpRetrievalReferenceNumber = _cursor.getString(_cursorIndexOfRetrievalReferenceNumber);
            }
            final String _tmpTransactionCurrencyCode;
            if (_cursor.isNull(_cursorIndexOfTransactionCurrencyCode)) {
              _tmpTransactionCurrencyCode = null;
            } else {
              _tmpTransactionCurrencyCode = _cursor.getString(_cursorIndexOfTransactionCurrencyCode);
            }
            final String _tmpVisaTransactionId;
            if (_cursor.isNull(_cursorIndexOfVisaTransactionId)) {
              _tmpVisaTransactionId = null;
            } else {
              _tmpVisaTransactionId = _cursor.getString(_cursorIndexOfVisaTransactionId);
            }
            final String _tmpDecimalPointIndicator;
            if (_cursor.isNull(_cursorIndexOfDecimalPointIndicator)) {
              _tmpDecimalPointIndicator = null;
            } else {
              _tmpDecimalPointIndicator = _cursor.getString(_cursorIndexOfDecimalPointIndicator);
            }
            final String _tmpEncAgentName;
            if (_cursor.isNull(_cursorIndexOfEncAgentName)) {
              _tmpEncAgentName = null;
            } else {
              _tmpEncAgentName = _cursor.getString(_cursorIndexOfEncAgentName);
            }
            final String _tmpAgentCity;
            if (_cursor.isNull(_cursorIndexOfAgentCity)) {
              _tmpAgentCity = null;
            } else {
              _tmpAgentCity = _cursor.getString(_cursorIndexOfAgentCity);
            }
            final String _tmpVelocityLimitIndicator;
            if (_cursor.isNull(_cursorIndexOfVelocityLimitIndicator)) {
              _tmpVelocityLimitIndicator = null;
            } else {
              _tmpVelocityLimitIndicator = _cursor.getString(_cursorIndexOfVelocityLimitIndicator);
            }
            final String _tmpUpdatedAt;
            if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
              _tmpUpdatedAt = null;
            } else {
              _tmpUpdatedAt = _cursor.getString(_cursorIndexOfUpdatedAt);
            }
            // The one record built from the single row, using the same positional order as every
            // other mapper.
            _result = new QRPaymentRecord(_tmpId,_tmpUniqueKey,_tmpMerchantId,_tmpAmount,_tmpCurrency,_tmpTerminalId,_tmpBillId,_tmpStatus,_tmpCreatedAt,_tmpEncMerchantPan,_tmpEncConsumerName,_tmpTransactionFeeAmount,_tmpBillIdFormat,_tmpRefId,_tmpOtherPhoneNumber,_tmpOtherEmailAddress,_tmpMessageType,_tmpAuthIdResponse,_tmpResponseCode,_tmpRejectionCode,_tmpEncConsumerPan,_tmpTransactionAmount,_tmpTransmissionDateAndTime,_tmpSystemAuditTraceNumber,_tmpLocalTransactionTime,_tmpLocalTransactionDate,_tmpOriginatorCountryCode,_tmpOriginatorBIN,_tmpRetrievalReferenceNumber,_tmpTransactionCurrencyCode,_tmpVisaTransactionId,_tmpDecimalPointIndicator,_tmpEncAgentName,_tmpAgentCity,_tmpVelocityLimitIndicator,_tmpUpdatedAt);
          } else {
            _result = null;
          }
          // Turns an empty match into an error. getSql returns the SQL text with its ?
          // placeholder, so the message names the query but not the billId that was searched for.
          if (_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          // Reached only with a non-null record, so a subscriber either receives a value or the
          // error above.
          return _result;
        } finally {
          // Runs on both the success path and the exception path, so the cursor is closed either
          // way.
          _cursor.close();
        }
      }

      // Releases the pooled statement once the Callable is garbage collected. Until then the
      // statement stays bound so that each new subscription can run the query again.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Blocking version of getOneSingle: same LIKE pattern and LIMIT 1, run on the calling thread.
  // When nothing matches it returns null instead of throwing, so callers must handle null. A null
  // billId argument always gives null, because billId LIKE NULL matches no row.
  @Override
  public QRPaymentRecord getOne(final String billId) {
    // Same SQL as getOneSingle. The two differ only in how the call is scheduled and in how an
    // empty result is reported.
    final String _sql = "SELECT * FROM QRPaymentRecord WHERE billId LIKE ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (billId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, billId);
    }
    // Checked after binding but before the query runs, so a misplaced call fails without touching
    // the table.
    __db.assertNotSuspendingTransaction();
    // No copy and no cancellation signal, so the query runs to completion on this thread.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUniqueKey = CursorUtil.getColumnIndexOrThrow(_cursor, "uniqueKey");
      final int _cursorIndexOfMerchantId = CursorUtil.getColumnIndexOrThrow(_cursor, "merchantId");
      final int _cursorIndexOfAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "amount");
      final int _cursorIndexOfCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "currency");
      final int _cursorIndexOfTerminalId = CursorUtil.getColumnIndexOrThrow(_cursor, "terminalId");
      final int _cursorIndexOfBillId = CursorUtil.getColumnIndexOrThrow(_cursor, "billId");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfEncMerchantPan = CursorUtil.getColumnIndexOrThrow(_cursor, "encMerchantPan");
      final int _cursorIndexOfEncConsumerName = CursorUtil.getColumnIndexOrThrow(_cursor, "encConsumerName");
      final int _cursorIndexOfTransactionFeeAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "transactionFeeAmount");
      final int _cursorIndexOfBillIdFormat = CursorUtil.getColumnIndexOrThrow(_cursor, "billIdFormat");
      final int _cursorIndexOfRefId = CursorUtil.getColumnIndexOrThrow(_cursor, "refId");
      final int _cursorIndexOfOtherPhoneNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "otherPhoneNumber");
      final int _cursorIndexOfOtherEmailAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "otherEmailAddress");
      final int _cursorIndexOfMessageType = CursorUtil.getColumnIndexOrThrow(_cursor, "messageType");
      final int _cursorIndexOfAuthIdResponse = CursorUtil.getColumnIndexOrThrow(_cursor, "authIdResponse");
      final int _cursorIndexOfResponseCode = CursorUtil.getColumnIndexOrThrow(_cursor, "responseCode");
      final int _cursorIndexOfRejectionCode = CursorUtil.getColumnIndexOrThrow(_cursor, "rejectionCode");
      final int _cursorIndexOfEncConsumerPan = CursorUtil.getColumnIndexOrThrow(_cursor, "encConsumerPan");
      final int _cursorIndexOfTransactionAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "transactionAmount");
      final int _cursorIndexOfTransmissionDateAndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "transmissionDateAndTime");
      final int _cursorIndexOfSystemAuditTraceNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "systemAuditTraceNumber");
      final int _cursorIndexOfLocalTransactionTime = CursorUtil.getColumnIndexOrThrow(_cursor, "localTransactionTime");
      final int _cursorIndexOfLocalTransactionDate = CursorUtil.getColumnIndexOrThrow(_cursor, "localTransactionDate");
      final int _cursorIndexOfOriginatorCountryCode = CursorUtil.getColumnIndexOrThrow(_cursor, "originatorCountryCode");
      final int _cursorIndexOfOriginatorBIN = CursorUtil.getColumnIndexOrThrow(_cursor, "originatorBIN");
      final int _cursorIndexOfRetrievalReferenceNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "retrievalReferenceNumber");
      final int _cursorIndexOfTransactionCurrencyCode = CursorUtil.getColumnIndexOrThrow(_cursor, "transactionCurrencyCode");
      final int _cursorIndexOfVisaTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "visaTransactionId");
      final int _cursorIndexOfDecimalPointIndicator = CursorUtil.getColumnIndexOrThrow(_cursor, "decimalPointIndicator");
      final int _cursorIndexOfEncAgentName = CursorUtil.getColumnIndexOrThrow(_cursor, "encAgentName");
      final int _cursorIndexOfAgentCity = CursorUtil.getColumnIndexOrThrow(_cursor, "agentCity");
      final int _cursorIndexOfVelocityLimitIndicator = CursorUtil.getColumnIndexOrThrow(_cursor, "velocityLimitIndicator");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
      final QRPaymentRecord _result;
      // Only the first row is read. LIMIT 1 already guarantees the cursor holds at most one.
      if(_cursor.moveToFirst()) {
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpUniqueKey;
        if (_cursor.isNull(_cursorIndexOfUniqueKey)) {
          _tmpUniqueKey = null;
        } else {
          _tmpUniqueKey = _cursor.getString(_cursorIndexOfUniqueKey);
        }
        final String _tmpMerchantId;
        if (_cursor.isNull(_cursorIndexOfMerchantId)) {
          _tmpMerchantId = null;
        } else {
          _tmpMerchantId = _cursor.getString(_cursorIndexOfMerchantId);
        }
        final String _tmpAmount;
        if (_cursor.isNull(_cursorIndexOfAmount)) {
          _tmpAmount = null;
        } else {
          _tmpAmount = _cursor.getString(_cursorIndexOfAmount);
        }
        final String _tmpCurrency;
        if (_cursor.isNull(_cursorIndexOfCurrency)) {
          _tmpCurrency = null;
        } else {
          _tmpCurrency = _cursor.getString(_cursorIndexOfCurrency);
        }
        final String _tmpTerminalId;
        if (_cursor.isNull(_cursorIndexOfTerminalId)) {
          _tmpTerminalId = null;
        } else {
          _tmpTerminalId = _cursor.getString(_cursorIndexOfTerminalId);
        }
        final String _tmpBillId;
        // As in the other lookups, the stored billId may differ in ASCII case from the pattern
        // that matched it.
        if (_cursor.isNull(_cursorIndexOfBillId)) {
          _tmpBillId = null;
        } else {
          _tmpBillId = _cursor.getString(_cursorIndexOfBillId);
        }
        final String _tmpStatus;
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _tmpStatus = null;
        } else {
          _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
        }
        final String _tmpCreatedAt;
        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
          _tmpCreatedAt = null;
        } else {
          _tmpCreatedAt = _cursor.getString(_cursorIndexOfCreatedAt);
        }
        final String _tmpEncMerchantPan;
        if (_cursor.isNull(_cursorIndexOfEncMerchantPan)) {
          _tmpEncMerchantPan = null;
        } else {
          _tmpEncMerchantPan = _cursor.getString(_cursorIndexOfEncMerchantPan);
        }
        final String _tmpEncConsumerName;
        if (_cursor.isNull(_cursorIndexOfEncConsumerName)) {
          _tmpEncConsumerName = null;
        } else {
          _tmpEncConsumerName = _cursor.getString(_cursorIndexOfEncConsumerName);
        }
        final String _tmpTransactionFeeAmount;
        if (_cursor.isNull(_cursorIndexOfTransactionFeeAmount)) {
          _tmpTransactionFeeAmount = null;
        } else {
          _tmpTransactionFeeAmount = _cursor.getString(_cursorIndexOfTransactionFeeAmount);
        }
        final String _tmpBillIdFormat;
        if (_cursor.isNull(_cursorIndexOfBillIdFormat)) {
          _tmpBillIdFormat = null;
        } else {
          _tmpBillIdFormat = _cursor.getString(_cursorIndexOfBillIdFormat);
        }
        final String _tmpRefId;
        if (_cursor.isNull(_cursorIndexOfRefId)) {
          _tmpRefId = null;
        } else {
          _tmpRefId = _cursor.getString(_cursorIndexOfRefId);
        }
        final String _tmpOtherPhoneNumber;
        if (_cursor.isNull(_cursorIndexOfOtherPhoneNumber)) {
          _tmpOtherPhoneNumber = null;
        } else {
          _tmpOtherPhoneNumber = _cursor.getString(_cursorIndexOfOtherPhoneNumber);
        }
        final String _tmpOtherEmailAddress;
        if (_cursor.isNull(_cursorIndexOfOtherEmailAddress)) {
          _tmpOtherEmailAddress = null;
        } else {
          _tmpOtherEmailAddress = _cursor.getString(_cursorIndexOfOtherEmailAddress);
        }
        final String _tmpMessageType;
        if (_cursor.isNull(_cursorIndexOfMessageType)) {
          _tmpMessageType = null;
        } else {
          _tmpMessageType = _cursor.getString(_cursorIndexOfMessageType);
        }
        final String _tmpAuthIdResponse;
        if (_cursor.isNull(_cursorIndexOfAuthIdResponse)) {
          _tmpAuthIdResponse = null;
        } else {
          _tmpAuthIdResponse = _cursor.getString(_cursorIndexOfAuthIdResponse);
        }
        final String _tmpResponseCode;
        if (_cursor.isNull(_cursorIndexOfResponseCode)) {
          _tmpResponseCode = null;
        } else {
          _tmpResponseCode = _cursor.getString(_cursorIndexOfResponseCode);
        }
        final String _tmpRejectionCode;
        if (_cursor.isNull(_cursorIndexOfRejectionCode)) {
          _tmpRejectionCode = null;
        } else {
          _tmpRejectionCode = _cursor.getString(_cursorIndexOfRejectionCode);
        }
        final String _tmpEncConsumerPan;
        if (_cursor.isNull(_cursorIndexOfEncConsumerPan)) {
          _tmpEncConsumerPan = null;
        } else {
          _tmpEncConsumerPan = _cursor.getString(_cursorIndexOfEncConsumerPan);
        }
        final String _tmpTransactionAmount;
        if (_cursor.isNull(_cursorIndexOfTransactionAmount)) {
          _tmpTransactionAmount = null;
        } else {
          _tmpTransactionAmount = _cursor.getString(_cursorIndexOfTransactionAmount);
        }
        final String _tmpTransmissionDateAndTime;
        if (_cursor.isNull(_cursorIndexOfTransmissionDateAndTime)) {
          _tmpTransmissionDateAndTime = null;
        } else {
          _tmpTransmissionDateAndTime = _cursor.getString(_cursorIndexOfTransmissionDateAndTime);
        }
        final String _tmpSystemAuditTraceNumber;
        if (_cursor.isNull(_cursorIndexOfSystemAuditTraceNumber)) {
          _tmpSystemAuditTraceNumber = null;
        } else {
          _tmpSystemAuditTraceNumber = _cursor.getString(_cursorIndexOfSystemAuditTraceNumber);
        }
        final String _tmpLocalTransactionTime;
        if (_cursor.isNull(_cursorIndexOfLocalTransactionTime)) {
          _tmpLocalTransactionTime = null;
        } else {
          _tmpLocalTransactionTime = _cursor.getString(_cursorIndexOfLocalTransactionTime);
        }
        final String _tmpLocalTransactionDate;
        if (_cursor.isNull(_cursorIndexOfLocalTransactionDate)) {
          _tmpLocalTransactionDate = null;
        } else {
          _tmpLocalTransactionDate = _cursor.getString(_cursorIndexOfLocalTransactionDate);
        }
        final String _tmpOriginatorCountryCode;
        if (_cursor.isNull(_cursorIndexOfOriginatorCountryCode)) {
          _tmpOriginatorCountryCode = null;
        } else {
          _tmpOriginatorCountryCode = _cursor.getString(_cursorIndexOfOriginatorCountryCode);
        }
        final String _tmpOriginatorBIN;
        if (_cursor.isNull(_cursorIndexOfOriginatorBIN)) {
          _tmpOriginatorBIN = null;
        } else {
          _tmpOriginatorBIN = _cursor.getString(_cursorIndexOfOriginatorBIN);
        }
        final String _tmpRetrievalReferenceNumber;
        if (_cursor.isNull(_cursorIndexOfRetrievalReferenceNumber)) {
          _tmpRetrievalReferenceNumber = null;
        } else {
          _tmpRetrievalReferenceNumber = _cursor.getString(_cursorIndexOfRetrievalReferenceNumber);
        }
        final String _tmpTransactionCurrencyCode;
        if (_cursor.isNull(_cursorIndexOfTransactionCurrencyCode)) {
          _tmpTransactionCurrencyCode = null;
        } else {
          _tmpTransactionCurrencyCode = _cursor.getString(_cursorIndexOfTransactionCurrencyCode);
        }
        final String _tmpVisaTransactionId;
        if (_cursor.isNull(_cursorIndexOfVisaTransactionId)) {
          _tmpVisaTransactionId = null;
        } else {
          _tmpVisaTransactionId = _cursor.getString(_cursorIndexOfVisaTransactionId);
        }
        final String _tmpDecimalPointIndicator;
        if (_cursor.isNull(_cursorIndexOfDecimalPointIndicator)) {
          _tmpDecimalPointIndicator = null;
        } else {
          _tmpDecimalPointIndicator = _cursor.getString(_cursorIndexOfDecimalPointIndicator);
        }
        final String _tmpEncAgentName;
        if (_cursor.isNull(_cursorIndexOfEncAgentName)) {
          _tmpEncAgentName = null;
        } else {
          _tmpEncAgentName = _cursor.getString(_cursorIndexOfEncAgentName);
        }
        final String _tmpAgentCity;
        if (_cursor.isNull(_cursorIndexOfAgentCity)) {
          _tmpAgentCity = null;
        } else {
          _tmpAgentCity = _cursor.getString(_cursorIndexOfAgentCity);
        }
        final String _tmpVelocityLimitIndicator;
        if (_cursor.isNull(_cursorIndexOfVelocityLimitIndicator)) {
          _tmpVelocityLimitIndicator = null;
        } else {
          _tmpVelocityLimitIndicator = _cursor.getString(_cursorIndexOfVelocityLimitIndicator);
        }
        final String _tmpUpdatedAt;
        if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
          _tmpUpdatedAt = null;
        } else {
          _tmpUpdatedAt = _cursor.getString(_cursorIndexOfUpdatedAt);
        }
        // Built from the same 36 values, in the same order, as in every other mapper.
        _result = new QRPaymentRecord(_tmpId,_tmpUniqueKey,_tmpMerchantId,_tmpAmount,_tmpCurrency,_tmpTerminalId,_tmpBillId,_tmpStatus,_tmpCreatedAt,_tmpEncMerchantPan,_tmpEncConsumerName,_tmpTransactionFeeAmount,_tmpBillIdFormat,_tmpRefId,_tmpOtherPhoneNumber,_tmpOtherEmailAddress,_tmpMessageType,_tmpAuthIdResponse,_tmpResponseCode,_tmpRejectionCode,_tmpEncConsumerPan,_tmpTransactionAmount,_tmpTransmissionDateAndTime,_tmpSystemAuditTraceNumber,_tmpLocalTransactionTime,_tmpLocalTransactionDate,_tmpOriginatorCountryCode,_tmpOriginatorBIN,_tmpRetrievalReferenceNumber,_tmpTransactionCurrencyCode,_tmpVisaTransactionId,_tmpDecimalPointIndicator,_tmpEncAgentName,_tmpAgentCity,_tmpVelocityLimitIndicator,_tmpUpdatedAt);
      } else {
        // No row matched, so null is returned rather than an exception. This is the main
        // difference in behaviour from getOneSingle.
        _result = null;
      }
      // The finally block still closes the cursor and releases the statement after this value is
      // returned.
      return _result;
    } finally {
      _cursor.close();
      // The statement is released right after its single use. The Flowable and Single variants
      // instead keep theirs until their Callable is finalized.
      _statement.release();
    }
  }

  // Reports the type-converter classes this DAO relies on. The list is empty because every column
  // maps directly to an int or a String.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
