package com.renleno.lanvolin.fragments

import com.lanvolin.commons.generic.runOnBackground
import com.lanvolin.commons.generic.runOnMain
import com.renleno.lanvolin.R
import com.renleno.lanvolin.dismissProgress
import com.renleno.lanvolin.entities.AirtimeRecord
import com.renleno.lanvolin.entities.MomoRecord
import com.renleno.lanvolin.extensions.showSnack
import com.renleno.lanvolin.getDb
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlinx.coroutines.coroutineScope

class MomoReportFragment : BaseReportFragment() {

    private suspend fun clearRecords() = coroutineScope {
        val activity = requireActivity()
        // Deletion works on this snapshot, so records added while the dialog is open are kept.
        val transactions = viewModel.provideDataAsync(0, -1).await()

        // With nothing to delete, only a snack is shown and no dialog opens.
        if (transactions.isEmpty()) {
            runOnMain {
                showSnack(activity.getString(R.string.no_transaction_found))
            }
        } else {
            runOnMain {
                // The dialog is a view, so it must be built and shown on the main thread.
                MaterialAlertDialogBuilder(activity).setTitle(R.string.end_of_day)
                    .setMessage(R.string.delete_transactions)
                    .setNegativeButton(android.R.string.no, null)
                    .setPositiveButton(android.R.string.yes) { _, _ ->
                        runOnBackground {
                            // Records that are neither MomoRecord nor AirtimeRecord are left in
                            // the database.
                            transactions.forEach { rec ->
                                if (rec is MomoRecord) {
                                    getDb(activity).momoDao().delete(rec)
                                } else if (rec is AirtimeRecord) {
                                    getDb(activity).airtimeDao().delete(rec)
                                }
                            }
                            // Reloads the list once the deletes are done; if no source has been
                            // set yet, nothing is reloaded.
                            viewModel.dsFactory.sourceLiveData.value?.invalidate()
                        }
                    }.show()
            }
        }
        // Runs as soon as the dialog is shown, not after the user answers or the deletes finish.
        dismissProgress(activity)
    }

    private suspend fun doEOD() = coroutineScope {
        val activity = requireActivity()
        val transactions = viewModel.provideDataAsync(0, -1).await()

        if (transactions.isEmpty()) {
            runOnMain {
                showSnack(activity.getString(R.string.no_transaction_found))
            }
        } else {
            runOnMain {
                MaterialAlertDialogBuilder(activity).setTitle(R.string.end_of_day)
                    .setMessage(R.string.delete_transactions)
                    .setNegativeButton(android.R.string.no, null)
                    .setPositiveButton(android.R.string.yes) { _, _ ->
                        runOnBackground {
                            transactions.forEach { rec ->
                                if (rec is MomoRecord) {
                                    getDb(activity).momoDao().delete(rec)
                                } else if (rec is AirtimeRecord) {
                                    getDb(activity).airtimeDao().delete(rec)
                                }
                            }
                            viewModel.dsFactory.sourceLiveData.value?.invalidate()
                        }
                    }.show()
            }
        }
        // Same as in clearRecords: this does not wait for the user's answer.
        dismissProgress(activity)
    }
}
