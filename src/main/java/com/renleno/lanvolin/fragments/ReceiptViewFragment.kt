/*
 * Shows a finished payment transaction as an on-screen receipt and prints paper copies of it.
 * onViewCreated takes the TransactionResponse from the fragment arguments, or leaves the screen if
 * there is none. processReceipt may start printing and then fills the receipt views. Printing runs
 * in background coroutines: the customer copy comes first, then, for most transaction types on a
 * non-PDF printer, a dialog offers a merchant copy. doPrint shows any failed print status in a
 * dialog with a retry button, and the print button prints again only after a supervisor password
 * check.
 */
package com.renleno.lanvolin.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment

import com.lanvolin.commons.generic.Device
import com.lanvolin.commons.generic.Printer
import com.lanvolin.epmslib.entities.TransactionResponse
import com.lanvolin.epmslib.entities.TransactionType
import com.lanvolin.epmslib.entities.getResponseMessage
import com.lanvolin.epmslib.entities.isApproved
import com.lanvolin.epmslib.utils.ReceiptType
import com.lanvolin.verifonex990.verifone.printer.VerifonePrinter
import com.renleno.lanvolin.R
import com.renleno.lanvolin.smartPosImpl
import com.renleno.lanvolin.extensions.formatSingleExponentCurrency
import com.renleno.lanvolin.extensions.connectedPrinterAddress
import com.renleno.lanvolin.extensions.logo
import com.renleno.lanvolin.extensions.merchantAddress
import com.renleno.lanvolin.extensions.merchantID
import com.renleno.lanvolin.extensions.merchantName
import com.renleno.lanvolin.extensions.navController
import com.renleno.lanvolin.extensions.receiptFooter
import com.renleno.lanvolin.extensions.terminalID
import com.lanvolin.commons.generic.runOnMain
import com.renleno.lanvolin.extensions.validateAccess
import com.renleno.lanvolin.utils.PdfPrinter
import com.renleno.lanvolin.utils.finalizePdfPrinter
import com.renleno.lanvolin.utils.prePrintTransactionResult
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

