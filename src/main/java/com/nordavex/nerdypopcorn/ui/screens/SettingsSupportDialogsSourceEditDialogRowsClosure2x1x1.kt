/*
 * Wraps onPlaylistUrlChanged on a bound XtreamLoginViewModel as a one-argument function. The
 * untyped invoke casts its argument to String and forwards it, then returns Unit.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.xtream.XtreamLoginViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

internal class SettingsSupportDialogsSourceEditDialogRowsClosure2x1x1(receiver: Any?) : FunctionReferenceImpl(1, receiver, XtreamLoginViewModel::class.java, "onPlaylistUrlChanged", "onPlaylistUrlChanged(Ljava/lang/String;)V", 0), Function1<Any?, Any?> {
    override fun invoke(p0: Any?): Any? {
        // A null or non-String argument fails this cast and throws before the view model is
        // reached.
        invoke(p0 as String)
        return Unit
    }
    fun invoke(p0: String) {
        (receiver as XtreamLoginViewModel).onPlaylistUrlChanged(p0)
    }
}
