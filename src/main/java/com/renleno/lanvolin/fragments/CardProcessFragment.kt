/*
 * Runs one card transaction on screen. onViewCreated checks the terminal and the navigation
 * arguments, then subscribes to the processor's state and response streams, and only then calls
 * startTransaction. The state stream switches between the waiting, card-entry and progress views.
 * The response stream saves the result, notifies UnivaManager and moves to the receipt or status
 * screen. The request is built from amount, otherAmount, transactionType and originalDataElement,
 * so those fields must be set before either startTransaction overload runs.
 */
package com.renleno.lanvolin.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.lanvolin.commons.generic.Device.DSPREAD
import com.lanvolin.commons.generic.Device.VerifoneX990
import com.lanvolin.commons.generic.EmvProcessor
import com.lanvolin.commons.generic.ProcessState
import com.lanvolin.commons.generic.Reader
import com.lanvolin.dspread.DeviceHandler
import com.lanvolin.dspread.DspreadProcessor
import com.lanvolin.epmslib.entities.OriginalDataElements
import com.lanvolin.epmslib.entities.TransactionRequestData
import com.lanvolin.epmslib.entities.TransactionType
import com.lanvolin.epmslib.entities.TransactionType.BALANCE
import com.lanvolin.epmslib.entities.TransactionType.REFUND
import com.lanvolin.epmslib.entities.TransactionType.REVERSAL
import com.lanvolin.epmslib.entities.isApproved
import com.lanvolin.verifonex990.verifone.emv.VerifoneCardProcessor
import com.renleno.lanvolin.ActionBarTitleUpdater
import com.renleno.lanvolin.MainActivity
import com.renleno.lanvolin.R
import com.renleno.lanvolin.dismissProgress
import com.renleno.lanvolin.db
import com.renleno.lanvolin.showProgress
import com.renleno.lanvolin.smartPosImpl
import com.renleno.lanvolin.extensions.error
import com.renleno.lanvolin.extensions.hostConfig
import com.renleno.lanvolin.extensions.linkedDeviceAddress
import com.renleno.lanvolin.extensions.merchantAccountNumber
import com.renleno.lanvolin.extensions.isPrepped
import com.renleno.lanvolin.extensions.logTrace
import com.renleno.lanvolin.extensions.navController
import com.renleno.lanvolin.extensions.showError
import com.renleno.lanvolin.ui.TransactionConfirmationData
import com.renleno.lanvolin.ui.TransactionConfirmationViewHolder
import com.renleno.lanvolin.univa.UnivaManager
import com.renleno.lanvolin.utils.DummyProcessor
import com.renleno.lanvolin.viewmodels.CardProcessViewModel
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.floatingactionbutton.FloatingActionButton
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import java.text.DateFormat
import java.util.Date
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Reads its inputs from the arguments bundle under string-resource keys: transaction type, amount,
 * other amount and optional original data elements. When a required value is missing or invalid,
 * it pops the back stack instead of starting.
 */
class CardProcessFragment : Fragment() {

    private lateinit var viewModel: CardProcessViewModel

    /**
     * Built on first use from the device type, so the host config must already exist: the !!
     * throws if hostConfig returns null. It also needs the fragment attached to an
     * AppCompatActivity.
     */
    private val processor: EmvProcessor by lazy {
        when (smartPosImpl.device) {
            DSPREAD -> DspreadProcessor(activity as AppCompatActivity, requireActivity().hostConfig!!)
            VerifoneX990 -> VerifoneCardProcessor(activity as AppCompatActivity,
                requireActivity().hostConfig!!)
            else -> DummyProcessor(activity as AppCompatActivity, requireActivity().hostConfig!!)
        }
    }

    /**
     * Holds both processor subscriptions. It is cleared, not disposed, in onDestroyView, so the
     * same instance can take new subscriptions if the view is created again.
     */
    private val disposable = CompositeDisposable()

