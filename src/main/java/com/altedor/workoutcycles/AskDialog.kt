/*
 * Builds a confirmation dialog with DialogHelper3 on dialog_view: the message is inflated into the
 * content container and the title is set. Ok and cancel each dismiss the dialog and then call the
 * callback with DIALOG_SIGNAL_OK or DIALOG_SIGNAL_CANCEL.
 */
package com.altedor.workoutcycles

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.altedor.kt.tools.DialogHelper3

class AskDialog(val context: Context, val title: String, val message: String, callback: (Int)->Unit) {
    /**
     * Resolves the string resource ids for title and message, then delegates.
     */
    constructor(context: Context, title: Int, message: Int, callback: (Int) -> Unit): this(context, context.resources.getString(title), context.getString(message), callback)

    private val dialog = DialogHelper3(context, R.layout.dialog_view){ v, dialog ->
        v.findViewById<ViewGroup>(R.id.content).apply{
            val vv = LayoutInflater.from(context)
                .inflate(R.layout.dialog_view_message_view, this, false)
            vv.findViewById<TextView>(R.id.message).text = message
            addView(vv)
        }
        v.findViewById<TextView>(R.id.title).apply{
            text = title
        }
        v.findViewById<View>(R.id.ok).apply {
            setOnClickListener {
                dialog.dismiss()
                callback(DIALOG_SIGNAL_OK)
            }
        }
        v.findViewById<View>(R.id.cancel).apply {
            setOnClickListener {
                dialog.dismiss()
                callback(DIALOG_SIGNAL_CANCEL)
            }
        }

    }

    fun show() { dialog.show() }
    fun hide( ) { dialog.dismiss()}

}
