/*
 * Tests view models directly, without a screen. Each block sets some fields, calls isValidInput,
 * idles the main looper and then reads the LiveData error fields. Only the first failing field
 * gets an error: later fields keep a null error even when they are empty. The second test checks
 * that the currency formatters leave an already-prefixed amount at its value.
 */
package com.renleno.lanvolin

import com.renleno.lanvolin.TestApp.idleUntil
import com.renleno.lanvolin.extensions.formatCurrency
import com.renleno.lanvolin.extensions.formatNonDecimalCurrency
import com.renleno.lanvolin.extensions.formatSingleExponentCurrency
import com.renleno.lanvolin.fragments.TopUpType
import com.renleno.lanvolin.services.MoMoNetwork
import com.renleno.lanvolin.viewmodels.BankInfoViewModel
import com.renleno.lanvolin.viewmodels.MobileMoneyViewModel
import com.renleno.lanvolin.viewmodels.TopUpViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The field checks of the MoMo, top-up and bank screens, each refusing the first field that fails. */
@RunWith(RobolectricTestRunner::class)
class MoMoFieldsTest {
    @Test
    fun eachScreenRefusesItsFirstBadField() {
        MobileMoneyViewModel().run {
            phoneNumber.value = "0241234567"
            // A one-letter local part is refused, while the three-letter one set below passes.
            customerEmail.value = "a@mail.example"
            assertFalse(isValidInput())
            idleUntil { true }
            // The network is unset too, yet its error stays null, because checking stops at the
            // email.
            assertEquals(listOf(null, "Invalid email", null), listOf(phoneValidationError, customerEmailValidationError, networkServiceError).map { it.value?.message })
            customerEmail.value = "ama@mail.example"
            assertFalse(isValidInput())
            idleUntil { true }
            // Once the email passes, the missing network is the next failure.
            assertEquals("Please select a service", networkServiceError.value?.message)
            network.value = MoMoNetwork.MTN
            assertTrue(isValidInput())
        }
        TopUpViewModel().run {
            network.value = MoMoNetwork.MTN
            payerPhoneNumber.value = "0241234567"
            payerIsRecipient.value = true
            assertFalse(isValidInput())
            idleUntil { true }
            // The payer is taken as the recipient; the payment type is still missing
            assertEquals(listOf("0241234567", null, "Please a payment option"),
                listOf(recipientPhoneNumber.value, recipientPhoneValidationError.value?.message, paymentTypeError.value?.message))
            // Setting the payment type is enough; the recipient already came from the payer.
            paymentType.value = TopUpType.CASH
            assertTrue(isValidInput())
        }
        BankInfoViewModel().run {
            bankAccountNumber.value = "1234567890123"
            branchSortCode.value = "030100"
            assertFalse(isValidInput())
            idleUntil { true }
            // The account title is the first empty field; the number and sort code raise no error.
            assertEquals(listOf(null, "Enter account title", null),
                listOf(bankAccountNumberValidationError, bankAccountNameValidationError, branchSortCodeValidationError).map { it.value?.message })
        }
    }

    @Test
    fun anAmountInAnotherCurrencyKeepsItsValue() {
        // The single-exponent form reads the digits as minor units: 1250 becomes 12.50.
        assertEquals(listOf("GHS 1,250.50", "GHS 1,250", "GHS 12.50"),
            listOf("GHS 1,250.50".formatCurrency("GHS"), "GHS 1,250".formatNonDecimalCurrency("GHS"), "GHS 1250".formatSingleExponentCurrency("GHS")))
    }
}
