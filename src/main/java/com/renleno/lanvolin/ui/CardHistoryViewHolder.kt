/*
 * Fills one history row from one of four record kinds: a card TransactionResponse, a MomoRecord,
 * an AirtimeRecord or a QRPaymentRecord. The row's seven views are looked up once when the holder
 * is built and reused for every later bind, so each bind overwrites what the previous one left.
 * The ReportItem entry point picks an overload by runtime type, while the adapter calls the
 * TransactionResponse overload directly.
 */
package com.renleno.lanvolin.ui

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.lanvolin.epmslib.entities.TransactionResponse
import com.lanvolin.epmslib.entities.isApproved
import com.renleno.lanvolin.R
import com.renleno.lanvolin.entities.AirtimeRecord
import com.renleno.lanvolin.entities.MomoRecord
import com.renleno.lanvolin.extensions.formatSingleExponentCurrency
import com.renleno.lanvolin.mvisa.QRPaymentRecord
import com.renleno.lanvolin.mvisa.isApproved
import com.renleno.lanvolin.services.INTERPAY_STATUS_SUCCESS
import java.text.SimpleDateFormat
import java.util.Date

class CardHistoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val statusIndicator: ImageView = itemView.findViewById(R.id.statusIndicatorImage)
    private val date: TextView = itemView.findViewById(R.id.transactionTimeText)
    private val pan: TextView = itemView.findViewById(R.id.cardPanText)
    private val rrn: TextView = itemView.findViewById(R.id.rrnTxt)
    private val amount: TextView = itemView.findViewById(R.id.amountText)
    private val type: TextView = itemView.findViewById(R.id.tranTypeText)
    private val cardImage: ImageView = itemView.findViewById(R.id.cardImage)

    /**
     * Dispatches by runtime type to the matching overload; a ReportItem of any other kind matches
     * no branch and leaves the row's views as they were.
     */
    fun onBind(context: Context, item: ReportItem) {
        when(item) {
            is MomoRecord -> onBind(context, item)
            is AirtimeRecord -> onBind(context, item)
            is QRPaymentRecord -> onBind(context, item)
        }
    }

    /**
     * The time is shown in the device's default locale as two-digit day, month and year followed
     * by 24-hour time.
     */
    fun onBind(context: Context, item: TransactionResponse) {
        val d = Date(item.transactionTimeInMillis)
        date.text = SimpleDateFormat("dd/MM/yy HH:mm:ss").format(d)

        statusIndicator.setImageDrawable(ContextCompat.getDrawable(context,
            if (item.isApproved)
                R.drawable.ic_approved_circle_black_24dp
            else
                R.drawable.ic_declined
        ))
        pan.text = item.maskedPan
        rrn.text = item.RRN
        // The shown amount is the sum of both amount fields, so amount 1000 with otherAmount 250
        // is formatted from 1250.
        amount.text = (item.amount + item.otherAmount).formatSingleExponentCurrency()
        type.text = item.transactionType.toString()
    }

    fun onBind(context: Context, item: MomoRecord) {
        // The pan, rrn and type views are reused for this record's own fields: phone number, order
        // id and network.
        cardImage.setImageResource(R.drawable.ic_momo_sales)
        val d = Date(item.longTime)
        date.text = SimpleDateFormat("dd/MM/yy HH:mm:ss").format(d)

        // Only a status code equal to INTERPAY_STATUS_SUCCESS shows the approved icon; any other
        // code shows the declined one.
        statusIndicator.setImageDrawable(ContextCompat.getDrawable(context,
                if (item.statusCode == INTERPAY_STATUS_SUCCESS)
                    R.drawable.ic_approved_circle_black_24dp
                else
                    R.drawable.ic_declined
        ))
        pan.text = item.mobile
        rrn.text = item.orderId
        amount.text = item.amount.formatSingleExponentCurrency()
        type.text = item.mobileNetwork.toString()
    }

    fun onBind(context: Context, item: AirtimeRecord) {
        cardImage.setImageResource(R.drawable.ic_momo_sales)
        val d = Date(item.dateTime)
        date.text = SimpleDateFormat("dd/MM/yy HH:mm:ss").format(d)

        statusIndicator.setImageDrawable(ContextCompat.getDrawable(context,
                if (item.statusCode == INTERPAY_STATUS_SUCCESS)
                    R.drawable.ic_approved_circle_black_24dp
                else
                    R.drawable.ic_declined
        ))
        pan.text = item.payerPhone
        // The merchant transaction reference takes the slot that card rows use for the RRN.
        rrn.text = item.merchantTransactionReference
        amount.text = item.amount.formatSingleExponentCurrency()
        // The type line joins a fixed prefix to the airtime type's description.
        type.text = "Top-Up - ${item.type.description}"
    }

    fun onBind(context: Context, item: QRPaymentRecord) {
        cardImage.setImageResource(R.drawable.ic_qr_code)
        // createdAt is converted to a Long and read as milliseconds since the epoch, like the
        // other records' times.
        val d = Date(item.createdAt.toLong())
        date.text = SimpleDateFormat("dd/MM/yy HH:mm:ss").format(d)

        statusIndicator.setImageDrawable(ContextCompat.getDrawable(context,
                if (item.isApproved())
                    R.drawable.ic_approved_circle_black_24dp
                else
                    R.drawable.ic_declined
        ))
        // A null consumer PAN shows the not-available text instead of an empty field.
        pan.text = item.encConsumerPan ?: context.getString(R.string.not_available)
        rrn.text = item.billId
        amount.text = item.amount.formatSingleExponentCurrency()
        type.text = context.getString(R.string.merchant_push)
    }
}
