/*
 * Shows the stored mobile-money and airtime report list and runs the report menu actions: clearing
 * records, end of day, and reprinting all records or those in a date range. onViewCreated gets the
 * MomoReportViewModel, and loadItems binds its LiveData to a RecyclerView, sending taps to
 * displayResponse for navigation. Each menu action first passes validateAccess. The print actions
 * then need WRITE_EXTERNAL_STORAGE; when it is missing, the request code chosen by the action lets
 * onRequestPermissionsResult resume the right one. Reprints run in GlobalScope coroutines that
 * load records from the view model, feed them to the lazily chosen printer one at a time, and stop
 * at the first failed print.
 */
package com.renleno.lanvolin.fragments

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanvolin.commons.generic.Device
import com.lanvolin.commons.generic.Printer
import com.lanvolin.commons.generic.runOnMain
import com.lanvolin.epmslib.utils.ReceiptType
import com.lanvolin.verifonex990.verifone.printer.VerifonePrinter
import com.renleno.lanvolin.R
import com.renleno.lanvolin.dismissProgress
import com.renleno.lanvolin.entities.AirtimeRecord
import com.renleno.lanvolin.entities.MomoRecord
import com.renleno.lanvolin.extensions.checkForDummyDevice
import com.renleno.lanvolin.extensions.connectedPrinterAddress
import com.renleno.lanvolin.extensions.error
import com.renleno.lanvolin.extensions.logTrace
import com.renleno.lanvolin.extensions.navController
import com.renleno.lanvolin.extensions.showError
import com.renleno.lanvolin.extensions.showInfo
import com.renleno.lanvolin.extensions.validateAccess
import com.renleno.lanvolin.mvisa.QRPaymentRecord
import com.renleno.lanvolin.showProgress
import com.renleno.lanvolin.smartPosImpl
import com.renleno.lanvolin.ui.CustomSweetAlertDialog
import com.renleno.lanvolin.ui.DateRangeDialog
import com.renleno.lanvolin.ui.MomoHistoryAdapter
import com.renleno.lanvolin.ui.ReportItem
import com.renleno.lanvolin.utils.PdfPrinter
import com.renleno.lanvolin.utils.finalizePdfPrinter
import com.renleno.lanvolin.utils.prePrintAirtimeRecord
import com.renleno.lanvolin.utils.prePrintMoMoRecord
import com.renleno.lanvolin.utils.prePrintQRPaymentRecord
import com.renleno.lanvolin.viewmodels.MomoReportViewModel
import com.quatetix.bluetoothprinter.BluetoothPrinter
import com.google.android.material.snackbar.Snackbar
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * loadItems and displayResponse are open and historyAdapter is protected, so a subclass can change
 * how the list is built and what a tap on a row does.
 */
open class MomoReportFragment : Fragment() {
    protected lateinit var historyAdapter: MomoHistoryAdapter
    internal lateinit var viewModel: MomoReportViewModel
    /**
     * Request codes tie a permission result back to the action that asked for it: 1 for end of
     * day, 2 for reprint all, 3 for reprint date range.
     */
    private val EOD_REQUEST_CODE = 1
    private val REPRINT_ALL_CODE = 2
    private val REPRINT_RANGE_CODE = 3

