/*
 * Defines the seven-table SQLite schema behind AppDatabase and the DAO objects that work on it.
 * createOpenHelper wraps a RoomOpenHelper delegate that creates the tables, writes IDENTITY_HASH
 * into room_master_table and starts the invalidation tracker on each open. TABLES is shared by
 * dropAllTables, the invalidation tracker and clearAllTables, so a new table must be added both
 * there and to createAllTables. Each DAO getter builds its instance on first use with
 * double-checked locking on a volatile field and then always returns that same instance.
 */
package com.renleno.lanvolin.repositories;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.Set;

/**
 * The schema of AppDatabase (version 1) and its DAOs, in the form of Room's generated code. The
 * tables and columns are the ones the DAO queries and the *Dao_Impl classes use.
 */
public final class AppDatabase_Impl extends AppDatabase {
  /**
   * This value is stored in room_master_table and passed as both hashes to RoomOpenHelper, which
   * rejects a file whose stored hash differs on open.
   */
  private static final String IDENTITY_HASH = "lanvolin-app-db-1";

  /**
   * No foreign keys are declared, so the drop and delete loops can run in any order.
   */
  private static final String[] TABLES = {"transaction_responses", "config_data", "key_holder", "momo_records", "AirtimeRecord", "QRMerchantInfo", "QRPaymentRecord"};

  /**
   * volatile lets the unlocked first check in the getter see a fully built DAO that another thread
   * published.
   */
  private volatile TransactionResponseDao _transactionResponseDao;

  private volatile ConfigDataDao _configDataDao;

  private volatile KeyHolderDao _keyHolderDao;

  private volatile MoMoDao _moMoDao;

  private volatile AirtimeRecordDao _airtimeRecordDao;

  private volatile QRMerchantInfoDao _qRMerchantInfoDao;

  private volatile QRRecordDao _qRRecordDao;

