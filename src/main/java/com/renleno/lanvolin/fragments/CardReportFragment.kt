/*
 * Lists stored card transaction responses and runs report actions from the options menu: clearing
 * records, an end-of-day report, and reprinting every receipt or those in a date range. The list
 * comes from CardReportViewModel LiveData, and tapping a row opens a receipt view. Every menu
 * action first passes a password check through validateAccess. The work then runs in GlobalScope,
 * where the transaction DAO is read off the main thread and runOnMain is used for snackbars and
 * dialogs. All printing shares one lazily built Printer, and a PdfPrinter is handed to
 * finalizePdfPrinter after the last print call.
 */
package com.renleno.lanvolin.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanvolin.commons.generic.Device
import com.lanvolin.commons.generic.Printer
import com.lanvolin.commons.generic.runOnBackground
import com.lanvolin.epmslib.entities.TransactionResponse
import com.lanvolin.epmslib.entities.TransactionType
import com.lanvolin.epmslib.entities.isApproved
import com.lanvolin.epmslib.utils.ReceiptType
import com.lanvolin.verifonex990.verifone.printer.VerifonePrinter
import com.renleno.lanvolin.R
import com.renleno.lanvolin.dismissProgress
import com.renleno.lanvolin.extensions.navController
import com.renleno.lanvolin.extensions.connectedPrinterAddress
import com.renleno.lanvolin.extensions.logTrace
import com.lanvolin.commons.generic.runOnMain
import com.lanvolin.commons.showSnack
import com.renleno.lanvolin.extensions.formatSingleExponentCurrency
import com.renleno.lanvolin.extensions.error
import com.renleno.lanvolin.extensions.checkForDummyDevice
import com.renleno.lanvolin.extensions.showError
import com.renleno.lanvolin.extensions.validateAccess
import com.renleno.lanvolin.db
import com.renleno.lanvolin.showProgress
import com.renleno.lanvolin.smartPosImpl
import com.renleno.lanvolin.ui.CardHistoryAdapter
import com.renleno.lanvolin.ui.DateRangeDialog
import com.renleno.lanvolin.utils.PdfPrinter
import com.renleno.lanvolin.utils.finalizePdfPrinter
import com.renleno.lanvolin.utils.prePrintFooter
import com.renleno.lanvolin.utils.prePrintHeader
import com.renleno.lanvolin.utils.prePrintTransactionResult
import com.renleno.lanvolin.viewmodels.CardReportViewModel
import com.quatetix.bluetoothprinter.BluetoothPrinter
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class CardReportFragment : Fragment() {
    private lateinit var cardHistoryAdapter: CardHistoryAdapter
    private lateinit var viewModel: CardReportViewModel
    /**
     * The printer is picked on first access. A VerifoneX990 device uses VerifonePrinter, and any
     * other device gets BluetoothPrinter.getInstance for the saved connected printer address.
     * Being lazy, the device type and printer address are read only once per fragment instance.
     * Later reports reuse that object, even though they are started from background coroutines.
     */
    private val printer: Printer by lazy {
        when (smartPosImpl.device) {
            Device.VerifoneX990 -> {
                VerifonePrinter(requireContext())
            }
            else -> {
                BluetoothPrinter.getInstance(
                    requireContext(),
                    requireContext().connectedPrinterAddress
                )
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this flag the fragment's onCreateOptionsMenu and onOptionsItemSelected would not
        // be called for the report menu.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // The host's settings item is dropped before the report menu is inflated, so it does not
        // appear next to the report actions.
        menu.removeItem(R.id.settingsFragment)
        inflater.inflate(R.menu.report_menu, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.card_report_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to this fragment, so the ViewModel survives configuration changes for as long as
        // the fragment stays alive.
        viewModel = ViewModelProvider(this).get(CardReportViewModel::class.java)
        // The adapter's row-click callback receives the tapped TransactionResponse and opens it as
        // a receipt.
        cardHistoryAdapter = CardHistoryAdapter(requireContext()) {
            displayResponse(it)
        }
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = cardHistoryAdapter
        // Any emitted list hides the empty placeholder. Only onEmpty can make it visible again, so
        // showing it depends on that second LiveData.
        viewModel.all.observe(viewLifecycleOwner, Observer {
            requireView().findViewById<View>(R.id.emptyList).visibility = View.GONE
            cardHistoryAdapter.submitList(it)
        })
        viewModel.onEmpty.observe(viewLifecycleOwner, Observer {
            requireView().findViewById<View>(R.id.emptyList).visibility = if (it) View.VISIBLE else View.GONE
        })
    }

    private fun displayResponse(response: TransactionResponse) {
        // The response travels in the bundle under the response_key string, and auto_print_key is
        // false, so the receipt is only shown, not printed.
        navController.navigate(
            R.id.action_cardReportFragment_to_receiptViewFragment,
            bundleOf(
                getString(R.string.response_key) to response,
                getString(R.string.auto_print_key) to false
            )
        )
    }

    /**
     * Clearing records checks the supervisor password, while the other three actions check the
     * admin password, each with a default value. A failed check shows an invalid-password
     * snackbar. End-of-day and reprint-all return true here, while clear-records and date-range
     * fall through to the superclass result.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_clear_records -> {
                activity?.validateAccess(
                    getString(R.string.supervisor_password),
                    getString(R.string.default_supervisor_passw),
                    {
                        // runCatching only covers the code that runs before clearRecords launches
                        // its coroutine. Exceptions thrown later inside that coroutine are not
                        // caught here.
                        kotlin.runCatching {
                            clearRecords()
                        }.onFailure {
                            it.printStackTrace()
                        }
                    },
                    {
                        Snackbar.make(
                            this.requireView(),
                            R.string.invalid_password,
                            Snackbar.LENGTH_SHORT
                        ).show()
                    }
                )
            }
            R.id.action_eod -> {
                activity?.validateAccess(
                    getString(R.string.admin_password),
                    getString(R.string.default_pass),
                    {
                        endOfDay()
                    },
                    {
                        Snackbar.make(
                            this.requireView(),
                            R.string.invalid_password,
                            Snackbar.LENGTH_SHORT
                        ).show()
                    }
                )
                return true
            }
            R.id.action_reprint_all -> {
                activity?.validateAccess(
                    getString(R.string.admin_password),
                    getString(R.string.default_pass),
                    {
                        reprintAll()
                    },
                    {
                        Snackbar.make(
                            this.requireView(),
                            R.string.invalid_password,
                            Snackbar.LENGTH_SHORT
                        ).show()
                    }
                )
                return true
            }
            R.id.action_reprint_date -> {
                activity?.validateAccess(
                    getString(R.string.admin_password),
                    getString(R.string.default_pass),
                    {
                        // The dialog's callback gets a range whose first and last elements become
                        // the start and end dates. doReprintRange then runs in a new GlobalScope
                        // coroutine because it reads the database and prints.
                        val dialog = DateRangeDialog { range ->
                            GlobalScope.launch { doReprintRange(range.first(), range.last()) }
                        }
                        // The `!!` throws a NullPointerException if the fragment is no longer
                        // attached to an activity when the check succeeds.
                        dialog.show(activity?.supportFragmentManager!!, "Date Range")

                    },
                    {
                        Snackbar.make(
                            this.requireView(),
                            R.string.invalid_password,
                            Snackbar.LENGTH_SHORT
                        ).show()
                    }
                )
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Shows a progress dialog, loads every stored response in a coroutine, and asks the user to
     * confirm deletion. If the list is empty, a snackbar is shown instead. The progress dialog is
     * dismissed once the confirmation dialog has been posted, not after the user answers.
     */
    private fun clearRecords() {
        // Nothing is shown or loaded when checkForDummyDevice returns true.
        if (requireActivity().checkForDummyDevice()) return
        activity?.showProgress(
            title = null,
            message = getString(R.string.clearing_records)
        )
        GlobalScope.launch {
            val dataList = requireActivity().db.transactionResponseDao().getList()
            if (dataList.isEmpty()) {
                runOnMain {
                    this@CardReportFragment.showSnack(
                        requireActivity().getString(R.string.no_transaction_found)
                    )
                }
                requireActivity().dismissProgress()
                return@launch
            }
            runOnMain {
                MaterialAlertDialogBuilder(requireActivity()).apply {
                    setTitle(R.string.end_of_day)
                    setMessage(R.string.delete_transactions)
                    setNegativeButton(android.R.string.no, null)
                    // Only the list loaded above is deleted. Records stored after it was read stay
                    // in the database.
                    setPositiveButton(android.R.string.yes) { _, _ ->
                        runOnBackground {
                            requireActivity().db.transactionResponseDao().delete(dataList)
                        }
                    }
                }.show()
            }
            requireActivity().dismissProgress()
        }
    }

    private fun endOfDay() {
        // doEOD reads the database and drives the printer directly, so it is launched off the main
        // thread.
        GlobalScope.launch { doEOD() }
    }

    /**
     * Prints a header, one block per stored transaction and a summary with approved and declined
     * totals. After a successful final print it offers to delete the printed records. The header
     * and title are added to the printer before the empty check, so with no records print is never
     * called for them.
     */
    private fun doEOD() {
        if (requireActivity().checkForDummyDevice()) return
        activity?.showProgress(
            title = getString(R.string.end_of_day),
            message = getString(R.string.printing)
        )
        val dataList = requireActivity().db.transactionResponseDao().getList()
        printer.also {
            requireContext().prePrintHeader(it, System.currentTimeMillis())
            it.addText("+++END OF DAY+++")
            it.addLine()
            if (dataList.isEmpty()) {
                runOnMain {
                    this@CardReportFragment.showSnack(
                        requireActivity().getString(R.string.no_transaction_found)
                    )
                }
                requireActivity().dismissProgress()
                return
            }
            // Totals are kept as Long amounts in the same units as transaction.amount and are
            // formatted only when printed.
            var approveAmount = 0L
            var declinedAmount = 0L
            // Each transaction's total is amount plus otherAmount. For example, an amount of 1000
            // and other amount of 200 count as 1200 toward the totals.
            dataList.forEach { transaction ->
                val totalAmount = transaction.amount + transaction.otherAmount
                it.addDoubleText("TYPE", transaction.transactionType.toString())
                it.addDoubleText(
                    "STATUS", if (transaction.isApproved) {
                        "APPROVED"
                    } else "DECLINED"
                )
                it.addDoubleText("PAN", transaction.maskedPan)
                it.addDoubleText("EXPIRY", transaction.cardExpiry)
                it.addDoubleText("RRN", transaction.RRN)
                it.addDoubleText("AMOUNT", transaction.amount.formatSingleExponentCurrency())
                it.addDoubleText(
                    "OTHER AMOUNT",
                    transaction.otherAmount.formatSingleExponentCurrency()
                )
                it.addDoubleText(
                    "DATE",
                    SimpleDateFormat("dd/MM/yy").format(Date(transaction.transactionTimeInMillis))
                )
                it.addLine()
                // Approved refunds and reversals are taken off the approved total
                if (transaction.isApproved) {
                    if (transaction.transactionType !in arrayOf(TransactionType.REFUND, TransactionType.REVERSAL)) {
                        approveAmount += totalAmount
                    } else {
                        approveAmount -= totalAmount
                    }
                } else {
                    // Declined refunds and reversals are left out of both totals. For example, an
                    // approved sale of 1000, an approved refund of 300 and a declined refund of
                    // 500 give APPROVED 700 and DECLINED 0.
                    if (transaction.transactionType !in arrayOf(TransactionType.REFUND, TransactionType.REVERSAL)) {
                        declinedAmount += totalAmount
                    }
                }

                // print is called after each transaction block, so blocks are sent as they are
                // built. The first non-OK status ends the report: no summary is printed, no PDF is
                // finalized, and no deletion prompt appears.
                val status = printer.print()
                if (status != Printer.Status.OK) {
                    requireActivity().dismissProgress()
                    activity?.showError(
                        printer.error(
                            status.toString()
                        )
                    )
                    return
                }
            }
            // COUNT is the number of all loaded records, approved and declined alike.
            it.addDoubleText("COUNT", dataList.size.toString())
            it.addText("--------------SUMMARY--------------")
            it.addDoubleText("APPROVED", approveAmount.formatSingleExponentCurrency())
            it.addDoubleText("DECLINED", declinedAmount.formatSingleExponentCurrency())
            it.addLine()
            it.feedLine(1)
            requireContext().prePrintFooter(it, null)
            // This last call prints the summary and footer. A PdfPrinter is finalized before the
            // status is checked, so that happens even when this print fails.
            val status = printer.print()
            if (it is PdfPrinter) {
                requireActivity().finalizePdfPrinter(it)
            }
            if (status != Printer.Status.OK) {
                requireActivity().dismissProgress()
                activity?.showError(
                    requireContext().error(
                        status.toString()
                    )
                )
                return
            }
            // The deletion prompt appears only after every print returned OK. It deletes exactly
            // the list that was printed.
            runOnMain {
                MaterialAlertDialogBuilder(requireContext()).apply {
                    setTitle(R.string.end_of_day)
                    setMessage(R.string.delete_transactions)
                    setNegativeButton(android.R.string.no, null)
                    setPositiveButton(android.R.string.yes) { _, _ ->
                        runOnBackground {
                            requireActivity().db.transactionResponseDao().delete(dataList)
                        }
                    }
                }.show()
            }
        }
        // Reached once the prompt has been posted, so the progress dialog closes while the prompt
        // is still open.
        requireActivity().dismissProgress()
    }

    private fun reprintAll() {
        GlobalScope.launch { doReprintAll() }
    }

    /**
     * Reprints every stored response as a merchant copy through prePrintTransactionResult, passing
     * true as its last argument. Each receipt is printed right after it is built. A failure stops
     * the loop at that record, and the PDF is not finalized.
     */
    private fun doReprintAll() {
        if (requireActivity().checkForDummyDevice()) return
        activity?.showProgress(
            title = getString(R.string.reprint_all),
            message = getString(R.string.printing)
        )
        val dataList = requireActivity().db.transactionResponseDao().getList()
        printer.also {
            // Unlike end-of-day, nothing is added to the printer before this empty check.
            if (dataList.isEmpty()) {
                runOnMain {
                    this@CardReportFragment.showSnack(
                        requireActivity().getString(R.string.transaction_not_found)
                    )
                }
                requireActivity().dismissProgress()
                return
            }
            dataList.forEach {
                requireActivity().prePrintTransactionResult(
                    printer,
                    it,
                    ReceiptType.MERCHANT_COPY,
                    true
                )
                val status = printer.print()
                if (status != Printer.Status.OK) {
                    requireActivity().dismissProgress()
                    activity?.showError(
                        requireContext().error(
                            status.toString()
                        )
                    )
                    return
                }
            }
            if (it is PdfPrinter) {
                requireActivity().finalizePdfPrinter(it)
            }
        }
        requireActivity().dismissProgress()
    }

    /**
     * Reprints merchant copies of the responses whose transaction time falls inside the range. It
     * is called from the date-range dialog's coroutine and returns early on a dummy device.
     */
    fun doReprintRange(start: Date, end: Date) {
        if (requireActivity().checkForDummyDevice()) return
        activity?.showProgress(
            title = getString(R.string.reprint_date_range),
            message = getString(R.string.printing)
        )
        // The whole table is loaded and filtered in memory. Records keep their DAO order.
        val dataList = requireActivity().db.transactionResponseDao().getList().filter {
            val currentTransDate = Date(it.transactionTimeInMillis)
            println("Start: $start")
            // start is compared as given and is inclusive. The end bound is moved to 23:59:59 on
            // end's day in the default time zone, so the whole last day is included. For
            // example, an end of 5 Mar 00:00 becomes 5 Mar 23:59:59.999.
            return@filter ((currentTransDate >= start) && (currentTransDate <= run {
                // The end-of-day bound is rebuilt for each record, but the result is the same
                // every time because it depends only on end.
                val rangeEnd: Calendar = Calendar.getInstance().also { calendar ->
                    calendar.time = end
                }
                rangeEnd.set(Calendar.HOUR_OF_DAY, 23)
                rangeEnd.set(Calendar.MINUTE, 59)
                rangeEnd.set(Calendar.SECOND, 59)
                rangeEnd.set(Calendar.MILLISECOND, 999)
                rangeEnd.time
            }.also { println("End: $it") }))
        }
        // The log shows how many records matched, which helps when checking the range bounds.
        logTrace("List size: ${dataList.size}")
        // An empty match shows the transaction_not_found snackbar and prints nothing.
        if (dataList.isEmpty()) {
            runOnMain {
                this@CardReportFragment.showSnack(
                    requireActivity().getString(R.string.transaction_not_found)
                )
            }
            requireActivity().dismissProgress()
            return
        }
        // This loop matches doReprintAll. Each receipt is printed right after it is built, and the
        // loop stops at the first non-OK status.
        printer.also {
            dataList.forEach {
                requireActivity().prePrintTransactionResult(
                    printer,
                    it,
                    ReceiptType.MERCHANT_COPY,
                    true
                )
                val status = printer.print()
                if (status != Printer.Status.OK) {
                    requireActivity().dismissProgress()
                    activity?.showError(
                        requireContext().error(
                            status.toString()
                        )
                    )
                    return
                }
            }
            // Reached only when every receipt printed OK, so a failed run leaves a PdfPrinter
            // unfinalized.
            if (it is PdfPrinter) {
                requireActivity().finalizePdfPrinter(it)
            }
        }
        requireActivity().dismissProgress()
    }
}