    /**
     * Both amounts come from the arguments and stay 0 when the bundle has no value for them.
     */
    private var amount: Long = 0L
    private var otherAmount: Long = 0L
    /**
     * Set only once the type argument has passed its check. Every early return before that point
     * happens before any listener or subscription that reads this field is attached.
     */
    private lateinit var transactionType: TransactionType
    /**
     * Null when the argument is absent or not an OriginalDataElements. It is passed to the request
     * unchanged either way.
     */
    private var originalDataElement: OriginalDataElements? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        viewModel = ViewModelProviders.of(this).get(CardProcessViewModel::class.java)
        return inflater.inflate(R.layout.card_process_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs before anything touches the lazy processor, so an unprepped terminal never builds
        // one from a possibly absent host config.
        if (!requireContext().isPrepped) {
            activity?.showError(error(getString(R.string.terminal_not_prepped))) {
                navController.popBackStack()
            }
            return
        }

        // For DSPREAD, the stored linked device address goes to the shared DeviceHandler before
        // the processor exists. When no address is stored, nothing is set.
        if (smartPosImpl.device == DSPREAD) {
            val deviceHandler = DeviceHandler.getInstance(requireActivity())
            requireContext().linkedDeviceAddress?.let {
                deviceHandler.setBluetoothDeviceAddress(it)
            }
        }

        // get returns Any?, so a null bundle or a value of another type falls into the else
        // branch, pops back and returns.
        transactionType = when (val type = arguments?.get(getString(R.string.transaction_type))) {
            is TransactionType -> type
            else -> {
                navController.popBackStack()
                return
            }
        }

        // Reversals and refunds cannot switch to the card-not-present flow. The CARD_ENTRY handler
        // applies the same rule again because it sets this button's visibility itself.
        if (transactionType == REVERSAL || transactionType == REFUND) {
            requireView().findViewById<FloatingActionButton>(R.id.cnpFab).hide()
        }

        (activity as ActionBarTitleUpdater).updateTitle(transactionType.toString())

        originalDataElement =
            arguments?.get(getString(R.string.original_data_elements)) as? OriginalDataElements

        // The !! cannot throw here, because a null bundle already returned at the type check. A
        // BALANCE with amount 0 continues, while any other type with amount 0 or less pops back.
        amount = arguments?.getLong(getString(R.string.amount), 0L)!!
        if (transactionType != BALANCE && amount <= 0L) {
            navController.popBackStack()
            return
        }

        otherAmount = arguments?.getLong(getString(R.string.other_amount), 0L)!!
        // Types with an additional amount need a positive otherAmount. Any other type accepts 0.
        if (transactionType.hasAdditionalAmount && otherAmount <= 0L) {
            navController.popBackStack()
            return
        }

        requireView().findViewById<FrameLayout>(R.id.cancelBtn).setOnClickListener {
            processor.abortTransaction()
        }

        requireView().findViewById<Button>(R.id.waitCancel).setOnClickListener {
            processor.abortTransaction()
        }

        // Aborts the running transaction first, then hands the same arguments bundle to the
        // card-not-present screen so it receives the type and amounts.
        requireView().findViewById<FloatingActionButton>(R.id.cnpFab).setOnClickListener {
            processor.abortTransaction()
            navController.navigate(R.id.action_cardProcessFragment_to_cnpFragment, arguments)
        }

        // Observed on the main thread because every branch changes views or the progress dialog.
        // States not listed are ignored.
        disposable.add(
            processor.onStateChanged
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    when (it.state) {
                        // Hides card entry and the card-not-present button, shows the waiting
                        // layout and closes any progress dialog.
                        ProcessState.States.WAITING -> {
                            requireView().findViewById<FloatingActionButton>(R.id.cnpFab).visibility =
                                View.GONE
                            requireView().findViewById<View>(R.id.cardEntryLayout).visibility =
                                View.GONE
                            requireView().findViewById<FrameLayout>(R.id.waitingLayout).visibility =
                                View.VISIBLE
                            activity?.dismissProgress()
                        }
                        // Shows the card-entry layout with the processor's message text.
                        ProcessState.States.CARD_ENTRY -> {
                            activity?.dismissProgress()
                            requireView().findViewById<FrameLayout>(R.id.waitingLayout).visibility =
                                View.GONE
                            requireView().findViewById<View>(R.id.cardEntryLayout).visibility =
                                View.VISIBLE
                            requireView().findViewById<FloatingActionButton>(R.id.cnpFab).visibility =
                                if (transactionType == REVERSAL || transactionType == REFUND) View.GONE else View.VISIBLE
                            requireView().findViewById<TextView>(R.id.messageText).text =
                                it.message
                        }
                        // Hides all three views and shows a progress dialog titled with the
                        // transaction type and carrying the processor's message.
                        ProcessState.States.PROCESSING -> {
                            requireView().findViewById<View>(R.id.cardEntryLayout).visibility =
                                View.GONE
                            requireView().findViewById<FrameLayout>(R.id.waitingLayout).visibility =
                                View.GONE
                            requireView().findViewById<FloatingActionButton>(R.id.cnpFab).visibility =
                                View.GONE
                            activity?.showProgress(transactionType.toString(), it.message)
                        }
                        ProcessState.States.DISMISS -> {
                            activity?.dismissProgress()
                        }
                        else -> {}
                    }
                }
        )

