/*
 * Stores and reads back one merchant record for QR payments in the SQLite table QRMerchantInfo
 * through Room. The constructor builds two reusable statement adapters on the shared database: one
 * writes all seventeen columns with INSERT OR REPLACE, and the other deletes a row by id. save and
 * delete each run their adapter inside a transaction that commits only when the statement
 * completes without throwing. get reads at most one row and rebuilds the object from it, setting
 * the id after construction. Null strings are stored as SQL NULL, and the nullable agent-alias
 * flag is stored as 1, 0 or NULL.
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

import com.renleno.lanvolin.mvisa.QRMerchantInfo;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class QRMerchantInfoDao_Impl implements QRMerchantInfoDao {
    // Database shared by both adapters and by get; every transaction in this class is begun and
    // ended on it.
    private final RoomDatabase __db;

    // Writes a whole QRMerchantInfo per call. Its SQL and bind order are defined once in the
    // constructor and reused for every save.
    private final EntityInsertionAdapter<QRMerchantInfo> __insertionAdapterOfQRMerchantInfo;

    // Used only for deletion. It binds nothing but the id, so the other fields of the object
    // passed to delete have no effect.
    private final EntityDeletionOrUpdateAdapter<QRMerchantInfo> __deletionAdapterOfQRMerchantInfo;

    public QRMerchantInfoDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        // INSERT OR REPLACE means a save that conflicts on a unique or primary key replaces the
        // existing row instead of failing.
        this.__insertionAdapterOfQRMerchantInfo = new EntityInsertionAdapter<QRMerchantInfo>(__db) {
            @Override
            public String createQuery() {
                // The order of this column list fixes the 1-based parameter positions used in bind
                // below. Adding or reordering a column needs the same change there and in get.
                return "INSERT OR REPLACE INTO `QRMerchantInfo` (`id`,`aliasId`,`merchantId`,`merchantCategoryCode`,`payloadFormatIndicator`,`pointOfInitiationMethod`,`transactionCurrencyCode`,`recipientName`,`city`,`country`,`isAgentAlias`,`tipConvenienceFeeIndicator`,`convenienceFeeAmount`,`convenienceFeePercentage`,`postalCode`,`email`,`phone`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, QRMerchantInfo value) {
                // The id is bound as a long with no null check. Every other column can be NULL.
                stmt.bindLong(1, value.getId());
                // Each nullable String follows the same pattern: bindNull when the getter returns
                // null, otherwise bindString at the column's position. Position 2 is aliasId,
                // position 3 is merchantId, and so on up to 17 for phone.
                if (value.getAliasId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getAliasId());
                }
                if (value.getMerchantId() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getMerchantId());
                }
                if (value.getMerchantCategoryCode() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getMerchantCategoryCode());
                }
                if (value.getPayloadFormatIndicator() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getPayloadFormatIndicator());
                }
                if (value.getPointOfInitiationMethod() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getPointOfInitiationMethod());
                }
                if (value.getTransactionCurrencyCode() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getTransactionCurrencyCode());
                }
                if (value.getRecipientName() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getRecipientName());
                }
                if (value.getCity() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getCity());
                }
                if (value.getCountry() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getCountry());
                }
                // SQLite has no boolean type, so the Boolean is turned into an Integer first: true
                // becomes 1, false becomes 0, and null stays null. All three states therefore
                // survive a round trip through the table.
                final Integer _tmp;
                if (value.isAgentAlias() == null) {
                    _tmp = null;
                } else {
                    _tmp = value.isAgentAlias() ? 1 : 0;
                }
                // A null flag is written as SQL NULL, not as 0, so an unknown flag stays distinct
                // from false.
                if (_tmp == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindLong(11, _tmp);
                }
                if (value.getTipConvenienceFeeIndicator() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getTipConvenienceFeeIndicator());
                }
                // The fee amount and percentage are stored as text exactly as the getters return
                // them. No numeric conversion or rounding happens here.
                if (value.getConvenienceFeeAmount() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getConvenienceFeeAmount());
                }
                if (value.getConvenienceFeePercentage() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.getConvenienceFeePercentage());
                }
                if (value.getPostalCode() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.getPostalCode());
                }
                if (value.getEmail() == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.getEmail());
                }
                if (value.getPhone() == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, value.getPhone());
                }
            }
        };
        // Deletion adapter. Its statement matches on id alone.
        this.__deletionAdapterOfQRMerchantInfo = new EntityDeletionOrUpdateAdapter<QRMerchantInfo>(__db) {
            @Override
            public String createQuery() {
                // If no row has this id, nothing is removed and no error is raised.
                return "DELETE FROM `QRMerchantInfo` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, QRMerchantInfo value) {
                stmt.bindLong(1, value.getId());
            }
        };
    }

    // assertNotSuspendingTransaction makes Room throw if this blocking call is made from inside a
    // coroutine-based transaction. The check runs before any transaction starts.
    @Override
    public void save(final QRMerchantInfo data) {
        __db.assertNotSuspendingTransaction();
        // setTransactionSuccessful is reached only if the insert returns normally. endTransaction
        // in the finally block then commits. If the insert throws, the same block rolls back and
        // the table is left as it was.
        __db.beginTransaction();
        try {
            __insertionAdapterOfQRMerchantInfo.insert(data);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    // Mirrors save: same assertion, and the same commit-only-on-success transaction around the
    // delete adapter.
    @Override
    public void delete(final QRMerchantInfo merchantInfo) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // handle returns the number of rows deleted. The count is dropped here, so callers
            // cannot tell whether a row actually matched.
            __deletionAdapterOfQRMerchantInfo.handle(merchantInfo);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    // Returns the first row of the table, or null when the table is empty. LIMIT 1 has no ORDER
    // BY, so if several rows exist, SQL does not specify which one is returned.
    @Override
    public QRMerchantInfo get() {
        final String _sql = "SELECT * FROM QRMerchantInfo LIMIT 1";
        // The query has no placeholders, hence an argument count of 0. The statement comes from
        // Room's pool and must be released, which the finally block does.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        // The false argument asks Room not to copy the cursor into memory. null means no
        // cancellation signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Each column index is looked up by name, and the lookup throws if the column is
            // missing. A schema that no longer matches this code therefore fails here, before any
            // value is read.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfAliasId = CursorUtil.getColumnIndexOrThrow(_cursor, "aliasId");
            final int _cursorIndexOfMerchantId = CursorUtil.getColumnIndexOrThrow(_cursor, "merchantId");
            final int _cursorIndexOfMerchantCategoryCode = CursorUtil.getColumnIndexOrThrow(_cursor, "merchantCategoryCode");
            final int _cursorIndexOfPayloadFormatIndicator = CursorUtil.getColumnIndexOrThrow(_cursor, "payloadFormatIndicator");
            final int _cursorIndexOfPointOfInitiationMethod = CursorUtil.getColumnIndexOrThrow(_cursor, "pointOfInitiationMethod");
            final int _cursorIndexOfTransactionCurrencyCode = CursorUtil.getColumnIndexOrThrow(_cursor, "transactionCurrencyCode");
            final int _cursorIndexOfRecipientName = CursorUtil.getColumnIndexOrThrow(_cursor, "recipientName");
            final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
            final int _cursorIndexOfCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "country");
            final int _cursorIndexOfIsAgentAlias = CursorUtil.getColumnIndexOrThrow(_cursor, "isAgentAlias");
            final int _cursorIndexOfTipConvenienceFeeIndicator = CursorUtil.getColumnIndexOrThrow(_cursor, "tipConvenienceFeeIndicator");
            final int _cursorIndexOfConvenienceFeeAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "convenienceFeeAmount");
            final int _cursorIndexOfConvenienceFeePercentage = CursorUtil.getColumnIndexOrThrow(_cursor, "convenienceFeePercentage");
            final int _cursorIndexOfPostalCode = CursorUtil.getColumnIndexOrThrow(_cursor, "postalCode");
            final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
            final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
            final QRMerchantInfo _result;
            // moveToFirst returns false on an empty result, which leads to the null return below.
            if (_cursor.moveToFirst()) {
                final String _tmpAliasId;
                // Each string column is read the same way: isNull gives null, otherwise getString
                // at the looked-up index.
                if (_cursor.isNull(_cursorIndexOfAliasId)) {
                    _tmpAliasId = null;
                } else {
                    _tmpAliasId = _cursor.getString(_cursorIndexOfAliasId);
                }
                final String _tmpMerchantId;
                if (_cursor.isNull(_cursorIndexOfMerchantId)) {
                    _tmpMerchantId = null;
                } else {
                    _tmpMerchantId = _cursor.getString(_cursorIndexOfMerchantId);
                }
                final String _tmpMerchantCategoryCode;
                if (_cursor.isNull(_cursorIndexOfMerchantCategoryCode)) {
                    _tmpMerchantCategoryCode = null;
                } else {
                    _tmpMerchantCategoryCode = _cursor.getString(_cursorIndexOfMerchantCategoryCode);
                }
                final String _tmpPayloadFormatIndicator;
                if (_cursor.isNull(_cursorIndexOfPayloadFormatIndicator)) {
                    _tmpPayloadFormatIndicator = null;
                } else {
                    _tmpPayloadFormatIndicator = _cursor.getString(_cursorIndexOfPayloadFormatIndicator);
                }
                final String _tmpPointOfInitiationMethod;
                if (_cursor.isNull(_cursorIndexOfPointOfInitiationMethod)) {
                    _tmpPointOfInitiationMethod = null;
                } else {
                    _tmpPointOfInitiationMethod = _cursor.getString(_cursorIndexOfPointOfInitiationMethod);
                }
                final String _tmpTransactionCurrencyCode;
                if (_cursor.isNull(_cursorIndexOfTransactionCurrencyCode)) {
                    _tmpTransactionCurrencyCode = null;
                } else {
                    _tmpTransactionCurrencyCode = _cursor.getString(_cursorIndexOfTransactionCurrencyCode);
                }
                final String _tmpRecipientName;
                if (_cursor.isNull(_cursorIndexOfRecipientName)) {
                    _tmpRecipientName = null;
                } else {
                    _tmpRecipientName = _cursor.getString(_cursorIndexOfRecipientName);
                }
                final String _tmpCity;
                if (_cursor.isNull(_cursorIndexOfCity)) {
                    _tmpCity = null;
                } else {
                    _tmpCity = _cursor.getString(_cursorIndexOfCity);
                }
                final String _tmpCountry;
                if (_cursor.isNull(_cursorIndexOfCountry)) {
                    _tmpCountry = null;
                } else {
                    _tmpCountry = _cursor.getString(_cursorIndexOfCountry);
                }
                final Boolean _tmpIsAgentAlias;
                final Integer _tmp;
                // Reverses the boolean encoding used in bind: NULL becomes null, 0 becomes false,
                // and any other integer, for example 1 or 2, becomes true.
                if (_cursor.isNull(_cursorIndexOfIsAgentAlias)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getInt(_cursorIndexOfIsAgentAlias);
                }
                if (_tmp == null) {
                    _tmpIsAgentAlias = null;
                } else {
                    _tmpIsAgentAlias = _tmp != 0;
                }
                final String _tmpTipConvenienceFeeIndicator;
                if (_cursor.isNull(_cursorIndexOfTipConvenienceFeeIndicator)) {
                    _tmpTipConvenienceFeeIndicator = null;
                } else {
                    _tmpTipConvenienceFeeIndicator = _cursor.getString(_cursorIndexOfTipConvenienceFeeIndicator);
                }
                final String _tmpConvenienceFeeAmount;
                if (_cursor.isNull(_cursorIndexOfConvenienceFeeAmount)) {
                    _tmpConvenienceFeeAmount = null;
                } else {
                    _tmpConvenienceFeeAmount = _cursor.getString(_cursorIndexOfConvenienceFeeAmount);
                }
                final String _tmpConvenienceFeePercentage;
                if (_cursor.isNull(_cursorIndexOfConvenienceFeePercentage)) {
                    _tmpConvenienceFeePercentage = null;
                } else {
                    _tmpConvenienceFeePercentage = _cursor.getString(_cursorIndexOfConvenienceFeePercentage);
                }
                final String _tmpPostalCode;
                if (_cursor.isNull(_cursorIndexOfPostalCode)) {
                    _tmpPostalCode = null;
                } else {
                    _tmpPostalCode = _cursor.getString(_cursorIndexOfPostalCode);
                }
                final String _tmpEmail;
                if (_cursor.isNull(_cursorIndexOfEmail)) {
                    _tmpEmail = null;
                } else {
                    _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
                }
                final String _tmpPhone;
                if (_cursor.isNull(_cursorIndexOfPhone)) {
                    _tmpPhone = null;
                } else {
                    _tmpPhone = _cursor.getString(_cursorIndexOfPhone);
                }
                // The constructor takes the sixteen data fields in table order but not the id. The
                // id is applied afterwards through setId.
                _result = new QRMerchantInfo(_tmpAliasId,_tmpMerchantId,_tmpMerchantCategoryCode,_tmpPayloadFormatIndicator,_tmpPointOfInitiationMethod,_tmpTransactionCurrencyCode,_tmpRecipientName,_tmpCity,_tmpCountry,_tmpIsAgentAlias,_tmpTipConvenienceFeeIndicator,_tmpConvenienceFeeAmount,_tmpConvenienceFeePercentage,_tmpPostalCode,_tmpEmail,_tmpPhone);
                final int _tmpId;
                // The id is read with getInt, although bind writes it with bindLong.
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _result.setId(_tmpId);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // Closing the cursor and then releasing the pooled statement both sit in finally, so
            // they happen even when a column lookup or read throws.
            _cursor.close();
            _statement.release();
        }
    }

    // Returns an empty list because this class needs no Room type converters. The only non-string
    // field, the Boolean, is converted inline in bind and get.
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
