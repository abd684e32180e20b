package com.lanvolin.epmslib.entities

import android.os.Parcelable
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.lanvolin.epmslib.utils.IsoAccountType
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize
import java.util.Currency
import java.util.UUID

/**
 * The host's answer to one card transaction, as saved and printed. Fields carry their ISO 8583
 * field numbers where the name has one: localTime_12 (HHmmss), localDate_13 (MMdd),
 * additionalAmount_54, responseDE55 (ICC data, hex); transmissionDateTime is field 7 (MMddHHmmss).
 */
@Parcelize
@Entity(tableName = "transaction_responses")
data class TransactionResponse(
    @ColumnInfo(name = "isoTransactionType") var transactionType: TransactionType = TransactionType.NONE,
    var maskedPan: String = "",
    var amount: Long = 0,
    var otherAmount: Long = 0,
    var accountType: IsoAccountType = IsoAccountType.DEFAULT_UNSPECIFIED,
    @ColumnInfo(name = "dateTime") var transmissionDateTime: String = "",
    var localTime_12: String = "",
    var localDate_13: String = "",
    var STAN: String = "",
    @ColumnInfo(name = "orderId") var RRN: String = "",
    var authCode: String = "",
    var responseCode: String? = null,
    var cardExpiry: String = "",
    var cardHolder: String = "",
    var cardLabel: String = "",
    var acquiringInstitutionIdCode: String = "",
    var originalForwardingInstCode: String = "",
    var additionalAmount_54: String = "",
    var responseDE55: String? = null,
    var billerParams: String? = null,
    var postBalance: Long = 0,
    var appCryptogram: String = "",
    var AID: String = "",
    var TVR: String = "",
    var TSI: String = "",
    var transactionTimeInMillis: Long = System.currentTimeMillis(),
    var isoRequestMessageType: Int = 0,
    @PrimaryKey var transactionId: String = UUID.randomUUID().toString()
) : Parcelable {
    /**
     * Stored for the dashboard's counts; it always follows the response code.
     */
    @IgnoredOnParcel
    var approved: Boolean = false
        get() = isApproved
}

val TransactionResponse.isApproved get() = responseCode == "00"

/**
 * The meaning of the ISO 8583 response code.
 */
fun TransactionResponse.getResponseMessage() = when (responseCode) {
    "00" -> "Approved"
    "01" -> "Refer to card issuer"
    "02" -> "Refer to card issuer, special condition"
    "03" -> "Invalid merchant"
    "04" -> "Pick-up card"
    "05" -> "Do not honour"
    "06" -> "Error"
    "07" -> "Pick-up card, special condition"
    "08" -> "Honour with identification"
    "09" -> "Request in progress"
    "10" -> "Approved, partial"
    "11" -> "Approved, VIP"
    "12" -> "Invalid transaction"
    "13" -> "Invalid amount"
    "14" -> "Invalid card number"
    "15" -> "No such issuer"
    "19" -> "Re-enter transaction"
    "20" -> "Invalid response"
    "21" -> "No action taken"
    "22" -> "Suspected malfunction"
    "25" -> "Unable to locate record"
    "30" -> "Format error"
    "31" -> "Bank not supported"
    "33" -> "Expired card, pick-up"
    "34" -> "Suspected fraud, pick-up"
    "36" -> "Restricted card, pick-up"
    "38" -> "PIN tries exceeded, pick-up"
    "39" -> "No credit account"
    "40" -> "Function not supported"
    "41" -> "Lost card, pick-up"
    "43" -> "Stolen card, pick-up"
    "51" -> "Insufficient funds"
    "52" -> "No checking account"
    "53" -> "No savings account"
    "54" -> "Expired card"
    "55" -> "Incorrect PIN"
    "56" -> "No card record"
    "57" -> "Transaction not permitted to cardholder"
    "58" -> "Transaction not permitted on terminal"
    "59" -> "Suspected fraud"
    "61" -> "Exceeds withdrawal limit"
    "62" -> "Restricted card"
    "63" -> "Security violation"
    "65" -> "Exceeds withdrawal frequency"
    "68" -> "Response received too late"
    "75" -> "PIN tries exceeded"
    "77" -> "Reconcile error"
    "78" -> "Blocked, first used"
    "91" -> "Issuer or switch inoperative"
    "92" -> "Routing error"
    "94" -> "Duplicate transmission"
    "96" -> "System malfunction"
    null -> "No response"
    else -> "Declined ($responseCode)"
}

/**
 * One amount of field 54: account type, amount type, currency (ISO 4217 numeric) and the amount in
 * minor units, negative when the block is marked D (debit).
 */
data class AdditionalAmount(val accountType: IsoAccountType, val amountType: String, val currencyCode: String, val amount: Long)

/**
 * Field 54 holds up to six 20-character blocks: account type (2), amount type (2), currency (3),
 * C or D (1) and the amount (12).
 */
fun parseField54AdditionalAmount(field54: String) = field54.chunked(20).filter { it.length == 20 }.map {
    val amount = it.substring(8).toLong()
    AdditionalAmount(IsoAccountType.parseIntAccountType(it.substring(0, 2).toInt()), it.substring(2, 4),
        it.substring(4, 7), if (it[7] == 'D') -amount else amount)
}

/**
 * The symbol of an ISO 4217 numeric currency code (as the default locale writes it), or the code.
 */
fun currencySymbolFromCode(code: Int): String =
    Currency.getAvailableCurrencies().firstOrNull { it.numericCode == code }?.symbol ?: code.toString()
