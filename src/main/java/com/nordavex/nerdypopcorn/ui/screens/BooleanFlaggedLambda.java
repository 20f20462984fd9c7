/*
 * Wraps one of four one-argument functions as a Function1 by binding a target object and a boolean
 * when the instance is built. The variant number picks which function receives them, together with
 * the single call argument.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import com.nordavex.nerdypopcorn.domain.Channel;
import com.nordavex.nerdypopcorn.multiplaylist.data.OwnedChannel;
import com.nordavex.nerdypopcorn.settings.AppSettings;

import java.util.Set;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class BooleanFlaggedLambda implements Function1 {

    // Selects which function invoke() forwards to.
    public final int variant;

    /**
     * Its runtime type depends on variant: OwnedChannel, Set, Function0 or SettingsUiState.
     */
    public final Object target;

    public final boolean flag;

    public BooleanFlaggedLambda(Object target, boolean flag, int variant) {
        this.variant = variant;
        this.target = target;
        this.flag = flag;
    }

    /**
     * Fills the same three fields as the other constructor; only the parameter order differs.
     */
    public BooleanFlaggedLambda(boolean flag, Object target, int variant) {
        this.variant = variant;
        this.flag = flag;
        this.target = target;
    }

    @Override
    public final Object invoke(Object p1) {
        int variant = this.variant;
        boolean flag = this.flag;
        Object target = this.target;
        // Variant 0 reads the argument as AppSettings, 1 as Channel and 2 as m1.c0_2. Every value
        // outside 0–2 falls to the default branch, not only 3. A target of the wrong type for its
        // variant fails with ClassCastException at call time, not at construction.
        switch (variant) {
            case 0:
                return GuideScreenKt$GuideScreen$setChannelHidden$2.withChannelHidden((OwnedChannel) target, flag, (AppSettings) p1);
            case 1:
                return LiveTvContentProjectionKt.isChannelVisibleOutsideHiddenCategories(flag, (Set) target, (Channel) p1);
            case 2:
                return PlayerScreenKt.onPlayerFocusChanged(flag, (Function0) target, (m1.c0_2) p1);
            default:
                return SettingsViewModel.getMainIconSetting((SettingsUiState) target, flag, (AppSettings) p1);
        }
    }
}
