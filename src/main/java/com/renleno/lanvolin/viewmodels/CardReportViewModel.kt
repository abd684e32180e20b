/*
 * Pages stored transaction responses from the app database into a LiveData list and signals
 * through onEmpty when the query returns no rows.
 */
package com.renleno.lanvolin.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import com.lanvolin.epmslib.entities.TransactionResponse
import com.renleno.lanvolin.BluApp
import com.renleno.lanvolin.repositories.AppDatabase

private const val DATABASE_QUERY_SIZE = 20

class CardReportViewModel(app: Application) : AndroidViewModel(app) {

    val db: AppDatabase by lazy { getApplication<BluApp>().db }

    /**
     * Lazy because boundaryCallback is declared below and would still be null if this ran during
     * construction. Rows are loaded from the DAO's getAll source in pages of 20.
     */
    val all: LiveData<PagedList<TransactionResponse>> by lazy {
        LivePagedListBuilder(db.transactionResponseDao().getAll(), DATABASE_QUERY_SIZE)
            .setBoundaryCallback(boundaryCallback)
            .build()
    }

    private val _onEmpty = MutableLiveData<Boolean>()

    val onEmpty: LiveData<Boolean>
        get() = _onEmpty

    private val boundaryCallback = object : PagedList.BoundaryCallback<TransactionResponse>() {
        override fun onZeroItemsLoaded() {
            // Nothing in this class ever posts false, so after the list first loads empty, onEmpty
            // keeps reporting true.
            _onEmpty.postValue(true)
        }
    }
}
