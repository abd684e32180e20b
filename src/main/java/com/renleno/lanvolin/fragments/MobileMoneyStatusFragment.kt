/*
 * Looks up a stored mobile money record by an order ID typed into the inherited number-entry
 * screen, fetches its current status, saves that status and opens the result screen as a reprint.
 * The path runs onNext, the database lookup, processGetStatus, the view model's getMoMoStatus, the
 * result observer, and finally onGetStatusResponse. The record found is kept in the view model's
 * record LiveData, where the response handler reads it back. Progress and error LiveData from the
 * view model drive the progress dialog and a failure screen.
 */
package com.renleno.lanvolin.fragments

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.lanvolin.commons.generic.runOnBackground
import com.renleno.lanvolin.R
import com.renleno.lanvolin.entities.MomoRecord
import com.renleno.lanvolin.extensions.navController
import com.renleno.lanvolin.extensions.hasInternetConnectivity
import com.lanvolin.commons.showSnack
import com.renleno.lanvolin.db
import com.renleno.lanvolin.showProgress
import com.renleno.lanvolin.dismissProgress
import com.renleno.lanvolin.services.MoMoResponse
import com.renleno.lanvolin.viewmodels.MoMoProcessViewModel
import com.renleno.lanvolin.services.INTERPAY_STATUS_SUCCESS
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiConsumer
import io.reactivex.schedulers.Schedulers

class MobileMoneyStatusFragment : NumberEntryFragment() {
    private lateinit var viewModel : MoMoProcessViewModel

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel = ViewModelProviders.of(this).get(MoMoProcessViewModel::class.java)

        setHint(getString(R.string.order_id))
        requireView().findViewById<TextView>(R.id.nextBtnText).setText(R.string.get_status)

        // The pair's first value shows (true) or dismisses (false) the dialog; the second is the
        // message shown under the mobile money title.
        viewModel.progress.observe(viewLifecycleOwner, Observer { progress ->
            progress?.run {
                if (first) {
                    activity?.apply {
                        showProgress(
                            this@MobileMoneyStatusFragment.getString(R.string.mobile_money),
                            second
                        )
                    }
                } else {
                    activity?.apply { dismissProgress() }
                }
            }
        })

        viewModel.error.observe(viewLifecycleOwner, Observer { error ->
            error?.run { onError(this) }
        })

        viewModel.result.observe(viewLifecycleOwner, Observer { pair ->
            when(pair.first) {
                MoMoProcessViewModel.Action.STATUS -> onGetStatusResponse(pair.second)
                else -> Unit
            }
        })
    }

    override fun onNext(referenceNumber: String) {
        // Rejects the ID before any database work: "1234" fails on length, and five spaces fail on
        // isBlank, while "12345" passes.
        if (referenceNumber.isBlank() || referenceNumber.length < 5) {
            onError(getString(R.string.invalid_order_id))
            return
        }

        onError(null)

        // The query runs on the io scheduler and delivers on the main thread; if the activity is
        // gone or db is null, the safe calls skip the lookup entirely.
        activity?.apply {
            this.db
                ?.momoDao()
                ?.getOneSingle(referenceNumber)
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(BiConsumer { record, throwable ->
                    throwable?.run { onError(getString(R.string.transaction_not_found)) }

                    record?.run {
                        viewModel.record.value = this
                        processGetStatus(this)
                    }
                })
        }
    }

    private fun processGetStatus(record: MomoRecord) {
        // When offline, only a snackbar is shown and no status request is made.
        if (!requireActivity().hasInternetConnectivity()) {
            showSnack("No internet connection")
            return
        }

        viewModel.getMoMoStatus()
    }

    private fun onGetStatusResponse(response: MoMoResponse) {
        val record = viewModel.record.value ?: return

        record.statusCode = response.statusCode
        // Precedence is transactionStatus, then statusMessage, then a fixed text; e.g. with
        // transactionStatus null and statusMessage "Timeout", the stored message is "Timeout".
        record.statusMessage = response.transactionStatus ?: response.statusMessage ?: "Error occurred"
        // Falls back to the message just computed, so when transactionStatus is null both fields
        // hold the same text.
        record.interPayStatus = response.transactionStatus ?: record.statusMessage

        // The database write runs in the background and navigation does not wait for it to finish.
        runOnBackground {
            requireActivity().db.momoDao().update(record)
        }

        // Success is true only when the status code equals INTERPAY_STATUS_SUCCESS; the reprint
        // flag is always true from this screen.
        navController.navigate(
            R.id.action_mobileMoneyStatusFragment_to_momoResultFragment,
            bundleOf(
                getString(R.string.momo_record) to record,
                getString(R.string.status) to (record.statusCode == INTERPAY_STATUS_SUCCESS),
                getString(R.string.is_reprint_key) to true
            )
        )
    }

    /**
     * Errors from the view model go to the generic status screen, with a false status and the
     * exception's localized message.
     */
    private fun onError(error: Throwable) {
        navController.navigate(
            R.id.action_mobileMoneyStatusFragment_to_statusFragment,
            bundleOf(
                getString(R.string.status) to false,
                getString(R.string.message) to error.localizedMessage
            )
        )
    }
}
