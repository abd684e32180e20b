/*
 * Exposes the terminal's settings as extension properties on Context, mostly read from the default
 * shared preferences with string resources as fallbacks. Plain getters return preference values as
 * they are, while connectionData and the MoMo URL combine several keys. hostConfig and
 * qrMerchantInfo read rows from the app database inside a coroutine and block the caller until it
 * finishes. hostConfig returns null until the terminal-prepped flag is set.
 */
package com.renleno.lanvolin.extensions

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.preference.PreferenceManager
import com.lanvolin.epmslib.entities.ConfigData
import com.lanvolin.epmslib.entities.ConnectionData
import com.lanvolin.epmslib.entities.HostConfig
import com.lanvolin.epmslib.entities.KeyHolder
import com.renleno.lanvolin.R
import com.renleno.lanvolin.db
import com.renleno.lanvolin.mvisa.QRMerchantInfo
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import java.io.FileNotFoundException

/**
 * Each access looks up the default preferences again; every preference-backed property below reads
 * through this.
 */
val Context.prefs: SharedPreferences get() = PreferenceManager.getDefaultSharedPreferences(this)

val Context.printerLogo: Bitmap
    @Throws(FileNotFoundException::class)
    get() = when {
        // A logo saved in the app's private files takes precedence over the bundled drawable.
        // ALPHA_8 keeps only the alpha channel, and the !! throws if the saved file cannot be
        // decoded.
        this.fileList().contains(getString(R.string.logo_file_name)) -> this.openFileInput(getString(
            R.string.logo_file_name)).use { BitmapFactory.decodeStream(it, null, BitmapFactory.Options().apply { inPreferredConfig = Bitmap.Config.ALPHA_8 }) }!!
        else -> BitmapFactory.decodeResource(this.resources, R.drawable.receipt_logo, BitmapFactory.Options().apply { inPreferredConfig = Bitmap.Config.ALPHA_8 })
    }

/**
 * Uses the same file-then-drawable lookup as printerLogo, but with the default decode config, so
 * colour is kept.
 */
val Context.logo: Bitmap
    get() = when {
        this.fileList().contains(getString(R.string.logo_file_name)) -> this.openFileInput(getString(
            R.string.logo_file_name)).use { BitmapFactory.decodeStream(it) }
        else -> BitmapFactory.decodeResource(this.resources, R.drawable.receipt_logo)
    }

/**
 * Defaults to false, and hostConfig returns null while this is false.
 */
val Context.isPrepped get() = prefs.getBoolean(getString(R.string.terminal_prepped_key), false)

val Context.connectionData: ConnectionData
    get() {
        val ipAddress = prefs.getString(getString(R.string.host_ip_key), getString(R.string.default_host_ip))!!
        val ipPort = prefs.getString(getString(R.string.host_port_key), getString(R.string.default_host_port))!!
        // The stored flag means "plain connection", so its default of true gives a non-SSL
        // connection.
        val plainConnection = prefs.getBoolean(getString(R.string.host_connection_key), true)
        // The platform flag is read but does not affect the connection data
        prefs.getBoolean(getString(R.string.host_platform_key), false)
        // A non-numeric port string such as "abc" becomes port 0 rather than an exception.
        return ConnectionData(
            ipAddress = ipAddress,
            ipPort = ipPort.toIntOrNull() ?: 0,
            isSSL = !plainConnection,
            certificateResource = R.raw.blue_cert
        )
    }

/**
 * Missing terminal and merchant values come back as an empty string, not null.
 */
val Context.terminalID get() = prefs.getString(getString(R.string.terminal_id_key),"")!!

val Context.merchantID get() = prefs.getString(getString(R.string.merchant_id_key),"")!!
val Context.merchantCode get() = prefs.getString(getString(R.string.merchant_code_key),"")!!
val Context.merchantName get() = prefs.getString(getString(R.string.merchant_name_key),"")!!
val Context.merchantAddress get() = prefs.getString(getString(R.string.merchant_address_key),"Ghana")!!
/**
 * Nullable: there is no default account number.
 */
