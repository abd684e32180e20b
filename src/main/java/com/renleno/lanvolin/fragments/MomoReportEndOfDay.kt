/*
 * Prints an end-of-day report of mobile money, airtime top-up and QR payment records through the
 * fragment's printer while a progress dialog is shown. It awaits the records from the view model,
 * and if there are none it runs EndOfDayNoRecordsAction on the main thread and stops. Each record
 * of a known type becomes a labelled block that is printed at once, and its amount is added to the
 * approved or declined total. A summary and footer follow, a PdfPrinter is finalized, and on
 * success EndOfDayDoneAction runs on the main thread. Every return path shown dismisses the
 * progress dialog.
 */
package com.renleno.lanvolin.fragments

import com.lanvolin.commons.generic.Printer
import com.lanvolin.commons.generic.runOnMain
import com.renleno.lanvolin.R
import com.renleno.lanvolin.dismissProgress
import com.renleno.lanvolin.showProgress
import com.renleno.lanvolin.entities.AirtimeRecord
import com.renleno.lanvolin.entities.MomoRecord
import com.renleno.lanvolin.extensions.error
import com.renleno.lanvolin.extensions.formatSingleExponentCurrency
import com.renleno.lanvolin.extensions.showError
import com.renleno.lanvolin.mvisa.QRPaymentRecord
import com.renleno.lanvolin.mvisa.isApproved
import com.renleno.lanvolin.utils.PdfPrinter
import com.renleno.lanvolin.utils.finalizePdfPrinter
import com.renleno.lanvolin.utils.prePrintFooter
import com.renleno.lanvolin.utils.prePrintMoMoHeader
import com.renleno.lanvolin.services.INTERPAY_STATUS_SUCCESS
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.coroutineScope

