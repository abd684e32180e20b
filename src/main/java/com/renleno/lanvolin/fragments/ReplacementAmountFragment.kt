/*
 * Collects a replacement amount for a transaction type that has an original amount. onViewCreated
 * pops back unless the arguments carry such a type plus its original data elements. It then sets
 * the title and picks the refund hint for REFUND or the completion hint otherwise. next rejects an
 * amount above the original and otherwise sends the type, the new amount and the original elements
 * to card processing.
 */
package com.renleno.lanvolin.fragments

import android.os.Bundle
import android.view.View

import androidx.core.os.bundleOf

import com.lanvolin.epmslib.entities.OriginalDataElements
import com.lanvolin.epmslib.entities.TransactionType
import com.renleno.lanvolin.ActionBarTitleUpdater
import com.renleno.lanvolin.R
import com.renleno.lanvolin.extensions.formatSingleExponentCurrency
import com.renleno.lanvolin.extensions.navController
import com.renleno.lanvolin.extensions.showError
import com.google.android.material.textfield.TextInputLayout

class ReplacementAmountFragment : AmountEntryFragment() {
    private lateinit var transactionType: TransactionType
    private lateinit var originalDataElement: OriginalDataElements

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val transactionType = arguments?.get(
            getString(R.string.transaction_type)
        ) as? TransactionType

        if (transactionType == null) {
            navController.popBackStack()

            return
        }

        this.transactionType = transactionType

        if (!transactionType.hasOriginalAmount) {
            navController.popBackStack()

            return
        }

        val originalDataElement = arguments?.get(
            getString(R.string.original_data_elements)
        ) as? OriginalDataElements

        if (originalDataElement == null) {
            navController.popBackStack()

            return
        }

        this.originalDataElement = originalDataElement

        (activity as ActionBarTitleUpdater).updateTitle(transactionType.toString())

        requireView().findViewById<TextInputLayout>(R.id.amountTIL).hint =
            getString(
                if (
                    transactionType == TransactionType.REFUND
                ) R.string.refund_amount
                else R.string.completion_amount
            )
    }

    /**
     * Compares plain Long values in the same units as originalAmount; formatting is applied only
     * to build the message.
     */
    override fun next(replacementAmount: Long) {


        // Equal amounts pass and only a strictly larger one fails. For example, 1500 against an
        // original 1000 shows an error naming both and stays on this screen.
        if (replacementAmount > originalDataElement.originalAmount) {
            // The current hint, either refund or completion amount, prefixes the message so it
            // says which amount is too large.
            val message =
                "${requireView().findViewById<TextInputLayout>(R.id.amountTIL).hint} " +
                        "${replacementAmount.formatSingleExponentCurrency()} " +
                        "is greater than " +
                        originalDataElement.originalAmount.formatSingleExponentCurrency()


            requireView().findViewById<TextInputLayout>(R.id.amountTIL).showError(message)

            return
        }

        // The replacement amount goes under the same amount key that OtherAmountFragment uses for
        // its base amount.
        val bundle = bundleOf(
            getString(R.string.transaction_type) to transactionType,
            getString(R.string.amount) to replacementAmount,
            getString(R.string.original_data_elements) to originalDataElement
        )

        navController.navigate(
            R.id.action_replacementAmountFragment_to_cardProcessFragment,
            bundle
        )
    }
}
