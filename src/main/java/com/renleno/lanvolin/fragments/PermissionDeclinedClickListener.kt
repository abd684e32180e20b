/*
 * Positive-button handler that opens the permission screen through the dialog's fragment context,
 * and does nothing when that context is null.
 */
package com.renleno.lanvolin.fragments

import android.content.DialogInterface

import com.renleno.lanvolin.extensions.openPermissionScreen

internal class PermissionDeclinedClickListener(private val dialog: PermissionDeclinedDialog) :
    DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        this.dialog.fragment.context?.openPermissionScreen()
    }
}
