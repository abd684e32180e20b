/*
 * Collects the payer's bank account details and runs the airtime top-up with them.
 * BankInfoViewModel is bound to the layout and holds the form fields and their validation errors.
 * TopUpProcessViewModel receives the AirtimeData argument and the BankAccountInfo built on the
 * next button, and then topUp is called. Its progress, error and result LiveData drive a progress
 * dialog, navigation to the status screen on failure, or a saved AirtimeRecord and navigation to
 * the result screen on success. Without an AirtimeData argument the fragment pops itself off the
 * back stack and wires none of this.
 */
package com.renleno.lanvolin.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.core.os.bundleOf
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.lanvolin.commons.generic.runOnBackground
import com.lanvolin.epmslib.extensions.maskPan
import com.renleno.lanvolin.ActionBarTitleUpdater
import com.renleno.lanvolin.R
import com.renleno.lanvolin.databinding.BankInfoFragmentBinding
import com.renleno.lanvolin.entities.AirtimeData
import com.renleno.lanvolin.entities.AirtimeRecord
import com.renleno.lanvolin.entities.BankAccountInfo
import com.renleno.lanvolin.extensions.clearError
import com.renleno.lanvolin.extensions.navController
import com.renleno.lanvolin.extensions.logTrace
import com.renleno.lanvolin.extensions.showError
import com.renleno.lanvolin.db
import com.renleno.lanvolin.dismissProgress
import com.renleno.lanvolin.showProgress
import com.renleno.lanvolin.services.TopUpResponse
import com.renleno.lanvolin.viewmodels.BankInfoViewModel
import com.renleno.lanvolin.viewmodels.TopUpProcessViewModel
import com.google.android.material.textfield.TextInputLayout

/**
 * Serves the User with a form used to enter in the payer's bank account information.
 * This information is then used to form the [com.renleno.lanvolin.entities.BankAccountInfo]
 * object.
 *
 * @see com.renleno.lanvolin.viewmodels.BankInfoViewModel
 */
class BankInfoFragment : Fragment() {

