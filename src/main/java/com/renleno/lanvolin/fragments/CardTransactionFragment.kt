/*
 * Amount entry screen for card transactions. It takes a TransactionType argument, shows it as the
 * title, and forwards the type and the entered amount to the next screen. If no valid type is
 * passed, it pops back.
 */
package com.renleno.lanvolin.fragments

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import com.lanvolin.epmslib.entities.TransactionType
import com.renleno.lanvolin.ActionBarTitleUpdater
import com.renleno.lanvolin.R
import com.renleno.lanvolin.extensions.checkForDummyDevice
import com.renleno.lanvolin.extensions.navController

class CardTransactionFragment : AmountEntryFragment() {

    /**
     * Set only from the fragment arguments; next reads it, so it must be set before next is
     * called.
     */
    private lateinit var transactionType: TransactionType

    @ExperimentalStdlibApi
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (arguments?.get(getString(R.string.transaction_type)) as? TransactionType)
            ?.let {
                transactionType = it
                (activity as ActionBarTitleUpdater).updateTitle(transactionType.toString())
            }
            ?: navController.popBackStack()

    }

    @ExperimentalStdlibApi
    override fun next(amount: Long) {
        // When checkForDummyDevice returns true, next returns without navigating.
        if (requireActivity().checkForDummyDevice()) return

        val args = bundleOf(
            getString(R.string.transaction_type) to transactionType,
            getString(R.string.amount) to amount
        )

        // Types with an additional amount go to the other-amount screen; all others go straight to
        // card processing.
        val navId = if (transactionType.hasAdditionalAmount)
            R.id.action_cardTransactionFragment_to_otherAmountFragment
        else
            R.id.action_cardTransactionFragment_to_cardProcessFragment

        navController.navigate(navId, args)
    }

}
