/*
 * Collects the inputs for an airtime top-up into a TopUpViewModel: network, payment type, payer
 * phone and recipient phone. Spinner listeners push the selections into the view model's LiveData,
 * while validation errors and the payer-is-recipient flag flow back to the input layouts through
 * observers. The next button checks isValidInput, builds an AirtimeData and navigates to the
 * amount entry screen. CASH payments first go through a supervisor password prompt.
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
import com.renleno.lanvolin.R
import com.renleno.lanvolin.databinding.TopupFragmentBinding
import com.renleno.lanvolin.entities.AirtimeData
import com.renleno.lanvolin.extensions.clearError
import com.renleno.lanvolin.extensions.navController
import com.renleno.lanvolin.extensions.showError
import com.lanvolin.commons.showSnack
import com.renleno.lanvolin.extensions.toInternationalPhoneNumber
import com.renleno.lanvolin.extensions.validateAccess
import com.renleno.lanvolin.services.MoMoNetwork
import com.renleno.lanvolin.viewmodels.TopUpViewModel
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputLayout

class TopUpFragment : Fragment() {

    private lateinit var viewModel: TopUpViewModel

    /**
     * Lists every MoMoNetwork constant in declaration order, so a spinner position maps straight
     * to a constant. Each row shows the constant's image resource and name.
     */
    private val networkAdapter = object : BaseAdapter() {
        val items = MoMoNetwork.values()

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val item = getItem(position)

            // A recycled row is reused when the spinner passes one. Otherwise a new row is
            // inflated unattached, because the spinner adds it to the parent itself.
            val view = convertView ?: layoutInflater.inflate(
                R.layout.momo_network_list_item,
                parent,
                false
            )
            view.findViewById<ImageView>(R.id.imageView).setImageResource(item.imageRes)
            view.findViewById<TextView>(R.id.titleView).apply {
                text = item.name
            }
            return view
        }

        override fun getItem(position: Int) = items[position]
        override fun getItemId(position: Int) = position.toLong()
        override fun getCount() = items.size
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val binding = DataBindingUtil.inflate<TopupFragmentBinding>(
            inflater,
            R.layout.topup_fragment,
            container,
            false
        )
        // The view model is scoped to this fragment and survives configuration changes. The
        // binding reads model fields through binding.model.
        viewModel = ViewModelProviders.of(this).get(TopUpViewModel::class.java)
        binding.model = viewModel
        binding.lifecycleOwner = this

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<Spinner>(R.id.networkSpinner).adapter = networkAdapter

        // Stores the network constant at the chosen position. For example, position 0 stores the
        // first declared MoMoNetwork.
        requireView().findViewById<Spinner>(R.id.networkSpinner).onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {

                override fun onNothingSelected(parent: AdapterView<*>?) {}
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    viewModel.network.value = networkAdapter.getItem(position)
                }
            }

        viewModel.network.observe(viewLifecycleOwner, Observer {
            // no-op observer; keeps the network LiveData observed
        })

        // A non-null service error shows a snackbar with its localized message and moves focus
        // back to the network spinner so the user can pick again. A null value does nothing.
        viewModel.networkServiceError.observe(viewLifecycleOwner, Observer {
            it?.let {
                showSnack(it.localizedMessage)

                requireView().findViewById<Spinner>(R.id.networkSpinner).requestFocus()
            }
        })

        requireView().findViewById<Spinner>(R.id.typeSpinner).onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {

                override fun onNothingSelected(parent: AdapterView<*>?) {}
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    // The type spinner's entries must follow TopUpType's declaration order,
                    // because the position indexes values() directly. For example, position 1
                    // gives CASH.
                    viewModel.paymentType.value = TopUpType.values()[position]
                }
            }

        // Hides the recipient field when the payer pays for their own number. The observer expects
        // a non-null flag.
        viewModel.payerIsRecipient.observe(viewLifecycleOwner, Observer {
            requireView().findViewById<TextInputLayout>(R.id.recipientPhoneTIL).visibility =
                if (it!!) View.GONE else View.VISIBLE
        })

        // Each error LiveData drives showError on its own input layout, passing the localized
        // message or null.
        viewModel.payerPhoneValidationError.observe(viewLifecycleOwner, Observer {
            requireView().findViewById<TextInputLayout>(R.id.payerPhoneTIL).showError(it?.localizedMessage)
        })

        viewModel.recipientPhoneValidationError.observe(viewLifecycleOwner, Observer {
            requireView().findViewById<TextInputLayout>(R.id.recipientPhoneTIL).showError(it?.localizedMessage)
        })

        requireView().findViewById<Button>(R.id.nextBtn).setOnClickListener {
            // An invalid input leaves the click without effect here; the checks run in the view
            // model.
            if (viewModel.isValidInput()) {
                // clear previous error
                arrayOf<TextInputLayout>(
                    requireView().findViewById(R.id.payerPhoneTIL),
                    requireView().findViewById(R.id.recipientPhoneTIL)
                )
                    .forEach { it.clearError() }

                // Inside apply, paymentType, the phone numbers and network refer to the view
                // model. A missing type falls back to MOMO, and missing phone numbers become empty
                // strings after conversion to international form. The network value is asserted
                // non-null.
                viewModel.apply {
                    val airtimeData = AirtimeData(
                        paymentType.value ?: TopUpType.MOMO,
                        "The Blu Penguin Top-Up",
                        payerPhoneNumber.value?.toInternationalPhoneNumber() ?: "",
                        recipientPhoneNumber.value?.toInternationalPhoneNumber() ?: "",
                        network.value!!.name
                    )

                    // Only CASH triggers the prompt. validateAccess gets two string resources, a
                    // success callback that navigates and a failure callback that shows an
                    // invalid-password snackbar. If the fragment has no activity, nothing happens.
                    if (airtimeData.type == TopUpType.CASH) {
                        // validate via supervisor password prompt
                        activity?.validateAccess(
                            getString(R.string.supervisor_password),
                            getString(R.string.default_supervisor_passw),
                            {
                                next(airtimeData)
                            },
                            {
                                Snackbar.make(
                                    requireView().findViewById<Button>(R.id.nextBtn),
                                    R.string.invalid_password,
                                    Snackbar.LENGTH_SHORT
                                ).show()
                            })
                    } else {
                        // MOMO and BANK go straight to the amount screen.
                        next(airtimeData)
                    }
                }
            }
        }
    }

    /**
     * Passes the AirtimeData under the key from R.string.data. bundleOf only accepts values a
     * Bundle can hold, such as Parcelable or Serializable types.
     */
    fun next(airtimeData: AirtimeData) {
        navController.navigate(
            R.id.action_topUpFragment_to_airtimeAmountEntryFragment,
            bundleOf(getString(R.string.data) to airtimeData)
        )
    }
}
