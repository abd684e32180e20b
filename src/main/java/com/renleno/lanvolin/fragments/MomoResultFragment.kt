/*
 * Shows a mobile money transaction result as an on-screen receipt and prints paper copies of it.
 * onViewCreated reads the MomoRecord from the arguments, or leaves the screen if there is none,
 * then processReceipt may print at once before filling every receipt view. Printing runs in a
 * GlobalScope coroutine on the IO dispatcher: the customer copy is prepared and printed, then,
 * except for a PdfPrinter, a dialog offers a merchant copy. doPrint shows a retry dialog for any
 * status other than OK, and the printer is chosen once per fragment from the device type.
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
import com.renleno.lanvolin.entities.MomoRecord
import com.renleno.lanvolin.extensions.formatSingleExponentCurrency
import com.renleno.lanvolin.extensions.connectedPrinterAddress
import com.renleno.lanvolin.extensions.logo
import com.renleno.lanvolin.extensions.merchantAddress
import com.renleno.lanvolin.extensions.merchantCode
import com.renleno.lanvolin.extensions.merchantName
import com.renleno.lanvolin.extensions.navController
import com.renleno.lanvolin.extensions.terminalID
import com.lanvolin.commons.generic.runOnMain
import com.renleno.lanvolin.extensions.validateAccess
import com.renleno.lanvolin.smartPosImpl
import com.renleno.lanvolin.utils.PdfPrinter
import com.renleno.lanvolin.utils.finalizePdfPrinter
import com.renleno.lanvolin.utils.prePrintMoMoRecord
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
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class MomoResultFragment : Fragment() {
    /**
     * Built on first access, because getString needs the fragment to be attached; the text is the
     * app name followed by a fixed suffix.
     */
    private val appVersion by lazy {
        "${getString(R.string.app_name)} 1.3.5"
    }

    private lateinit var record: MomoRecord

    /**
     * Created on first use, which must come after attach because requireContext throws otherwise.
     * A VerifoneX990 gets a VerifonePrinter, and any other device gets the BluetoothPrinter for
     * the stored connected printer address.
     */
    internal val printer: Printer by lazy {
        when (smartPosImpl.device) {
            Device.VerifoneX990 -> VerifonePrinter(requireContext())
            else -> BluetoothPrinter.getInstance(
                requireContext(),
                requireContext().connectedPrinterAddress
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_momo_view, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The let block ends with setOnClickListener, which returns Unit and is never null, so the
        // elvis only pops the back stack when the record argument is absent or null.
        arguments?.getParcelable<MomoRecord>(getString(R.string.momo_record))?.let {
            record = it
            processReceipt(record)
            val fab = requireView().findViewById<FloatingActionButton>(R.id.printButton)
            fab.setOnClickListener {
                // A manual print is gated by the supervisor password and passes no reprint flag,
                // so it prints with isReprint defaulting to true. A wrong password only shows a
                // snackbar, and nothing happens if the fragment has no activity.
                activity?.validateAccess(
                    getString(R.string.supervisor_password),
                    getString(R.string.default_supervisor_passw), {
                        doReceiptPrinting(printer, record)
                    }, {
                        Snackbar.make(requireView(), R.string.invalid_password, Snackbar.LENGTH_SHORT)
                            .show()
                    }
                )
            }
        } ?: navController.popBackStack()
    }

    /**
     * runBlocking does not wait for the printing here, because doReceiptPrinting launches in
     * GlobalScope, whose job is not a child of this scope. The views are therefore filled without
     * waiting for the printer.
     */
    private fun processReceipt(record: MomoRecord) = runBlocking {
        // A fresh result prints at once; the history turns auto-print off.
        val autoPrint = requireArguments().getBoolean(getString(R.string.auto_print_key), true)
        // An absent key reads as false, so a result with no flag prints as an original and not as
        // a reprint.
        val reprint = requireArguments().getBoolean(getString(R.string.is_reprint_key))
        if (autoPrint) {
            doReceiptPrinting(printer, record, reprint)
        }
        // The on-screen receipt is filled whether or not auto-print ran.
        printVirtualReceipt(record)
    }

    /**
     * The caller gets back the launched Job at once. The coroutine outlives the fragment, which is
     * why every activity access below is null-checked.
     */
    fun doReceiptPrinting(printer: Printer, momoRecord: MomoRecord, isReprint: Boolean = true) = runBlocking {
        GlobalScope.launch(Dispatchers.IO) {
            activity?.prePrintMoMoRecord(printer, momoRecord, ReceiptType.CUSTOMER_COPY, isReprint)
            doPrint(printer)
            // PDF output gets a single customer copy and no merchant copy prompt.
            if (printer !is PdfPrinter) {
                runOnMain {
                    // If the fragment has detached by the time printing ends, the dialog is
                    // skipped.
                    MaterialAlertDialogBuilder(activity ?: return@runOnMain)
                        .setTitle(R.string.receipt_printing)
                        .setMessage(R.string.print_merchant_copy)
                        .setPositiveButton(android.R.string.yes) { _, _ ->
                            GlobalScope.launch {
                                // The merchant copy keeps the same reprint flag as the customer
                                // copy. It runs on the default dispatcher, because this launch
                                // names none.
                                activity?.prePrintMoMoRecord(
                                    printer,
                                    momoRecord,
                                    ReceiptType.MERCHANT_COPY,
                                    isReprint
                                )
                                doPrint(printer)
                            }
                        }
                        .setNegativeButton(android.R.string.cancel, null).show()
                }
            }
        }
    }

    /**
     * printer.print() runs on the calling thread, so the callers here invoke it from background
     * coroutines. On a failure the status name becomes the dialog message. Retry calls print()
     * again without preparing the receipt anew, and a further failure opens another dialog.
     */
    fun doPrint(printer: Printer) {
        val status = printer.print()
        // The PDF is finalized before the status is checked, so a failed print is finalized too.
        if (printer is PdfPrinter) activity?.finalizePdfPrinter(printer)
        when(status) {
            Printer.Status.OK -> return
            else -> {
                runOnMain {
                    AlertDialog.Builder(activity ?: return@runOnMain)
                        .setTitle(R.string.printer_error)
                        .setMessage(status.toString())
                        .setPositiveButton(R.string.retry) { _, _ -> GlobalScope.launch(Dispatchers.IO) { doPrint(printer) } }
                        .setNegativeButton(android.R.string.cancel, null).show()
                }
            }
        }
    }

    /**
     * Every TextView is looked up again through requireView, so this must run after onCreateView.
     * A null context leaves the merchant and terminal fields with no text.
     */
    private fun printVirtualReceipt(response: MomoRecord) {
        val header = requireView().findViewById<TextView>(R.id.receiptHeaderText)
        header.text = context?.merchantName

        val addressText = requireView().findViewById<TextView>(R.id.merchantAddressText)
        addressText.text = context?.merchantAddress

        val codeText = requireView().findViewById<TextView>(R.id.merchantCodeText)
        codeText.text = context?.merchantCode

        val logo = requireView().findViewById<ImageView>(R.id.logoImage)
        logo.setImageBitmap(requireContext().logo)

        // longTime is read as milliseconds since the epoch.
        val date = Date(response.longTime)

        val dateView = requireView().findViewById<TextView>(R.id.dateText)
        // Both patterns use the default locale and time zone. "dd/MM/yy" gives day, month and a
        // two-digit year, and "HH:mm:ss" gives a 24-hour clock.
        val dateFormat = SimpleDateFormat("dd/MM/yy")
        dateView.text = dateFormat.format(date)

        val timeView = requireView().findViewById<TextView>(R.id.timeText)
        val timeFormat = SimpleDateFormat("HH:mm:ss")
        timeView.text = timeFormat.format(date)

        val tidText = requireView().findViewById<TextView>(R.id.terminalIdText)
        tidText.text = context?.terminalID

        val ttLabel = requireView().findViewById<TextView>(R.id.transactionTypeText)
        ttLabel.text = getString(R.string.momo_title).uppercase(Locale.getDefault())

        val mobileText = requireView().findViewById<TextView>(R.id.mobileText)
        mobileText.text = response.mobile

        val orderText = requireView().findViewById<TextView>(R.id.orderIdText)
        orderText.text = response.orderId

        // A reference that is empty or only whitespace hides its whole row instead of showing a
        // blank value.
        if (response.interPayReference.isNotBlank()) {
            val interpayRefText = requireView().findViewById<TextView>(R.id.interpayReferenceText)
            interpayRefText.text = response.interPayReference
        } else {
            val layout = requireView().findViewById<LinearLayout>(R.id.interpayRefLayout)
            layout.visibility = View.GONE
        }

        val refText = requireView().findViewById<TextView>(R.id.merchantReferenceText)
        refText.text = response.merchantReference

        val referenceIdText = requireView().findViewById<TextView>(R.id.referenceIdText)
        referenceIdText.text = response.referenceId

        val totalText = requireView().findViewById<TextView>(R.id.totalAmountText)
        totalText.text = response.amount.formatSingleExponentCurrency()

        val statusText = requireView().findViewById<TextView>(R.id.responseStatusText)
        // Any status code other than INTERPAY_STATUS_SUCCESS is shown as declined, whatever the
        // message says.
        statusText.text = getString(if (response.statusCode == INTERPAY_STATUS_SUCCESS) R.string.approved else R.string.declined)

        val respDesc = requireView().findViewById<TextView>(R.id.responseReasonText)
        respDesc.text = response.statusMessage

        val footerText = requireView().findViewById<TextView>(R.id.receiptFooterText)
        // The footer shows the network value's toString() text.
        footerText.text = response.mobileNetwork.toString()

        val versionText = requireView().findViewById<TextView>(R.id.appVersionText)
        versionText.text = appVersion
    }
}
