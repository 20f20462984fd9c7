/*
 * Forwards a three-argument call to one of two dialog functions, giving it three captured Object
 * values cast to types that depend on kind.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import com.nordavex.nerdypopcorn.xtream.XtreamLoginUiState;
import com.nordavex.nerdypopcorn.xtream.XtreamLoginViewModel;
import com.nordavex.nerdypopcorn.xtream.XtreamSource;

import y.b_2;

/** Three-arg settings dialog content lambda; the captures' types depend on kind. */
public final class SettingsDialogLambda4 implements jb.f_2 {
    public final int kind;
    public final Object vmHandle;
    public final Object osAdapter1;
    public final Object vm;

    /**
     * Nothing is type-checked here; a capture of the wrong type only shows up when invoke casts
     * it.
     */
    public SettingsDialogLambda4(Object vmHandle, Object osAdapter1, Object vm, int kind) {
        this.kind = kind;
        this.vmHandle = vmHandle; this.osAdapter1 = osAdapter1; this.vm = vm;
    }

    @Override
    public final Object invoke(Object pA, Object pB, Object pC) {
        switch (this.kind) {
            // For kind 0 the captures must be an m1.y_2, an r0.a1_2 and a SettingsViewModel, in
            // that order.
            case 0:
                return
                com.nordavex.nerdypopcorn.ui.screens.SettingsPlaylistDialogsKt.playlistFocusRow((m1.y_2) vmHandle, (r0.a1_2) osAdapter1, (SettingsViewModel) vm, (b_2) pA, (r0.k_2) pB, (Integer) pC);
        }
        // Every other kind expects an XtreamLoginUiState, an XtreamLoginViewModel and an
        // XtreamSource in the same three fields instead.
        return
        com.nordavex.nerdypopcorn.ui.screens.SettingsSupportDialogsKt.sourceDetailsDialogContent((XtreamLoginUiState) vmHandle, (XtreamLoginViewModel) osAdapter1, (XtreamSource) vm, (b_2) pA, (r0.k_2) pB, (Integer) pC);
    }
}
