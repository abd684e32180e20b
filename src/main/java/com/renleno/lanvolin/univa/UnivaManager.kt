/*
 * Talks to a TMS server with OkHttp and Gson. It fetches terminal parameters into shared
 * preferences, posts device health (call home) and card transaction notifications, and asks for a
 * remote update. buildCallHomeData gathers battery, cell and location readings into the call-home
 * payload. Every URL comes from baseUrl, which reads preferences and falls back to the IP, PORT
 * and isSSL held here and changed by setNetworkParams. Requests use blocking execute(): callHome
 * and notifyTransaction hand their work to runOnBackground, while downloadParameters and
 * checkForUpdate block their caller and report failures through showError.
 */
package com.renleno.lanvolin.univa

import android.content.Context
import android.location.LocationManager
import android.os.BatteryManager
import android.telephony.CellInfoGsm
import android.telephony.CellInfoLte
import android.telephony.TelephonyManager

import com.lanvolin.commons.generic.Device
import com.lanvolin.commons.generic.Printer
import com.lanvolin.verifonex990.verifone.printer.VerifonePrinter
import com.renleno.lanvolin.smartPosImpl
import com.renleno.lanvolin.extensions.terminalID
import android.app.Activity
import android.widget.Toast
import androidx.core.content.edit
import androidx.core.graphics.drawable.toBitmap
import coil.Coil
import coil.request.GetRequestBuilder
import com.lanvolin.commons.generic.runOnBackground
import com.lanvolin.epmslib.entities.TransactionResponse
import com.lanvolin.epmslib.entities.getResponseMessage
import com.lanvolin.verifonex990.verifone.printer.getToByteArray
import com.renleno.lanvolin.R
import com.renleno.lanvolin.db
import com.renleno.lanvolin.terminalSerial
import com.renleno.lanvolin.extensions.prefs
import com.renleno.lanvolin.extensions.JSON
import com.renleno.lanvolin.extensions.okHttpClient
import com.renleno.lanvolin.extensions.logTrace
import com.lanvolin.commons.generic.runOnMain
import com.renleno.lanvolin.extensions.showError
import com.renleno.lanvolin.utils.gson
import com.google.gson.JsonSyntaxException
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.Request
import okhttp3.RequestBody
import org.json.JSONObject
import java.util.Locale

/**
 * Unreadable cell and location values are sent as empty strings rather than stopping the payload
 * from being built.
 */
fun Context.buildCallHomeData(): CallHomeData {
    val batteryManager = getSystemService(Context.BATTERY_SERVICE) as BatteryManager
    val batLevel = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)
    val tm = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
    var networkSignal = ""
    // Locale.US keeps the decimal separator a dot, giving a leading space and six decimals such as
    // " 1.500000,-0.250000". A missing fix, or a throw such as a missing location permission,
    // leaves the value empty.
    val locationSignal = try {
        val loc = (getSystemService(Context.LOCATION_SERVICE) as LocationManager)
            .getLastKnownLocation(LocationManager.PASSIVE_PROVIDER)
        if (loc != null) {
            String.format(Locale.US, " %.6f,%.6f", loc.latitude, loc.longitude)
        } else ""
    } catch (t: Throwable) {
        t.printStackTrace()
        ""
    }
    // Values read before a failure are kept; the rest stay empty.
    var mobileCountryCode = ""
    var mobileNetworkCode = ""
    var localAreaCode = ""
    var cellId = ""
    try {
        val cellInfo = tm.allCellInfo
        // Only the first reported cell is used. A null or empty list throws here, and every cell
        // field stays empty.
        val info = cellInfo[0]
        // GSM cells fill the area and cell fields from lac and cid, and LTE cells from tac and ci.
        // Any other cell type leaves all of them, networkSignal included, empty.
        if (info is CellInfoGsm) {
            networkSignal = info.cellSignalStrength.dbm.toString()
            val cellIdentity = info.cellIdentity
            mobileCountryCode = cellIdentity.mcc.toString()
            mobileNetworkCode = cellIdentity.mnc.toString()
            localAreaCode = cellIdentity.lac.toString()
            cellId = cellIdentity.cid.toString()
        } else if (info is CellInfoLte) {
            networkSignal = info.cellSignalStrength.dbm.toString()
            val cellIdentity = info.cellIdentity
            mobileCountryCode = cellIdentity.mcc.toString()
            mobileNetworkCode = cellIdentity.mnc.toString()
            localAreaCode = cellIdentity.tac.toString()
            cellId = cellIdentity.ci.toString()
        }
    } catch (t: Throwable) {
        t.printStackTrace()
    }

    // printerStatus is true only on a VerifoneX990 whose printer reports OK. cardReaderStatus is
    // true for every device except Device.Generic. A battery level of 85 is sent as "85%".
    return CallHomeData(
        terminalId = terminalID,
        posCurrentBin = "1.3.5",
        posBaterieLevel = "$batLevel%",
        printerStatus = smartPosImpl.device == Device.VerifoneX990 && VerifonePrinter(this).status === Printer.Status.OK,
        cardReaderStatus = smartPosImpl.device !== Device.Generic,
        posNetworkSignal = networkSignal,
        networkMcc = mobileCountryCode,
        networkMnc = mobileNetworkCode,
        networkLac = localAreaCode,
        networkCi = cellId,
        posGpsLocation = locationSignal
    )
}

