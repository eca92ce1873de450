/*
 * A bottom sheet dialog fragment that forwards dialog show, content creation, cancel and dismiss
 * to a single settable Listener. The listener is a plain field, so after the fragment is recreated
 * it is null until set again: every callback is skipped and onCreateView returns null.
 */
package com.ixrevan.sns.internal.core.presentation.bottomsheet

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

internal class BottomSheetFragment : BottomSheetDialogFragment() {

    private var listener: Listener? = null

    fun setListener(value: Listener?) {
        listener = value
    }

    interface Listener {

        fun onShow(di: DialogInterface)
        fun createView(inflater: LayoutInflater, container: ViewGroup?): View
        fun onDismiss(di: DialogInterface)
        fun onCancel(di: DialogInterface)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            // Registered on the dialog built by the base class, so onShow receives that dialog.
            setOnShowListener(::dispatchShow)
        }
    }

    private fun dispatchShow(di: DialogInterface) {
        listener?.onShow(di)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // With no listener the fragment has no content view.
        return listener?.createView(inflater, container)
    }

    override fun onCancel(dialog: DialogInterface) {
        // super runs before the listener, so the base class handles the event first.
        super.onCancel(dialog)
        listener?.onCancel(dialog)
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Forwarded after the base class dismiss handling, the same order as onCancel.
        super.onDismiss(dialog)
        listener?.onDismiss(dialog)
    }
}
