/*
 * Shows the outcome of an airtime top-up, taking the AirtimeRecord passed in the fragment
 * arguments. From onViewCreated, processReceipt may print a customer copy and then fills the
 * on-screen receipt. Printing runs on a GlobalScope coroutine, so the screen fills without waiting
 * for the printer. A successful non-PDF print then asks whether to print a merchant copy. Print
 * failures go through doPrint, which offers a retry, and the print button reprints only after a
 * supervisor password check.
 */
package com.renleno.lanvolin.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.lanvolin.commons.generic.Device
import com.lanvolin.commons.generic.Printer
import com.lanvolin.epmslib.utils.ReceiptType
import com.lanvolin.verifonex990.verifone.printer.VerifonePrinter
import com.renleno.lanvolin.R
import com.renleno.lanvolin.entities.AirtimeRecord
import com.renleno.lanvolin.extensions.connectedPrinterAddress
import com.renleno.lanvolin.extensions.formatSingleExponentCurrency
import com.renleno.lanvolin.extensions.hideSoftKeyboard
import com.renleno.lanvolin.extensions.logo
import com.renleno.lanvolin.extensions.merchantAddress
import com.renleno.lanvolin.extensions.merchantCode
import com.renleno.lanvolin.extensions.merchantName
import com.renleno.lanvolin.extensions.navController
import com.renleno.lanvolin.extensions.receiptFooter
import com.lanvolin.commons.generic.runOnMain
import com.renleno.lanvolin.extensions.terminalID
import com.renleno.lanvolin.extensions.validateAccess
import com.renleno.lanvolin.smartPosImpl
import com.renleno.lanvolin.utils.PdfPrinter
import com.renleno.lanvolin.utils.finalizePdfPrinter
import com.renleno.lanvolin.utils.prePrintAirtimeRecord
import com.renleno.lanvolin.services.INTERPAY_STATUS_SUCCESS
import com.quatetix.bluetoothprinter.BluetoothPrinter
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.snackbar.Snackbar
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class AirtimeResultFragment : Fragment() {

    /**
     * Lazy because getString needs the fragment attached to a context.
     */
    private val appVersion: String by lazy { getString(R.string.app_name) + " 1.3.5" }

    /**
     * Chosen on first use: a Verifone X990 uses its built-in printer, and every other device uses
     * the Bluetooth printer instance for the stored connected address. requireContext throws if
     * this is first read while detached.
     */
    val printer: Printer by lazy {
        when (smartPosImpl.device) {
            Device.VerifoneX990 -> VerifonePrinter(requireContext())
            else -> BluetoothPrinter.getInstance(requireContext(), requireContext().connectedPrinterAddress)
        }
    }

    /**
     * Set in onViewCreated before the print button's listener can read it. When the arguments hold
     * no record it is never set and the fragment pops itself off the back stack.
     */
    private lateinit var record: AirtimeRecord

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_airtime_result_view, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        activity?.hideSoftKeyboard()

        // A manual print is always a reprint, and it runs only after validateAccess accepts the
        // supervisor password; a rejected password just shows a snackbar.
        arguments?.getParcelable<AirtimeRecord>(getString(R.string.record))?.let {
            record = it
            processReceipt(it)
            requireView().findViewById<FloatingActionButton>(R.id.printButton).setOnClickListener {
                activity?.let { activity ->
                    activity.validateAccess(this@AirtimeResultFragment.getString(R.string.supervisor_password), this@AirtimeResultFragment.getString(R.string.default_supervisor_passw),
                        onValidate = {
                            doReceiptPrinting(printer, record, true)
                        }, onError = {
                            Snackbar.make(requireView(), R.string.invalid_password, Snackbar.LENGTH_SHORT).show()
                        })
                }
            }
        } ?: navController.popBackStack()
    }

    private fun processReceipt(record: AirtimeRecord) {
        runBlocking {
            // A fresh result prints at once; the history turns auto-print off.
            val autoPrint = requireArguments().getBoolean(getString(R.string.auto_print_key), true)
            // Defaults to false when the key is absent, so an auto-printed fresh result is printed
            // as an original.
            val isReprint = requireArguments().getBoolean(getString(R.string.is_reprint_key))
            if (autoPrint) {
                doReceiptPrinting(printer, record, isReprint)
            }
            printVirtualReceipt(record)
        }
    }

    /**
     * Returns the launched Job at once, since runBlocking does not wait for a GlobalScope child.
     * That job is not tied to the fragment, so activity may be null when it runs. In that case
     * prePrintAirtimeRecord is skipped but doPrint still runs.
     */
    fun doReceiptPrinting(printer: Printer, record: AirtimeRecord, isReprint: Boolean = true): Job =
        runBlocking {
            GlobalScope.launch(Dispatchers.IO) {
                activity?.let {
                    it.prePrintAirtimeRecord(printer, record, ReceiptType.CUSTOMER_COPY, isReprint)
                }
                doPrint(printer)
                // A PdfPrinter produces only the customer copy; other printers then offer a
                // merchant copy.
                if (printer !is PdfPrinter) {
                    runOnMain {
                        // If the activity is gone, the dialog is skipped, so no merchant copy is
                        // offered.
                        MaterialAlertDialogBuilder(activity ?: return@runOnMain).setTitle(R.string.receipt_printing)
                            .setMessage(R.string.print_merchant_copy)
                            .setPositiveButton(android.R.string.yes) { _, _ ->
                                GlobalScope.launch {
                                    // This launch names no dispatcher, so the merchant copy is
                                    // prepared and printed on Dispatchers.Default.
                                    activity?.let {
                                        it.prePrintAirtimeRecord(printer, record, ReceiptType.MERCHANT_COPY, isReprint)
                                    }
                                    doPrint(printer)
                                }
                            }.setNegativeButton(android.R.string.cancel, null).show()
                    }
                }
            }
        }

    /**
     * Blocks on printer.print(), so callers run it off the main thread. Errors are shown on the
     * main thread through runOnMain.
     */
    fun doPrint(printer: Printer) {
        val status = printer.print()
        // The PDF is finalized whether or not the print status is OK.
        if (printer is PdfPrinter) {
            activity?.finalizePdfPrinter(printer)
        }
        // Any status other than OK shows its name. Retry calls doPrint again on IO, so each new
        // failure offers another retry until the user cancels.
        if (status != Printer.Status.OK) {
            runOnMain {
                AlertDialog.Builder(activity ?: return@runOnMain)
                    .setTitle(R.string.printer_error)
                    .setMessage(status.toString())
                    .setPositiveButton(R.string.retry) { _, _ ->
                        GlobalScope.launch(Dispatchers.IO) { doPrint(printer) }
                    }
                    .setNegativeButton(android.R.string.cancel, null).show()
            }
        }
    }

    /**
     * Reads views through requireView, so it must run only after onCreateView has returned a view.
     */
    private fun printVirtualReceipt(response: AirtimeRecord) {
        requireView().findViewById<TextView>(R.id.receiptHeaderText).text = context?.merchantName
        requireView().findViewById<TextView>(R.id.merchantAddressText).text = context?.merchantAddress
        requireView().findViewById<TextView>(R.id.merchantCodeText).text = context?.merchantCode
        requireView().findViewById<ImageView>(R.id.logoImage).setImageBitmap(requireContext().logo)
        // Date(Long) treats dateTime as milliseconds since the epoch.
        val date = Date(response.dateTime)
        // Both formats use the device's default locale and time zone: day/month/two-digit year,
        // and 24-hour time with seconds.
        requireView().findViewById<TextView>(R.id.dateText).text = SimpleDateFormat("dd/MM/yy").format(date)
        requireView().findViewById<TextView>(R.id.timeText).text = SimpleDateFormat("HH:mm:ss").format(date)
        requireView().findViewById<TextView>(R.id.terminalIdText).text = context?.terminalID
        requireView().findViewById<TextView>(R.id.transactionTypeText).text =
            getString(R.string.topup_title).uppercase(Locale.getDefault())
        requireView().findViewById<TextView>(R.id.paymentTypeText).text = response.type.description
        requireView().findViewById<TextView>(R.id.payerNameText).text = response.payerName

        requireView().findViewById<TextView>(R.id.payerNumberText).text = response.payerPhone
        requireView().findViewById<TextView>(R.id.recipientPhoneText).text = response.recipientPhone
        // These rows are made visible only when the value is non-null; otherwise they keep the
        // visibility set in the layout.
        response.bankAccountName?.let {
            requireView().findViewById<LinearLayout>(R.id.accountNameLayout).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.accountNameText).text = it
        }
        response.bankAccountNumber?.let {
            requireView().findViewById<LinearLayout>(R.id.accountNumberLayout).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.accountNumberText).text = it
        }
        requireView().findViewById<TextView>(R.id.orderIdText).text = response.merchantTransactionReference
        // A null or blank reference hides the whole row rather than showing an empty value.
        if (response.interPayReference.isNullOrBlank().not()) {
            requireView().findViewById<TextView>(R.id.interpayReferenceText).text = response.interPayReference
        } else {
            requireView().findViewById<LinearLayout>(R.id.interpayRefLayout).visibility = View.GONE
        }

        requireView().findViewById<TextView>(R.id.totalAmountText).text = response.amount.formatSingleExponentCurrency()
        // Only a status code equal to INTERPAY_STATUS_SUCCESS shows approved; every other code,
        // including unknown ones, shows declined.
        requireView().findViewById<TextView>(R.id.responseStatusText).text =
            getString(if (response.statusCode == INTERPAY_STATUS_SUCCESS) R.string.approved else R.string.declined)
        requireView().findViewById<TextView>(R.id.responseReasonText).text = response.statusMessage

        requireView().findViewById<TextView>(R.id.receiptFooterText).text = context?.receiptFooter
        requireView().findViewById<TextView>(R.id.appVersionText).text = appVersion
    }
}
