/*
 * Keeps the three bank-detail fields as LiveData. Each field has a paired LiveData that receives
 * an exception when validation finds that field null or blank.
 */
package com.renleno.lanvolin.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.renleno.lanvolin.extensions.error

class BankInfoViewModel : ViewModel() {

    val bankAccountNumber = MutableLiveData<String>()
    val bankAccountName = MutableLiveData<String>()
    val branchSortCode = MutableLiveData<String>()

    val bankAccountNumberValidationError = MutableLiveData<Exception>()
    val bankAccountNameValidationError = MutableLiveData<Exception>()
    val branchSortCodeValidationError = MutableLiveData<Exception>()

    /**
     * Checks the fields in order and stops at the first null or blank one, so each call posts at
     * most one error. For example, number "12345678" with an empty name posts only the name error
     * and returns false.
     */
    fun isValidInput(): Boolean =
        if (bankAccountNumber.value.isNullOrBlank()) {
            bankAccountNumberValidationError.postValue(error("Enter bank number"))
            false
        } else if (bankAccountName.value.isNullOrBlank()) {
            bankAccountNameValidationError.postValue(error("Enter account title"))
            false
        } else if (branchSortCode.value.isNullOrBlank()) {
            branchSortCodeValidationError.postValue(error("Enter branch code"))
            false
        } else true

}
