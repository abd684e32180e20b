/*
 * Fills a record row view from a MomoRecord. The phone, network icon, network label and amount are
 * always set, while the name and email rows are hidden when their value is null or blank.
 */
@file:JvmName("MomoRecordKt")

package com.renleno.lanvolin.entities

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.renleno.lanvolin.R
import com.renleno.lanvolin.extensions.formatSingleExponentCurrency

fun MomoRecord.bind(view: View) {
    view.findViewById<TextView>(R.id.phoneText).text = mobile
    view.findViewById<ImageView>(R.id.networkImage).setImageResource(mobileNetwork.imageRes)
    // The label is the network's toString, which for an enum is its constant name unless
    // MoMoNetwork overrides it.
    view.findViewById<TextView>(R.id.networkName).text = mobileNetwork.toString()

    if (customerName.isNullOrBlank())
        view.findViewById<View>(R.id.nameLayout).visibility = View.GONE
    else
        view.findViewById<TextView>(R.id.nameText).text = customerName

    if (customerEmail.isNullOrBlank())
        view.findViewById<View>(R.id.emailLayout).visibility = View.GONE
    else
        view.findViewById<TextView>(R.id.emailText).text = customerEmail

    view.findViewById<TextView>(R.id.amountText).text = amount.formatSingleExponentCurrency()
}
