/*
 * Turns dashboard figures from the app database into display-ready strings for the UI. Each
 * property wraps a DAO LiveData query with Transformations.map, so its text is recomputed whenever
 * the query emits while observed. Counts use toString, and money totals map null to zero before
 * formatSingleExponentCurrency. grossSales merges three approved-total queries through a
 * MediatorLiveData.
 */
package com.renleno.lanvolin.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Transformations
import com.renleno.lanvolin.BluApp
import com.renleno.lanvolin.extensions.formatSingleExponentCurrency
import com.renleno.lanvolin.repositories.DashBoardDao

class MainViewModel(app: Application) : AndroidViewModel(app) {

    /**
     * The cast needs the Application to be a BluApp; any other Application type throws
     * ClassCastException when this view model is built.
     */
    val dao: DashBoardDao = (app as BluApp).db.dashBoardDao()

    val cardCount: LiveData<String> = Transformations.map(dao.cardTransactionCount()) {
        it.toString()
    }

    val momoCount: LiveData<String> = Transformations.map(dao.momoTransactionCount()) {
        it.toString()
    }

    val topUpCount: LiveData<String> = Transformations.map(dao.airtimeTransactionCount()) {
        it.toString()
    }

    /**
     * A null total becomes 0, so the formatter is always given a Long.
     */
    val totalCardApproved: LiveData<String> = Transformations.map(dao.totalCardApproved()) {
        (it ?: 0L).formatSingleExponentCurrency()
    }

    val totalCardDeclined: LiveData<String> = Transformations.map(dao.totalCardDeclined()) {
        (it ?: 0L).formatSingleExponentCurrency()
    }

    val totalMoMoApproved: LiveData<String> = Transformations.map(dao.totalMoMoApproved()) {
        (it ?: 0L).formatSingleExponentCurrency()
    }

    val totalMoMoDeclined: LiveData<String> = Transformations.map(dao.totalMoMoDeclined()) {
        (it ?: 0L).formatSingleExponentCurrency()
    }

    val totalAirtimeApproved: LiveData<String> = Transformations.map(dao.totalAirtimeApproved()) {
        (it ?: 0L).formatSingleExponentCurrency()
    }

    val totalAirtimeDeclined: LiveData<String> = Transformations.map(dao.totalAirtimeDeclined()) {
        (it ?: 0L).formatSingleExponentCurrency()
    }

    // Sum of the approved card, MoMo and airtime totals
    val grossSales = MediatorLiveData<String>().apply {
        // Starts at a formatted zero, so observers see a value before any source emits.
        value = 0L.formatSingleExponentCurrency()
        // These are new query LiveData instances, separate from the fields above; each handler
        // reads the other two sources' last values.
        val card = dao.totalCardApproved(); val momo = dao.totalMoMoApproved(); val airtime = dao.totalAirtimeApproved()

        addSource(card) {
            // A null emission keeps the previous sum, and partners not yet loaded count as 0: card
            // 500 with MoMo 200 and airtime still null gives 700.
            if (it != null) {
                value = (
                    it +
                            (momo.value ?: 0L)
                            + (airtime.value ?: 0L)
                ).formatSingleExponentCurrency()
            }
        }
        addSource(momo) {
            if (it != null) {
                value = (
                    it +
                            (card.value ?: 0L)
                            + (airtime.value ?: 0L)
                ).formatSingleExponentCurrency()
            }
        }
        addSource(airtime) {
            if (it != null) {
                value = (
                    it +
                            (card.value ?: 0L)
                            + (momo.value ?: 0L)
                ).formatSingleExponentCurrency()
            }
        }
    }
}
