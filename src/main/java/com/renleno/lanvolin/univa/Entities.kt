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
        // Versions compare part by part as numbers, a missing part as 0, e.g. "1.4" is newer than
        // "1.3.5" and "1.3.10" than "1.3.9"; a version with a part that is no number is not newer.
        val current = "1.3.5".split(".").map { it.toInt() }
        val offered = applicationVersion.split(".").map { it.toIntOrNull() ?: return false }
        return (0 until maxOf(current.size, offered.size))
            .map { offered.getOrElse(it) { 0 } - current.getOrElse(it) { 0 } }
            .firstOrNull { it != 0 }?.let { it > 0 } ?: false
    }

fun RemoteDownloadData.info(context: Context) =
    "Current Version: ${context.getString(R.string.app_name)} 1.3.5\nNew Version: $applicationName $applicationVersion"
