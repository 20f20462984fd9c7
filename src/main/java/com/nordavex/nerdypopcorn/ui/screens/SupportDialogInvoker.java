/*
 * Captures a callback and an XtreamSource. As a three-argument function it passes them, with the
 * first argument cast to b_2, the Composer and the trailing int, to SupportDialogContent for kind
 * 0 or SupportDialogContentAlt for any other kind.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import androidx.compose.runtime.Composer;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

import com.nordavex.nerdypopcorn.xtream.XtreamSource;

import y.b_2;

// kind 0 and any other value pick one of two support dialog item contents.
public final class SupportDialogInvoker implements Function3 {
    public final int kind;
    public final Function1 onAction;
    public final XtreamSource source;

    @Override
    public final Object invoke(Object p1, Object p2, Object p3) {
        // Both branches use the same argument order; only the target function differs.
        switch (this.kind) {
            case 0: {
                return SettingsSupportDialogsKt.SupportDialogContent(
                        this.onAction,
                        this.source,
                        (b_2) p1,
                        (Composer) p2,
                        ((Integer) p3).intValue()
                );
            }
            default: {
                return SettingsSupportDialogsKt.SupportDialogContentAlt(
                        this.onAction,
                        this.source,
                        (b_2) p1,
                        (Composer) p2,
                        ((Integer) p3).intValue()
                );
            }
        }
    }

    /**
     * kind is the last constructor parameter and is not range-checked.
     */
    public SupportDialogInvoker(Function1 onAction, XtreamSource source, int kind) {
        this.kind = kind;
        this.onAction = onAction;
        this.source = source;
    }
}
