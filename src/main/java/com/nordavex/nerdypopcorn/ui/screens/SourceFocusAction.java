/*
 * Binds a SourceFocusTargets value so that its no-argument invoke() calls one of fifteen
 * SettingsPlaylistDialogsKt functions with it, picked by the variant. The class adds no logic of
 * its own: one type carries the same targets to fifteen different functions, and the captured
 * reference is what each receives.
 */
package com.nordavex.nerdypopcorn.ui.screens;

public final class SourceFocusAction implements jb.a_2 {
    // Selects which screen function invoke() forwards to.
    public final int variant;
    public final SourceFocusTargets block;

    /**
     * Targets first, variant second; for example new SourceFocusAction(targets, 8) later calls
     * focusUsernameField(targets).
     */
    public SourceFocusAction(SourceFocusTargets sourceFocusTargets, int i) {
        this.variant = i;
        this.block = sourceFocusTargets;
    }

    @Override
    public final Object invoke() {
        // Cases 0 to 13 each name a function; 14, larger values and negative ones all reach
        // sourceTargetsAltFocus, so the default serves as the fifteenth variant.
        switch (this.variant) {
            case 0:
                return SettingsPlaylistDialogsKt.sourceTargetRows(this.block);
            case 1:
                return SettingsPlaylistDialogsKt.sourceEditFocus(this.block);
            case 2:
                return SettingsPlaylistDialogsKt.sourceFocusFallback(this.block);
            case 3:
                return SettingsPlaylistDialogsKt.sourceActionFocus(this.block);
            case 4:
                return SettingsPlaylistDialogsKt.sourceFocusCallback(this.block);
            case 5:
                return SettingsPlaylistDialogsKt.sourceFocusTargetRow(this.block);
            case 6:
                return SettingsPlaylistDialogsKt.focusSourceTarget(this.block);
            case 7:
                return SettingsPlaylistDialogsKt.sourceTargetsFocus(this.block);
            case 8:
                return SettingsPlaylistDialogsKt.focusUsernameField(this.block);
            case 9:
                return SettingsPlaylistDialogsKt.sourceFocusRow(this.block);
            case 10:
                return SettingsPlaylistDialogsKt.sourceFocusHandler(this.block);
            case 11:
                return SettingsPlaylistDialogsKt.sourceFocusRow2(this.block);
            case 12:
                return SettingsPlaylistDialogsKt.sourceTargetAction(this.block);
            case 13:
                return SettingsPlaylistDialogsKt.sourceTargetsRow(this.block);
            default:
                return SettingsPlaylistDialogsKt.sourceTargetsAltFocus(this.block);
        }
    }
}
