/*
 * Home screen that binds MainViewModel to its layout and sends the taps on its summary cards and
 * transaction buttons to a single click handler. That handler picks a navigation destination from
 * the tapped view's id. When the activity reports isGeneric, the card transaction views are
 * removed. The QR button is hidden in every case. The soft keyboard is dismissed each time the
 * screen resumes.
 */
package com.renleno.lanvolin.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.findNavController
import com.renleno.lanvolin.R
import com.renleno.lanvolin.databinding.MainFragmentBinding
import com.renleno.lanvolin.extensions.hideSoftKeyboard
import com.renleno.lanvolin.isGeneric
import com.renleno.lanvolin.viewmodels.MainViewModel
import com.google.android.material.card.MaterialCardView

/**
 * The fragment is its own click listener, so every view registered in onViewCreated is handled in
 * onClick.
 */
class MainFragment : Fragment(), View.OnClickListener {

    private lateinit var viewModel: MainViewModel

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        val binding =
                DataBindingUtil.inflate<MainFragmentBinding>(inflater, R.layout.main_fragment, container, false)
        binding.lifecycleOwner = viewLifecycleOwner
        // The view model is scoped to this fragment, so it lasts across view re-creation but not
        // beyond the fragment.
        viewModel = ViewModelProviders.of(this).get(MainViewModel::class.java)
        binding.model = viewModel

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each id registered here needs a matching branch in onClick, or its taps do nothing.
        requireView().findViewById<MaterialCardView>(R.id.cardSummaryLayout)
                .setOnClickListener(this)

        requireView().findViewById<MaterialCardView>(R.id.momoSummaryLayoutAlt)
                .setOnClickListener(this)

        requireView().findViewById<LinearLayout>(R.id.topupSummaryLayoutAlt)
                .setOnClickListener(this)

        requireView().findViewById<MaterialCardView>(R.id.cardTransactionBtn)
                .setOnClickListener(this)

        requireView().findViewById<MaterialCardView>(R.id.momoTransactionBtn)
                .setOnClickListener(this)

        requireView().findViewById<MaterialCardView>(R.id.topupTransactionBtn)
                .setOnClickListener(this)

        requireView().findViewById<MaterialCardView>(R.id.qrTransactionBtn)
                .setOnClickListener(this)

        // GONE removes the card button, its title and the card summary from layout, so they take
        // no space.
        if (requireActivity().isGeneric) {
            requireView().findViewById<MaterialCardView>(R.id.cardTransactionBtn).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.cardTransactionTitle).visibility = View.GONE
            requireView().findViewById<MaterialCardView>(R.id.cardSummaryLayout).visibility = View.GONE
        }

        // Runs after its click listener is set and does not depend on isGeneric.
        requireView().findViewById<MaterialCardView>(R.id.qrTransactionBtn).visibility = View.GONE

    }

    override fun onClick(v: View) {
        // Ids with no branch fall through without navigating.
        when(v.id) {
            R.id.topupTransactionBtn -> {
                findNavController().navigate(R.id.topUpFragment)
            }

            R.id.qrTransactionBtn -> {
                findNavController().navigate(R.id.MVisaFragment)
            }

            R.id.cardTransactionBtn -> {
                findNavController().navigate(R.id.cardTransactionList)
            }

            R.id.cardSummaryLayout -> {
                findNavController().navigate(R.id.cardReportFragment)
            }

            R.id.momoTransactionBtn -> {
                findNavController().navigate(R.id.mobileMoneyFragment)
            }

            // Both alternate summary views open the same report destination.
            R.id.momoSummaryLayoutAlt, R.id.topupSummaryLayoutAlt  -> {
                findNavController().navigate(R.id.momoReportFragment)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The safe call skips hiding the keyboard when no activity is attached.
        activity?.hideSoftKeyboard()
    }

}
