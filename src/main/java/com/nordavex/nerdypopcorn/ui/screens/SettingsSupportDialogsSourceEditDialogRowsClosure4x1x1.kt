package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.xtream.XtreamLoginViewModel
import jb.c_2
import kotlin.jvm.internal.k_2
import wa.o_2

/**
 * One-argument callback for the server URL field; a non-String argument fails the cast before the
 * view model sees it.
 */
internal class SettingsSupportDialogsSourceEditDialogRowsClosure4x1x1(receiver: Any?) : k_2(1, 0, XtreamLoginViewModel::class.java, receiver, "onServerUrlChanged", "onServerUrlChanged(Ljava/lang/String;)V"), c_2 {
    override fun invoke(p0: Any?): Any {
        invoke(p0 as String)
        return o_2.a
    }
    fun invoke(p0: String) {
        (receiver as XtreamLoginViewModel).onServerUrlChanged(p0)
    }
}
