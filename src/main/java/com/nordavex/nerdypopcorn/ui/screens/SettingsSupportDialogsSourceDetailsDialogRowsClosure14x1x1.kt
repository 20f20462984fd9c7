/*
 * Wraps a bound call to closeSourceModal on an XtreamLoginViewModel as a no-argument function, so
 * UI code holding a Function0 can close the source modal.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.xtream.XtreamLoginViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

internal class SettingsSupportDialogsSourceDetailsDialogRowsClosure14x1x1(receiver: Any?) : FunctionReferenceImpl(0, receiver, XtreamLoginViewModel::class.java, "closeSourceModal", "closeSourceModal()V", 0), Function0<Any?> {
    override fun invoke(): Any? {
        invokeTarget()
        return Unit
    }
    /**
     * The receiver is cast on each call, so a receiver that is not an XtreamLoginViewModel throws
     * ClassCastException.
     */
    fun invokeTarget() {
        (receiver as XtreamLoginViewModel).closeSourceModal()
    }
}
