/*
 * Runs a card-not-present payment. It reads the transaction type and amounts from the fragment
 * arguments, takes the typed card details from a card-entry form, and passes them to an EMV
 * processor picked by device type. onViewCreated checks the arguments and subscribes to the
 * processor's state and response streams before a transaction can start. onDestroyView clears
 * those subscriptions. A valid card brings up a confirmation dialog, except for reversals, and
 * then the processor is called. A response is saved to the database and opens the receipt screen,
 * while an error opens the status screen.
 */
package com.renleno.lanvolin.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.lanvolin.commons.generic.Device
import com.lanvolin.commons.generic.EmvProcessor
import com.lanvolin.commons.generic.ProcessState
import com.lanvolin.dspread.DspreadProcessor
import com.lanvolin.epmslib.entities.CnpData
import com.lanvolin.epmslib.entities.OriginalDataElements
import com.lanvolin.epmslib.entities.TransactionRequestData
import com.lanvolin.epmslib.entities.TransactionResponse
import com.lanvolin.epmslib.entities.TransactionType
import com.lanvolin.epmslib.extensions.padLeft
import com.lanvolin.verifonex990.verifone.emv.VerifoneCardProcessor
import com.renleno.lanvolin.ActionBarTitleUpdater
import com.renleno.lanvolin.MainActivity
import com.renleno.lanvolin.R
import com.renleno.lanvolin.db
import com.renleno.lanvolin.dismissProgress
import com.renleno.lanvolin.showProgress
import com.renleno.lanvolin.smartPosImpl
import com.renleno.lanvolin.extensions.hostConfig
import com.renleno.lanvolin.extensions.navController
import com.lanvolin.commons.generic.runOnMain
import com.lanvolin.commons.showSnack
import com.renleno.lanvolin.ui.TransactionConfirmationData
import com.renleno.lanvolin.ui.TransactionConfirmationViewHolder
import com.renleno.lanvolin.viewmodels.CnpViewModel
import com.devmarvel.creditcardentry.library.CreditCard
import com.devmarvel.creditcardentry.library.CreditCardForm
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import java.text.DateFormat
import java.util.Date
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class CnpFragment : Fragment() {
    private val disposable = CompositeDisposable()
    private lateinit var transactionType: TransactionType
    private var amount = 0L
    private var otherAmount = 0L
    private var originalDataElement: OriginalDataElements? = null
    private lateinit var viewModel: CnpViewModel

    /**
     * This is created on first use, which happens in onViewCreated's subscriptions, so the
     * activity's hostConfig must be non-null by then or the !! throws. DSPREAD devices get the
     * Dspread processor, and every other device value gets the Verifone one.
     */
    private val processor: EmvProcessor by lazy {
        if (smartPosImpl.device == Device.DSPREAD) DspreadProcessor(activity as AppCompatActivity, requireActivity().hostConfig!!)
        else VerifoneCardProcessor(
            activity = activity as AppCompatActivity,
            hostConfig = requireActivity().hostConfig!!
        )
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        viewModel = ViewModelProviders.of(this).get(CnpViewModel::class.java)
        return inflater.inflate(R.layout.cnp_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A missing or wrongly typed transaction type leaves the screen, and the return skips all
        // setup, so no subscriptions are made.
        transactionType = arguments?.get(getString(R.string.transaction_type)) as? TransactionType
            ?: run {
                navController.popBackStack()
                return
            }

        (activity as ActionBarTitleUpdater).updateTitle(transactionType.toString())

        // arguments is known to be non-null here because the type was just read from it. getLong
        // gives 0 for an absent key.
        amount = arguments?.getLong(getString(R.string.amount), 0L)!!

        // Only BALANCE may go on with a zero amount. For example, a missing amount reads as 0 and
        // pops back for any other type.
        if (transactionType != TransactionType.BALANCE && amount <= 0L) {
            navController.popBackStack()
            return
        }

        otherAmount = arguments?.getLong(getString(R.string.other_amount), 0L)!!

        // Types flagged with hasAdditionalAmount also need a positive other amount.
        if (transactionType.hasAdditionalAmount && otherAmount <= 0L) {
            navController.popBackStack()
            return
        }

        // This is optional, and it is passed unchanged into the request data.
        originalDataElement =
            arguments?.get(getString(R.string.original_data_elements)) as? OriginalDataElements

        requireView().findViewById<Button>(R.id.nextBtn).setOnClickListener {
            // The card is read only after the form reports it valid, so the !! relies on that
            // check.
            if (requireView().findViewById<CreditCardForm>(R.id.credit_card_form).isCreditCardValid()) {
                startTransaction(requireView().findViewById<CreditCardForm>(R.id.credit_card_form).creditCard!!)
            } else {
                showSnack(getString(R.string.invalid_card))
            }
        }


        // Only PROCESSING states act here, by showing progress with the state's message. The
        // success and error handlers dismiss that progress.
        disposable.add(
            processor.onStateChanged
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    when (it.state) {
                        ProcessState.States.PROCESSING -> {
                            activity?.showProgress(transactionType.toString(), it.message)
                        }
                        else -> {
                        }
                    }
                })
        )

        disposable.add(
            processor.onResponse
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    // The save runs in a coroutine that is not tied to this fragment's lifecycle,
                    // and navigation on the next line does not wait for it.
                    GlobalScope.launch {
                        requireContext().db.transactionResponseDao().save(it)
                    }
                    onSuccessStatus(it)
                }, Consumer {
                    onErrorStatus(it)
                })
        )

    }

    /**
     * Builds the request from the fields set in onViewCreated and the card data from the form,
     * then either asks for confirmation or starts right away.
     */
    private fun startTransaction(card: CreditCard) {
        val requestData = TransactionRequestData(
            transactionType,
            amount,
            otherAmount,
            originalDataElements = originalDataElement
        )

        // The month is padded to two digits, so 3 becomes "03". Spaces are removed from the card
        // number, so "4111 1111" becomes "41111111".
        var expMonthString = "${card.expMonth}"
        expMonthString = expMonthString.padLeft(2, '0')
        val cnpData = CnpData(
            card.cardNumber.replace(" ", ""),
            expMonthString,
            card.expYear.toString(),
            card.securityCode,
            "CNP"
        )

        // Reversals skip the confirmation dialog.
        if (transactionType == TransactionType.REVERSAL) {
            startTransaction(requestData, cnpData)
        } else {
            with(
                layoutInflater.inflate(
                    R.layout.transaction_confirmation_layout,
                    null,
                    false
                )
            ) {
                // RRN is blank because no response exists yet, and the date is the current device
                // time.
                val holder = TransactionConfirmationViewHolder(this)
                holder.bind(
                    TransactionConfirmationData(
                        transactionType,
                        RRN = "",
                        amount = amount,
                        otherAmount = otherAmount,
                        date = DateFormat.getDateTimeInstance().format(Date())
                    )
                )
                // The dialog cannot be dismissed, so the user must choose Pay, which starts the
                // transaction, or Cancel, which leaves the screen.
                MaterialAlertDialogBuilder(requireActivity())
                    .setView(this)
                    .setCancelable(false)
                    .setPositiveButton(R.string.pay) { _, _ ->
                        startTransaction(requestData, cnpData)
                    }
                    .setNegativeButton(android.R.string.cancel) { _, _ ->
                        navController.popBackStack()
                    }
                    .show()
            }

        }
    }

    /**
     * Results do not return here. They arrive through the onResponse subscription made in
     * onViewCreated.
     */
    private fun startTransaction(transactionRequestData: TransactionRequestData, cnpData: CnpData) {
        processor.startCnpTransacton(transactionRequestData, cnpData)
    }

    /**
     * Re-runs the activity's onPostResume and closes progress before moving to the receipt. The
     * response goes along with is_reprint set to false.
     */
    internal fun onSuccessStatus(response: TransactionResponse) {
        (activity as? MainActivity)?.callSuperOnPostResume()
        activity?.dismissProgress()

        // Navigation is posted to the main thread.
        runOnMain {
            navController.navigate(
                R.id.action_cnpFragment_to_receiptViewFragment,
                bundleOf(
                    getString(R.string.response_key) to response,
                    getString(R.string.is_reprint_key) to false
                )
            )
        }

    }

    /**
     * Mirrors the success path. It opens the status screen with status false and the error's
     * localized message, which can be null.
     */
    private fun onErrorStatus(error: Throwable) {
        (activity as? MainActivity)?.callSuperOnPostResume()
        activity?.dismissProgress()

        runOnMain {
            navController.navigate(
                R.id.action_cnpFragment_to_statusFragment,
                bundleOf(
                    getString(R.string.status) to false,
                    getString(R.string.message) to error.localizedMessage
                )
            )
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // clear disposes the current subscriptions but keeps the container usable, so a recreated
        // view can add new ones in onViewCreated.
        disposable.clear()
    }

}
