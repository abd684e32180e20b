package com.renleno.lanvolin.ui

import android.content.Context
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.renleno.lanvolin.R

/**
 * An alert of one kind (SUCCESS_TYPE shows the approved mark) with a title, a text, and confirm and
 * cancel buttons that each run their listener.
 */
class CustomSweetAlertDialog(context: Context, type: Int) {
    private val builder = MaterialAlertDialogBuilder(context).apply {
        if (type == SUCCESS_TYPE) setIcon(R.drawable.ic_approved_circle_black_24dp)
    }

    fun setTitleText(text: String) = apply { builder.setTitle(text) }

    fun setContentText(text: String) = apply { builder.setMessage(text) }

    fun setConfirmClickListener(listener: (CustomSweetAlertDialog) -> Unit) =
        apply { builder.setPositiveButton(android.R.string.ok) { _, _ -> listener(this) } }

    fun setCancelClickListener(listener: (CustomSweetAlertDialog) -> Unit) =
        apply { builder.setNegativeButton(android.R.string.cancel) { _, _ -> listener(this) } }

    fun show() = builder.show()

    companion object {
        const val SUCCESS_TYPE = 2
    }
}
