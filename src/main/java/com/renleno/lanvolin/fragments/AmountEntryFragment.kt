/*
 * Base screen for keying in a transaction amount. It formats the amount field as the user types,
 * and on the next button it hands the parsed value to the subclass's next. On each insertion the
 * watcher strips dots from the sanitized text, reads the digits as a Long, divides by 100 and
 * formats the result. The click handler repeats the same parsing, so next receives the amount
 * scaled by 100. onViewCreated wires both listeners, so it must run before any typing or click
 * reaches them.
 */
package com.renleno.lanvolin.fragments

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.renleno.lanvolin.R
import com.renleno.lanvolin.extensions.formatCurrency
import com.renleno.lanvolin.extensions.hideSoftKeyboard
import com.renleno.lanvolin.extensions.sanitizeAmountString
import com.lanvolin.commons.showSnack

/**
 * Abstract Fragment class to determine whether a transaction amount is entered
 * in the front-end layer.
 */
abstract class AmountEntryFragment : Fragment(), View.OnClickListener {

    /**
     * Watcher that displays the transaction amount in the correct format.
     */
    private val amountTextWatcher: TextWatcher = object : TextWatcher {

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        // count is the number of characters just inserted, so a pure deletion has count 0 and
        // leaves amount as the empty string.
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            var amount = ""

            // A removal clears the field completely
            if (count > 0) {
                s?.let {
                    amount = it.toString().sanitizeAmountString()
                    // With a sanitized "12.34", removing the dot gives 1234, which is divided by
                    // 100.00 and formatted from 12.34; text that does not parse as a Long falls
                    // back to an empty field.
                    amount = amount.replace(".", "").toLongOrNull()?.let { num ->
                        when (num) {
                            // A zero value empties the field rather than showing a formatted zero.
                            0L -> ""
                            else -> (num / 100.00).formatCurrency()
                        }
                    } ?: ""
                }
            }

            // Detach while rewriting the text so the change does not re-enter this watcher
            val watcher: TextWatcher = this
            requireView().findViewById<EditText>(R.id.amountTextView).run {
                removeTextChangedListener(watcher)
                setText(amount)
                // Moving the cursor to the end lets the next typed digit append after the
                // reformatted text.
                setSelection(length())
                addTextChangedListener(watcher)
            }
        }

        override fun afterTextChanged(s: Editable) {

        }

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_amount_entry, container, false)
    }

    @OptIn(ExperimentalStdlibApi::class)
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().apply {
            findViewById<EditText>(R.id.amountTextView).addTextChangedListener(amountTextWatcher)
            findViewById<FrameLayout>(R.id.nextBtn).setOnClickListener(this@AmountEntryFragment)
        }

        activity?.hideSoftKeyboard()

    }

    @OptIn(ExperimentalStdlibApi::class)
    override fun onClick(v: View?) {
        requireView().run {
            val amount = findViewById<EditText>(R.id.amountTextView).text.toString()
            // This is the same parsing as the watcher, so "12.34" yields 1234; an empty or
            // unparseable field becomes 0 and is rejected below.
            val amountValue = amount.sanitizeAmountString().replace(".", "").toLongOrNull() ?: 0L
            if (amountValue <= 0) {
                showSnack(getString(R.string.invalid_amount))
            } else {
                next(amountValue)
            }
        }
    }

    /**
     * Callback function, to be overridden, to accept the transaction amount.
     */
    abstract fun next(amount: Long)

}
