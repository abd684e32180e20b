/*
 * Reuses the amount entry screen for QR payments. Once an amount is confirmed through next, it
 * checks connectivity and shows a QR dialog for that amount. Its options menu adds a route to the
 * QR report screen.
 */
package com.renleno.lanvolin.fragments

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import com.renleno.lanvolin.R
import com.renleno.lanvolin.extensions.hasInternetConnectivity
import com.renleno.lanvolin.extensions.navController
import com.renleno.lanvolin.extensions.showError
import com.renleno.lanvolin.ui.QRDisplayDialogFragment

class MVisaFragment : AmountEntryFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    /**
     * With no connectivity, a generic error is shown and nothing else happens. The dialog appears
     * only while a fragment manager is available.
     */
    override fun next(amount: Long) {
        if (!context!!.hasInternetConnectivity()) {
            activity?.showError(RuntimeException(getString(R.string.error)))
            return
        }

        fragmentManager?.let {
            QRDisplayDialogFragment(amount).show(it, "QRDialog")
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.mvisa_menu, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only the report item is handled here, and every other item falls through to the default
        // handling.
        if (item.itemId == R.id.QRReportFragment) {
            navController.navigate(R.id.action_MVisaFragment_to_QRReportFragment)
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
