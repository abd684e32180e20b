/*
 * Takes a mobile-money amount, confirms it in a dialog, sends the payment through
 * MoMoProcessViewModel and moves to a result or status screen based on what comes back.
 * onViewCreated loads the MomoRecord from the arguments into the view model's record and
 * subscribes to its progress, error and result streams. next stores the amount and asks for
 * confirmation, and createInvoice starts the payment. A PAYMENT result saves the record with its
 * reference, then either offers a status check or finishes. A STATUS result updates the stored
 * record and opens the result screen.
 */
package com.renleno.lanvolin.fragments

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.lanvolin.commons.generic.runOnBackground
import com.lanvolin.epmslib.entities.TransactionType
import com.renleno.lanvolin.ActionBarTitleUpdater
import com.renleno.lanvolin.R
import com.renleno.lanvolin.dismissProgress
import com.renleno.lanvolin.entities.MomoRecord
import com.renleno.lanvolin.entities.bind
import com.renleno.lanvolin.extensions.navController
import com.renleno.lanvolin.extensions.hasInternetConnectivity
import com.lanvolin.commons.showSnack
import com.renleno.lanvolin.db
import com.renleno.lanvolin.services.MoMoResponse
import com.renleno.lanvolin.showProgress
import com.renleno.lanvolin.viewmodels.MoMoProcessViewModel
import com.renleno.lanvolin.services.INTERPAY_STATUS_SUCCESS
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class MomoAmountEntryFragment : AmountEntryFragment() {

    private lateinit var viewModel: MoMoProcessViewModel
    private lateinit var transactionType: TransactionType

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(MoMoProcessViewModel::class.java)
        // Falls back to CREATE_MOMO_INVOICE when the argument is missing or is not a
        // TransactionType.
        transactionType =
            arguments?.get(getString(R.string.transaction_type)) as? TransactionType
                ?: TransactionType.CREATE_MOMO_INVOICE
        (activity as ActionBarTitleUpdater).updateTitle("Create Invoice")
        // Without a record there is nothing to pay, so the fragment pops back and returns before
        // any observer is registered.
        viewModel.record
            .value =
            arguments
                ?.getParcelable<MomoRecord?>(getString(R.string.momo_record))
                ?: run {
                    navController.popBackStack()
                    return
                }
        // Each progress value pairs a show flag with a message: true shows the progress dialog
        // with that message and false dismisses it.
        viewModel.progress.observe(viewLifecycleOwner, Observer {
            it?.let {
                if (it.first) {
                    activity?.showProgress(getString(R.string.mobile_money), it.second)
                } else activity?.dismissProgress()
            }
        })
        viewModel.error.observe(viewLifecycleOwner, Observer {
            it?.let(::onError)
        })
        // The first value of the pair picks the handler and the second is the response. Any other
        // Action is ignored.
        viewModel.result.observe(viewLifecycleOwner, Observer {
            when (it.first) {
                MoMoProcessViewModel.Action.PAYMENT -> {
                    onPaymentSuccessful(it.second)
                }
                MoMoProcessViewModel.Action.STATUS -> {
                    onCreateInvoiceResult(it.second)
                }
                else -> Unit
            }
        })
    }

    override fun next(amount: Long) {
        // The amount is set before binding so the confirmation dialog shows it. Cancelling leaves
        // the amount on the record.
        viewModel.record.value?.amount = amount
        val dialogView = layoutInflater.inflate(R.layout.create_momo_confirmation_layout, null, false)
        viewModel.record.value?.let {
            it.bind(dialogView)
        }

        MaterialAlertDialogBuilder(requireActivity())
            .setView(dialogView)
            .setPositiveButton(R.string.pay) { _, _ ->
                createInvoice()
            }
            .setNegativeButton(android.R.string.cancel, null)
            .create()
            .also {
                it.show()
            }
    }

    private fun createInvoice() {
        // Connectivity is checked before calling the view model, so nothing is sent while offline
        // and the user stays on this screen.
        if (!requireActivity().hasInternetConnectivity()) {
            showSnack("No internet connection")
            return
        }
        viewModel.makeMoMoPayment()
    }

    private fun onPaymentSuccessful(result: MoMoResponse) {
        // The record is saved with its reference as soon as the payment response arrives, using an
        // empty string when there is none. The save is skipped if the activity is gone or db is
        // null.
        viewModel.record
            .value
            ?.also {
                //save the record with its reference
                it.interPayReference = result.transactionReference ?: ""
                runOnBackground {
                    activity?.let { fragmentActivity ->
                        fragmentActivity.db
                            ?.momoDao()
                            ?.save(it)
                    }
                }
            }
        // On success the invoice is waiting for confirmation. The dialog cannot be dismissed, so
        // the user must ask for the status, and that comes back as a STATUS result. Any other
        // status code goes straight to the result screen.
        if (result.statusCode == INTERPAY_STATUS_SUCCESS) {
            MaterialAlertDialogBuilder(requireActivity())
                .setTitle(R.string.successful)
                .setMessage(R.string.wait_for_confirmation)
                .setCancelable(false)
                .setPositiveButton(R.string.get_status) { _, _ ->
                    viewModel.getMoMoStatus()
                }
                .show()
        } else onCreateInvoiceResult(result)
    }

    private fun onCreateInvoiceResult(result: MoMoResponse) {
        val data = viewModel.record.value?.also {
            it.statusCode = result.statusCode
            // Prefers transactionStatus, then statusMessage, then a fixed fallback text.
            it.statusMessage = result.transactionStatus
                ?: result.statusMessage
                        ?: "Error occurred"
            it.interPayReference = result.transactionReference ?: ""
            runOnBackground {
                requireActivity().db.momoDao().update(it)
            }
        } ?: return
        // status is true only when statusCode equals INTERPAY_STATUS_SUCCESS, and is_reprint_key
        // is false because this is a new transaction.
        navController.navigate(
            R.id.action_momoAmountEntryFragment_to_momoResultFragment, bundleOf(
                getString(R.string.momo_record) to data,
                getString(R.string.status) to (data.statusCode == INTERPAY_STATUS_SUCCESS),
                getString(R.string.is_reprint_key) to false
            )
        )
    }

    /**
     * Every error ends the flow on the status screen with a false status and the error's localized
     * message.
     */
    private fun onError(error: Throwable) {
        error.printStackTrace()
        navController.navigate(
            R.id.action_momoAmountEntryFragment_to_statusFragment,
            bundleOf(
                getString(R.string.status) to false,
                getString(R.string.message) to error.localizedMessage
            )
        )
    }
}