object UnivaManager {

    const val BASE_PATH = "/renleno/tms/"
    const val GET_PARAMETER_PATH = "configurations/get/parameters"
    const val CALL_HOME_PATH = "transaction/process/callhome"
    const val NOTIFICATION_PATH = "transaction/process/card"
    const val REMOTE_DOWNLOAD_PATH = "configurations/get/update/ftp"
    const val CREATE_MOMO_PAYMENT_PATH = "transaction/momo/createpayment"
    const val GET_MOMO_STATUS_PATH = "transaction/momo/invoicestatus"
    const val CREATE_TOPUP_PAYMENT_PATH = "transaction/airtime/topup"
    const val CREATE_TOPUP_MOMO_PAYMENT_PATH = "transaction/airtime/topupbymm"
    const val CREATE_TOPUP_STATUS_PATH = "transaction/airtime/status"

    /**
     * These are only fallbacks: baseUrl prefers the values saved under tms_ip_key and
     * tms_port_key.
     */
    var IP = "203.0.113.10"
       private set
    var PORT = "9001"
       private set

    var isSSL = false

    /**
     * Saved preference values still override ip and port. ssl takes effect directly.
     */
    fun setNetworkParams(ip: String, port: String, ssl: Boolean) {
        this.IP = ip
        this.PORT = port
        this.isSSL = ssl
    }

    private val Context.baseUrl: String
        inline get() = when (isSSL) {
            true -> "https://"
            false -> "http://"
        } + "${prefs.getString(getString(R.string.tms_ip_key), IP)}:${prefs.getString(getString(R.string.tms_port_key), PORT)}$BASE_PATH"

