/*
 * Fills one RecyclerView row with a transaction confirmation. The text views are looked up once
 * when the holder is built. Each bind call writes the type, both amounts, their sum, the RRN and
 * the date into them.
 */
package com.renleno.lanvolin.ui

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.renleno.lanvolin.R
import com.renleno.lanvolin.extensions.formatSingleExponentCurrency

class TransactionConfirmationViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    private val tranTypeView = view.findViewById<TextView>(R.id.tranTypeView)
    private val amountTextView = view.findViewById<TextView>(R.id.amountTextView)
    private val otherAmountTextView: TextView = view.findViewById(R.id.otherAmountText)
    private val totalAmountTextView: TextView = view.findViewById(R.id.totalAmountText)
    private val rrnTextView: TextView = view.findViewById(R.id.rrnText)
    private val dateTextView: TextView = view.findViewById(R.id.dateText)

    fun bind(data: TransactionConfirmationData) {
        tranTypeView.text = data.transactionType.toString()
        amountTextView.text = data.amount.formatSingleExponentCurrency()
        otherAmountTextView.text = data.otherAmount.formatSingleExponentCurrency()
        // The total is not read from the data but summed here before formatting, so it stays in
        // step with the two amounts shown above it.
        totalAmountTextView.text = (data.amount + data.otherAmount).formatSingleExponentCurrency()
        rrnTextView.text = data.RRN
        dateTextView.text = data.date
    }
}
