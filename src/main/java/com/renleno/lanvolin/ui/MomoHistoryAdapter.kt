/*
 * Shows a paged history of ReportItem rows in a RecyclerView. Each row is inflated from one layout
 * and filled by CardHistoryViewHolder, and a tap hands the bound record to the optional onClick
 * callback. The diff callback first matches old and new items by per-type key fields of
 * MomoRecord, AirtimeRecord and QRPaymentRecord. It then compares whole items to decide whether a
 * matched row must be rebound.
 */
package com.renleno.lanvolin.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil

import com.renleno.lanvolin.R
import com.renleno.lanvolin.entities.AirtimeRecord
import com.renleno.lanvolin.entities.MomoRecord
import com.renleno.lanvolin.mvisa.QRPaymentRecord

class MomoHistoryAdapter(
        val context: Context,
        private val onClick: ((ReportItem) -> Unit)? = null
) : PagedListAdapter<ReportItem, CardHistoryViewHolder>(MomoHistoryAdapter.historyDiffUtil) {
	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CardHistoryViewHolder {
		val layout = LayoutInflater.from(context).inflate(R.layout.transaction_list_item_view, parent, false)
		return CardHistoryViewHolder(layout)
	}

	override fun onBindViewHolder(holder: CardHistoryViewHolder, position: Int) {
		// Null is a paging placeholder that has not loaded yet, and such a row is left unbound; a tap
		// on it reports nothing.
		getItem(position)?.also { record ->
			holder.onBind(context, record)
			// Holders are recycled, so the listener is replaced on every bind to capture the
			// current record, and the placeholder branch clears any listener left over from an
			// earlier row.
			holder.itemView.setOnClickListener {
				onClick?.invoke(record)
			}
		} ?: holder.itemView.setOnClickListener(null)
	}

	companion object {
		val historyDiffUtil = object : DiffUtil.ItemCallback<ReportItem>() {
			// Past the class check both items have the same class, so the safe casts on newItem
			// below succeed; amount is part of every key, so a record whose amount changes counts
			// as a different item.
			override fun areItemsTheSame(oldItem: ReportItem, newItem: ReportItem): Boolean {
				// Items of different record types are never the same
				if (oldItem::class.java != newItem::class.java) {
					return false
				}

				(oldItem as? MomoRecord)
						?.takeIf { record ->
							record.interPayReference == (newItem as? MomoRecord)?.interPayReference &&
							record.orderId == (newItem as? MomoRecord)?.orderId &&
							record.amount == (newItem as? MomoRecord)?.amount
						}
						?.also { return true }

				(oldItem as? AirtimeRecord)
						?.takeIf { record ->
							record.interPayReference == (newItem as? AirtimeRecord)?.interPayReference &&
							record.merchantTransactionReference == (newItem as? AirtimeRecord)?.merchantTransactionReference &&
							record.amount == (newItem as? AirtimeRecord)?.amount
						}
						?.also { return true }

				(oldItem as? QRPaymentRecord)
						?.takeIf { record ->
							record.retrievalReferenceNumber == (newItem as? QRPaymentRecord)?.retrievalReferenceNumber &&
							record.uniqueKey == (newItem as? QRPaymentRecord)?.uniqueKey &&
							record.amount == (newItem as? QRPaymentRecord)?.amount &&
							record.createdAt == (newItem as? QRPaymentRecord)?.createdAt &&
							record.billId == (newItem as? QRPaymentRecord)?.billId
						}
						?.also { return true }

				// Reached for any other ReportItem type or when a key field differs, so such items
				// are never matched as the same row.
				return false
			}

			override fun areContentsTheSame(oldItem: ReportItem, newItem: ReportItem): Boolean {
				// Records are data classes: any change to a field, the status among them, rebinds the row.
				return oldItem == newItem
			}
		}
	}
}
