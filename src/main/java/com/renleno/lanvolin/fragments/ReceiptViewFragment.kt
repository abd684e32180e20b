package com.renleno.lanvolin.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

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
import com.renleno.lanvolin.extensions.getConnectedPrinterAddress
import com.renleno.lanvolin.extensions.getLogo
import com.renleno.lanvolin.extensions.getMerchantAddress
import com.renleno.lanvolin.extensions.getMerchantID
import com.renleno.lanvolin.extensions.getMerchantName
import com.renleno.lanvolin.extensions.getNavController
import com.renleno.lanvolin.extensions.getReceiptFooter
import com.renleno.lanvolin.extensions.getTerminalID
import com.renleno.lanvolin.extensions.runOnMain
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

import kotlinx.android.synthetic.main.fragment_receipt_view.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class ReceiptViewFragment : Fragment() {
    private val appVersion by lazy {
        getString(R.string.app_name) + " 1.3.5"
    }
    lateinit var response: TransactionResponse
    /**
     * The printer is created on first use, which is inside the printing coroutine, not when the
     * fragment is built.
     */
    private val printer by lazy {
        // A null device from Java falls into the else branch and gets the Bluetooth printer.
        @Suppress("WHEN_ENUM_CAN_BE_NULL_IN_JAVA")
        when(smartPosImpl.device) {
            Device.VerifoneX990 -> VerifonePrinter(requireContext())
            else -> {
                BluetoothPrinter.getInstance(requireContext(), requireContext().getConnectedPrinterAddress())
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
        // Without a TransactionResponse argument the fragment pops back, and response stays unset,
        // so printing must never run on that path.
        arguments?.getParcelable<TransactionResponse>(getString(R.string.response_key))?.let {
            response = it
            processReceipt(response)
            view.findViewById<FloatingActionButton>(R.id.printButton).setOnClickListener {
                // Manual printing needs the supervisor password and uses the default isReprint =
                // true. A wrong password only shows a snackbar.
                activity?.validateAccess(
                    supervisorPasswordKey = getString(R.string.supervisor_password),
                    defaultSupervisorPassword = getString(R.string.default_supervisor_passw),
                    successAction = {doReceiptPrinting()},
                    failureAction = {Snackbar.make(requireView(), R.string.invalid_password, Snackbar.LENGTH_SHORT).show()}
                )
            }
        } ?: getNavController().popBackStack()
    }

    private fun doReceiptPrinting(isReprint: Boolean = true) {
        // Printing runs on the IO dispatcher, so each dialog is posted back to the main thread
        // through runOnMain.
        GlobalScope.launch(Dispatchers.IO) {
            activity?.prePrintTransactionResult(printer, response, ReceiptType.CUSTOMER_COPY, isReprint)
            doPrint(printer)
            // When the printer is a PdfPrinter, only the customer copy is produced and no merchant
            // prompt is shown.
            if (printer is PdfPrinter){
                return@launch //Don't attempt to print merchant's copy for pdf printer
            }
            if(response.transactionType !in arrayOf(TransactionType.BALANCE, TransactionType.LINK_ACCOUNT_INQUIRY)) { //For balance txns, there is only customer copy not merchant copy
                runOnMain(this) {
                    MaterialAlertDialogBuilder(requireActivity())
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

    private fun doPrint(printer: Printer) {
        val result = printer.print()
        // A PDF printer is finalized after every print() call, whatever the status, before any
        // error is reported.
        if (printer is PdfPrinter){
            requireActivity().finalizePdfPrinter(printer)
        }
        // Any status other than OK shows its name with a Retry option. Retry only calls print()
        // again and does not rebuild the receipt through prePrintTransactionResult.
        when (result) {
            Printer.Status.OK -> return
            else -> {
                runOnMain {
                    AlertDialog.Builder(requireActivity())
                        .setTitle(R.string.printer_error)
                        .setMessage(result.toString())
                        .setPositiveButton(R.string.retry) { _, _ ->
                            doPrint(printer)
                        }
                        .setNegativeButton(android.R.string.cancel, null)
                        .show()
                }
            }
        }
    }

    private fun processReceipt(response: TransactionResponse) {
        runBlocking {
            // requireArguments() cannot throw here, because onViewCreated only calls this after
            // arguments held a response.
            val autoPrint = requireArguments().getBoolean(getString(R.string.auto_print_key))
            val isReprint = requireArguments().getBoolean(getString(R.string.is_reprint_key))
            if (autoPrint) {
                // doReceiptPrinting only launches a coroutine, so the on-screen receipt is filled
                // without waiting for the printer.
                doReceiptPrinting(isReprint)
            }
            printVirtualReceipt(response)
        }
    }

    private fun printVirtualReceipt(response: TransactionResponse) {
        receiptHeaderText.text = context?.getMerchantName()
        merchanIdText.text = context?.getMerchantID()
        merchantAddressText.text = context?.getMerchantAddress()
        logoImage.setImageBitmap(requireContext().getLogo())
        // Date and time come from the same timestamp and are formatted in the device's default
        // time zone.
        dateText.text = Date(response.transactionTimeInMillis).run {
            SimpleDateFormat("dd/MM/yy").format(this)
        }
        timeText.text = Date(response.transactionTimeInMillis).run {
            SimpleDateFormat("HH:mm:ss").format(this)
        }
        terminalIdText.text = context?.getTerminalID()
        // Uppercasing uses the device locale, so the shown type name can differ between locales.
        transactionTypeText.text = response.transactionType.toString().uppercase(Locale.getDefault())
        panText.text = response.maskedPan
        expiryText.text = response.cardExpiry
        cardHolderNameText.text = response.cardHolder
        stanText.text = response.STAN
        rrnText.text = response.RRN
        authIdText.text = response.authCode
        accountTypeText.text = response.accountType.toString()
        amountText.text = response.amount.formatSingleExponentCurrency()
        otherAmountText.text = response.otherAmount.formatSingleExponentCurrency()
        // The total is the sum before formatting, e.g. amount 1000 plus otherAmount 200 gives
        // 1200.
        totalAmountText.text = (response.amount + response.otherAmount).formatSingleExponentCurrency()
        responseStatusText.text = getString(if (response.isApproved) R.string.approved else R.string.declined)
        responseReasonText.text = response.getResponseMessage()
        receiptFooterText.text = context?.getReceiptFooter()
        aidText.text = response.AID
        cardText.text = response.cardLabel
        appCryptogramText.text = response.appCryptogram
        tvrText.text = response.TVR
        tsiText.text = response.TSI
        appVersionText.text = appVersion
    }
}
