/*
 * Binds a boolean and a target into a no-argument Function0 that, when run, forwards both to one
 * of three player or playlist-dialog functions selected by variant.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class FlaggedThunk implements Function0 {

    // Selects which function invoke() forwards to.
    public final int variant;

    public final boolean flag;

    /**
     * Function1 for variant 0, Function0 for variant 1, and SourceFocusTargets for any other
     * value.
     */
    public final Object target;

    public FlaggedThunk(boolean flag, Object target, int variant) {
        this.variant = variant;
        this.flag = flag;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        int variant = this.variant;
        boolean flag = this.flag;
        Object target = this.target;
        // confirmPlaylistDialog takes the target first and the flag second. The other two callees
        // take the flag first.
        switch (variant) {
            case 0:
                return PlayerScreenKt.togglePlayerOption(flag, (Function1) target);
            case 1:
                return SettingsPlaylistDialogsKt.confirmPlaylistDialog((Function0) target, flag);
            default:
                return SettingsPlaylistDialogsKt.focusSourceTarget(flag, (SourceFocusTargets) target);
        }
    }
}
