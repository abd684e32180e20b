/*
 * Holds the mobile-money form fields as LiveData, and isValidInput checks them in a fixed order,
 * posting to the matching error LiveData for the first check that fails.
 */
package com.renleno.lanvolin.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.renleno.lanvolin.extensions.error
import com.renleno.lanvolin.services.MoMoNetwork

class MobileMoneyViewModel : ViewModel() {

    val phoneNumber = MutableLiveData<String>()
    val customerName = MutableLiveData<String>()
    val customerEmail = MutableLiveData<String>()
    val network = MutableLiveData<MoMoNetwork>()

    val phoneValidationError = MutableLiveData<Exception>()
    val customerNameValidationError = MutableLiveData<Exception>()
    val customerEmailValidationError = MutableLiveData<Exception>()
    val voucherCodeValidationError = MutableLiveData<Exception>()
    val networkServiceError = MutableLiveData<Exception>()

    fun isValidInput(): Boolean = when {
        // A missing or blank number, or one shorter than 9 characters, fails here, and the later
        // checks are then skipped.
        phoneNumber.value?.let { it.isBlank() || (it.length < 9) } ?: true -> {
            phoneValidationError.postValue(this.error("Invalid phone number"))
            false
        }
        // Email is optional: null passes. An absent '@' (index -1) or one at index 0 or 1 fails,
        // so "ab@x" passes but "a@x" does not.
        customerEmail.value?.let { it.indexOf('@') < 2 } ?: false -> {
            customerEmailValidationError.postValue(this.error("Invalid email"))
            false
        }
        else -> when (network.value) {
            null -> {
                networkServiceError.postValue(this.error("Please select a service"))
                false
            }
            else -> true
        }
    }
}
