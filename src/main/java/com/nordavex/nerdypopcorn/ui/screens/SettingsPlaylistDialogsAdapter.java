/*
 * Captures the settings and Xtream login state, both view models, two result callbacks and a
 * nested content function, so that a Composer-plus-Integer call can render one part of the Xtream
 * playlist dialog. The three parts receive exactly the same eight values plus the call arguments,
 * so they all draw from one consistent snapshot of state taken when the adapter was built.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import androidx.compose.runtime.Composer;
import com.nordavex.nerdypopcorn.xtream.XtreamLoginUiState;
import com.nordavex.nerdypopcorn.xtream.XtreamLoginViewModel;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class SettingsPlaylistDialogsAdapter implements Function2 {

    // Selects which dialog function invoke() forwards to.
    public final int variant;

    public final SettingsUiState settingsUiState;

    public final XtreamLoginUiState xtreamLoginUiState;

    public final XtreamLoginViewModel xtreamLoginViewModel;

    public final SettingsViewModel settingsViewModel;

    public final Function1 onDismiss;

    /**
     * Passed to every dialog part alongside onDismiss, in the same position.
     */
    public final Function1 onResult;

    /**
     * A nested two-argument function forwarded unchanged to each part.
     */
    public final Function2 content;

    /**
     * Forwarded ahead of the Composer. The Integer passed to invoke is a separate, later argument.
     */
    public final int changedFlags;

    public SettingsPlaylistDialogsAdapter(SettingsUiState settingsUiState, XtreamLoginUiState xtreamLoginUiState, XtreamLoginViewModel xtreamLoginViewModel, SettingsViewModel settingsViewModel, Function1 onDismiss, Function1 onResult, Function2 content, int changedFlags, int variant) {
        this.variant = variant;
        this.settingsUiState = settingsUiState;
        this.xtreamLoginUiState = xtreamLoginUiState;
        this.xtreamLoginViewModel = xtreamLoginViewModel;
        this.settingsViewModel = settingsViewModel;
        this.onDismiss = onDismiss;
        this.onResult = onResult;
        this.content = content;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        // Reads every field into a local once, so each branch passes identical values.
        int variant = this.variant;
        int changedFlags = this.changedFlags;
        SettingsUiState settingsUiState = this.settingsUiState;
        XtreamLoginUiState xtreamLoginUiState = this.xtreamLoginUiState;
        XtreamLoginViewModel xtreamLoginViewModel = this.xtreamLoginViewModel;
        SettingsViewModel settingsViewModel = this.settingsViewModel;
        Function1 onDismiss = this.onDismiss;
        Function1 onResult = this.onResult;
        Function2 content = this.content;
        // Variant 0 renders the content and 1 the fields. Any other value renders the buttons.
        switch (variant) {
            case 0:
                // The Integer argument is unboxed here, so a null second argument throws
                // NullPointerException.
                return SettingsPlaylistDialogsKt.xtreamDialogContent(settingsUiState, xtreamLoginUiState, xtreamLoginViewModel, settingsViewModel, onDismiss, onResult, content, changedFlags, (Composer) p1, ((Integer) p2).intValue());
            case 1:
                return SettingsPlaylistDialogsKt.xtreamDialogFields(settingsUiState, xtreamLoginUiState, xtreamLoginViewModel, settingsViewModel, onDismiss, onResult, content, changedFlags, (Composer) p1, ((Integer) p2).intValue());
            default:
                return SettingsPlaylistDialogsKt.xtreamDialogButtons(settingsUiState, xtreamLoginUiState, xtreamLoginViewModel, settingsViewModel, onDismiss, onResult, content, changedFlags, (Composer) p1, ((Integer) p2).intValue());
        }
    }
}
