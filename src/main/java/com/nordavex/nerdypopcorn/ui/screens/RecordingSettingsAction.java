/*
 * Keeps a screen state, a RecordingRepository and a callback state, and when invoked passes all
 * three to either the update or the refresh function for recording settings in SettingsScreenKt.
 * The caller's variant decides which: 0 runs the update and any other value runs the refresh.
 */
package com.nordavex.nerdypopcorn.ui.screens;

public final class RecordingSettingsAction implements jb.a_2 {

    // Picks which of the merged callbacks invoke() runs.
    public final int variant;
    public final ub.y_2 screenState;
    public final com.nordavex.nerdypopcorn.recording.RecordingRepository repository;
    public final r0.a1_2 callbackState;

    /**
     * variant comes straight from the caller without checks, so 1, 2 and -1 all select the
     * refresh.
     */
    public RecordingSettingsAction(ub.y_2 screenState, com.nordavex.nerdypopcorn.recording.RecordingRepository repository, r0.a1_2 callbackState, int variant) {
        this.variant = variant;
        this.screenState = screenState;
        this.repository = repository;
        this.callbackState = callbackState;
    }

    @Override()
    public final java.lang.Object invoke() {
        switch (variant) {
            case 0: {
                return com.nordavex.nerdypopcorn.ui.screens.SettingsScreenKt.launchRecordingSettingsUpdate(this.screenState, this.repository, this.callbackState);
            }
            default: {
                return com.nordavex.nerdypopcorn.ui.screens.SettingsScreenKt.launchRecordingSettingsRefresh(this.screenState, this.repository, this.callbackState);
            }
        }
    }
}