        // A response goes to the receipt screen with the reprint flag false. An error goes to the
        // status screen with status false and the error's localized message.
        disposable.add(
            processor.onResponse
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The save runs in a GlobalScope coroutine, off the main thread and outside
                    // the fragment's lifecycle. Notification and navigation below do not wait for
                    // it.
                    GlobalScope.launch {
                        // Reversals are only stored when approved
                        if (it.isApproved || it.transactionType != REVERSAL) {
                            requireContext().db.transactionResponseDao().save(it)
                        }
                    }

                    UnivaManager.notifyTransaction(requireContext(), it)

                    // The progress dialog from PROCESSING is closed before leaving, so it does not
                    // stay over the receipt screen.
                    activity?.dismissProgress()
                    (activity as? MainActivity)?.callSuperOnPostResume()
                    navController.navigate(R.id.action_cardProcessFragment_to_receiptViewFragment,
                        bundleOf(
                            getString(R.string.response_key) to it,
                            getString(R.string.is_reprint_key) to false))
                }, {
                    // Same cleanup as the success path before showing the failure status.
                    activity?.dismissProgress()
                    (activity as? MainActivity)?.callSuperOnPostResume()
                    navController.navigate(R.id.action_cardProcessFragment_to_statusFragment,
                        bundleOf(
                            getString(R.string.status) to false,
                            getString(R.string.message) to it.localizedMessage))
                })
        )

        // Called last so both subscriptions are attached before the processor can emit any state
        // or response.
        startTransaction()
    }

    /**
     * For every type except REVERSAL, shows a non-cancelable summary dialog with the type, both
     * amounts and the current date-time. Pay starts the request and cancel pops back. Reversals
     * skip the dialog and start at once.
     */
    private fun startTransaction() {
        if (transactionType != REVERSAL) {
            val view = layoutInflater.inflate(R.layout.transaction_confirmation_layout, null, false)
            val holder = TransactionConfirmationViewHolder(view)
            holder.bind(
                TransactionConfirmationData(transactionType,
                    "",
                    amount,
                    otherAmount,
                    DateFormat.getDateTimeInstance().format(Date())))
            // setCancelable(false) means the dialog can only close through one of its two buttons.
            MaterialAlertDialogBuilder(requireContext())
                .setView(view)
                .setCancelable(false)
                .setPositiveButton(R.string.pay) { _, _ ->
                    startTransaction(TransactionRequestData(transactionType,
                        amount, otherAmount, originalDataElements = originalDataElement))
                }
                .setNegativeButton(android.R.string.cancel) { _, _ ->
                    navController.popBackStack()
                }
                .show()
        } else {
            startTransaction(TransactionRequestData(transactionType,
                amount, otherAmount, originalDataElements = originalDataElement))
        }
    }

    private fun startTransaction(transactionRequestData: TransactionRequestData) {
        // The account number is logged whether or not it is set.
        logTrace("Merchant Account No: ${context?.merchantAccountNumber}")
        // The merchant account number, when set, is sent as echo data
        context?.merchantAccountNumber?.takeIf { it.isNotBlank() }?.let {
            // Reads the context again rather than using it, with the same result while the
            // fragment stays attached.
            transactionRequestData.echoData = context?.merchantAccountNumber
        }
        // Passes the request to whichever processor the lazy block built for this device, with the
        // reader mode given as Reader.CT_CTLS_MSR.
        processor.startTransaction(transactionRequestData, Reader.CT_CTLS_MSR)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops both subscriptions so later emissions do not reach a view that no longer exists.
        // The running transaction is not aborted here.
        disposable.clear()
    }
}
