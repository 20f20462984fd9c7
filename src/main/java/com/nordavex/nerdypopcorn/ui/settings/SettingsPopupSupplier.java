package com.nordavex.nerdypopcorn.ui.settings;

import java.util.Map;

/**
 * Two constructors with the same argument types in different order fix the variant: focus
 * requester before button state gives 1, the reverse gives 0.
 */
public final class SettingsPopupSupplier implements jb.a_2 {
    // Selects which remote menu handler this instance forwards to; set by the constructor used.
    public final int variant;
    public final int position;
    public final f1.u_2 focusRequester;
    public final m1.y_2 buttonState;
    public final Map entries;

    public SettingsPopupSupplier(int position, f1.u_2 focusRequester, m1.y_2 buttonState, Map entries) {
        variant = 1;
        this.position = position;
        this.focusRequester = focusRequester;
        this.buttonState = buttonState;
        this.entries = entries;
    }

    @Override
    public final Object invoke() {
        // 0 opens the remote menu popup; 1 handles a button selection.
        switch (variant) {
            case 0:
                return SettingsPopupKt.remoteMenuSettingsPopup(position, focusRequester, buttonState, entries);
            default:
                return SettingsPopupKt.remoteMenuButtonSelected(position, focusRequester, buttonState, entries);
        }
    }

    public SettingsPopupSupplier(int position, m1.y_2 buttonState, f1.u_2 focusRequester, Map entries) {
        variant = 0;
        this.position = position;
        this.buttonState = buttonState;
        this.focusRequester = focusRequester;
        this.entries = entries;
    }
}
