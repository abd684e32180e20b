/*
 * Lets the user enter a retrieval reference number (RRN) for an earlier transaction and use it to
 * start a follow-up transaction. The number is checked, and the stored response is looked up on a
 * background thread. If it is found, a confirmation dialog is shown on the main thread. Confirming
 * passes the type and the original's data to the next screen.
 */
package com.renleno.lanvolin.fragments

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import com.lanvolin.commons.generic.runOnBackground
import com.lanvolin.epmslib.entities.OriginalDataElements
import com.lanvolin.epmslib.entities.TransactionType
import com.lanvolin.epmslib.entities.toOriginalDataElements
import com.renleno.lanvolin.ActionBarTitleUpdater
import com.renleno.lanvolin.R
import com.renleno.lanvolin.extensions.checkForDummyDevice
import com.renleno.lanvolin.extensions.navController
import com.lanvolin.commons.generic.runOnMain
import com.renleno.lanvolin.db
import com.renleno.lanvolin.ui.TransactionConfirmationViewHolder
import com.renleno.lanvolin.ui.toConfirmationData
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class TransactionReferenceFragment : NumberEntryFragment() {

	private lateinit var transactionType: TransactionType

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		setHint(getString(R.string.rrn))

		requireView().findViewById<TextView>(R.id.nextBtnText).text = getString(R.string.find_transaction)

		// The return inside let exits onViewCreated, so a missing or wrong-typed argument pops the
		// screen without setting the title.
		arguments?.get(getString(R.string.transaction_type)).let {
			if (it != null && it is TransactionType) {
				transactionType = it
			} else {
				navController.popBackStack()
				return
			}

			(activity as ActionBarTitleUpdater).updateTitle(transactionType.toString())
		}
	}

	override fun onNext(RRN: String) {
		// When checkForDummyDevice reports true, no lookup is made.
		if (requireActivity().checkForDummyDevice()) return

		// A reference number needs at least 12 characters
		if (RRN.isBlank() || RRN.length < 12) {
			onError(getString(R.string.invalid_reference_number))
			return
		}

		// Clears any error shown by an earlier attempt before the lookup starts.
		onError(null)

		runOnBackground {
			// A null result from getOne means no stored response has this RRN, and the code falls
			// through to the not-found error.
			requireContext().db.transactionResponseDao().getOne(RRN)?.let {
				val originalDataElements = it.toOriginalDataElements()

				runOnMain {
					val view = layoutInflater.inflate(R.layout.transaction_confirmation_layout, null, false)

					TransactionConfirmationViewHolder(view).bind(it.toConfirmationData())

					MaterialAlertDialogBuilder(requireActivity())
						.setView(view)
						.setPositiveButton(R.string.confirm) { _, _ -> gotoNext(transactionType, originalDataElements) }
						.setNegativeButton(android.R.string.cancel, null)
						.show()
				}

				// Returning here keeps the not-found error from being posted after a match.
				return@runOnBackground
			}

			runOnMain {
				onError(getString(R.string.transaction_not_found))
			}
		}
	}

	private fun gotoNext(transactionType: TransactionType, originalDataElements: OriginalDataElements) {
		// A completion is only allowed against an original PRE_AUTHORIZATION; a completion entered
		// against any other original type shows invalid_transaction. Other types only need an
		// original whose type reports isReversible.
		if ((transactionType != TransactionType.PRE_AUTHORIZATION_COMPLETION ||
					originalDataElements.originalTransactionType == TransactionType.PRE_AUTHORIZATION) &&
			originalDataElements.originalTransactionType.isReversible()
		) {
			val args = bundleOf(
				Pair(
					getString(R.string.transaction_type),
					transactionType
				),
				Pair(
					getString(R.string.amount),
					originalDataElements.originalAmount
				),
				Pair(
					getString(R.string.original_data_elements),
					originalDataElements
				)
			)

			// A reversal goes straight to card processing; every other allowed type goes to the
			// replacement amount screen first.
			if (transactionType == TransactionType.REVERSAL) {
				navController.navigate(
					R.id.action_transactionReferenceFragment_to_cardProcessFragment,
					args
				)
				return
			}

			navController.navigate(
				R.id.action_transactionReferenceFragment_to_replacementAmountFragment,
				args
			)
		} else {
			onError(getString(R.string.invalid_transaction))
		}
	}
}