internal suspend fun MomoReportFragment.printEndOfDay() = coroutineScope {
    activity?.showProgress(getString(R.string.end_of_day), getString(R.string.printing))

    val activity = requireActivity()
    // Blocks this coroutine until the view model's asynchronous load finishes.
    val data = viewModel.provideDataAsync(0, -1).await()
    if (data.isEmpty()) {
        // The coroutine scope is passed along so the action can refer back to this print job.
        runOnMain(EndOfDayNoRecordsAction(activity, this@printEndOfDay, this@coroutineScope))
        activity.dismissProgress()
        return@coroutineScope
    }
    var statusCode: Printer.Status
    printer.apply {
        // The header is stamped with the current time, not the time of any record.
        activity.prePrintMoMoHeader(this, System.currentTimeMillis())
        addText("+++END OF DAY+++")
        addLine()
        var approved = 0L
        var declined = 0L
        for (dataItem in data) {
            when (dataItem) {
                is MomoRecord -> {
                    addDoubleText("TYPE", dataItem.mobileNetwork.toString())
                    addDoubleText("STATUS", if (dataItem.statusCode == INTERPAY_STATUS_SUCCESS) "APPROVED" else "DECLINED")
                    addDoubleText("MOBILE", dataItem.mobile)
                    addDoubleText("ORDER ID", dataItem.orderId)
                    addDoubleText(
                        activity.getString(R.string.interpay_reference).uppercase(Locale.getDefault()),
                        dataItem.interPayReference
                    )
                    addDoubleText("AMOUNT", dataItem.amount.formatSingleExponentCurrency())
                    // Dates print as day/month/two-digit year in the device's default time zone.
                    val dateFormat = SimpleDateFormat("dd/MM/yy")
                    val date = dateFormat.format(Date(dataItem.longTime))
                    addDoubleText("DATE", date)
                    addLine()
                    // Totals add raw amounts. For example, approved 500 and 300 plus one declined
                    // 200 give APPROVED from 800 and DECLINED from 200, both formatted only at the
                    // summary.
                    if (dataItem.statusCode == INTERPAY_STATUS_SUCCESS) approved += dataItem.amount
                    else declined += dataItem.amount
                }
                is AirtimeRecord -> {
                    addDoubleText("TYPE", "${activity.getString(R.string.topup_title)} ${dataItem.type.description}")
                    addDoubleText("STATUS", if (dataItem.statusCode == INTERPAY_STATUS_SUCCESS) "APPROVED" else "DECLINED")
                    addDoubleText("PAYER", dataItem.payerPhone)
                    addDoubleText("RECIPIENT", dataItem.recipientPhone)
                    // The bank number and the reference lines appear only when the record has
                    // them, so airtime blocks vary in length.
                    dataItem.bankAccountNumber?.let { bankAccountNumber -> addDoubleText("PAYER BANK NO", bankAccountNumber) }
                    addDoubleText("ORDER ID", dataItem.merchantTransactionReference)
                    dataItem.interPayReference?.let { interPayReference -> addDoubleText(activity.getString(R.string.interpay_reference).uppercase(Locale.getDefault()), interPayReference) }
                    addDoubleText("AMOUNT", dataItem.amount.formatSingleExponentCurrency())
                    val dateFormat = SimpleDateFormat("dd/MM/yy")
                    val date = dateFormat.format(Date(dataItem.dateTime))
                    addDoubleText("DATE", date)
                    addLine()
                    if (dataItem.statusCode == INTERPAY_STATUS_SUCCESS) approved += dataItem.amount
                    else declined += dataItem.amount
                }
                is QRPaymentRecord -> {
                    addDoubleText("TYPE", "Top-Up ${activity.getString(R.string.merchant_push)}")
                    // QR records decide approval with isApproved() instead of comparing a status
                    // code.
                    addDoubleText("STATUS", if (dataItem.isApproved()) "APPROVED" else "DECLINED")
                    dataItem.encConsumerPan?.let { encConsumerPan -> addDoubleText("PAYER", encConsumerPan) }
                    dataItem.retrievalReferenceNumber?.let { retrievalReferenceNumber -> addDoubleText(activity.getString(R.string.rrn), retrievalReferenceNumber) }
                    dataItem.visaTransactionId?.let { visaTransactionId -> addDoubleText(activity.getString(R.string.visa_trans_id).uppercase(Locale.getDefault()), visaTransactionId) }
                    addDoubleText("AMOUNT", dataItem.amount.formatSingleExponentCurrency())
                    val dateFormat = SimpleDateFormat("dd/MM/yy")
                    // createdAt is converted to epoch milliseconds before formatting.
                    val date = dateFormat.format(Date(dataItem.createdAt.toLong()))
                    addDoubleText("DATE", date)
                    addLine()
                    // The QR amount is converted to Long so it can join the same totals.
                    if (dataItem.isApproved()) approved += dataItem.amount.toLong()
                    else declined += dataItem.amount.toLong()
                }
                // Other report items are neither printed nor counted in the totals
                else -> continue
            }
            // Each record's block goes to the printer before the next is built. A failure here
            // leaves the earlier blocks printed, and no summary follows.
            statusCode = print()
            if (statusCode != Printer.Status.OK) {
                activity.dismissProgress()
                activity.showError(this.error(statusCode.toString()))
                return@coroutineScope
            }
        }
        // COUNT is the full list size, so it includes records that the else branch skipped.
        addDoubleText("COUNT", "${data.size}")
        addText("--------------SUMMARY--------------")
        addDoubleText("APPROVED", approved.formatSingleExponentCurrency())
        addDoubleText("DECLINED", declined.formatSingleExponentCurrency())
        addLine()
        feedLine(1)
        activity.prePrintFooter(this, null)
        // The summary's status is kept for the check after the PDF step.
        statusCode = print()
    }
    (printer as? PdfPrinter)?.let {
        activity.finalizePdfPrinter(it)
    }
    if (statusCode != Printer.Status.OK) {
        activity.dismissProgress()
        activity.showError(activity.error(statusCode.toString()))
        return@coroutineScope
    }

    // The done action receives the printed records.
    runOnMain(EndOfDayDoneAction(activity, data, this@printEndOfDay, this@coroutineScope))
    activity.dismissProgress()
}
