/*
 * Builds and immediately shows an alert explaining the storage permission need. Its positive
 * button opens the permission screen and its negative button only dismisses. The fragment must
 * have a context.
 */
package com.renleno.lanvolin.fragments

import androidx.appcompat.app.AlertDialog

internal class PermissionDeclinedDialog(internal val fragment: MomoReportFragment) :
    () -> AlertDialog {

    override fun invoke(): AlertDialog = AlertDialog.Builder(fragment.requireContext())
        .setTitle("Permission Required")
        .setMessage("External storage access is required to generate and save receipt")
        .setPositiveButton("Enable Permission", PermissionDeclinedClickListener(this))
        .setNegativeButton("Dismiss", null)
        .show()
}