    /* Verifone terminals print on the built-in printer; other devices use the connected Bluetooth printer.*/
    internal val printer: Printer by lazy {
        // Lazy, so the device check and printer construction happen on first use, and later
        // reprints reuse that same instance. Because it calls requireContext, first use must
        // happen while the fragment is attached.
        when (smartPosImpl.device) {
            Device.VerifoneX990 -> VerifonePrinter(requireContext())
            else -> BluetoothPrinter.getInstance(requireContext(), requireContext().connectedPrinterAddress)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // invoked.
        setHasOptionsMenu(true)
    }


    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Drops any settings entry already in the menu before the report actions are inflated into
        // it.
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


    /**
     * Builds a fresh adapter whose row-click callback forwards the tapped ReportItem to
     * displayResponse. It reads the lateinit viewModel, so it must run after onViewCreated assigns
     * it.
     */
    open fun loadItems() {
        historyAdapter =
            MomoHistoryAdapter(
                requireContext()
            ) { displayResponse(it) }
        view!!.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(requireContext())
        view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter = historyAdapter
        // Observers use viewLifecycleOwner, so they stop when the view is destroyed and are not
        // duplicated when the view is recreated.
        viewModel.combinedLiveData.observe(viewLifecycleOwner, Observer {
            // Any emitted list hides the empty placeholder; onEmpty below can show it again, and
            // whichever LiveData emits last decides its visibility.
            view!!.findViewById<View>(R.id.emptyList).visibility = View.GONE
            historyAdapter.submitList(it)
        })
        viewModel.onEmpty.observe(viewLifecycleOwner, Observer {
            view!!.findViewById<View>(R.id.emptyList).visibility = if (it) View.VISIBLE else View.GONE

        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Assigned before loadItems because loadItems reads it. Scoping to this fragment keeps the
        // same view model across configuration changes.
        viewModel = ViewModelProviders.of(this).get(MomoReportViewModel::class.java)
        loadItems()
    }


    /**
     * Only MomoRecord and AirtimeRecord open a result screen, each under its own bundle key, with
     * false passed under the auto-print key. Any other ReportItem type, such as a QR payment
     * record, is ignored on tap.
     */
    protected open fun displayResponse(record: ReportItem) {
        if (record is MomoRecord) {
            navController.navigate(
                R.id.action_momoReportFragment_to_momoResultFragment,
                bundleOf(
                    getString(R.string.momo_record) to record,
                    getString(R.string.auto_print_key) to false
                )
            )
        } else if (record is AirtimeRecord) {
            navController.navigate(
                R.id.action_momoReportFragment_to_airtimeResultFragment,
                bundleOf(
                    getString(R.string.record) to record,
                    getString(R.string.auto_print_key) to false
                )
            )
        }
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Clearing records checks the supervisor password; the other three actions check the
            // admin password. The second lambda runs on a wrong password and shows a snackbar.
            R.id.action_clear_records -> {
                activity?.let {
                    it.validateAccess(
                        getString(R.string.supervisor_password),
                        getString(R.string.default_supervisor_passw),
                        {
                            // runCatching keeps an exception thrown while starting the clear from
                            // escaping the password callback; it is only logged.
                            runCatching { clearRecords() }.onFailure { e -> e.printStackTrace() }
                        },
                        {
                            Snackbar.make(requireView(), R.string.invalid_password, Snackbar.LENGTH_SHORT).show()
                        })
                }
            }
            R.id.action_eod -> {
                activity?.let {

                    it.validateAccess(
                        getString(R.string.admin_password),
                        getString(R.string.default_pass),
                        {
                            endOfDay()
                        },
                        {

                            Snackbar.make(requireView(), R.string.invalid_password, Snackbar.LENGTH_SHORT).show()
                        }
                    )
                }
            }
            R.id.action_reprint_all -> {
                activity?.let {
                    it.validateAccess(
                        getString(R.string.admin_password),
                        getString(R.string.default_pass),
                        {
                            reprintAll()
                        },
                        {

                            Snackbar.make(requireView(), R.string.invalid_password, Snackbar.LENGTH_SHORT).show()
                        }
                    )
                }
            }
            R.id.action_reprint_date -> {
                activity?.let {
                    it.validateAccess(
                        getString(R.string.admin_password),
                        getString(R.string.default_pass),
                        {
                            reprintDateRange()
                        },
                        {

                            Snackbar.make(requireView(), R.string.invalid_password, Snackbar.LENGTH_SHORT).show()
                        }
                    )
                }
            }
        }
        // Every item, handled or not, still falls through to the superclass result.
        return super.onOptionsItemSelected(item)
    }

    private fun clearRecords() {
        // Returns before any progress dialog is shown when checkForDummyDevice reports true, so
        // nothing is cleared.
        if (requireActivity().checkForDummyDevice()) return
        activity?.showProgress(null, getString(R.string.clearing_records))
        // The view model's clearRecords runs off the main thread, and the dialog is posted back
        // with runOnMain.
        GlobalScope.launch {
            try {
                viewModel.clearRecords()
                runOnMain {
                    activity?.dismissProgress()
                    // Both confirm and cancel finish the host activity, so the screen closes once
                    // records are cleared.
                    CustomSweetAlertDialog(requireActivity(), CustomSweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(getString(R.string.finished))
                        .setContentText("Records cleared")
                        .setConfirmClickListener {
                            requireActivity().finish()
                        }
                        .setCancelClickListener {
                            requireActivity().finish()
                        }
                        .show()
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }


    private fun endOfDay() {
        val permission = ContextCompat.checkSelfPermission(
            requireContext(),
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        // Without storage permission, explain first when the system asks for a rationale,
        // otherwise request directly. Either way, the report prints later from
        // onRequestPermissionsResult, and doEOD runs once it has printed.
        if (permission != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    requireActivity(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            ) {

                AlertDialog.Builder(requireActivity())
                    .setTitle("Permission Required")
                    .setMessage("Permission is required to print pdf receipt")
                    .setPositiveButton("Grant Permission") { _, _ ->
                        requestPermissions(
                            arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                            EOD_REQUEST_CODE
                        )
                    }
                    .show()

            } else {

                requestPermissions(
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    EOD_REQUEST_CODE
                )

            }
        } else {
            // The permission is already held, so the end-of-day report prints at once.
            GlobalScope.launch { printEndOfDay() }
        }

    }

    /**
     * Only the first grant result is checked, because each request asks for the single storage
     * permission. When permission is denied or the result array is empty, nothing happens.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        if (grantResults.isNotEmpty() && grantResults.first() == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == EOD_REQUEST_CODE) {
                GlobalScope.launch { printEndOfDay() }
            } else if (requestCode == REPRINT_ALL_CODE) {
                GlobalScope.launch { doReprintAll() }
            } else if (requestCode == REPRINT_RANGE_CODE) {
                // For a date-range reprint, the date range dialog is shown only now, after the
                // grant, with this fragment passed to its callback.
                DateRangeDialog(PermissionGrantedDateRangeCallback(this)).show(activity?.supportFragmentManager!!, "Date Range")
            }
        }

    }


    /**
     * Returns the launched Job. The view model's doEOD gets the activity, and then the progress
     * dialog is dismissed on the main thread. That progress dialog is not shown here, so the
     * caller must already have opened it. Both dialog buttons finish the activity.
     */
    internal fun doEOD() = GlobalScope.launch {
        try {
            viewModel.doEOD(requireActivity())
            runOnMain {
                activity?.dismissProgress()
                CustomSweetAlertDialog(requireActivity(), CustomSweetAlertDialog.SUCCESS_TYPE)
                    .setTitleText(getString(R.string.finished))
                    .setContentText("End of day executed")
                    .setConfirmClickListener {
                        requireActivity().finish()
                    }
                    .setCancelClickListener {
                        requireActivity().finish()
                    }
                    .show()
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Same permission flow as endOfDay, but under REPRINT_ALL_CODE. When permission is already
     * held, doReprintAll starts at once in a coroutine.
     */
    private fun reprintAll() {
        val permission = ContextCompat.checkSelfPermission(
            requireContext(),
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        if (permission != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    requireActivity(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            ) {

                AlertDialog.Builder(requireActivity())
                    .setTitle("Permission Required")
                    .setMessage("Permission is required to print pdf receipt")
                    .setPositiveButton("Grant Permission") { _, _ ->
                        requestPermissions(
                            arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                            REPRINT_ALL_CODE
                        )
                    }
                    .show()

            } else {

                requestPermissions(
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    REPRINT_ALL_CODE
                )

            }
        } else {
            GlobalScope.launch { doReprintAll() }
        }
    }


    /**
     * Suspends while awaiting the view model's record list, then prints each record as a merchant
     * copy. The progress dialog is opened first and dismissed on every exit path: empty list,
     * failed print, or completion.
     */
    internal suspend fun doReprintAll() {
        activity?.showProgress(
            getString(R.string.reprint_all),
            getString(R.string.printing)
        )

        val activity = requireActivity()
        // Loads the records with the arguments 0 and -1 and suspends until the deferred result is
        // ready.
        val list = viewModel.provideDataAsync(0, -1).await()

        // With no records, an info dialog is shown on the main thread and nothing is sent to the
        // printer.
        if (list.isEmpty()) {
            runOnMain {
                requireActivity().showInfo(
                    title = "No results",
                    message = "There are currently no records"
                )
            }
            activity.dismissProgress()
            return
        }

        // A local copy of the delegated property allows the smart cast in the PdfPrinter check
        // below.
        val printer = printer

        // Each record is formatted into the printer and then printed on its own. A record that
        // matches none of the three types still triggers print() with nothing newly prepared.
        for (item in list) {
            when (item) {
                is MomoRecord -> {
                    activity.prePrintMoMoRecord(printer, item, ReceiptType.MERCHANT_COPY, true)
                }
                is AirtimeRecord -> {
                    activity.prePrintAirtimeRecord(printer, item, ReceiptType.MERCHANT_COPY, true)
                }
                is QRPaymentRecord -> {
                    activity.prePrintQRPaymentRecord(
                        printer,
                        activity.getString(R.string.merchant_push),
                        item,
                        ReceiptType.MERCHANT_COPY, true
                    )
                }
            }
            val printStatus = printer.print()
            // The first status other than OK ends the whole reprint and shows that status as an
            // error. Later records are skipped, and a PdfPrinter is not finalized.
            if (printStatus != Printer.Status.OK) {
                activity.dismissProgress()
                activity.showError(activity.error(printStatus.toString()))
                return
            }
        }

        // A PdfPrinter is finalized once, after all records have printed successfully.
        if (printer is PdfPrinter) {
            activity.finalizePdfPrinter(printer)
        }
        activity.dismissProgress()
    }

    /**
     * Same permission flow as endOfDay under REPRINT_RANGE_CODE. When permission is already held,
     * the date range dialog opens immediately with this fragment passed to its callback.
     */
    private fun reprintDateRange() {
        val permission = ContextCompat.checkSelfPermission(
            requireContext(),
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        if (permission != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    requireActivity(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            ) {

                AlertDialog.Builder(requireActivity())
                    .setTitle("Permission Required")
                    .setMessage("Permission is required to print pdf receipt")
                    .setPositiveButton("Grant Permission") { _, _ ->
                        requestPermissions(
                            arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                            REPRINT_RANGE_CODE
                        )
                    }
                    .show()

            } else {

                requestPermissions(
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    REPRINT_RANGE_CODE
                )

            }
        } else {
            DateRangeDialog(DateRangeReprintCallback(this)).show(activity?.supportFragmentManager!!, "Date Range")
        }
    }


    /**
     * Loads all records and filters them in memory to those dated from start through the end of
     * the end day. The filtered list is then printed exactly as doReprintAll prints its list, with
     * the same stop on the first failed print.
     */
    internal suspend fun doReprintRange(start: Date, end: Date) {
        activity?.showProgress(
            getString(R.string.reprint_date_range),
            getString(R.string.printing)
        )

        val activity = requireActivity()
        val data = viewModel.provideDataAsync(0, -1).await()

        val list = mutableListOf<ReportItem>()
        data.forEach {
            var matched = false
            println("Start: ${start}")
            // start is compared exactly, so if start carries a time of day, records earlier on
            // that same day are left out.
            if (it.date >= start) {
                val recordDate = it.date
                // The range includes the whole end day
                val cal = Calendar.getInstance()
                // Example: end = 3 March 00:00 becomes 3 March 23:59:59. A record at 3 March 15:00
                // is kept, and one at 4 March 00:00 is not. Milliseconds are carried over from end
                // unchanged.
                cal.time = end
                cal[Calendar.HOUR_OF_DAY] = 23
                cal[Calendar.MINUTE] = 59
                cal[Calendar.SECOND] = 59
                println("End: ${cal.time}")
                // The Calendar is rebuilt for each record, but every time it yields the same end
                // bound.
                if (recordDate <= cal.time) {
                    matched = true
                }
            }
            if (matched) {
                list.add(it)
            }
        }

        logTrace("List size: ${list.size}")
        // An empty match shows an info dialog naming the requested start and end dates, and
        // nothing is printed.
        if (list.isEmpty()) {
            runOnMain {
                requireActivity().showInfo(
                    title = "No results",
                    message = "No results for ${
                        SimpleDateFormat(
                            "MM/yy/dd",
                            Locale.ENGLISH
                        ).format(start)
                    } - ${
                        SimpleDateFormat(
                            "MM/yy/dd",
                            Locale.ENGLISH
                        ).format(end)
                    }"
                )
            }
            activity.dismissProgress()
            return
        }

        // A local copy again, so the smart cast to PdfPrinter below compiles.
        val printer = printer

        for (item in list) {
            when (item) {
                is MomoRecord -> {
                    activity.prePrintMoMoRecord(printer, item, ReceiptType.MERCHANT_COPY, true)
                }
                is AirtimeRecord -> {
                    activity.prePrintAirtimeRecord(printer, item, ReceiptType.MERCHANT_COPY, true)
                }
                is QRPaymentRecord -> {
                    activity.prePrintQRPaymentRecord(
                        printer,
                        activity.getString(R.string.merchant_push),
                        item,
                        ReceiptType.MERCHANT_COPY, true
                    )
                }
            }
            val printStatus = printer.print()
            // As in doReprintAll, the first failed status stops the loop, so records after it and
            // the PDF finalize are skipped.
            if (printStatus != Printer.Status.OK) {
                activity.dismissProgress()
                activity.showError(activity.error(printStatus.toString()))
                return
            }
        }

        if (printer is PdfPrinter) {
            activity.finalizePdfPrinter(printer)
        }

        activity.dismissProgress()
    }


    private fun showPermissionDeclinedMessage() {
        // Wrapped in runOnMain so the dialog is shown on the main thread whatever thread calls
        // this.
        runOnMain {
            requireActivity().showInfo(
                title = "Permission Declined",
                message = "This permission is required to run End of day and reprint transactions"
            )
        }
    }

}
