/*
 * A paged RecyclerView adapter that lists airtime top-up records in the transaction list item
 * layout through CardHistoryViewHolder. DiffUtil matches rows by the two references and the amount
 * and compares contents by equality. Each bound row forwards taps to the optional callback.
 */
package com.renleno.lanvolin.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import com.renleno.lanvolin.R
import com.renleno.lanvolin.entities.AirtimeRecord

class TopUpHistoryAdapter(
    val context: Context,
    private val onClick: ((AirtimeRecord) -> Unit)? = null
) : PagedListAdapter<AirtimeRecord, CardHistoryViewHolder>(
    HistoryDiffUtil
) {

    companion object {
        val HistoryDiffUtil = object : DiffUtil.ItemCallback<AirtimeRecord>() {
            override fun areItemsTheSame(
                oldItem: AirtimeRecord,
                newItem: AirtimeRecord
            ): Boolean {
                // All three must match. A record whose amount changes counts as a different item,
                // so its row is removed and inserted rather than updated in place.
                return oldItem.interPayReference == newItem.interPayReference &&
                        oldItem.merchantTransactionReference == newItem.merchantTransactionReference &&
                        oldItem.amount == newItem.amount
            }

            override fun areContentsTheSame(
                oldItem: AirtimeRecord,
                newItem: AirtimeRecord
            ): Boolean {
                // A data class: any change to a field, the status among them, rebinds the row.
                return oldItem == newItem
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CardHistoryViewHolder {
        // Inflates with the adapter's context rather than the parent's.
        return CardHistoryViewHolder(
            LayoutInflater.from(context).inflate(
                R.layout.transaction_list_item_view,
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: CardHistoryViewHolder, position: Int) {
        // Null items, such as paging placeholders, are not bound, and a tap on one reports nothing.
        getItem(position)?.let {
            holder.onBind(context, it)
            // The let block yields Unit, so the elvis branch runs only for a null item. Clearing
            // the listener there stops a recycled holder from keeping the tap action of the record
            // it showed before.
            holder.itemView.setOnClickListener { _ -> onClick?.invoke(it) }
        } ?: holder.itemView.setOnClickListener(null)
    }

}