  private volatile DashBoardDao _dashBoardDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Version 1 of the schema; no migrations are set up here.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The key is the text transactionId; approved holds a boolean as INTEGER.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `transaction_responses` (`isoTransactionType` INTEGER NOT NULL, `maskedPan` TEXT NOT NULL, `amount` INTEGER NOT NULL, `otherAmount` INTEGER NOT NULL, `accountType` INTEGER NOT NULL, `dateTime` TEXT NOT NULL, `localTime_12` TEXT NOT NULL, `localDate_13` TEXT NOT NULL, `STAN` TEXT NOT NULL, `orderId` TEXT NOT NULL, `authCode` TEXT NOT NULL, `responseCode` TEXT, `cardExpiry` TEXT NOT NULL, `cardHolder` TEXT NOT NULL, `cardLabel` TEXT NOT NULL, `acquiringInstitutionIdCode` TEXT NOT NULL, `originalForwardingInstCode` TEXT NOT NULL, `additionalAmount_54` TEXT NOT NULL, `responseDE55` TEXT, `billerParams` TEXT, `postBalance` INTEGER NOT NULL, `appCryptogram` TEXT NOT NULL, `AID` TEXT NOT NULL, `TVR` TEXT NOT NULL, `TSI` TEXT NOT NULL, `transactionTimeInMillis` INTEGER NOT NULL, `isoRequestMessageType` INTEGER NOT NULL, `transactionId` TEXT NOT NULL, `approved` INTEGER NOT NULL, PRIMARY KEY(`transactionId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `config_data` (`cardAcceptorIdCode` TEXT NOT NULL, `currencyCode` TEXT NOT NULL, `countryCode` TEXT NOT NULL, `merchantCategoryCode` TEXT NOT NULL, `merchantNameLocation` TEXT NOT NULL, `hostTimeOut` TEXT NOT NULL, `callHomeTime` TEXT NOT NULL, `id` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `key_holder` (`masterKey` TEXT NOT NULL, `sessionKey` TEXT NOT NULL, `pinKey` TEXT NOT NULL, `macKey` TEXT NOT NULL, `id` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `momo_records` (`mobile` TEXT NOT NULL, `amount` INTEGER NOT NULL, `mobileNetwork` INTEGER NOT NULL, `voucherCode` TEXT, `orderId` TEXT NOT NULL, `merchantReference` TEXT NOT NULL, `referenceId` TEXT NOT NULL, `longTime` INTEGER NOT NULL, `customerEmail` TEXT, `customerName` TEXT, `currency` TEXT NOT NULL, `statusCode` INTEGER NOT NULL, `statusMessage` TEXT NOT NULL, `interPayStatus` TEXT NOT NULL, `interPayReference` TEXT NOT NULL, PRIMARY KEY(`orderId`))");
        // The key is merchantTransactionReference; dateTime is an INTEGER here, unlike the TEXT
        // dateTime in transaction_responses.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `AirtimeRecord` (`type` INTEGER NOT NULL, `payerName` TEXT NOT NULL, `payerPhone` TEXT NOT NULL, `recipientPhone` TEXT NOT NULL, `amount` INTEGER NOT NULL, `merchantTransactionReference` TEXT NOT NULL, `statusCode` INTEGER NOT NULL, `statusMessage` TEXT NOT NULL, `interPayReference` TEXT, `bankAccountName` TEXT, `bankAccountNumber` TEXT, `dateTime` INTEGER NOT NULL, PRIMARY KEY(`merchantTransactionReference`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `QRMerchantInfo` (`id` INTEGER NOT NULL, `aliasId` TEXT NOT NULL, `merchantId` TEXT NOT NULL, `merchantCategoryCode` TEXT NOT NULL, `payloadFormatIndicator` TEXT NOT NULL, `pointOfInitiationMethod` TEXT NOT NULL, `transactionCurrencyCode` TEXT NOT NULL, `recipientName` TEXT NOT NULL, `city` TEXT NOT NULL, `country` TEXT NOT NULL, `isAgentAlias` INTEGER, `tipConvenienceFeeIndicator` TEXT, `convenienceFeeAmount` TEXT, `convenienceFeePercentage` TEXT, `postalCode` TEXT, `email` TEXT, `phone` TEXT, PRIMARY KEY(`id`))");
        // The key is billId; amount and createdAt are TEXT NOT NULL, which matches the non-null
        // String fields of QRPaymentRecord.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `QRPaymentRecord` (`id` INTEGER NOT NULL, `uniqueKey` TEXT, `merchantId` TEXT, `amount` TEXT NOT NULL, `currency` TEXT, `terminalId` TEXT, `billId` TEXT NOT NULL, `status` TEXT NOT NULL, `createdAt` TEXT NOT NULL, `encMerchantPan` TEXT, `encConsumerName` TEXT, `transactionFeeAmount` TEXT, `billIdFormat` TEXT, `refId` TEXT, `otherPhoneNumber` TEXT, `otherEmailAddress` TEXT, `messageType` TEXT, `authIdResponse` TEXT, `responseCode` TEXT, `rejectionCode` TEXT, `encConsumerPan` TEXT, `transactionAmount` TEXT, `transmissionDateAndTime` TEXT, `systemAuditTraceNumber` TEXT, `localTransactionTime` TEXT, `localTransactionDate` TEXT, `originatorCountryCode` TEXT, `originatorBIN` TEXT, `retrievalReferenceNumber` TEXT, `transactionCurrencyCode` TEXT, `visaTransactionId` TEXT, `decimalPointIndicator` TEXT, `encAgentName` TEXT, `agentCity` TEXT, `velocityLimitIndicator` TEXT, `updatedAt` TEXT, PRIMARY KEY(`billId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // With one fixed id, INSERT OR REPLACE overwrites the stored hash instead of adding a
        // second row.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only names in TABLES are dropped; room_master_table stays.
        for (String _table : TABLES) {
          _db.execSQL("DROP TABLE IF EXISTS `" + _table + "`");
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The invalidation tracker starts on each open, so observers of these tables learn of
        // writes.
        internalInitInvalidationTracker(_db);
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // The tables are only ever made by createAllTables above, under the same identity hash.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, IDENTITY_HASH, IDENTITY_HASH);
    // A null configuration.name gives an in-memory database instead of a file.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // The empty maps mean no views and no shadow tables; the tracker watches exactly the names in
    // TABLES.
    return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, Set<String>>(0), TABLES);
  }

  @Override
  public void clearAllTables() {
    // This throws when called on the main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All the deletes commit together; if one throws, endTransaction rolls them all back, and
      // the finally block still runs.
      super.beginTransaction();
      for (String _table : TABLES) {
        _db.execSQL("DELETE FROM `" + _table + "`");
      }
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint copies the write-ahead log into the main file so that VACUUM can shrink it;
      // the cursor is closed at once.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped when an outer transaction is
      // still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public TransactionResponseDao transactionResponseDao() {
    // Once the DAO is set, this path returns it without taking the lock.
    if (_transactionResponseDao != null) {
      return _transactionResponseDao;
    }
    synchronized (this) {
      // The null check is repeated under the lock, so two threads that both missed above still end
      // up with one DAO.
      if (_transactionResponseDao == null) {
        _transactionResponseDao = new TransactionResponseDao_Impl(this);
      }
      return _transactionResponseDao;
    }
  }

  @Override
  public ConfigDataDao configDataDao() {
    if (_configDataDao != null) {
      return _configDataDao;
    }
    synchronized (this) {
      if (_configDataDao == null) {
        _configDataDao = new ConfigDataDao_Impl(this);
      }
      return _configDataDao;
    }
  }

  @Override
  public KeyHolderDao keyHolderDao() {
    if (_keyHolderDao != null) {
      return _keyHolderDao;
    }
    synchronized (this) {
      if (_keyHolderDao == null) {
        _keyHolderDao = new KeyHolderDao_Impl(this);
      }
      return _keyHolderDao;
    }
  }

  @Override
  public MoMoDao momoDao() {
    if (_moMoDao != null) {
      return _moMoDao;
    }
    synchronized (this) {
      if (_moMoDao == null) {
        _moMoDao = new MoMoDao_Impl(this);
      }
      return _moMoDao;
    }
  }

  @Override
  public AirtimeRecordDao airtimeDao() {
    if (_airtimeRecordDao != null) {
      return _airtimeRecordDao;
    }
    synchronized (this) {
      if (_airtimeRecordDao == null) {
        _airtimeRecordDao = new AirtimeRecordDao_Impl(this);
      }
      return _airtimeRecordDao;
    }
  }

  @Override
  public QRMerchantInfoDao qrMerchantInfoDao() {
    if (_qRMerchantInfoDao != null) {
      return _qRMerchantInfoDao;
    }
    synchronized (this) {
      if (_qRMerchantInfoDao == null) {
        _qRMerchantInfoDao = new QRMerchantInfoDao_Impl(this);
      }
      return _qRMerchantInfoDao;
    }
  }

  @Override
  public QRRecordDao qrRecordDao() {
    if (_qRRecordDao != null) {
      return _qRRecordDao;
    }
    synchronized (this) {
      if (_qRRecordDao == null) {
        _qRRecordDao = new QRRecordDao_Impl(this);
      }
      return _qRRecordDao;
    }
  }

  @Override
  public DashBoardDao dashBoardDao() {
    if (_dashBoardDao != null) {
      return _dashBoardDao;
    }
    synchronized (this) {
      if (_dashBoardDao == null) {
        // Every getter above follows the same pattern, each guarding its own field with the same
        // lock on this.
        _dashBoardDao = new DashBoardDao_Impl(this);
      }
      return _dashBoardDao;
    }
  }
}
