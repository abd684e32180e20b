/*
 * Exposes paged report lists backed by the app database. The separate MoMo, airtime and QR-payment
 * lists page straight from DAO factories, while combinedLiveData pages through a merged,
 * date-sorted list built by provideDataAsync. DSFactory creates a CombinedInterpayDataSource whose
 * loads call provideDataAsync and slice its result. It also publishes each new source so
 * clearRecords can invalidate it after deleting. Every pager reports an empty result through
 * onEmpty.
 */
package com.renleno.lanvolin.viewmodels

import android.app.Activity
import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.paging.DataSource
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import androidx.paging.PositionalDataSource
import com.renleno.lanvolin.BluApp
import com.renleno.lanvolin.entities.AirtimeRecord
import com.renleno.lanvolin.entities.MomoRecord
import com.renleno.lanvolin.ui.ReportItem
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

/**
 * Page size passed to every LivePagedListBuilder below.
 */
private const val DATABASE_QUERY_SIZE = 20

class MomoReportViewModel(app: Application): AndroidViewModel(app) {

    /**
     * The Application must be a BluApp, or this cast throws on first access.
     */
    val db by lazy { with(getApplication<Application>()) {
        (this as BluApp).db } }
    val dsFactory by lazy { DSFactory() }

    val allMoMo by lazy {
        LivePagedListBuilder(db.momoDao().getAll(), DATABASE_QUERY_SIZE)
            .setBoundaryCallback(boundaryCallbackMoMo)
            .build()
    }

    val allTopUp by lazy {
        LivePagedListBuilder(db.airtimeDao().getAll(), DATABASE_QUERY_SIZE)
            .setBoundaryCallback(boundaryCallbackTopUp)
            .build()
    }

    /**
     * Pages through the merged MoMo and airtime list served by dsFactory, rather than through a
     * single DAO query.
     */
    val combinedLiveData by lazy {
        LivePagedListBuilder(
            dsFactory
            , DATABASE_QUERY_SIZE
        ).setBoundaryCallback(boundaryCallback)
            .build()
    }

    /**
     * Shares boundaryCallback with combinedLiveData, so an empty QR list also posts to onEmpty.
     */
    val allQRPayment by lazy {
        LivePagedListBuilder(
            db.qrRecordDao().getAll() as DataSource.Factory<Int, ReportItem>
            , DATABASE_QUERY_SIZE
        ).setBoundaryCallback(boundaryCallback)
            .build()
    }

    /**
     * In this class it is only ever posted true, by any pager that loads zero items.
     */
    private val _onEmpty = MutableLiveData<Boolean>()
    private val boundaryCallback = object : PagedList
    .BoundaryCallback<ReportItem>() {
        override fun onZeroItemsLoaded() {
            _onEmpty.postValue(true)
        }
    }
    private val boundaryCallbackMoMo = object : PagedList
    .BoundaryCallback<MomoRecord>() {
        override fun onZeroItemsLoaded() {
            _onEmpty.postValue(true)
        }
    }
    private val boundaryCallbackTopUp = object : PagedList
    .BoundaryCallback<AirtimeRecord>() {
        override fun onZeroItemsLoaded() {
            _onEmpty.postValue(true)
        }
    }

    val onEmpty: LiveData<Boolean>
        get() = _onEmpty

    /**
     * Reads every MoMo and airtime record on each call, then returns the slice that begins at
     * start.
     */
    fun provideDataAsync(start: Int, size: Int) = GlobalScope.async {

        var result: List<ReportItem> = db.momoDao().getList()
        result = result.plus(db.airtimeDao().getList())

        // newest records first
        result = result.sortedWith(Comparator { lhs, rhs ->
            when {
                lhs.date > rhs.date -> 1
                lhs.date < rhs.date -> -1
                else -> 0
            }
        }).reversed()

        // A start past the end yields an empty list instead of an out-of-range subList.
        if (start >= result.size) return@async emptyList<ReportItem>()

        // A size that fits gives start + size, while a negative or too-large size runs to the end.
        // With 25 records, start 20 and size 20 give 25, so 5 items come back.
        val finalCount = when (size) {
            in 0..(result.size - start) -> start + size
            else -> result.size
        }

        result.subList(start, finalCount)
    }

    /**
     * Deletes every MoMo and airtime record, then reloads the list.
     */
    suspend fun clearRecords() {
        // Size -1 fetches the whole merged list, and each item is deleted through the DAO that
        // matches its type.
        provideDataAsync(0, -1).await().forEach { rec ->
            if (rec is MomoRecord) {
                db.momoDao().delete(rec)
            } else if (rec is AirtimeRecord) {
                db.airtimeDao().delete(rec)
            }
        }
        // If no source has been set yet, nothing is reloaded.
        dsFactory.sourceLiveData.value?.invalidate()
    }

    /**
     * Ends the day once the activity has printed its report: the day's records are cleared.
     */
    suspend fun doEOD(activity: Activity) = clearRecords()

    inner class DSFactory : DataSource.Factory<Int, ReportItem>() {
        var latestSource: CombinedInterpayDataSource? = null
        val sourceLiveData = MutableLiveData<CombinedInterpayDataSource>()

        // The paging library calls this for each new source, including after invalidation. Posting
        // the source lets clearRecords reach the current one.
        override fun create(): DataSource<Int, ReportItem> {
            latestSource = CombinedInterpayDataSource()
            sourceLiveData.postValue(latestSource)
            return latestSource!!
        }
    }

    inner class CombinedInterpayDataSource
        : PositionalDataSource<ReportItem>() {
        override fun loadRange(
            params: LoadRangeParams
            , callback: LoadRangeCallback<ReportItem>
        ) {

            // The result is delivered through the callback once provideDataAsync completes on
            // viewModelScope.
            viewModelScope.launch {
                val list: List<ReportItem> =
                    provideDataAsync(params.startPosition, params.loadSize).await()
                callback.onResult(list)
            }
        }

        override fun loadInitial(
            params: LoadInitialParams
            , callback: LoadInitialCallback<ReportItem>
        ) {

            viewModelScope.launch {
                val all = provideDataAsync(0, -1).await()
                // The paging helpers clamp the position and size to the total, and the total is
                // reported too. For example, 30 records with a requested start of 0 and size 20
                // deliver items 0 to 19 with a count of 30.
                val position = computeInitialLoadPosition(params, all.size)
                val size = computeInitialLoadSize(params, position, all.size)
                callback.onResult(all.subList(position, position + size), position, all.size)
            }

        }
    }
}
