/*
 * Builds printer receipt layouts for card, mobile money, airtime and Visa QR transactions by
 * adding images, text rows, rules and line feeds to a Printer passed in by the caller. Each record
 * function first calls one of three header builders, which differ only in the identifier shown on
 * the second ID row. It then adds a title, a receipt-type banner, an optional reprint banner, the
 * record's own rows, the amount, an approved or declined line, and finally the shared footer. The
 * functions keep no state of their own, so output appears in the order the calls are made on the
 * printer.
 */
package com.renleno.lanvolin.utils

import android.content.Context
import com.lanvolin.commons.generic.Align
import com.lanvolin.commons.generic.FontSize
import com.lanvolin.commons.generic.FontStyle
import com.lanvolin.commons.generic.Printer
import com.lanvolin.commons.generic.TextFormat
import com.lanvolin.epmslib.entities.TransactionResponse
import com.lanvolin.epmslib.entities.TransactionType
import com.lanvolin.epmslib.entities.currencySymbolFromCode
import com.lanvolin.epmslib.entities.isApproved
import com.lanvolin.epmslib.entities.parseField54AdditionalAmount
import com.lanvolin.epmslib.entities.getResponseMessage
import com.lanvolin.epmslib.utils.ReceiptType
import com.renleno.lanvolin.R
import com.renleno.lanvolin.entities.AirtimeRecord
import com.renleno.lanvolin.entities.MomoRecord
import com.renleno.lanvolin.extensions.merchantAddress
import com.renleno.lanvolin.extensions.merchantCode
import com.renleno.lanvolin.extensions.merchantID
import com.renleno.lanvolin.extensions.merchantName
import com.renleno.lanvolin.extensions.mVisaMerchantId
import com.renleno.lanvolin.extensions.prefs
import com.renleno.lanvolin.extensions.printerLogo
import com.renleno.lanvolin.extensions.terminalID
import com.renleno.lanvolin.extensions.formatSingleExponentCurrency
import com.renleno.lanvolin.mvisa.QRPaymentRecord
import com.renleno.lanvolin.mvisa.isApproved
import com.renleno.lanvolin.services.INTERPAY_STATUS_SUCCESS
import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * Builds the card-receipt header: logo, bold centred merchant name, smaller merchant address, date
 * and time on one row, then terminal ID and merchant ID. The logo step sits inside runCatching, so
 * any exception thrown while getting or adding the image is discarded and the text header still
 * prints.
 */
fun Context.prePrintHeader(printer: Printer, transactionTimeInMillis: Long) {
    runCatching {
        // The logo is added at its own width and height; the last argument, 90, is passed to
        // addImage unchanged.
        printerLogo.let { printer.addImage(it, it.width, it.height, 90) }
    }

    printer.apply {
        addText(merchantName, TextFormat(FontSize.NORMAL, Align.CENTER, FontStyle.BOLD))
        addText(merchantAddress, TextFormat(FontSize.SMALL, Align.CENTER))
        feedLine(1)
        // The epoch milliseconds are put into a Calendar in the device's default time zone, so the
        // printed date and time are local time rather than UTC.
        Calendar.getInstance()
            .apply { timeInMillis = transactionTimeInMillis }
            .time
            .run {
                // The date goes in the left column and the time in the right column of a single
                // row. The date uses a two-digit day, month and year; the time uses a 24-hour
                // clock with seconds.
                addDoubleText(SimpleDateFormat("dd/MM/yy").format(this), SimpleDateFormat("HH:mm:ss").format(this))
            }
        addDoubleText(getString(R.string.terminal_id).uppercase(), terminalID)
        addDoubleText(getString(R.string.merchant_id).uppercase(), merchantID)
        feedLine(1)
        addLine()
    }
}

/**
 * Ends every receipt with footer text, app label, the powered-by lines and a closing rule. A
 * non-null footer argument wins. When the argument is null, the footer is read from preferences
 * under the receipt_footer_key string, and an empty string is printed if no value is stored.
 */
fun Context.prePrintFooter(printer: Printer, footer: String?) {
    val receiptFooter = footer ?: prefs.getString(getString(R.string.receipt_footer_key), "")!!
    // The version shown after the app name is written directly in this string, so it does not
    // follow the build's version.
    val appVersion = "${getString(R.string.app_name)} 1.3.5"

    printer.apply {
        feedLine(1)
        addText(receiptFooter)
        addText(appVersion, TextFormat(FontSize.NORMAL))
        feedLine(1)
        addText(getString(R.string.powered_by_message), TextFormat(FontSize.NORMAL))
        addText(getString(R.string.company_url), TextFormat(FontSize.NORMAL))
        addText(getString(R.string.company_phone), TextFormat(FontSize.NORMAL))
        feedLine(2)
        addLine()

        // Three lines holding a single space each are added after the final rule, which lengthens
        // the blank tail of the receipt.
        addText(" ", TextFormat(FontSize.NORMAL))
        addText(" ", TextFormat(FontSize.NORMAL))
        addText(" ", TextFormat(FontSize.NORMAL))
    }
}