class ReceiptViewFragment : Fragment() {
    /**
     * Lazy because getString needs the fragment to be attached to a context; the result is shown
     * at the bottom of the on-screen receipt.
     */
    private val appVersion by lazy {
        getString(R.string.app_name) + " 1.3.5"
    }
    /**
     * Assigned in onViewCreated before anything reads it, and the printing code reads it from
     * background coroutines; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var response: TransactionResponse
    /**
     * Chosen once, on first use, from the device type. A Verifone X990 uses its built-in printer,
     * and any other device gets the Bluetooth printer at the stored connected address. The same
     * instance serves the customer copy, the merchant copy and every retry.
     */
    private val printer by lazy {
        @Suppress("WHEN_ENUM_CAN_BE_NULL_IN_JAVA")
        when(smartPosImpl.device) {
            Device.VerifoneX990 -> VerifonePrinter(requireContext())
            else -> {
                BluetoothPrinter.getInstance(requireContext(), requireContext().connectedPrinterAddress)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_receipt_view, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If there are no arguments or no response under the key, nothing is rendered and the back
        // stack is popped.
        arguments?.getParcelable<TransactionResponse>(getString(R.string.response_key))?.let {
            response = it
            // Runs only after the field is set, because doReceiptPrinting reads the field rather
            // than this argument.
            processReceipt(response)
            view.findViewById<FloatingActionButton>(R.id.printButton).setOnClickListener {
                // A correct supervisor password calls doReceiptPrinting with its default, so
                // button prints are always marked as reprints. A wrong password only shows a
                // snackbar.
                activity?.validateAccess(
                    title = getString(R.string.supervisor_password),
                    validationString = getString(R.string.default_supervisor_passw),
                    onValidate = {doReceiptPrinting()},
                    onError = {Snackbar.make(requireView(), R.string.invalid_password, Snackbar.LENGTH_SHORT).show()}
                )
            }
        } ?: navController.popBackStack()
    }

    /**
     * Auto-printing passes the flag from the arguments; every other caller gets true.
     */
    private fun doReceiptPrinting(isReprint: Boolean = true) {
        // The coroutine runs on IO so blocking printer calls stay off the main thread. It is
        // launched in GlobalScope, so it can outlive the fragment, and the activity may be gone by
        // the time a dialog is needed.
        GlobalScope.launch(Dispatchers.IO) {
            activity?.prePrintTransactionResult(printer, response, ReceiptType.CUSTOMER_COPY, isReprint)
            doPrint(printer)
            // A PDF printer produces only the customer copy.
            if (printer is PdfPrinter){
                return@launch //Don't attempt to print merchant's copy for pdf printer
            }
            // Balance and link-account inquiries get no merchant copy, so no dialog is shown for
            // them.
            if(response.transactionType !in arrayOf(TransactionType.BALANCE, TransactionType.LINK_ACCOUNT_INQUIRY)) { //For balance txns, there is only customer copy not merchant copy
                this.runOnMain {
                    // If the activity has gone, the dialog is silently skipped and no merchant
                    // copy is printed.
                    MaterialAlertDialogBuilder(activity ?: return@runOnMain)
                        .setTitle(R.string.receipt_printing)
                        .setMessage(R.string.print_merchant_copy)
                        .setPositiveButton(android.R.string.yes) { _, _ ->
                            GlobalScope.launch {
                                //to print merchant's copy
                                activity?.prePrintTransactionResult(printer, response, ReceiptType.MERCHANT_COPY, isReprint)
                                doPrint(printer)
                            }
                        }
                        .setNegativeButton(android.R.string.cancel, null)
                        .show()
                }
            }
        }
    }

    /**
     * The PDF printer is finalized after every print, whatever the status. Retry calls this method
     * again on the same printer without calling prePrintTransactionResult again, and each failed
     * retry opens another dialog. This repeats until the status is OK or the user cancels.
     */
    private fun doPrint(printer: Printer) {
        val result = printer.print()
        if (printer is PdfPrinter){
            activity?.finalizePdfPrinter(printer)
        }
        when (result) {
            Printer.Status.OK -> return
            else -> {
                runOnMain {
                    AlertDialog.Builder(activity ?: return@runOnMain)
                        .setTitle(R.string.printer_error)
                        .setMessage(result.toString())
                        .setPositiveButton(R.string.retry) { _, _ ->
                            GlobalScope.launch(Dispatchers.IO) { doPrint(printer) }
                        }
                        .setNegativeButton(android.R.string.cancel, null)
                        .show()
                }
            }
        }
    }

    private fun processReceipt(response: TransactionResponse) {
        // runBlocking does not wait for printing, because GlobalScope.launch is not its child. The
        // views are filled on the main thread as soon as the print job has been started.
        runBlocking {
            // Auto-printing is on when the key is absent; the reprint flag defaults to false.
            val autoPrint = requireArguments().getBoolean(getString(R.string.auto_print_key), true)
            val isReprint = requireArguments().getBoolean(getString(R.string.is_reprint_key))
            if (autoPrint) {
                doReceiptPrinting(isReprint)
            }
            printVirtualReceipt(response)
        }
    }

    /**
     * Merchant name, ID, address, logo, terminal ID and footer come from context extensions, and
     * every other field comes from the response.
     */
    private fun printVirtualReceipt(response: TransactionResponse) {
        requireView().findViewById<TextView>(R.id.receiptHeaderText).text = context?.merchantName
        requireView().findViewById<TextView>(R.id.merchanIdText).text = context?.merchantID
        requireView().findViewById<TextView>(R.id.merchantAddressText).text = context?.merchantAddress
        requireView().findViewById<ImageView>(R.id.logoImage).setImageBitmap(requireContext().logo)
        // Both date and time use SimpleDateFormat with the default locale and time zone: a
        // two-digit day, month and year separated by slashes here, and 24-hour time below.
        requireView().findViewById<TextView>(R.id.dateText).text = Date(response.transactionTimeInMillis).run {
            SimpleDateFormat("dd/MM/yy").format(this)
        }
        requireView().findViewById<TextView>(R.id.timeText).text = Date(response.transactionTimeInMillis).run {
            SimpleDateFormat("HH:mm:ss").format(this)
        }
        requireView().findViewById<TextView>(R.id.terminalIdText).text = context?.terminalID
        // The enum's toString value, uppercased with the default locale.
        requireView().findViewById<TextView>(R.id.transactionTypeText).text = response.transactionType.toString().uppercase(Locale.getDefault())
        requireView().findViewById<TextView>(R.id.panText).text = response.maskedPan
        requireView().findViewById<TextView>(R.id.expiryText).text = response.cardExpiry
        requireView().findViewById<TextView>(R.id.cardHolderNameText).text = response.cardHolder
        requireView().findViewById<TextView>(R.id.stanText).text = response.STAN
        requireView().findViewById<TextView>(R.id.rrnText).text = response.RRN
        requireView().findViewById<TextView>(R.id.authIdText).text = response.authCode
        requireView().findViewById<TextView>(R.id.accountTypeText).text = response.accountType.toString()
        requireView().findViewById<TextView>(R.id.amountText).text = response.amount.formatSingleExponentCurrency()
        requireView().findViewById<TextView>(R.id.otherAmountText).text = response.otherAmount.formatSingleExponentCurrency()
        // The two amounts are added first and formatted once, so the total uses the same currency
        // format as each part.
        requireView().findViewById<TextView>(R.id.totalAmountText).text = (response.amount + response.otherAmount).formatSingleExponentCurrency()
        // Only the approval status decides between the approved and declined strings; the reason
        // text on the next line comes from the response message.
        requireView().findViewById<TextView>(R.id.responseStatusText).text = getString(if (response.isApproved) R.string.approved else R.string.declined)
        requireView().findViewById<TextView>(R.id.responseReasonText).text = response.getResponseMessage()
        requireView().findViewById<TextView>(R.id.receiptFooterText).text = context?.receiptFooter
        requireView().findViewById<TextView>(R.id.aidText).text = response.AID
        requireView().findViewById<TextView>(R.id.cardText).text = response.cardLabel
        requireView().findViewById<TextView>(R.id.appCryptogramText).text = response.appCryptogram
        requireView().findViewById<TextView>(R.id.tvrText).text = response.TVR
        requireView().findViewById<TextView>(R.id.tsiText).text = response.TSI
        requireView().findViewById<TextView>(R.id.appVersionText).text = appVersion
    }
}
