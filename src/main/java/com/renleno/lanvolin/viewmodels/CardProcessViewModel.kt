/*
 * Shared state for a card process: a progress flag, a Result wrapping the MoMoResponse, and a
 * separate error. The class sets none of them itself, so its users must post all three.
 */
package com.renleno.lanvolin.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.renleno.lanvolin.services.MoMoResponse
import kotlin.Result

class CardProcessViewModel(val app: Application) : AndroidViewModel(app) {
    val progressLiveData = MutableLiveData<Boolean>()
    val resultLiveData = MutableLiveData<Result<MoMoResponse>>()
    val errorLiveData = MutableLiveData<Throwable>()
}
