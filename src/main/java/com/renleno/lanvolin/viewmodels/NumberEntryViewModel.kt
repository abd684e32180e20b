/*
 * Holds the entered number text as LiveData for observers to share.
 */
package com.renleno.lanvolin.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

open class NumberEntryViewModel : ViewModel() {
    val numberInputValue = MutableLiveData<String>()
}