val Context.merchantAccountNumber get() = prefs.getString(getString(R.string.merchant_account_key),null)

val Context.receiptFooter get() = prefs.getString(getString(R.string.receipt_footer_key),getString(R.string.default_receipt_footer))!!
val Context.mVisaMerchantId get() = prefs.getString(getString(R.string.mvisa_merchant_id_key), getString(R.string.default_mvisa_merchant_id))!!
/**
 * Falls back to the merchant id, which itself falls back to a resource default.
 */
val Context.mVisaMerchantAlias get() = prefs.getString(getString(R.string.mvisa_merchant_alias_key), mVisaMerchantId)
val Context.mVisaMCC get() = prefs.getString(getString(R.string.mvisa_mcc_key), getString(R.string.default_mvisa_mcc))
val Context.mVisaCountryCode get() = prefs.getString(getString(R.string.mvisa_country_code_key), getString(R.string.default_country_code))
val Context.mVisaCurrencyCode get() = prefs.getString(getString(R.string.mvisa_currency_code_key), getString(R.string.default_currency_code))

val Context.linkedDeviceAddress get() = prefs.getString(getString(R.string.linked_device_address_key),null)
val Context.connectedPrinterAddress get() = prefs.getString(getString(R.string.connected_printer_address_key),null)

val Context.appId get() = prefs.getString(getString(R.string.momo_app_id_key), getString(R.string.default_app_id))!!
val Context.appKey get() = prefs.getString(getString(R.string.momo_app_key_key), getString(R.string.default_app_key))!!

/**
 * Blocks the calling thread until both database reads finish. A missing config or key row is
 * replaced with a default-constructed instance, so only an unprepped terminal gives null.
 */
val Context.hostConfig : HostConfig?
    get() = runBlocking {
        if (!this@hostConfig.isPrepped) return@runBlocking null
        GlobalScope.async {
            val configData = this@hostConfig.db.configDataDao().get() ?: ConfigData()
            val keyHolder = this@hostConfig.db.keyHolderDao().get() ?: KeyHolder()
            HostConfig(
                this@hostConfig.terminalID,
                this@hostConfig.connectionData,
                keyHolder,
                configData
            )
        }.await()
    }

/**
 * Unlike hostConfig, this does not check isPrepped; it returns null whenever the table has no row.
 */
val Context.qrMerchantInfo : QRMerchantInfo?
    get() = runBlocking {
        GlobalScope.async {
            this@qrMerchantInfo.db.qrMerchantInfoDao().get()
        }.await()
    }

val ConnectionData.baseTMSUrl get() = (if (isSSL) "https" else "http") + "://" + ipAddress + ":" + ipPort + "/tams"

// The MoMo connection flag set means a plain http connection
val Context.MOMO_URL: String
    get() = (if (prefs.getBoolean(getString(R.string.momo_connection_key), true)) "http" else "https"
            ) + "://" + prefs.getString(getString(R.string.momo_ip_key), getString(R.string.default_momo_ip)) + ":" + prefs.
            getString(getString(R.string.momo_port_key), getString(R.string.default_momo_port))

/**
 * Defaults to true when the key has never been stored.
 */
val Context.MOMO_SERVER_SWITCH: Boolean get() = prefs.getBoolean(getString(R.string.momo_alternate_server_key), true)

// Replaces the leading digit with the prefix unless the number already starts with it; null gives ""
fun String?.toInternationalPhoneNumber(prefix: String = DEFAULT_PHONE_PREFIX) = (this
    ?.run {
        // With prefix "233", "0241234567" becomes "233241234567", while "233241234567" is returned
        // unchanged; an empty string becomes just the prefix.
        if (!this.startsWith(prefix)) {
            prefix + this.drop(1)
        } else
            this
    } ?: "")
