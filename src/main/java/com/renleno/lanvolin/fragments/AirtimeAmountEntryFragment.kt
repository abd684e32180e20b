/*
 * Amount entry for an airtime top-up: the AirtimeData from the arguments goes into a
 * fragment-scoped view model, and next() writes the amount into it. After that it either goes on
 * to bank details or asks for confirmation and starts the top-up. The view model's LiveData drive
 * the rest: progress shows or hides a progress dialog, errors open the status screen, and results
 * or transaction statuses become an AirtimeRecord. gotoNext stores that record and opens the
 * result screen.
 */
package com.renleno.lanvolin.fragments

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.lanvolin.commons.generic.runOnBackground
import com.renleno.lanvolin.ActionBarTitleUpdater
import com.renleno.lanvolin.R
import com.renleno.lanvolin.dismissProgress
import com.renleno.lanvolin.db
import com.renleno.lanvolin.showProgress
import com.renleno.lanvolin.entities.AirtimeData
import com.renleno.lanvolin.entities.AirtimeRecord
import com.renleno.lanvolin.entities.bind
import com.renleno.lanvolin.extensions.navController
import com.renleno.lanvolin.extensions.terminalID
import com.renleno.lanvolin.extensions.logTrace
import com.renleno.lanvolin.services.TopUpResponse
import com.renleno.lanvolin.viewmodels.TopUpProcessViewModel
import com.renleno.lanvolin.services.INTERPAY_STATUS_SUCCESS
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class AirtimeAmountEntryFragment : AmountEntryFragment() {

    /**
     * Set in onViewCreated; next() depends on it, so it must not run before the view exists.
     */
    lateinit var viewModel: TopUpProcessViewModel

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as ActionBarTitleUpdater).updateTitle(getString(R.string.topup_amount))
        // Scoped to this fragment, so the data outlives configuration changes but is not shared
        // with other screens.
        viewModel = ViewModelProviders.of(this).get(TopUpProcessViewModel::class.java)
        val data = arguments?.getParcelable<AirtimeData>(getString(R.string.data))
        // With no data the screen pops and returns before any observer is registered.
        if(data != null) {
            viewModel.airtimeData.value = data
        }
        else {
            navController.popBackStack()
            return
        }
        logTrace(viewModel.airtimeData.value.toString())
        // The pair's first value chooses between showing and hiding; the second is the message.
        // For example, (true, msg) shows a dialog titled airtime_top_up with msg, and (false,
        // anything) dismisses it.
        viewModel.progress.observe(viewLifecycleOwner, Observer { pair ->
            pair?.let {
                if (pair.first) {
                    activity?.let { context ->
                        context.showProgress(
                            getString(R.string.airtime_top_up),
                            pair.second
                        )
                    }
                } else {
                    activity?.let { context ->
                        context.dismissProgress()
                    }

                }
            }
        })
        viewModel.error.observe(viewLifecycleOwner, Observer { it?.let { error -> onError(error) } })
        viewModel.result.observe(viewLifecycleOwner, Observer { it?.let { response -> onResult(response) } })
        // Every status update builds a record whose reference puts the terminal ID first, e.g.
        // terminal "T1" and reference "R9" give "T1R9", unlike the unprefixed reference used in
        // onResult.
        viewModel.tranStatus.observe(
            viewLifecycleOwner,
            Observer {
                viewModel.airtimeData.value?.let { data ->
                    logTrace("TranStatus: $it")
                    val airtimeRecord = AirtimeRecord(
                        data.type,
                        data.payerName,
                        data.payerPhone,
                        data.recipientPhone,
                        data.amount,
                        "${context?.let { ctx -> ctx.terminalID }}${data.merchantTransactionReference}",
                        it.statusCode,
                        it.statusMessage ?: "Error occurred",
                        it.interpayReference
                    )
                    gotoNext(airtimeRecord)
                }
            }
        )
    }

    /**
     * The amount is written into the existing AirtimeData object in place; this fires no LiveData
     * notification, but the later bind and topUp read the same object.
     */
    override fun next(amount: Long) {
        viewModel.airtimeData.value?.amount = amount
        if (viewModel.airtimeData.value?.type == TopUpType.BANK) {
            navController.navigate(
                R.id.action_airtimeAmountEntryFragment_to_bankInfoFragment,
                bundleOf(getString(R.string.data) to viewModel.airtimeData.value)
            )
        } else {
            val view = layoutInflater.inflate(
                R.layout.create_topup_confirmation_layout, null, false
            )
            viewModel.airtimeData.value?.let { it.bind(view) }
            // Only Pay calls topUp; Cancel closes the dialog and sends nothing.
            MaterialAlertDialogBuilder(requireActivity())
                .setView(view)
                .setPositiveButton(R.string.pay) { _, _ -> viewModel.topUp() }
                .setNegativeButton(android.R.string.cancel, null)
                .create()
                .show()
        }
    }

    /**
     * Every error leads to the status screen with status false and a fallback text when the
     * throwable has no message.
     */
    private fun onError(error: Throwable) {
        error.printStackTrace()
        navController
            .navigate(
                R.id.action_airtimeAmountEntryFragment_to_statusFragment,
                bundleOf(
                    getString(R.string.status) to false,
                    getString(R.string.message) to (error.localizedMessage ?: "Error occurred")
                )
            )
    }

    private fun onResult(response: TopUpResponse) {
        logTrace(response.toString())
        viewModel.airtimeData.value?.let { data ->
            if (data.type == TopUpType.MOMO && response.statusCode == INTERPAY_STATUS_SUCCESS) {
                MaterialAlertDialogBuilder(requireActivity())
                    .setTitle(R.string.successful)
                    .setMessage(R.string.wait_for_confirmation)
                    .setCancelable(false)
                    .setPositiveButton(R.string.get_status) { _, _ ->
                        viewModel.getAirtimeAndBillStatus()
                    }
                    .show()
            } else {
                // Any other type, or any MOMO status other than success, is recorded straight from
                // the response.
                val airtimeRecord = AirtimeRecord(
                    data.type,
                    data.payerName,
                    data.payerPhone,
                    data.recipientPhone,
                    data.amount,
                    data.merchantTransactionReference,
                    response.statusCode,
                    response.statusMessage ?: "Error occurred",
                    response.interpayReference
                )
                gotoNext(airtimeRecord)
            }
        }
    }

    private fun gotoNext(record: AirtimeRecord) {
        // The save runs in the background and navigation does not wait for it; a detached fragment
        // or a null db skips the save.
        runOnBackground {
            context?.let {
                it.db?.airtimeDao()?.save(record)
            }
        }
        // The status flag is true only for INTERPAY_STATUS_SUCCESS, and the reprint key is passed
        // as false.
        navController.navigate(
            R.id.action_airtimeAmountEntryFragment_to_airtimeResultFragment,
            bundleOf(
                getString(R.string.record) to record,
                getString(R.string.status) to (record.statusCode == INTERPAY_STATUS_SUCCESS),
                getString(R.string.is_reprint_key) to false
            )
        )
    }
}