    /**
     * Blocks the caller until the parameters are fetched. Returns true once the body parses, even
     * when responseData is null. On any failure it shows an error and returns false.
     */
    fun downloadParameters(
        context: Activity,
        terminalId: String = context.terminalID,
        terminalSerial: String = context.terminalSerial
    ): Boolean {
        val url = "${context.baseUrl}$GET_PARAMETER_PATH?terminalId=$terminalId&terminalSerial=$terminalSerial"
        val httpRequest = Request.Builder().url(url).get().build()
        var responseString = ""
        runCatching {
            val body = context.okHttpClient.newCall(httpRequest).execute().body!!.string()
            logTrace("Response: $body")
            // The body is stored before parsing so the failure path can re-read it as an error
            // response.
            responseString = body
            val responseData = gson.fromJson(responseString, GetParameterResponse::class.java).responseData

            // download logo
            responseData?.let {
                // The logo is fetched on GlobalScope without waiting, so this method can return
                // before the file is written. Failures are only printed.
                GlobalScope.launch {
                    logTrace("Downloading Logo")
                    runCatching {
                        it.logoFilePath?.let { logoUrl ->
                            val imageLoader = Coil.loader()
                            val logoRequest = GetRequestBuilder(imageLoader.defaults).data(logoUrl).build()
                            val bitmap = imageLoader.get(logoRequest).toBitmap()
                            context.openFileOutput(
                                context.getString(R.string.logo_file_name),
                                Context.MODE_PRIVATE
                            ).use { fos ->
                                fos.write(bitmap.getToByteArray())
                            }
                        }
                    }.onFailure(Throwable::printStackTrace)
                }
            }

            // save merchant details
            responseData?.let {
                context.prefs.edit {
                    putString(context.getString(R.string.merchant_code_key), it.merchantId)
                    putString(context.getString(R.string.merchant_id_key), it.merchantId)
                    putString(context.getString(R.string.merchant_name_key), it.merchantName)
                    putString(context.getString(R.string.merchant_address_key), it.merchantAddress)
                    putString(context.getString(R.string.receipt_footer_key), it.slipFooter)
                    putString(context.getString(R.string.merchant_account_key), it.merchantBankAccountNo)
                    putString(context.getString(R.string.host_ip_key), it.hostIp)
                    putString(context.getString(R.string.host_port_key), it.hostPort)
                    // The timer is multiplied by 3600 and saved as text, so a value of 2 is stored
                    // as "7200".
                    putString(context.getString(R.string.call_home_time_key), (it.callHomeTimer * 60 * 60).toString())
                    putBoolean(context.getString(R.string.host_connection_key), it.isSSL == 0)
                    putBoolean(context.getString(R.string.host_platform_key), it.isTest == 1)
                    putString(context.getString(R.string.mvisa_currency_code_key), it.currencyCode)
                    putString(context.getString(R.string.mvisa_country_code_key), it.currencyName)
                }
            }
        }.onFailure {
            it.printStackTrace()
            // a body that is not a parameter response may be a TMS error response carrying the message
            val message = if (it is JsonSyntaxException) {
                runCatching {
                    gson.fromJson(responseString, TmsErrorResponse::class.java).responseStatus.message
                }.getOrNull() ?: it.localizedMessage
            } else {
                it.localizedMessage
            }
            context.showError(RuntimeException(message))
            // runCatching and onFailure are inline, so this return exits downloadParameters itself
            // with false.
            return false
        }
        return true
    }

    fun callHome(context: Context) {
        runOnBackground { doCallHome(context) }
    }

    /**
     * Shows the result as a toast through runOnMain. statusCode "00" shows success and any other
     * code shows the server's message. A failed request or parse shows the exception message, or
     * "Error occurred" if it has none.
     */
    internal fun doCallHome(context: Context) {
        val url = "${context.baseUrl}$CALL_HOME_PATH"
        val reqJson = gson.toJson(context.buildCallHomeData())
        logTrace("Request Json: $reqJson")
        val requestBody = RequestBody.create(JSON, reqJson)
        val httpRequest = Request.Builder()
            .url(url)
            .post(requestBody)
            .build()

        runCatching {
            val body = context.okHttpClient.newCall(httpRequest).execute().body!!.string()
            logTrace("Response: $body")
            gson.fromJson(body, BaseResponse::class.java)
        }.onSuccess {
            GlobalScope.runOnMain { Toast.makeText(context, if (it.statusCode == "00") "Call home successful" else it.message, Toast.LENGTH_SHORT).show() }
        }.onFailure {
            GlobalScope.runOnMain { Toast.makeText(context, it.localizedMessage ?: "Error occurred", Toast.LENGTH_SHORT).show() }
        }
    }

