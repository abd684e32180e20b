/*
 * Turns a parsed ISO 8583 message into a TransactionResponse by reading its numbered data elements
 * through the generic getValue helper. toTransactionResponse gets the transaction type from the
 * MTI and field 3 and the account type from field 3. It reads fields 2, 4, 12, 13 and 37 without a
 * check, so they must be present. Other fields are guarded by hasField and fall back to an empty
 * string, null or a fixed code when absent.
 */
package com.lanvolin.epmslib.extensions

import com.lanvolin.epmslib.entities.TransactionResponse
import com.lanvolin.epmslib.entities.TransactionType
import com.lanvolin.epmslib.utils.IsoAccountType
import com.solab.iso8583.IsoMessage

/**
 * The cast to T is unchecked, so a wrong T only fails where the caller uses the returned value.
 */
fun <T> IsoMessage.getValue(index: Int): T {
    return getField<T>(index).value
}

fun IsoMessage.toTransactionResponse(): TransactionResponse {
    // Both helpers read field 3. Even a reversal, whose type comes from the MTI alone, still needs
    // field 3 for the account type.
    val transactionType = getTransactionType()
    val accountType = getAccountType()
    val panMasked = getValue<String>(2).maskPan()
    // The amount text is parsed as a whole number, so "000000001500" gives 1500, and non-digit
    // text throws NumberFormatException.
    val amount = getValue<String>(4).toLong()
    val dateTime = if (this.hasField(7)) getValue<String>(7) else ""
    val stan = if (this.hasField(11)) getValue<String>(11) else ""
    val cardExpiry = if (this.hasField(14)) {
        getValue<String>(14)
    } else {
        ""
    }
    val rrn = getValue<String>(37)
    val localTime = getValue<String>(12)
    val localDate = getValue<String>(13)
    val acquiringInstitutionIdCode = if (this.hasField(32)) getValue<String>(32) else ""
    val forwardingInstitutionIdCode = if (this.hasField(33)) {
        getValue<String>(33)
    } else {
        ""
    }
    val authIdResponse = if (this.hasField(38)) {
        getValue<String>(38)
    } else {
        ""
    }
    // When field 39 is absent, the response code falls back to the fixed "20" rather than an empty
    // string.
    val rc = if (this.hasField(39)) {
        getValue<String>(39)
    } else {
        "20"
    }

    val additionalAmount = if (this.hasField(54)) {
        getValue<String>(54)
    } else {
        ""
    }

    // The ICC data and biller params use null, not an empty string, when absent, so callers can
    // tell a missing field from an empty one.
    val iccResponseData = if (this.hasField(55)) {
        getValue<String>(55)
    } else {
        null
    }

    val billerParams = if (this.hasField(59)) {
        getValue<String>(59)
    } else {
        null
    }


    // postBalance is always 0 here.
    return TransactionResponse(
        transactionType = transactionType,
        maskedPan = panMasked,
        amount = amount,
        transmissionDateTime = dateTime,
        STAN = stan,
        authCode = authIdResponse,
        localTime_12 = localTime,
        localDate_13 = localDate,
        postBalance = 0,
        RRN = rrn,
        acquiringInstitutionIdCode = acquiringInstitutionIdCode,
        cardExpiry = cardExpiry,
        originalForwardingInstCode = forwardingInstitutionIdCode,
        responseCode = rc,
        additionalAmount_54 = additionalAmount,
        responseDE55 = iccResponseData,
        billerParams = billerParams,
        accountType = accountType
    )
}

fun IsoMessage.getTransactionType(): TransactionType {
    // This prints the MTI to standard output on every call.
    println("MTI: ${type.toString(16)}")
    // The MTI is rendered in hex with leading zeros dropped, so 0x0420 becomes "420" and maps to
    // REVERSAL, while 0x0200 becomes "200" and goes on to the processing code. Any two-character
    // prefix not listed, lowercase hex letters included, maps to TRANZAXIS_ECHO_TEST.
    return when {
        // 0x4xx message types are reversals
        type.toString(16).startsWith("4") -> TransactionType.REVERSAL
        // first two digits of the processing code identify the transaction
        else -> when (getValue<String>(3).substring(0, 2)) {
            "00" -> TransactionType.PURCHASE
            "01" -> TransactionType.CASH_ADVANCE
            "09" -> TransactionType.PURCHASE_WITH_CASH_BACK
            "21" -> TransactionType.DEPOSIT
            "20" -> TransactionType.REFUND
            "30" -> TransactionType.LINK_ACCOUNT_INQUIRY
            "31" -> TransactionType.BALANCE
            "38" -> TransactionType.MINI_STATEMENT
            "40" -> TransactionType.TRANSFER
            "48" -> TransactionType.BILL_PAYMENT
            "60" -> TransactionType.PRE_AUTHORIZATION
            "61" -> TransactionType.PRE_AUTHORIZATION_COMPLETION
            "90" -> TransactionType.PIN_CHANGE
            "4A" -> TransactionType.PREPAID
            "4B" -> TransactionType.BILLER_LIST_DOWNLOAD
            "4C" -> TransactionType.PRODUCT_LIST_DOWNLOAD
            "4D" -> TransactionType.BILLER_SUBSCRIPTION_INFO_DOWNLOAD
            "4E" -> TransactionType.PAYMENT_VALIDATION
            "4F" -> TransactionType.PURCHASE_WITH_ADDITIONAL_DATA
            "9A" -> TransactionType.TERMINAL_MASTER_KEY
            "9B" -> TransactionType.TERMINAL_SESSION_KEY
            "9C" -> TransactionType.TERMINAL_PARAMETER_DOWNLOAD
            "9D" -> TransactionType.CALL_HOME
            "9E" -> TransactionType.CA_PUBLIC_KEY_DOWNLOAD
            "9F" -> TransactionType.EMV_APPLICATION_AID_DOWNLOAD
            "9G" -> TransactionType.TERMINAL_PIN_KEY
            "9H" -> TransactionType.DAILY_TRANSACTION_REPORT_DOWNLOAD
            "9I" -> TransactionType.INITIAL_PIN_ENCRYPTION_KEY_DOWNLOAD_TRACK2_DATA
            "9J" -> TransactionType.INITIAL_PIN_ENCRYPTION_KEY_DOWNLOAD_EMV
            "9K" -> TransactionType.DYNAMIC_CURRENCY_CONVERSION
            "92" -> TransactionType.TRANZAXIS_WORKING_KEY_INQUIRY
            "95" -> TransactionType.TRANZAXIS_TRAFFIC_ENCRYPTION_WORKING_KEY
            else -> TransactionType.TRANZAXIS_ECHO_TEST
        }
    }
}

fun IsoMessage.getAccountType(): IsoAccountType {
    // For processing code "001000", characters 2 to 4 give "10", which parses to 10. A code
    // shorter than four characters, or one with non-digits there, throws.
    val processingCode = getValue<String>(3)
    // digits 3-4 of the processing code hold the account type
    return IsoAccountType.parseIntAccountType(processingCode.substring(2, 4).toInt())
}
