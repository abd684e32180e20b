package com.renleno.lanvolin.univa

import android.content.Context
import android.net.Uri

import com.renleno.lanvolin.R
import com.renleno.lanvolin.extensions.logTrace

val RemoteDownloadData.downloadUrl: String
    get() {
        // Credentials are added only when both name and password are non-blank; otherwise the path
        // is returned unchanged.
        if (ftpUserName.isNotBlank() && ftpUserPasswd.isNotBlank()) {
            val credentials = "$ftpUserName:$ftpUserPasswd@"
            // Credentials go right after the six-character scheme prefix (e.g. "ftp://")
            val builder = StringBuilder(applicationPath).apply {
                insert(6, credentials)
            }
            // The logged URL masks the password.
            logTrace("new Url: ${StringBuilder(applicationPath).insert(6, "$ftpUserName:****@")}")
            return builder.toString()
        }
        return applicationPath
    }

/**
 * A case-insensitive match, so "https" also counts; false when there is no scheme.
 */
val RemoteDownloadData.isHttpBased
    get() = Uri.parse(applicationPath)?.scheme?.contains("http", true) ?: false

val RemoteDownloadData.isValidNewVersion: Boolean
    get() {
        // Versions compare as dot-stripped integers, e.g. "1.4.0" gives 140 > 135, so it is newer.
        return "1.3.5".replace(".", "").toInt() <
                applicationVersion.replace(".", "").toInt()
    }

fun RemoteDownloadData.info(context: Context) =
    "Current Version: ${context.getString(R.string.app_name)} 1.3.5\nNew Version: $applicationName $applicationVersion"
