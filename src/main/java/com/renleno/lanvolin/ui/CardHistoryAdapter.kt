package com.renleno.lanvolin.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import com.lanvolin.epmslib.entities.TransactionResponse
import com.renleno.lanvolin.R

typealias OnItemClicked = ((TransactionResponse) -> Unit)?

class CardHistoryAdapter(val context: Context, private val onClick: OnItemClicked = null) :
        PagedListAdapter<TransactionResponse, CardHistoryViewHolder>(HistoryDiffUtil) {

    companion object {
        /**
         * Rows count as the same transaction only when STAN, RRN and transaction type all match.
         */
        val HistoryDiffUtil = object : DiffUtil.ItemCallback<TransactionResponse>() {
            override fun areItemsTheSame(oldItem: TransactionResponse, newItem: TransactionResponse): Boolean {
                return oldItem.STAN == newItem.STAN
                        && oldItem.RRN == newItem.RRN
                        && oldItem.transactionType == newItem.transactionType
            }

            // A data class: any change to a field, the response code among them, rebinds the row.
            override fun areContentsTheSame(oldItem: TransactionResponse, newItem: TransactionResponse): Boolean {
                return oldItem == newItem
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CardHistoryViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.transaction_list_item_view, parent, false)
        return CardHistoryViewHolder(view)
    }

    override fun onBindViewHolder(holder: CardHistoryViewHolder, position: Int) {
        // getItem returns null for paged placeholders not yet loaded; such rows are left unbound,
        // and a tap on one reports nothing.
        val item = getItem(position)
        if (item != null) {
            holder.onBind(context, item)
            // The listener is set again on every bind so a recycled view reports its current item.
            holder.itemView.setOnClickListener {
                onClick?.invoke(item)
            }
        } else holder.itemView.setOnClickListener(null)
    }
}
