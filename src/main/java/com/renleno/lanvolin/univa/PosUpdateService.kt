/*
 * Downloads an APK over FTP on the IntentService worker thread and reports the outcome through a
 * local broadcast. startPosUpdate packs RemoteDownloadData into an intent. onHandleIntent then
 * reads it back, parses applicationPath for host, port and remote path, logs in with the FTP
 * credentials and streams the file into the public Downloads directory. Success broadcasts status
 * true with the local file path. Every exception goes through onError, which broadcasts status
 * false with the exception message. Both results use ACTION_POS_UPDATE_BROADCAST and the shared
 * status extras.
 */
package com.renleno.lanvolin.univa

import android.app.IntentService
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.renleno.lanvolin.R
import com.renleno.lanvolin.extensions.logTrace
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import org.apache.commons.net.ftp.FTP
import org.apache.commons.net.ftp.FTPClient

/**
 * An [IntentService] subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
class PosUpdateService : IntentService("PosUpdateService") {
    companion object {


        /**
         * onHandleIntent reads the payload back under the same EXTRA_POS_UPDATE_DOWNLOAD_DATA key.
         */
        @JvmStatic
        fun startPosUpdate(context: Context, remoteDownloadData: RemoteDownloadData) {
            val intent = Intent(context, PosUpdateService::class.java)
            intent.putExtra(EXTRA_POS_UPDATE_DOWNLOAD_DATA, remoteDownloadData)
            context.startService(intent)
        }
    }

    /**
     * Created once per service instance and reused by later intents; the finally block disconnects
     * it after each run.
     */
    private val ftpClient: FTPClient by lazy { FTPClient() }
    /**
     * Lazy, so the target path is built, and any existing file there deleted, only on first use
     * within a service instance. Later downloads overwrite the same path through FileOutputStream.
     */
    private val outputFile: File by lazy {
        val finalOutputDirectory = "${
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                .toString()
        }/"
        File(finalOutputDirectory).apply {
            normalize()
            mkdirs()
        }
        // The local name is the app name plus ".apk", whatever the remote file is called.
        val finalFileName = getString(R.string.app_name) + ".apk"
        val finalOutputFilePath = finalOutputDirectory + finalFileName
        File(finalOutputFilePath).apply {
            if (exists()) {
                delete()
            }
        }
    }

    override fun onHandleIntent(intent: Intent?) {
        intent?.let {
            val downloadData =
                it.getParcelableExtra<RemoteDownloadData>(EXTRA_POS_UPDATE_DOWNLOAD_DATA)
            downloadData?.let { remoteDownloadData ->
                try {
                    val parsedUri = Uri.parse(remoteDownloadData.applicationPath)
                    if (parsedUri.port > 0) {
                        ftpClient.connect(parsedUri.host, parsedUri.port)
                    } else {
                        ftpClient.connect(parsedUri.host)
                    }

                    logTrace("FTP::Connected. Reply: ${ftpClient.replyString}")

                    if (ftpClient.isConnected) {
                        if (ftpClient.login(
                                remoteDownloadData.ftpUserName,
                                remoteDownloadData.ftpUserPasswd
                            )
                        ) {
                            logTrace("FTP::logged in")
                            ftpClient.setFileType(FTP.BINARY_FILE_TYPE)
                            logTrace("FTP::Downloading")

                            // Passive mode is set before the transfer, so the client opens the
                            // data connection.
                            ftpClient.enterLocalPassiveMode()
                            // use closes the file stream even when retrieveFile throws.
                            BufferedOutputStream(FileOutputStream(outputFile)).use { outStream ->
                                if (ftpClient.retrieveFile(parsedUri.path, outStream)) {
                                    logTrace("FTP::File downloaded")

                                    val localBroadcast =
                                        LocalBroadcastManager.getInstance(this@PosUpdateService)
                                    localBroadcast.sendBroadcast(Intent(ACTION_POS_UPDATE_BROADCAST).apply {
                                        putExtra(POS_UPDATE_STATUS, true)
                                        putExtra(POS_UPDATE_STATUS_INFO, outputFile.absolutePath)
                                    })
                                } else {
                                    throw RuntimeException("File download failed")
                                }
                            }

                        } else {
                            throw RuntimeException("Incorrect login details")
                        }
                    } else {
                        throw RuntimeException("Connection failed")
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    // Turns every failure, including the RuntimeExceptions thrown above, into a
                    // failure broadcast whose info is the exception message.
                    onError(e)
                } finally {
                    // Runs after success and failure alike, so a connected client is logged out
                    // and freed before the next intent.
                    if (ftpClient.isConnected) {
                        ftpClient.logout()
                        ftpClient.disconnect()
                    }
                }
                // Skips the exception below; that exception is reached only when the intent or its
                // download extra is null.
                return
            }
        }
        throw RuntimeException("No data provided")
    }

    /**
     * Uses the same action as success, so a receiver tells the outcomes apart only by
     * POS_UPDATE_STATUS.
     */
    private fun onError(exception: Exception) {
        val localBroadcast = LocalBroadcastManager.getInstance(this@PosUpdateService)
        localBroadcast.sendBroadcast(Intent(ACTION_POS_UPDATE_BROADCAST).apply {
            putExtra(POS_UPDATE_STATUS, false)
            putExtra(POS_UPDATE_STATUS_INFO, exception.localizedMessage)

        })
    }
}
