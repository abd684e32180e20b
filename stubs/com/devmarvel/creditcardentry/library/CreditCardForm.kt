// Stand-in for the credit card entry library's CreditCardForm: a form for card number, expiry (MM/YY) and security code that checks what is keyed in.
package com.devmarvel.creditcardentry.library

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import android.widget.EditText
import android.widget.LinearLayout
import java.util.Calendar

class CreditCardForm @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    private val number = field("Card number", InputType.TYPE_CLASS_NUMBER)
    private val expiry = field("MM/YY", InputType.TYPE_CLASS_DATETIME)
    private val code = field("CVV", InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD)

    init {
        orientation = VERTICAL
    }

    private fun field(hint: String, type: Int) = EditText(context).also {
        it.hint = hint
        it.inputType = type
        addView(it)
    }

    /**
     * The card keyed in, or null unless the number passes the Luhn check (12 to 19 digits), the
     * expiry is this month or later, and the security code has 3 or 4 digits.
     */
    val creditCard: CreditCard?
        get() {
            val digits = number.text.toString().replace(" ", "")
            val expDate = expiry.text.toString().trim()
            val cvv = code.text.toString()
            val (month, year) = Regex("(\\d{2})/?(\\d{2})").matchEntire(expDate)?.destructured
                ?.let { (m, y) -> m.toInt() to 2000 + y.toInt() } ?: return null
            val now = Calendar.getInstance()
            val notExpired = year > now[Calendar.YEAR] || year == now[Calendar.YEAR] && month > now[Calendar.MONTH]
            val luhn = digits.reversed().mapIndexed { i, c -> (c - '0') * (i % 2 + 1) }.sumOf { it / 10 + it % 10 } % 10 == 0
            return if (digits.length in 12..19 && digits.all { it.isDigit() } && luhn && month in 1..12 && notExpired &&
                cvv.length in 3..4 && cvv.all { it.isDigit() }
            ) CreditCard(digits, month, year, cvv, expDate) else null
        }

    fun isCreditCardValid() = creditCard != null
}
