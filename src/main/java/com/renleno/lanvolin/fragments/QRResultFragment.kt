/*
 * Shows a QR payment record, passed in the fragment arguments, as an on-screen receipt, can print
 * it, and offers a refund action from the options menu. onViewCreated reads the record and the
 * refund flag from the arguments, then processReceipt prints at once if the arguments ask for it
 * and always fills the receipt views. The print button prints again. Printing runs in a background
 * coroutine: the customer copy is prepared and printed, then, unless the printer is a PdfPrinter,
 * a dialog on the main thread offers the merchant copy. Any print status other than OK opens a
 * retry dialog.
 */
package com.renleno.lanvolin.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.lanvolin.commons.generic.Device
import com.lanvolin.commons.generic.Printer
import com.lanvolin.epmslib.utils.ReceiptType
import com.lanvolin.verifonex990.verifone.printer.VerifonePrinter
import com.renleno.lanvolin.R
import com.renleno.lanvolin.smartPosImpl
import com.renleno.lanvolin.extensions.formatSingleExponentCurrency
import com.renleno.lanvolin.extensions.connectedPrinterAddress
import com.renleno.lanvolin.extensions.logo
import com.renleno.lanvolin.extensions.mVisaMerchantId
import com.renleno.lanvolin.extensions.merchantAddress
import com.renleno.lanvolin.extensions.merchantName
import com.renleno.lanvolin.extensions.navController
import com.renleno.lanvolin.extensions.receiptFooter
import com.renleno.lanvolin.extensions.terminalID
import com.renleno.lanvolin.extensions.hideSoftKeyboard
import com.lanvolin.commons.generic.runOnMain
import com.renleno.lanvolin.mvisa.QRPaymentRecord
import com.renleno.lanvolin.mvisa.isApproved
import com.renleno.lanvolin.utils.PdfPrinter
import com.renleno.lanvolin.utils.prePrintQRPaymentRecord
import com.quatetix.bluetoothprinter.BluetoothPrinter
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.floatingactionbutton.FloatingActionButton
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class QRResultFragment : Fragment() {
    /**
     * Set only in onViewCreated, and only when the arguments carry a record. The refund action and
     * the print button read it, so reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var record: QRPaymentRecord
    /**
     * Read by onCreateOptionsMenu to decide whether the refund menu is inflated; it stays false
     * unless the arguments say otherwise.
     */
    private var allowRefund = false
    private val appVersion by lazy {
        // The fixed version suffix is added to the app name and shown on the last line of the
        // on-screen receipt.
        getString(R.string.app_name) + " 1.3.5"
    }

    /**
     * Chosen on first use from smartPosImpl.device: the Verifone X990 gets its own printer, and
     * every other device gets the Bluetooth printer at the stored connected address. Because it is
     * lazy, the fragment must be attached at first access for requireContext to work.
     */
    private val printer: Printer by lazy {
        when (smartPosImpl.device) {
            Device.VerifoneX990 -> {
                VerifonePrinter(requireContext())
            }
            else -> {
                BluetoothPrinter.getInstance(requireContext(), requireContext().connectedPrinterAddress)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call onCreateOptionsMenu and onOptionsItemSelected are never invoked for
        // this fragment.
        setHasOptionsMenu(true)

    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // The settings entry is removed in every case. The refund menu and the super call happen
        // only when allowRefund is true.
        menu.removeItem(R.id.settingsFragment)
        if (allowRefund) {
            inflater.inflate(R.menu.qr_status_menu, menu)
             super.onCreateOptionsMenu(menu, inflater)
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_qr_result_view, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        activity?.let { it.hideSoftKeyboard() }
        // The key comes from a string resource. When there is no record, the fragment pops itself
        // off the back stack and record stays uninitialised.
        val recordFromArgs = arguments?.getParcelable<QRPaymentRecord>(getString(R.string.record))
        if (recordFromArgs != null){
            record = recordFromArgs
            // Missing arguments or a missing key both give false.
            allowRefund = arguments?.getBoolean(getString(R.string.allow_refund_key)) ?: false
            processReceipt(record)

            requireView().findViewById<FloatingActionButton>(R.id.printButton).setOnClickListener {
                // Printing from the button always passes isReprint as true, whatever the arguments
                // said.
                doReceiptPrinting(printer, record, true)
            }
        }else navController.popBackStack()
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Asks for confirmation with the formatted amount, and only Yes navigates. The same record
        // goes to the refund screen under the same key used here.
        if (item.itemId == R.id.MVisaRefundFragment){
            val builder = AlertDialog.Builder(requireActivity(), )
                .setTitle(R.string.menu_refund)
            builder.setMessage(getString(R.string.refund_customer_query,record.amount.formatSingleExponentCurrency()))
                .setNegativeButton(android.R.string.no, null)
                .setPositiveButton(android.R.string.yes){ _, _ ->
                    navController.navigate(
                        R.id.action_QRResultFragment_to_MVisaRefundFragment,
                        bundleOf(getString(R.string.record) to record)
                    )
                }
                .show()
        }
        // The super result is returned even when the refund item was handled.
        return super.onOptionsItemSelected(item)
    }


    /**
     * runBlocking blocks the main thread only for this body. The printing it starts is launched on
     * GlobalScope and is not waited for.
     */
    private fun processReceipt(record: QRPaymentRecord) = runBlocking {
            // requireArguments cannot throw here, because this method runs only after a record was
            // found in the arguments. Missing boolean keys read as false.
            val autoPrint = requireArguments().getBoolean(getString(R.string.auto_print_key))
            val isReprint = requireArguments().getBoolean(getString(R.string.is_reprint_key))
            if (autoPrint)
                doReceiptPrinting(
                    printer, record, isReprint
                )

            // The on-screen receipt is filled whether or not printing was requested.
            printVirtualReceipt(record)
    }

    private fun doReceiptPrinting(
        printer: Printer,
        record: QRPaymentRecord,
        isReprint: Boolean = true
    ) = runBlocking {
        // The GlobalScope job is not a child of runBlocking, so runBlocking returns at once. The
        // job can outlive the fragment, which is why each use of activity is null-checked.
        GlobalScope.launch(Dispatchers.IO) {
            activity?.let {
                // If the activity is already gone, preparing the receipt is skipped but doPrint
                // still runs on the printer.
                it.prePrintQRPaymentRecord(
                    printer,
                    getString(R.string.merchant_push),
                    record,
                    ReceiptType.CUSTOMER_COPY,
                    isReprint
                )
            }
            doPrint(printer)

            // A PdfPrinter ends after the customer copy, with no merchant-copy prompt.
            if (printer is PdfPrinter) return@launch

            this.runOnMain {
                // With no activity there is nothing to host the dialog, so the merchant copy is
                // silently skipped.
                MaterialAlertDialogBuilder(activity ?: return@runOnMain)
                    .setTitle(R.string.receipt_printing)
                    .setMessage(R.string.print_merchant_copy)
                    .setPositiveButton(android.R.string.yes) { _, _ ->
                        GlobalScope.launch {
                            activity?.let {
                                it.prePrintQRPaymentRecord(
                                    printer,
                                    getString(R.string.merchant_push),
                                    record,
                                    ReceiptType.MERCHANT_COPY,
                                    isReprint
                                )
                            }
                            doPrint(printer)
                        }
                    }
                    .setNegativeButton(android.R.string.cancel, null)
                    .show()
            }
        }
    }

    /**
     * Any status other than OK shows a dialog with that status. Retry calls this method again in the
     * background, so each further failure opens a new dialog.
     */
    fun doPrint(printer: Printer) {
        // print is called on the calling coroutine's thread and its result decides the branch.
        // Only the dialog is moved to the main thread.
        when (val status = printer.print()) {
            Printer.Status.OK -> Unit
            else -> runOnMain {
                AlertDialog.Builder(activity ?: return@runOnMain)
                    .setTitle(R.string.printer_error)
                    .setMessage(status.toString())
                    .setPositiveButton(R.string.retry) { _ ,_ ->
                        GlobalScope.launch(Dispatchers.IO) { doPrint(printer) }
                    }
                    .setNegativeButton(android.R.string.cancel, null)
                    .show()
            }
        }
    }


    /**
     * Fills every receipt view from the record and the merchant settings. Optional fields that are
     * null hide their whole row instead of showing blank text.
     */
    private fun printVirtualReceipt(
        response: QRPaymentRecord
    ) {
        requireView().findViewById<TextView>(R.id.receiptHeaderText).text = context?.let { it.merchantName }
        requireView().findViewById<TextView>(R.id.merchantAddressText).text = context?.let { it.merchantAddress }
        requireView().findViewById<TextView>(R.id.merchantIdText).text = context?.let { it.mVisaMerchantId }
        requireView().findViewById<ImageView>(R.id.logoImage).setImageBitmap(requireContext().logo)

        // createdAt is converted to a Long and read as milliseconds since the epoch. Date and time
        // are both formatted from the same instant.
        val date = Date(response.createdAt.toLong())
        // SimpleDateFormat uses the device's default locale and time zone, so the same record can
        // show a different date on another device.
        requireView().findViewById<TextView>(R.id.dateText).text = SimpleDateFormat("dd/MM/yy").format(
            date)
        requireView().findViewById<TextView>(R.id.timeText).text= SimpleDateFormat("HH:mm:ss").format(
            date
        )
        requireView().findViewById<TextView>(R.id.terminalIdText).text = context?.let { it.terminalID }
        requireView().findViewById<TextView>(R.id.transactionTypeText).text = context?.getString(R.string.visa_qr)?.uppercase()
        requireView().findViewById<TextView>(R.id.paymentTypeText).text = getString(R.string.merchant_push)
        requireView().findViewById<TextView>(R.id.billIdText).text = response.billId
        // The text is set only for a non-null value; for null the row is set to GONE. The same
        // pattern repeats for the fields below.
        response.encConsumerName?.let { requireView().findViewById<TextView>(R.id.payerNameText).text = it } ?: run { requireView().findViewById<LinearLayout>(R.id.payerNameLayout).visibility = View.GONE }

        response.systemAuditTraceNumber?.let { requireView().findViewById<TextView>(R.id.stanText).text = it } ?: run { requireView().findViewById<LinearLayout>(R.id.stanLayout).visibility = View.GONE }
        response.retrievalReferenceNumber?.let { requireView().findViewById<TextView>(R.id.rrnText).text = it } ?: run { requireView().findViewById<LinearLayout>(R.id.rrnLayout).visibility = View.GONE }
        response.originatorBIN?.let { requireView().findViewById<TextView>(R.id.originBinText).text = it } ?: run { requireView().findViewById<LinearLayout>(R.id.originBinLayout).visibility = View.GONE }
        response.encConsumerPan?.let { requireView().findViewById<TextView>(R.id.consumerPanText).text = it } ?: run { requireView().findViewById<LinearLayout>(R.id.consumerPanLayout).visibility = View.GONE }
        response.encMerchantPan?.let { requireView().findViewById<TextView>(R.id.merchantPanText).text = it } ?: run { requireView().findViewById<LinearLayout>(R.id.merchanPanLayout).visibility = View.GONE }
        response.visaTransactionId?.let { requireView().findViewById<TextView>(R.id.visaTranIdText).text = it } ?: run { requireView().findViewById<LinearLayout>(R.id.visaTranIdLayout).visibility = View.GONE }
        requireView().findViewById<TextView>(R.id.totalAmountText).text = response.amount.formatSingleExponentCurrency()

        // The label is chosen from isApproved, while the record's raw status string is shown
        // beneath it as the reason.
        requireView().findViewById<TextView>(R.id.responseStatusText).text = getString(if (response.isApproved()) R.string.approved else R.string.declined)
        requireView().findViewById<TextView>(R.id.responseReasonText).text = response.status
        requireView().findViewById<TextView>(R.id.receiptFooterText).text = context?.let { it.receiptFooter }
        requireView().findViewById<TextView>(R.id.appVersionText).text = appVersion
    }

}