    /**
     * Holds the form's field values and per-field validation errors; it is created in
     * onCreateView, before onViewCreated reads it.
     */
    private lateinit var uiModel: BankInfoViewModel
    /**
     * Holds the top-up flow state: airtime data, bank info, progress, error and result.
     */
    private lateinit var viewModel: TopUpProcessViewModel

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val binding = DataBindingUtil.inflate<BankInfoFragmentBinding>(
            inflater,
            R.layout.bank_info_fragment, container, false
        ).apply {
            // uiModel is assigned inside the binding setup so that the layout's model and the
            // fragment share the same instance.
            uiModel = ViewModelProviders.of(this@BankInfoFragment).get(BankInfoViewModel::class.java)
            model = uiModel
            lifecycleOwner = this@BankInfoFragment
        }
        return binding.root
    }

    @ExperimentalStdlibApi
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel = ViewModelProviders.of(this).get(TopUpProcessViewModel::class.java)

        (activity as ActionBarTitleUpdater).updateTitle(getString(R.string.payer_bank_info))

        viewModel = ViewModelProviders.of(this)[TopUpProcessViewModel::class.java]

        // Observers and the click listener are only set up when the argument is present; otherwise
        // the elvis branch below navigates back.
        arguments?.getParcelable<AirtimeData>(getString(R.string.data))?.let {

            //Transferring the payer information across...
            viewModel.airtimeData.value = it

            logTrace(viewModel.airtimeData.value.toString())

            //Set observers...
            viewModel.progress.observe(viewLifecycleOwner, Observer {
                // The progress value is destructured as a loading flag and a message, shown with
                // the airtime top-up title or dismissed when not loading.
                it?.let { (isLoading, message) ->
                    if (isLoading) activity?.showProgress(
                        getString(R.string.airtime_top_up),
                        message
                    ) else activity?.dismissProgress()
                }
            })

            viewModel.error.observe(viewLifecycleOwner, Observer {
                it?.let { onError(it) }
            })

            viewModel.result.observe(viewLifecycleOwner, Observer {
                it?.let { onResult(it) }
            })

            uiModel.bankAccountNumberValidationError.observe(viewLifecycleOwner, Observer {
                // A null error value passes a null message to showError for this field.
                requireView().findViewById<TextInputLayout>(R.id.bankNumberTIL).showError(it?.localizedMessage)
            })

            uiModel.bankAccountNameValidationError.observe(viewLifecycleOwner, Observer {
                requireView().findViewById<TextInputLayout>(R.id.bankNameTIL).showError(it?.localizedMessage)
            })

            uiModel.branchSortCodeValidationError.observe(viewLifecycleOwner, Observer {
                requireView().findViewById<TextInputLayout>(R.id.branchCodeTIL).showError(it?.localizedMessage)
            })

            requireView().findViewById<Button>(R.id.nextBtn).apply {
                setOnClickListener {
                    // When validation fails nothing is sent; any field errors reach the layout
                    // only through the three validation observers above.
                    if (uiModel.isValidInput()) {
                        arrayOf(
                            requireView().findViewById<TextInputLayout>(R.id.bankNumberTIL),
                            requireView().findViewById<TextInputLayout>(R.id.bankNameTIL),
                            requireView().findViewById<TextInputLayout>(R.id.branchCodeTIL)
                        ).forEach {
                            // Errors are cleared on all three fields before the top-up starts, so
                            // stale messages do not remain after a valid submit.
                            it.clearError()
                        }

                        //Saving the user's input data to be used later...
                        viewModel.bankInfo.value = BankAccountInfo(
                            bankAccountNumber = uiModel.bankAccountNumber.value ?: "",
                            bankAccountName = uiModel.bankAccountName.value ?: "",
                            branchSortCode = uiModel.branchSortCode.value ?: ""
                        )

                        //Perform top-up...
                        viewModel.topUp()
                    }
                }
            }

        } ?: navController.popBackStack()
    }

    /**
     * Any top-up error leads to the status screen with a false status and the error's localized
     * message.
     */
    private fun onError(error: Throwable) {
        error.printStackTrace()
        navController.navigate(
            R.id.action_bankInfoFragment_to_statusFragment,
            bundleOf(
                getString(R.string.status) to false,
                getString(R.string.message) to error.localizedMessage
            )
        )
    }

    @ExperimentalStdlibApi
    private fun onResult(response: TopUpResponse) {
        logTrace(response.toString())

        // With no airtime data held, the response is only logged and no record is saved or shown.
        viewModel.airtimeData.value?.let {
            val payerName = uiModel.bankAccountName.value
            // Only the masked account number goes into the record, while the account name is
            // stored as entered.
            val maskedAccountNumber = uiModel.bankAccountNumber.value?.maskPan()

            // The record merges the original request details with the response's status and
            // reference; a null status message becomes "Error occurred".
            val airtimeRecord = AirtimeRecord(
                type = it.type,
                payerName = it.payerName,
                payerPhone = it.payerPhone,
                recipientPhone = it.recipientPhone,
                amount = it.amount,
                merchantTransactionReference = it.merchantTransactionReference,
                statusCode = response.statusCode,
                statusMessage = response.statusMessage ?: "Error occurred",
                interPayReference = response.interpayReference,
                bankAccountName = payerName,
                bankAccountNumber = maskedAccountNumber
            )

            // The save runs off the main thread, and the navigation below does not wait for it to
            // finish.
            runOnBackground {
                context?.db?.airtimeDao()?.save(airtimeRecord)
            }

            // is_reprint is false because this record comes from a fresh transaction.
            navController.navigate(
                R.id.action_bankInfoFragment_to_airtimeResultFragment,
                bundleOf(
                    getString(R.string.record) to airtimeRecord,
                    getString(R.string.is_reprint_key) to false
                )
            )
        }
    }
}
