/*
 * Collects a second amount for a transaction type that allows one, on top of a base amount entered
 * earlier. onViewCreated checks the arguments and pops back unless the type is present, has an
 * additional amount, and the stored amount is positive. next then forwards the type, the amount
 * and the entered other amount to the card processing screen.
 */
package com.renleno.lanvolin.fragments

import android.os.Bundle
import android.view.View

import androidx.core.os.bundleOf

import com.lanvolin.epmslib.entities.TransactionType
import com.renleno.lanvolin.ActionBarTitleUpdater
import com.renleno.lanvolin.R
import com.renleno.lanvolin.extensions.navController
import com.google.android.material.textfield.TextInputLayout

class OtherAmountFragment : AmountEntryFragment() {
    private lateinit var transactionType: TransactionType
    private var amount: Long = 0L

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

        if (!transactionType.hasAdditionalAmount) {
            navController.popBackStack()

            return
        }

        // The default of 0 makes a missing amount fail the positive check below. The !! holds
        // because null arguments already popped back at the type check.
        amount = arguments?.getLong(getString(R.string.amount), 0)!!

        if (amount <= 0) {
            navController.popBackStack()

            return
        }

        (activity as ActionBarTitleUpdater).updateTitle(transactionType.toString())

        requireView().findViewById<TextInputLayout>(R.id.amountTIL).hint = getString(R.string.other_amount)
    }

    /**
     * Reads the fields set in onViewCreated, so it is only valid after every check there has
     * passed.
     */
    override fun next(otherAmount: Long) {
        val bundle = bundleOf(
            getString(R.string.transaction_type) to transactionType,
            getString(R.string.amount) to amount,
            getString(R.string.other_amount) to otherAmount
        )

        navController.navigate(
            R.id.action_otherAmountFragment_to_cardProcessFragment,
            bundle
        )
    }
}
