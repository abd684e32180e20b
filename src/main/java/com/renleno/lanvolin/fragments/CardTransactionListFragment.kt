/*
 * Shows a list of card transaction types and, when one is tapped, navigates to the screen for that
 * type with the chosen TransactionType in the arguments. The items list holds the label, icon and
 * navigation action for each row, and onItemClick maps the row position to a TransactionType, so
 * the two must stay in the same order. On a Dspread terminal the fragment also tries to reconnect
 * the reader when the view is created and again before each navigation.
 */
package com.renleno.lanvolin.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ListView
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.lanvolin.commons.generic.Device
import com.lanvolin.dspread.DeviceHandler
import com.lanvolin.epmslib.entities.TransactionType
import com.renleno.lanvolin.R
import com.renleno.lanvolin.smartPosImpl
import com.renleno.lanvolin.extensions.linkedDeviceAddress
import com.renleno.lanvolin.extensions.navController
import com.renleno.lanvolin.ui.NavItem
import com.renleno.lanvolin.ui.NavItemListAdapter

/**
 * Lets the cashier select the desired card transaction type.
 */
class CardTransactionListFragment: Fragment(), AdapterView.OnItemClickListener {
    /**
     * Resolved on first use, which is the first tap in onItemClick, so the fragment must be
     * attached to an activity by then.
     */
    private val deviceHandler by lazy {
        DeviceHandler.getInstance(requireActivity())
    }

    /**
     * Purchase, cash back and preauthorization open the card screen directly, while completion,
     * refund and reversal go first to the transaction reference screen; reordering rows also
     * changes the TransactionType each row sends.
     */
    val items by lazy {
        listOf(
            NavItem(R.string.menu_purchase,
                    R.drawable.ic_purchase,
                    R.id.action_cardTransactionList_to_cardTransactionFragment),
            NavItem(R.string.menu_cash_back,
                    R.drawable.ic_cashback,
                    R.id.action_cardTransactionList_to_cardTransactionFragment),
            NavItem(R.string.menu_preauthorization,
                    R.drawable.ic_preauth,
                    R.id.action_cardTransactionList_to_cardTransactionFragment),
            NavItem(R.string.menu_completion,
                    R.drawable.ic_point_of_sale,
                    R.id.action_cardTransactionList_to_transactionReferenceFragment),
            NavItem(R.string.menu_refund,
                    R.drawable.ic_refund,
                    R.id.action_cardTransactionList_to_transactionReferenceFragment),
            NavItem(R.string.menu_reversal,
                    R.drawable.ic_reversal_black_24dp,
                    R.id.action_cardTransactionList_to_transactionReferenceFragment))
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(
                R.layout.fragment_card_transaction_list,
                container,
                false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Connect to Dspread device if needed
        if (smartPosImpl.device == Device.DSPREAD) {
            // A null address means no reader has been linked yet, so no connection is attempted
            // here.
            val lastMacAddress = requireContext().linkedDeviceAddress
            if (lastMacAddress != null) {
                val handler = DeviceHandler.getInstance(requireActivity())
                // Observing with viewLifecycleOwner removes the observer when the view is
                // destroyed; only a true status shows the toast.
                handler.connectionStatus.observe(viewLifecycleOwner,
                        Observer { status ->
                            if (status) {
                                Toast.makeText(requireContext(), "Device connected", Toast.LENGTH_SHORT).show()
                            }
                        })
                // Skips connect when a connection already exists.
                if (!handler.deviceIsConnected) {
                    handler.connect()
                }
            }
        }
        requireView().findViewById<ListView>(android.R.id.list).run {
            adapter = NavItemListAdapter(requireActivity(), items)
            onItemClickListener = this@CardTransactionListFragment
        }
    }

    override fun onItemClick(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        val destinationId = (parent.adapter.getItem(position) as NavItem).destinationId
        // The position is the index into items, so position 3 gives PRE_AUTHORIZATION_COMPLETION;
        // position 0 and any other value fall back to PURCHASE.
        val transactionType = when (position) {
            1 -> TransactionType.PURCHASE_WITH_CASH_BACK
            2 -> TransactionType.PRE_AUTHORIZATION
            3 -> TransactionType.PRE_AUTHORIZATION_COMPLETION
            4 -> TransactionType.REFUND
            5 -> TransactionType.REVERSAL
            else -> TransactionType.PURCHASE
        }

        // Connect to the device if necessary
        if (smartPosImpl.device == Device.DSPREAD && !deviceHandler.deviceIsConnected) {
            deviceHandler.connect()
        }

        // The destination reads the type under the key taken from the transaction_type string
        // resource.
        navController.navigate(destinationId, bundleOf(
                getString(R.string.transaction_type) to transactionType))
    }

}
