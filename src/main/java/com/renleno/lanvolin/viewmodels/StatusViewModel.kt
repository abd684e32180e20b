/*
 * Holds a status screen's title, message and image as live data that views observe and update.
 */
package com.renleno.lanvolin.viewmodels

import android.graphics.drawable.Drawable

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class StatusViewModel: ViewModel() {

    val statusTitle = MutableLiveData<String>()
    val statusMessage = MutableLiveData<String>()
    val statusImage = MutableLiveData<Drawable>()

}
