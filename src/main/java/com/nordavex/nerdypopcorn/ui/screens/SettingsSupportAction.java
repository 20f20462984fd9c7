/*
 * Pairs a jb.c_2 value with an XtreamSource. When invoked, it passes both to
 * SettingsSupportDialogsKt.onXtreamSourceEdit for kind 0, or to onXtreamSourceRemove for any other
 * kind, for example 1.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import com.nordavex.nerdypopcorn.xtream.XtreamSource;

public final class SettingsSupportAction implements jb.a_2 {
    public final int kind;
    public final jb.c_2 callback;
    public final XtreamSource source;

    public SettingsSupportAction(jb.c_2 callback, XtreamSource source, int kind) {
        this.kind = kind;
        this.callback = callback;
        this.source = source;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return SettingsSupportDialogsKt.onXtreamSourceEdit(this.callback, this.source);
            default:
                return SettingsSupportDialogsKt.onXtreamSourceRemove(this.callback, this.source);
        }
    }
}
