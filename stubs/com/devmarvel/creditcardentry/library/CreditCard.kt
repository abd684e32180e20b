// Stand-in for the credit card entry library's CreditCard: the card that CreditCardForm read.
package com.devmarvel.creditcardentry.library

/**
 * cardNumber holds digits only, expYear four digits; expDate is the expiry as keyed in (MM/YY).
 */
data class CreditCard(
    val cardNumber: String,
    val expMonth: Int,
    val expYear: Int,
    val securityCode: String,
    val expDate: String
)
