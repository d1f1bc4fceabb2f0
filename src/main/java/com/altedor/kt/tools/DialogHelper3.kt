package com.altedor.kt.tools

import android.app.AlertDialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View

/**
 * Inflates layoutID as the whole body of an AlertDialog and lets viewBuilder bind it; the
 * layout's own buttons dismiss the dialog through the dialog that viewBuilder receives.
 */
class DialogHelper3(context: Context, layoutID: Int, viewBuilder: (View, AlertDialog) -> Unit) {
    private val view: View = LayoutInflater.from(context).inflate(layoutID, null)
    private val dialog: AlertDialog = AlertDialog.Builder(context).setView(view).create()

    init {
        viewBuilder(view, dialog)
    }

    fun show() {
        dialog.show()
    }

    fun dismiss() {
        dialog.dismiss()
    }
}