/**
 * Builds the same layout as prePrintHeader, except that the second ID row shows merchantCode under
 * the merchant code label. The mobile money and airtime receipts use this header.
 */
fun Context.prePrintMoMoHeader(printer: Printer, transactionTimeInMillis: Long) {
    runCatching {
        printerLogo.let { printer.addImage(it, it.width, it.height, 90) }
    }

    printer.apply {
        addText(merchantName, TextFormat(FontSize.NORMAL, Align.CENTER, FontStyle.BOLD))
        addText(merchantAddress, TextFormat(FontSize.SMALL, Align.CENTER))
        feedLine(1)
        Calendar.getInstance()
            .apply { timeInMillis = transactionTimeInMillis }
            .time
            .run {
                addDoubleText(SimpleDateFormat("dd/MM/yy").format(this), SimpleDateFormat("HH:mm:ss").format(this))
            }
        addDoubleText(getString(R.string.terminal_id).uppercase(), terminalID)
        addDoubleText(getString(R.string.merchant_code).uppercase(), merchantCode)
        feedLine(1)
        addLine()
    }
}

/**
 * Prints a mobile money receipt stamped with response.longTime. Name, email and transaction
 * reference rows appear only when those values are non-null. The merchant reference row is skipped
 * when that value is empty or whitespace only.
 */
fun Context.prePrintMoMoRecord(printer: Printer, response: MomoRecord, receiptType: ReceiptType, isReprint: Boolean) {
    prePrintMoMoHeader(printer, response.longTime)

    printer.apply {
        addText(
            getString(R.string.momo_title).uppercase(),
            TextFormat(FontSize.LARGE)
        )
        addLine()
        // The receipt type is printed through its string form between markers, as "+++<type>+++".
        // A reprint adds a second "+++REPRINT+++" banner under it.
        addText("+++$receiptType+++")
        addLine()
        if (isReprint) {
            addText("+++REPRINT+++")
            addLine()
        }
        feedLine(1)

        addDoubleText(getString(R.string.mobile).uppercase(), response.mobile)
        response.customerName?.let { addDoubleText(getString(R.string.name).uppercase(), it) }
        response.customerEmail?.let { addDoubleText(getString(R.string.email).uppercase(), it) }
        addDoubleText(getString(R.string.order_id).uppercase(), response.orderId)
        response.interPayReference?.let {
            addDoubleText(getString(R.string.transaction_ref).uppercase(), it)
        }
        if (response.merchantReference.isNotBlank())
            addDoubleText(getString(R.string.merchant_ref).uppercase(), response.merchantReference)

        addDoubleText(
            getString(R.string.amount).uppercase(), response.amount.formatSingleExponentCurrency(),
            TextFormat(FontSize.LARGE, fontStyle = FontStyle.BOLD)
        )

        // A record counts as approved only when statusCode equals INTERPAY_STATUS_SUCCESS. Any
        // other code, including one this code does not recognise, prints as declined.
        val isApproved = response.statusCode == INTERPAY_STATUS_SUCCESS

        // A declined status is printed extra large and bold, while an approved status is printed
        // large only.
        val textFormatValue = if (!isApproved)
            TextFormat(FontSize.EXTRA_LARGE, fontStyle = FontStyle.BOLD) else
            TextFormat(FontSize.LARGE)

        addText(if (isApproved) getString(R.string.approved) else getString(R.string.declined), textFormatValue)
        // The raw status message from the record is printed in small type under the approved or
        // declined line.
        addText(response.statusMessage, TextFormat(FontSize.SMALL))
        addLine()

        // The footer argument is mobileNetwork.toString(), which is never null. Because of that,
        // this receipt never falls back to the footer stored in preferences.
        prePrintFooter(printer, response.mobileNetwork.toString())
    }
}

/**
 * Prints an airtime receipt with the mobile money header stamped with response.dateTime. The
 * payment type, payer phone, recipient phone and order ID rows always print. The bank account
 * name, bank account number and reference rows print only when those values are non-null.
 */
