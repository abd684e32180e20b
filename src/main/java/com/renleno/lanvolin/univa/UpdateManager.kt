/*
 * Downloads an app update and hands the downloaded package to the system installer. It also checks
 * whether an update is available. Sources with `isHttpBased` go through the system
 * DownloadManager, and all others go through PosUpdateService. Each path registers a broadcast
 * receiver that waits for that download's result. On success the receiver starts an ACTION_VIEW
 * install intent, unregisters itself and finishes the activity. On failure it only shows a toast
 * and unregisters. `checkForNewUpdate` runs `UnivaManager.checkForUpdate` on a background
 * dispatcher and turns its outcome into a Boolean.
 */
package com.renleno.lanvolin.univa

import android.app.Activity
import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Environment
import android.widget.Toast
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.renleno.lanvolin.R
import com.renleno.lanvolin.extensions.logTrace
import com.lanvolin.commons.generic.runOnMain
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object UpdateManager {

    /**
     * The toast is posted through `runOnMain`, but choosing the path and starting the download run
     * on the calling thread.
     */
    fun updatePosApp(activity: Activity, data: RemoteDownloadData) {
        runOnMain {
            Toast.makeText(
                activity,
                activity.getString(R.string.downloading_app_update),
                Toast.LENGTH_LONG
            ).show()
        }
        if (data.isHttpBased)
            updateWithDownloadManager(activity, data.downloadUrl)
        else updateWithFTP(activity, data)
    }

    private fun updateWithDownloadManager(activity: Activity, url: String) {
        // The trailing slash lets the app name be appended directly, so the file becomes the app's
        // external Downloads directory followed by "<app_name>.apk".
        val destinationDir = "${activity.getExternalFilesDir(
            Environment.DIRECTORY_DOWNLOADS
        )}/"
        val path = File(destinationDir)
        path.normalize()
        path.mkdirs()
        val destination = "$destinationDir${activity.getString(R.string.app_name)}.apk"
        val uri = Uri.parse("file://$destination")

        val file = File(destination)

        // A leftover apk from an earlier update is removed, so the new download takes this fixed
        // path, which the install intent later opens again.
        if (file.exists())
            file.delete()

        val downloadRequest = DownloadManager.Request(Uri.parse(url))
        downloadRequest.apply {
            setDescription(activity.getString(R.string.downloading_app_update))
            setTitle(activity.getString(R.string.app_name))
            @Suppress("DEPRECATION")
            setAllowedOverMetered(true)
            @Suppress("DEPRECATION")
            setVisibleInDownloadsUi(false)
            setDestinationUri(uri)
        }
        val manager = activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        // The id returned here is captured by the receiver below. It is the only way to tell this
        // download's completion broadcast from any other download's.
        val downloadId = manager.enqueue(downloadRequest)
        Toast.makeText(
            activity,
            activity.getString(R.string.downloading_app_update),
            Toast.LENGTH_SHORT
        ).show()

        // The receiver is registered after `enqueue` on the activity itself. It stays registered
        // through unrelated completions and unregisters only once this download's broadcast is
        // handled.
        activity.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(ctxt: Context, intent: Intent) {
                // Another download's completion is not this update's
                if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != downloadId) return
                // A failed or cancelled download has no successful row, and nothing goes to the installer
                val status = manager.query(DownloadManager.Query().setFilterById(downloadId)).use {
                    // If no row matches the id, the download counts as failed, so the installer is
                    // never started.
                    if (it.moveToFirst()) it.getInt(it.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS)) else DownloadManager.STATUS_FAILED
                }
                if (status != DownloadManager.STATUS_SUCCESSFUL) {
                    Toast.makeText(ctxt, ctxt.getString(R.string.failed), Toast.LENGTH_LONG).show()
                    activity.unregisterReceiver(this)
                    return
                }
                Toast.makeText(
                    ctxt,
                    ctxt.getString(R.string.update_downloaded),
                    Toast.LENGTH_SHORT
                ).show()
                val installIntent = Intent(Intent.ACTION_VIEW).apply {
                    flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                    setDataAndType(
                        uri,
                        manager.getMimeTypeForDownloadedFile(downloadId)
                    )
                }
                // The installer is started before the receiver unregisters and the activity
                // finishes, so finishing cannot cut off the launch.
                activity.startActivity(installIntent)
                activity.unregisterReceiver(this)
                activity.finish()
            }
        }, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
    }

    private fun updateWithFTP(activity: Activity, data: RemoteDownloadData) {
        val onComplete = object : BroadcastReceiver() {
            override fun onReceive(ctxt: Context, intent: Intent) {
                logTrace("ON RECEIVE")
                // A missing status extra defaults to false, so it counts as failure.
                // `POS_UPDATE_STATUS_INFO` holds the error text on failure and the package uri
                // string on success.
                val success = intent.getBooleanExtra(
                    POS_UPDATE_STATUS,
                    false
                )

                if (!success) {
                    Toast.makeText(
                        ctxt,
                        "ERROR:: ${intent.getStringExtra(POS_UPDATE_STATUS_INFO)}",
                        Toast.LENGTH_LONG
                    ).show()
                    LocalBroadcastManager.getInstance(activity).unregisterReceiver(this)
                    return
                }

                Toast.makeText(
                    ctxt,
                    ctxt.getString(R.string.update_downloaded),
                    Toast.LENGTH_LONG
                ).show()

                val contentUri =
                    Uri.parse(intent.getStringExtra(POS_UPDATE_STATUS_INFO))

                val installIntent = Intent(Intent.ACTION_VIEW).apply {
                    flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                    setDataAndType(contentUri, "application/vnd.android.package-archive")
                }
                activity.startActivity(installIntent)
                LocalBroadcastManager.getInstance(activity).unregisterReceiver(this)
                activity.finish()
            }
        }

        // The receiver is registered before the service starts. LocalBroadcastManager only
        // delivers to receivers registered when the broadcast is sent, so an early result is not
        // lost.
        LocalBroadcastManager.getInstance(activity).registerReceiver(
            onComplete,
            IntentFilter(ACTION_POS_UPDATE_BROADCAST)
        )

        PosUpdateService.startPosUpdate(activity, data)
    }

    suspend fun checkForNewUpdate(
        activity: Activity,
        onSuccess: ((RemoteDownloadData) -> Unit)? = null
    ): Boolean {
        // Exceptions from the update check are caught by `runCatching` and become a failed Result
        // instead of reaching the caller.
        val result = withContext(Dispatchers.Default) {
            runCatching {
                UnivaManager.checkForUpdate(
                    activity, silentError = true
                )
            }
        }
        // With a callback, the result is true only when the check returned data, and that data is
        // passed to the callback first. A thrown check or null data gives false without calling
        // it. Without a callback, the result is just whether the check completed without throwing.
        return if (onSuccess != null) {
            val data = result.getOrNull() ?: return false
            onSuccess(data)
            true
        } else
            result.isSuccess
    }
}
