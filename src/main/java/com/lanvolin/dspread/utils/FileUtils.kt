package com.lanvolin.dspread.utils

import android.content.Context

object FileUtils {
    /** The whole content of the asset [fileName]. */
    fun readAssetsLine(fileName: String, context: Context): ByteArray =
        context.assets.open(fileName).use { it.readBytes() }
}
