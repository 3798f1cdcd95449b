package com.valtalix.cleanarchitecture.base

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.Window

import com.valtalix.databinding.CustomProgressDialogBinding

/**
 * Diálogo de progreso con un título. Una misma instancia abre y cierra el mismo diálogo.
 */
class CustomProgressDialog {

    private var dialog: Dialog? = null

    fun show(context: Context, title: String): Dialog {
        // Un diálogo aún abierto se cierra, para no dejarlo sin quien lo cierre.
        dismissDialog()

        val binding = CustomProgressDialogBinding.inflate(LayoutInflater.from(context))
        binding.cpTitle.text = title

        val progress = Dialog(context)
        progress.requestWindowFeature(Window.FEATURE_NO_TITLE)
        progress.setContentView(binding.root)
        progress.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        progress.setCancelable(false)
        progress.show()
        dialog = progress
        return progress
    }

    fun dismissDialog() {
        dialog?.dismiss()
        dialog = null
    }
}