fun Context.prePrintAirtimeRecord(printer: Printer, response: AirtimeRecord, receiptType: ReceiptType, isReprint: Boolean) {
    prePrintMoMoHeader(printer, response.dateTime)

    printer.apply {
        addText(
            getString(R.string.topup_title).uppercase(),
            TextFormat(FontSize.LARGE)
        )
        addLine()
        addText("+++$receiptType+++")
        addLine()
        if (isReprint) {
            addText("+++REPRINT+++")
            addLine()
        }
        feedLine(1)

        addDoubleText(getString(R.string.payment_type).uppercase(), response.type.description)
        addDoubleText(getString(R.string.payer_phone_number).uppercase(), response.payerPhone)
        addDoubleText(getString(R.string.recipient_phone_number).uppercase(), response.recipientPhone)
        addDoubleText(getString(R.string.order_id).uppercase(), response.merchantTransactionReference)
        response.bankAccountName?.let { addDoubleText(getString(R.string.bank_account_name).uppercase(), it) }
        response.bankAccountNumber?.let { addDoubleText(getString(R.string.bank_account_number).uppercase(), it) }
        response.interPayReference?.let {
            addDoubleText(getString(R.string.interpay_reference).uppercase(), it)
        }

        addDoubleText(
            getString(R.string.amount).uppercase(), response.amount.formatSingleExponentCurrency(),
            TextFormat(FontSize.LARGE, fontStyle = FontStyle.BOLD)
        )

        val isApproved = response.statusCode == INTERPAY_STATUS_SUCCESS

        val textFormatValue = if (!isApproved)
            TextFormat(FontSize.EXTRA_LARGE, fontStyle = FontStyle.BOLD) else
            TextFormat(FontSize.LARGE)

        addText(if (isApproved) getString(R.string.approved) else getString(R.string.declined), textFormatValue)
        addText(response.statusMessage, TextFormat(FontSize.SMALL))
        addLine()

        // Passing null makes the footer come from preferences.
        prePrintFooter(printer, null)
    }
}

/**
 * Prints a card transaction receipt under the card header, titled with the transaction type's
 * string form. The card rows print unconditionally, followed by either balances or amounts, then
 * the status, the chip data rows and the preference footer.
 */
fun Context.prePrintTransactionResult(
    printer: Printer,
    response: TransactionResponse,
    receiptType: ReceiptType,
    isReprint: Boolean
) {

    prePrintHeader(printer, response.transactionTimeInMillis)

    printer.apply {

        addText(response.transactionType.toString(), TextFormat(FontSize.LARGE))

        addLine()
        addText("+++$receiptType+++")
        addLine()
        if (isReprint) {
            addText("+++REPRINT+++")
            addLine()
        }
        feedLine(1)

        // The PAN, expiry, name, STAN, RRN and auth ID rows are added whatever they contain, so
        // empty values still produce a labelled row.
        addDoubleText(getString(R.string.pan).uppercase(), response.maskedPan)
        addDoubleText(getString(R.string.expiry).uppercase(), response.cardExpiry)
        addDoubleText(getString(R.string.name).uppercase(), response.cardHolder)
        addDoubleText(getString(R.string.stan).uppercase(), response.STAN)
        addDoubleText(getString(R.string.rrn).uppercase(), response.RRN)
        addDoubleText(getString(R.string.auth_id).uppercase(), response.authCode)

        // Balance and link-account inquiries print balances from field 54 in place of an amount
        // row. Each parsed entry becomes one row: its account type on the left, and its amount
        // with the currency symbol looked up from the numeric currency code on the right. A blank
        // field 54 prints no balance rows at all.
        when (response.transactionType) {
            TransactionType.BALANCE, TransactionType.LINK_ACCOUNT_INQUIRY -> {
                if (response.additionalAmount_54.isNotBlank()) {
                    parseField54AdditionalAmount(response.additionalAmount_54).forEach {
                        addDoubleText(
                            it.accountType.toString(),
                            it.amount.formatSingleExponentCurrency(
                                currencySymbolFromCode(it.currencyCode.toInt())
                            )
                        )
                    }
                }
            }
            else -> {
                // Types that carry an additional amount get three bold rows: amount, other amount,
                // and a larger total. The total is the sum formatted once; for example, an amount
                // of 1000 and another amount of 250 give a total row built from 1250.
                if (response.transactionType.hasAdditionalAmount) {
                    addDoubleText(
                        getString(R.string.amount).uppercase(),
                        response.amount.formatSingleExponentCurrency(),
                        TextFormat(fontStyle = FontStyle.BOLD)
                    )
                    addDoubleText(
                        getString(R.string.other_amount).uppercase(),
                        response.otherAmount.formatSingleExponentCurrency(),
                        TextFormat(fontStyle = FontStyle.BOLD)
                    )
                    addDoubleText(
                        getString(R.string.total).uppercase(),
                        (response.amount + response.otherAmount).formatSingleExponentCurrency(),
                        TextFormat(FontSize.LARGE, fontStyle = FontStyle.BOLD)
                    )
                } else {
                    // All other types print a single large bold amount row.
                    addDoubleText(
                        getString(R.string.amount).uppercase(),
                        response.amount.formatSingleExponentCurrency(),
                        TextFormat(FontSize.LARGE, fontStyle = FontStyle.BOLD)
                    )
                }
            }
        }

        // The status line uses the same sizing as the mobile money receipt: extra large and bold
        // when declined, large when approved.
        val textFormatValue = if (!response.isApproved)
            TextFormat(FontSize.EXTRA_LARGE, fontStyle = FontStyle.BOLD) else
            TextFormat(FontSize.LARGE)

        addText(if (response.isApproved) getString(R.string.approved) else getString(R.string.declined), textFormatValue)
        // The message text comes from getResponseMessage on the response, printed small under the
        // status.
        addText(response.getResponseMessage(), TextFormat(FontSize.SMALL))

        addLine()
        // These rows print the chip application data (AID, card label, application cryptogram, TVR
        // and TSI) between two rules.
        addDoubleText(getString(R.string.aid).uppercase(), response.AID)
        addDoubleText(getString(R.string.card).uppercase(), response.cardLabel)
        addDoubleText(getString(R.string.ac).uppercase(), response.appCryptogram)
        addDoubleText(getString(R.string.tvr).uppercase(), response.TVR)
        addDoubleText(getString(R.string.tsi).uppercase(), response.TSI)
        addLine()

        prePrintFooter(printer, null)
    }
}