    fun notifyTransaction(context: Context, transactionResponse: TransactionResponse) {
        runOnBackground {
            // Uses the same formatting as buildCallHomeData. A null location or any throw yields
            // an empty string.
            val location = runCatching {
                (context.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
                    .getLastKnownLocation(LocationManager.PASSIVE_PROVIDER)
                    ?.let {
                        String.format(Locale.US, " %.6f,%.6f", it.latitude, it.longitude)
                    } ?: ""
            }.onFailure(Throwable::printStackTrace).getOrDefault("")

            // configData may be null. Then merchantCategoryCode is sent empty and currencyCode
            // takes the default below.
            val configData = context.db.configDataDao().get()
            // amount is the sum of amount and otherAmount. A four-character cardExpiry, read as
            // YYMM, becomes "20YY-MM-00"; any other length sends a fixed default. A null
            // responseCode leaves both transactionStatus and errorCode empty.
            val notificationData = NotificationData(
                terminalId = context.terminalID,
                transactionType = transactionResponse.transactionType.ordinal,
                pan = transactionResponse.maskedPan,
                amount = (transactionResponse.amount + transactionResponse.otherAmount).toString(),
                stan = transactionResponse.STAN,
                expiryDate = (if (transactionResponse.cardExpiry.length == 4) "20${transactionResponse.cardExpiry.subSequence(0, 2)}-${transactionResponse.cardExpiry.substring(2, 4)}-00" else "2019-01-01"),
                merchantCategoryCode = configData?.merchantCategoryCode ?: "",
                posEntryMode = "051",
                cardSequenceNumber = "000",
                rrn = transactionResponse.RRN,
                authID = transactionResponse.authCode,
                aiic = transactionResponse.acquiringInstitutionIdCode,
                currencyCode = configData?.currencyCode
                    ?: "0936", // Ghanaian cedi
                pinVerificationMode = "unknown",
                posConditionCode = "12",
                transactionStatus = transactionResponse.responseCode ?: "",
                cardHolderName = transactionResponse.cardHolder,
                gpsLocation = location,
                errorCode = transactionResponse.responseCode ?: "",
                errorMessage = transactionResponse.getResponseMessage(),
                paymentMode = 1
            )

            doTransactionNotification(context, notificationData)
        }
    }

    /**
     * Uses the same request and toast handling as doCallHome, but labels success "Notification
     * Ok".
     */
    internal fun doTransactionNotification(context: Context, data: NotificationData) {
        val url = "${context.baseUrl}$NOTIFICATION_PATH"
        val reqJson = gson.toJson(data)
        logTrace("Request Json: $reqJson")
        val requestBody = RequestBody.create(JSON, reqJson)
        val httpRequest = Request.Builder()
            .url(url)
            .post(requestBody)
            .build()

        runCatching {
            val body = context.okHttpClient.newCall(httpRequest).execute().body!!.string()
            logTrace("Response: $body")
            gson.fromJson(body, BaseResponse::class.java)
        }.onSuccess {
            GlobalScope.runOnMain { Toast.makeText(context, if (it.statusCode == "00") "Notification Ok" else it.message, Toast.LENGTH_SHORT).show() }
        }.onFailure {
            GlobalScope.runOnMain { Toast.makeText(context, it.localizedMessage ?: "Error occurred", Toast.LENGTH_SHORT).show() }
        }
    }

    /**
     * A blank terminalId returns null without making a request. Otherwise the "message" object
     * inside responseStatus is mapped to RemoteDownloadData.
     */
    fun checkForUpdate(
        context: Activity,
        terminalId: String = context.terminalID,
        terminalSerial: String = context.terminalSerial,
        silentError: Boolean = false
    ): RemoteDownloadData? {
        if (terminalId.isBlank()) return null
        val url = "${context.baseUrl}$REMOTE_DOWNLOAD_PATH?terminalId=$terminalId&terminalSerial=$terminalSerial"
        val httpRequest = Request.Builder().url(url).get().build()
        return runCatching {
            val body = context.okHttpClient.newCall(httpRequest).execute().body!!.string()
            logTrace("Response: $body")
            JSONObject(body).getJSONObject("responseStatus")
                .let {
                    // A false status becomes an exception carrying the server message, so it takes
                    // the same getOrElse path as network and parse errors.
                    if (!it.getBoolean("status")) throw RuntimeException(it.getString("message"))
                    gson.fromJson(it.getJSONObject("message").toString(), RemoteDownloadData::class.java)
                }
        }.getOrElse {
            it.printStackTrace()
            // silentError suppresses only the error display. The stack trace is still printed and
            // null is still returned.
            if (!silentError) context.showError(it)
            null
        }
    }
}
