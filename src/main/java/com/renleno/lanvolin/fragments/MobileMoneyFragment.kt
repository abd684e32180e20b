/*
 * Collects a mobile money customer's network, phone number, name and email, then opens the amount
 * entry screen with them packed into a MomoRecord. The layout is bound to a fragment-scoped view
 * model that holds the entered values. Choosing an item in the network spinner writes that network
 * into the view model. The view model's validation-error LiveData show messages on the matching
 * input fields. The Next button checks the input and the terminal ID before it navigates.
 */
package com.renleno.lanvolin.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.lanvolin.epmslib.entities.TransactionType
import com.renleno.lanvolin.R
import com.renleno.lanvolin.databinding.MobileMoneyFragmentBinding
import com.renleno.lanvolin.entities.MomoRecord
import com.renleno.lanvolin.extensions.navController
import com.renleno.lanvolin.extensions.hideSoftKeyboard
import com.renleno.lanvolin.extensions.showError
import com.lanvolin.commons.showSnack
import com.renleno.lanvolin.extensions.clearError
import com.renleno.lanvolin.extensions.terminalID
import com.renleno.lanvolin.extensions.toInternationalPhoneNumber
import com.renleno.lanvolin.services.MoMoNetwork
import com.renleno.lanvolin.viewmodels.MobileMoneyViewModel
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputLayout

class MobileMoneyFragment : Fragment() {
    private lateinit var viewModel : MobileMoneyViewModel

    /**
     * Lists every MoMoNetwork constant in declaration order; getItem, getCount and getItemId all
     * index the same array, so a spinner position is always an index into it.
     */
    private val networkAdapter = object : BaseAdapter() {
        private val items = MoMoNetwork.values()

        fun getItems() = items

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val item = items[position]
            // Reuses the recycled row when the spinner passes one; otherwise it inflates a fresh
            // row without attaching it, since the spinner attaches the returned view itself.
            return (convertView ?: layoutInflater.inflate(R.layout.momo_network_list_item, parent, false)).apply {
                findViewById<ImageView>(R.id.imageView).setImageResource(item.imageRes)
                // The row title is the constant's toString, so changing how MoMoNetwork prints
                // changes what the user sees.
                findViewById<TextView>(R.id.titleView).text = item.toString()
            }
        }

        override fun getItem(position: Int) = items[position]

        override fun getItemId(position: Int) = position.toLong()

        override fun getCount() = items.size
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val binding: MobileMoneyFragmentBinding =
            DataBindingUtil.inflate(
                inflater,
                R.layout.mobile_money_fragment,
                container,
                false
            )

        // Scoped to this fragment, so the view model and its entered values survive configuration
        // changes but are not shared with other screens.
        viewModel = ViewModelProviders.of(this).get(MobileMoneyViewModel::class.java)
        // Uses the view's lifecycle so the layout's LiveData bindings stop updating once the view
        // is destroyed, even if the fragment lives on.
        binding.lifecycleOwner = viewLifecycleOwner
        binding.model = viewModel

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Spinner normally reports its initial selection too, so network gets the first constant
        // without user action; the non-null assertion on network when navigating depends on this.
        requireView().findViewById<Spinner>(R.id.networkSpinner).adapter = networkAdapter
        requireView().findViewById<Spinner>(R.id.networkSpinner).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {

            }

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Position maps straight into the adapter's array because getCount and getItem are
                // backed by that same array.
                val selected = networkAdapter.getItems()[position]
                viewModel.network.value = selected
            }
        }

        viewModel.network.observe(viewLifecycleOwner, Observer { _ ->
        })

        // A null value is ignored; for a real error the message is shown and focus moves back to
        // the spinner.
        viewModel.networkServiceError.observe(viewLifecycleOwner, Observer { error ->
            error?.run {
                showSnack(localizedMessage)
                requireView().findViewById<Spinner>(R.id.networkSpinner).requestFocus()
            }
        })

        viewModel.customerEmailValidationError.observe(viewLifecycleOwner, Observer { error ->
            requireView().findViewById<TextInputLayout>(R.id.emailTIL).showError(error.localizedMessage)
        })

        viewModel.customerNameValidationError.observe(viewLifecycleOwner, Observer { error ->
            requireView().findViewById<TextInputLayout>(R.id.nameTIL).showError(error.localizedMessage)
        })

        viewModel.phoneValidationError.observe(viewLifecycleOwner, Observer { error ->
            requireView().findViewById<TextInputLayout>(R.id.phoneTIL).showError(error.localizedMessage)
        })

        requireView().findViewById<Button>(R.id.nextBtn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Field errors are cleared only on this passing branch; when the check fails, any
                // messages already on the fields stay.
                if (viewModel.isValidInput()) {

                    requireView().findViewById<TextInputLayout>(R.id.emailTIL).clearError()
                    requireView().findViewById<TextInputLayout>(R.id.nameTIL).clearError()
                    requireView().findViewById<TextInputLayout>(R.id.phoneTIL).clearError()

                    // A blank terminal ID blocks navigation; the keyboard is hidden first so the
                    // snackbar anchored to the Next button is not covered.
                    if (requireContext().terminalID.isBlank()) {
                        activity?.apply {
                            hideSoftKeyboard()
                        }
                        Snackbar
                            .make(requireView().findViewById<Button>(R.id.nextBtn), R.string.terminal_id_not_set, Snackbar.LENGTH_SHORT)
                            .show()
                        return
                    }

                    // The bundle keys are string resources, so the amount entry screen must read
                    // the same resource keys; the phone number is converted to international form
                    // before it is stored in the record.
                    navController.navigate(
                        R.id.action_mobileMoneyFragment_to_momoAmountEntryFragment,
                        bundleOf(
                            getString(R.string.transaction_type) to TransactionType.CREATE_MOMO_INVOICE,
                            getString(R.string.momo_record) to MomoRecord(
                                viewModel.phoneNumber.value.toInternationalPhoneNumber(),
                                0L,
                                viewModel.network.value!!,
                                customerEmail = viewModel.customerEmail.value,
                                customerName = viewModel.customerName.value
                            )
                        )
                    )
                }
            }
        })
    }
}
