/*
 * Forwards a one-step menu button focus move to SettingsPopupKt, passing the position, the
 * SnapshotStateList, the FocusRequester and the map, then returns Unit. The constructor chosen
 * sets the direction. Passing the SnapshotStateList before the FocusRequester gives variant 1 and
 * menuButtonFocusDown. Passing the FocusRequester first gives variant 0 and menuButtonFocusUp.
 */
package com.nordavex.nerdypopcorn.ui.settings;

import kotlin.Unit;

import androidx.compose.runtime.snapshots.SnapshotStateList;
import androidx.compose.ui.focus.FocusRequester;
import kotlin.jvm.functions.Function0;

import java.util.Map;

public final class SettingsPopupSupplier implements Function0 {
    // Selects which remote menu handler this instance forwards to; set by the constructor used.
    public final int variant;
    public final int position;
    public final SnapshotStateList focusRequester;
    public final FocusRequester buttonState;
    public final Map entries;

    /**
     * The two constructors differ only in the order of their middle parameters, so swapping those
     * two arguments at a call site silently flips the direction.
     */
    public SettingsPopupSupplier(int position, SnapshotStateList focusRequester, FocusRequester buttonState, Map entries) {
        variant = 1;
        this.position = position;
        this.focusRequester = focusRequester;
        this.buttonState = buttonState;
        this.entries = entries;
    }

    @Override
    public final Object invoke() {
        switch (variant) {
            case 0:
                SettingsPopupKt.menuButtonFocusUp(position, focusRequester, buttonState, entries);
                return Unit.INSTANCE;
            default:
                SettingsPopupKt.menuButtonFocusDown(position, focusRequester, buttonState, entries);
                return Unit.INSTANCE;
        }
    }

    public SettingsPopupSupplier(int position, FocusRequester buttonState, SnapshotStateList focusRequester, Map entries) {
        variant = 0;
        this.position = position;
        this.buttonState = buttonState;
        this.focusRequester = focusRequester;
        this.entries = entries;
    }
}
