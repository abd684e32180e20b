/*
 * Fills a summary view from an AirtimeData by resolving its network string to a MoMoNetwork
 * constant for the image and label, then writing the phones, the optional email and the formatted
 * amount into fixed child views.
 */
package com.renleno.lanvolin.entities

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.MainThread
import com.renleno.lanvolin.R
import com.renleno.lanvolin.extensions.formatSingleExponentCurrency
import com.renleno.lanvolin.services.MoMoNetwork

@MainThread
fun AirtimeData.bind(view: View) {
    // valueOf throws IllegalArgumentException, before any view is touched, unless network exactly
    // matches a constant name.
    val network = MoMoNetwork.valueOf(network)
    view.findViewById<ImageView>(R.id.networkImage).setImageResource(network.imageRes)
    view.findViewById<TextView>(R.id.networkName).text = network.toString()
    view.findViewById<TextView>(R.id.recipientPhoneText).text = recipientPhone
    view.findViewById<TextView>(R.id.payerPhoneText).text = payerPhone
    // The name row is always hidden, so payerName is never displayed.
    view.findViewById<View>(R.id.nameLayout).visibility = View.GONE
    // A null, empty or whitespace-only email hides the email row; otherwise the row's visibility
    // is left as it is.
    if (payerEmail.isNullOrBlank()) {
        view.findViewById<View>(R.id.emailLayout).visibility = View.GONE
    } else {
        view.findViewById<TextView>(R.id.emailText).text = payerEmail
    }
    view.findViewById<TextView>(R.id.amountText).text =
        amount.formatSingleExponentCurrency()
}
