/*
 * Holds the top-up form fields as LiveData and validates them in one pass. isValidInput checks the
 * network, payer phone, recipient phone and payment type in that order. At the first failure it
 * posts an error to the matching error LiveData and returns false; otherwise it returns true.
 * Posted errors reach observers only after the call returns.
 */
package com.renleno.lanvolin.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.renleno.lanvolin.extensions.error
import com.renleno.lanvolin.fragments.TopUpType
import com.renleno.lanvolin.services.MoMoNetwork

class TopUpViewModel : ViewModel() {
    val payerPhoneNumber = MutableLiveData<String>()
    val recipientPhoneNumber = MutableLiveData<String>()
    val paymentType = MutableLiveData<TopUpType>()
    val payerIsRecipient = MutableLiveData<Boolean>()
    val payerPhoneValidationError = MutableLiveData<Exception>()
    val recipientPhoneValidationError = MutableLiveData<Exception>()
    val paymentTypeError = MutableLiveData<Exception>()
    val network = MutableLiveData<MoMoNetwork>()
    val networkServiceError = MutableLiveData<Exception>()

    fun isValidInput(): Boolean {
        if (network.value == null) {
            networkServiceError.postValue(error("Please select a network"))
            return false
        }
        val payerPhone = payerPhoneNumber.value ?: ""
        val payerIsRecipient = payerIsRecipient.value
        // A null payer number is treated as empty. A number needs at least 9 characters, so
        // "12345678" fails and "123456789" passes.
        if (payerPhone.isBlank() || payerPhone.length < 9) {
            payerPhoneValidationError.postValue(error("Invalid phone number"))
            return false
        }
        if (payerIsRecipient == true) {
            // Copied with a direct value set rather than postValue, so the check below reads it at
            // once; this requires the main thread.
            recipientPhoneNumber.value = payerPhone
        }
        val recipientPhone = recipientPhoneNumber.value
        // This check runs in both cases, so when payerIsRecipient is not true, an empty recipient
        // fails even if the payer number is valid.
        if (recipientPhone.isNullOrBlank() || recipientPhone.length < 9) {
            recipientPhoneValidationError.postValue(error("Invalid phone number"))
            return false
        }
        if (paymentType.value == null) {
            paymentTypeError.postValue(error("Please a payment option"))
            return false
        }
        return true
    }

}
