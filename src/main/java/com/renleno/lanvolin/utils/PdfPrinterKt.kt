/*
 * Adds the PDF output folder name and an Activity helper that writes a PdfPrinter's PDF and opens
 * it for viewing. finalize() runs on the calling thread. Building and launching the viewer intent
 * then runs on the UI thread, and any failure there offers a retry.
 */
@file:JvmName("PdfPrinterKt")

package com.renleno.lanvolin.utils

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Toast
import androidx.core.content.FileProvider
import com.google.android.material.snackbar.Snackbar
import java.io.File

/**
 * Added after the app's external documents path and followed directly by the file name, so it
 * needs both slashes.
 */
const val PRINT_OUTPUT_DIR = "/lanvolin/"

fun Activity.finalizePdfPrinter(printer: PdfPrinter) {
    printer.finalize()

    runOnUiThread {
        try {
            val lastResult = printer.lastPrintFile
            val intent = Intent(Intent.ACTION_VIEW)
            // FileProvider throws IllegalArgumentException when the file lies outside the paths
            // configured for this authority; the catch below handles that.
            val outputFileUri = FileProvider.getUriForFile(
                this,
                "com.renleno.lanvolin.fileprovider",
                File(lastResult)
            )
            intent.setDataAndType(outputFileUri, contentResolver.getType(outputFileUri))
            // The viewer app receives the content URI, not the file path, so it needs this
            // temporary read grant to open it.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            val viewReceiptIntent = Intent.createChooser(intent, "View Receipt")
            startActivity(viewReceiptIntent)
        } catch (e: Throwable) {
            e.printStackTrace()
            findViewById<View?>(android.R.id.content)?.let {
                val snackbar = Snackbar
                    .make(this, it, "Failed create file", Snackbar.LENGTH_SHORT)
                    .setAction("Retry") {
                        // Retry runs the whole helper again, which writes a new PDF before it
                        // tries to open it.
                        finalizePdfPrinter(printer)
                    }

                snackbar.show()
            } ?: run {
                Toast.makeText(this, "Failed to create file. Please retry", Toast.LENGTH_SHORT)
                    .show()
            }
        }
    }
}
