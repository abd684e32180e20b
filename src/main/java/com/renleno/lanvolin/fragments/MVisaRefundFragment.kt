/*
 * Takes a refund amount and merchant PIN for a QRPaymentRecord passed in the fragment arguments
 * and hands them to MVisaRefundViewModel.refundUser. The layout is data-bound to the view model,
 * so the amount field shows amountLiveData, which a text watcher rewrites as the user types. The
 * Next button checks both inputs before starting the refund. The result goes to the status screen,
 * either at once or on the next onResume. With no record argument, the screen pops itself off the
 * back stack.
 */
package com.renleno.lanvolin.fragments

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.core.os.bundleOf
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.renleno.lanvolin.R
import com.renleno.lanvolin.databinding.FragmentMvisaRefundBinding
import com.renleno.lanvolin.extensions.formatCurrency
import com.renleno.lanvolin.extensions.formatSingleExponentCurrency
import com.renleno.lanvolin.extensions.navController
import com.renleno.lanvolin.extensions.logTrace
import com.renleno.lanvolin.extensions.sanitizeAmountString
import com.renleno.lanvolin.extensions.addTextWatcher
import com.renleno.lanvolin.extensions.showError
import com.renleno.lanvolin.mvisa.QRPaymentRecord
import com.renleno.lanvolin.viewmodels.MVisaRefundViewModel
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

class MVisaRefundFragment : Fragment() {

    /**
     * Set only in onViewCreated when the argument is present, so no code runs before it is
     * assigned.
     */
    private lateinit var record: QRPaymentRecord

    private lateinit var viewModel: MVisaRefundViewModel

    /**
     * Null means no refund result is waiting; refundUser sets it together with statusMessage when
     * the fragment is not resumed.
     */
    private var status: Boolean? = null

    private var statusMessage: String = ""

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View {

        val binding = DataBindingUtil.inflate<FragmentMvisaRefundBinding>(
            inflater,
            R.layout.fragment_mvisa_refund,
            container,
            false
        )

        viewModel = ViewModelProviders.of(this).get(MVisaRefundViewModel::class.java)
        binding.lifecycleOwner = viewLifecycleOwner
        binding.model = viewModel

        viewModel.amountLiveData.value = 0.formatSingleExponentCurrency()

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The argument key is the text of R.string.record; a missing or null record skips this
        // block and reaches the popBackStack below.
        arguments?.getParcelable<QRPaymentRecord>(getString(R.string.record))?.let {
            record = it
            viewModel.record.value = record

            val amountEdit: TextInputEditText = requireView().findViewById(R.id.amountEdit)

            // run builds one watcher object whose digits variable lives as long as the watcher,
            // and addTextWatcher receives that watcher.
            amountEdit.addTextWatcher {
                run {
                    // Digits typed so far, without the decimal point
                    var digits = ""
                    val watcher = object : TextWatcher {
                        override fun afterTextChanged(s: Editable?) {
                            // Detaching first means any text change caused by the update below
                            // cannot call afterTextChanged again recursively; the watcher is
                            // attached again at the end.
                            amountEdit.removeTextChangedListener(this)

                            // digits is read as minor units, so "1234" becomes
                            // 12.34 and an emptied field 0.00.
                            viewModel
                                .amountLiveData
                                .value = (digits.toLongOrNull() ?: 0L).div(100.0)
                                    .formatCurrency()

                            // Puts the caret at the end so the next typed digit is appended after
                            // the reformatted amount.
                            amountEdit.setSelection(amountEdit.length())

                            amountEdit.addTextChangedListener(this)

                        }

                        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                            // onTextChanged runs before afterTextChanged, so digits already holds
                            // the latest digits when they are formatted.
                            digits = s.toString().sanitizeAmountString().replace(".", "")
                        }

                        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                        }


                    }

                    return@run watcher
                }
            }

            // Starts the field at the record's amount, formatted with
            // formatSingleExponentCurrency.
            viewModel.amountLiveData.value =  record.amount.formatSingleExponentCurrency()

            val nextBtn: Button = requireView().findViewById(R.id.nextBtn)
            nextBtn.setOnClickListener {

                // The displayed text is stripped by sanitizeAmountString and parsed; the result is
                // null only when amountLiveData holds null.
                val parsedAmount =
                    viewModel
                        .amountLiveData
                        .value
                        ?.sanitizeAmountString()
                        ?.toDouble()

                // A zero or negative amount, such as the seeded 0.00, shows an error on amountTIL
                // and no refund starts.
                if (parsedAmount == null || parsedAmount <= 0.0) {
                    requireView().findViewById<TextInputLayout>(R.id.amountTIL).showError("Enter amount")

                    return@setOnClickListener
                }

                val merchantPin = viewModel.merchantPin.value

                // Blank or shorter than four characters is rejected, so "12" and four spaces both
                // fail while "1234" passes.
                if (merchantPin == null || merchantPin.isBlank() || merchantPin.length < 4) {
                    requireView().findViewById<TextInputLayout>(R.id.cardDigitTIL).showError("Enter valid pin")

                    return@setOnClickListener
                }

                refundUser(parsedAmount, merchantPin)

            }

            // Skips the popBackStack that handles a missing record.
            return
        }

        this@MVisaRefundFragment
            .navController
            .popBackStack()

    }

    override fun onResume() {
        super.onResume()
        logTrace("onResume")

        // Shows a result stored while the fragment was paused.
        status?.let {
            showResult(it, statusMessage)
        }

    }

    private fun showResult(status: Boolean, message: String) {
        logTrace("Show result")
        // The status screen reads these values under the keys given by the R.string.status and
        // R.string.message texts.
        val args = bundleOf(
            Pair(getString(R.string.status), status),
            Pair(getString(R.string.message), message)
        )

        this@MVisaRefundFragment
            .navController
            .navigate(R.id.action_MVisaRefundFragment_to_statusFragment, args)
    }

    // A result that arrives while the screen is not active waits in status for onResume
    private fun refundUser(amount: Double, merchantPin: String) = viewModel.refundUser(amount) { ok, message ->
        if (isResumed) showResult(ok, message) else { status = ok; statusMessage = message }
    }
}