/**
 * Builds the same layout as prePrintHeader, but the merchant ID row shows mVisaMerchantId in place
 * of merchantID.
 */
fun Context.prePrintQRHeader(printer: Printer, transactionTimeInMillis: Long) {
    runCatching {
        printerLogo.let { printer.addImage(it, it.width, it.height, 90) }
    }

    printer.apply {
        addText(merchantName, TextFormat(FontSize.NORMAL, Align.CENTER, FontStyle.BOLD))
        addText(merchantAddress, TextFormat(FontSize.SMALL, Align.CENTER))
        feedLine(1)
        Calendar.getInstance()
            .apply { timeInMillis = transactionTimeInMillis }
            .time
            .run {
                addDoubleText(SimpleDateFormat("dd/MM/yy").format(this), SimpleDateFormat("HH:mm:ss").format(this))
            }
        addDoubleText(getString(R.string.terminal_id).uppercase(), terminalID)
        addDoubleText(getString(R.string.merchant_id).uppercase(), mVisaMerchantId)
        feedLine(1)
        addLine()
    }
}

/**
 * Prints a Visa QR receipt stamped with createdAt converted to a Long. The caller's type string is
 * printed as the payment type. Each optional field prints only when it is non-null.
 */
fun Context.prePrintQRPaymentRecord(printer: Printer, type: String, response: QRPaymentRecord, receiptType: ReceiptType, isReprint: Boolean) {
    prePrintQRHeader(printer, response.createdAt.toLong())

    printer.apply {
        addText(
            getString(R.string.visa_qr).uppercase(),
            TextFormat(FontSize.LARGE)
        )
        addLine()
        addText("+++$receiptType+++")
        addLine()
        if (isReprint) {
            addText("+++REPRINT+++")
            addLine()
        }
        feedLine(1)

        addDoubleText(getString(R.string.payment_type).uppercase(), type)
        addDoubleText(getString(R.string.bill_id).uppercase(), response.billId)
        response.encConsumerName?.let { addDoubleText(getString(R.string.payer_name).uppercase(), it) }
        response.systemAuditTraceNumber?.let { addDoubleText(getString(R.string.stan).uppercase(), it) }
        response.retrievalReferenceNumber?.let { addDoubleText(getString(R.string.rrn).uppercase(), it) }
        response.originatorBIN?.let { addDoubleText(getString(R.string.originator_bin).uppercase(), it) }
        response.encConsumerPan?.let { addDoubleText(getString(R.string.consumer_pan).uppercase(), it) }
        response.encMerchantPan?.let { addDoubleText(getString(R.string.merchant_pan).uppercase(), it) }
        response.visaTransactionId?.let {
            addDoubleText(getString(R.string.visa_transaction_id).uppercase(), it)
        }

        addDoubleText(
            getString(R.string.amount).uppercase(), response.amount.formatSingleExponentCurrency(),
            TextFormat(FontSize.LARGE, fontStyle = FontStyle.BOLD)
        )

        // Unlike the other receipts, both the approved and the declined text are printed at the
        // same large size. Approval is decided by the record's own isApproved().
        addText(
            if (response.isApproved()) getString(R.string.approved) else getString(R.string.declined),
            TextFormat(FontSize.LARGE)
        )
        // The record's raw status string is printed in small type below the outcome.
        addText(response.status, TextFormat(FontSize.SMALL))
        addLine()

        prePrintFooter(printer, null)
    }
}
