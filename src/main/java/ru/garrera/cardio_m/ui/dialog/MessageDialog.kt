package ru.garrera.cardio_m.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Handler
import android.support.annotation.DrawableRes
import android.support.annotation.StringRes
import android.widget.ImageView
import android.widget.TextView

import ru.garrera.ritmer.R

/**
 * MessageDialog
 *
 * This dialog shown information message with image.
 *
 * @param context context
 * @param imageRes message image resource
 * @param messageTextRes message text resource
 * @param duration duration in milliseconds
 */
class MessageDialog(context: Context, @DrawableRes imageRes: Int,
                    @StringRes messageTextRes: Int, duration: Long) {

    var dialog: Dialog? = null
        private set

    init {
        // The dialog is created and shown right away; callers get it through the dialog property
        // to dismiss it early.
        dialog = Dialog(context, R.style.CustomDialog)
        dialog!!.setContentView(R.layout.dialog_message)

        val imageMessage = dialog!!.findViewById<ImageView>(R.id.iv_message)
        val textMessage = dialog!!.findViewById<TextView>(R.id.tv_message)

        imageMessage.setImageResource(imageRes)
        textMessage.setText(messageTextRes)
        dialog!!.show()

        // A duration of -1 keeps the dialog open until it is dismissed from outside; any other
        // value closes it after that many milliseconds.
        if (duration != -1L)
            timeoutDismiss(duration)
    }

    private fun timeoutDismiss(duration: Long) {
        // Handler() binds to the calling thread's looper, so construction must happen on a thread
        // with a looper, normally the main thread.
        Handler().postDelayed({ dialog!!.dismiss() }, duration)
    }
}
