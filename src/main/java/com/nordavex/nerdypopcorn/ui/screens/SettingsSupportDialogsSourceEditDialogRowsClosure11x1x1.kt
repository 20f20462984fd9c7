/*
 * Wraps a bound call to cancelSourceEdit on an XtreamLoginViewModel as a no-argument function, so
 * UI code holding a Function0 can cancel a source edit.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.xtream.XtreamLoginViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

internal class SettingsSupportDialogsSourceEditDialogRowsClosure11x1x1(receiver: Any?) : FunctionReferenceImpl(0, receiver, XtreamLoginViewModel::class.java, "cancelSourceEdit", "cancelSourceEdit()V", 0), Function0<Any?> {
    override fun invoke(): Any? {
        invokeTarget()
        return Unit
    }
    /**
     * The receiver is cast on each call, so a receiver that is not an XtreamLoginViewModel throws
     * ClassCastException.
     */
    fun invokeTarget() {
        (receiver as XtreamLoginViewModel).cancelSourceEdit()
    }
}
