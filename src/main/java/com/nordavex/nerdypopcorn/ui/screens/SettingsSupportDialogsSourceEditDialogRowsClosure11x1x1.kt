package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.xtream.XtreamLoginViewModel
import jb.a_2
import kotlin.jvm.internal.k_2
import wa.o_2

/**
 * Binds cancelSourceEdit on the receiver as a no-argument callback; the receiver must be an
 * XtreamLoginViewModel or the cast throws.
 */
internal class SettingsSupportDialogsSourceEditDialogRowsClosure11x1x1(receiver: Any?) : k_2(0, 0, XtreamLoginViewModel::class.java, receiver, "cancelSourceEdit", "cancelSourceEdit()V"), a_2 {
    override fun invoke(): Any {
        invokeTarget()
        return o_2.a
    }
    fun invokeTarget() {
        (receiver as XtreamLoginViewModel).cancelSourceEdit()
    }
}
