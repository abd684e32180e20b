/*
 * Shows QR payment history as a paged list and opens a result screen for a tapped record.
 * loadItems creates the adapter, attaches it to the recycler view, then observes the view model's
 * paged QR payments and its empty flag to toggle the empty placeholder. displayResponse navigates
 * with the record, with auto print off and refund allowed.
 */
package com.renleno.lanvolin.fragments

import android.view.View

import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.paging.PagedList
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.renleno.lanvolin.R
import com.renleno.lanvolin.extensions.navController
import com.renleno.lanvolin.ui.MomoHistoryAdapter
import com.renleno.lanvolin.ui.ReportItem

class QRReportFragment : MomoReportFragment() {
    override fun loadItems() {
        historyAdapter = MomoHistoryAdapter(context!!) { record ->
            displayResponse(record)
        }

        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(context!!)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = historyAdapter
        viewModel.allQRPayment.observe(this, Observer<PagedList<ReportItem>> { pagedList ->
            requireView().findViewById<View>(R.id.emptyList).visibility = View.GONE
            historyAdapter.submitList(pagedList)
        })

        viewModel.onEmpty.observe(this, Observer { isEmpty ->
            requireView().findViewById<View>(R.id.emptyList).isVisible = isEmpty
        })
    }

    override fun displayResponse(record: ReportItem) {
        navController.navigate(
            R.id.action_QRReportFragment_to_QRResultFragment,
            bundleOf(
                getString(R.string.record) to record,
                getString(R.string.auto_print_key) to false,
                getString(R.string.allow_refund_key) to true
            )
        )
    }
}
