package com.nordavex.nerdypopcorn.ui.screens;

import com.nordavex.nerdypopcorn.settings.AppSettings;
import com.nordavex.nerdypopcorn.util.PinHash;

import functions.OneArgCallback;

// Applies the captured PIN hash to the given settings, in one of two ways chosen by index.
public final class PinSettingsAction implements OneArgCallback {

    /**
     * Index 0 applies the hash, and any other value stores it.
     */
    public final int index;
    public final PinHash pinHash;

    public PinSettingsAction(PinHash pinHash, int i) {
        this.index = i;
        this.pinHash = pinHash;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.index) {
            case 0:
                return SettingsViewModel.applyPinHash(this.pinHash, (AppSettings) obj);
            default:
                return SettingsViewModel.storePinHash(this.pinHash, (AppSettings) obj);
        }
    }
}
