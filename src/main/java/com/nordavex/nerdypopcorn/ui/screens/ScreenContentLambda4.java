/*
 * Forwards a composable call to a row or button body on the guide, live TV, recordings or sports
 * screen. The two untyped captured values are cast per variant: an action and a modifier for 0, a
 * channel and cleanup settings for 1, a recording job for 2, and a string for any other variant.
 * The selected flag, both actions and the changed value are passed through unchanged.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import com.nordavex.nerdypopcorn.domain.Channel;
import com.nordavex.nerdypopcorn.recording.RecordingJob;
import com.nordavex.nerdypopcorn.settings.ChannelNameCleanupSettings;

/**
 * Forwards a composable call to a row body of the guide, live TV, recordings or sports screen.
 * The meaning of {@code first} and {@code second} depends on {@code variant}.
 */
public final class ScreenContentLambda4 implements jb.e_2 {
    public final int variant;
    public final Object first;
    public final Object second;
    public final boolean selected;
    public final jb.a_2 primaryAction;
    public final jb.a_2 secondaryAction;
    public final int changed;

    /**
     * This is the general constructor and accepts any variant. Variants 2 and 3 can only be built
     * here, and the caller must supply a second value whose type matches the branch that variant
     * reaches.
     */
    public ScreenContentLambda4(Object second, boolean selected, m1.y_2 first, jb.a_2 primaryAction, jb.a_2 secondaryAction, int changed, int variant) {
        this.variant = variant;
        this.second = second;
        this.selected = selected;
        this.first = first;
        this.primaryAction = primaryAction;
        this.secondaryAction = secondaryAction;
        this.changed = changed;
    }

    /**
     * Fixes variant 0, where second holds a third action rather than data.
     */
    public ScreenContentLambda4(boolean selected, m1.y_2 first, jb.a_2 primaryAction, jb.a_2 secondaryAction, jb.a_2 second, int changed) {
        this.variant = 0;
        this.selected = selected;
        this.first = first;
        this.primaryAction = primaryAction;
        this.secondaryAction = secondaryAction;
        this.second = second;
        this.changed = changed;
    }

    /**
     * Fixes variant 1. Here first is a Channel instead of a modifier, which is why first is typed
     * Object.
     */
    public ScreenContentLambda4(Channel first, ChannelNameCleanupSettings second, boolean selected, jb.a_2 primaryAction, jb.a_2 secondaryAction, int changed) {
        this.variant = 1;
        this.first = first;
        this.second = second;
        this.selected = selected;
        this.primaryAction = primaryAction;
        this.secondaryAction = secondaryAction;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composer, Object flags) {
        // Only 0, 1 and 2 are matched explicitly, so any other variant reaches the sports row and
        // casts second to String. Any mismatch between the variant and the captured types surfaces
        // as ClassCastException on this call.
        switch (variant) {
            case 0:
                return GuideScreenKt.guideActionButtonContent(selected, (m1.y_2) first, primaryAction, secondaryAction, (jb.a_2) second, changed, (r0.k_2) composer, ((Integer) flags).intValue());
            case 1:
                return LiveTvScreenKt.channelRow((Channel) first, (ChannelNameCleanupSettings) second, selected, primaryAction, secondaryAction, changed, (r0.k_2) composer, ((Integer) flags).intValue());
            case 2:
                // Here second is the recording job, and first is cast back to the modifier type.
                return RecordingsScreenKt.recordingRowContent((RecordingJob) second, selected, (m1.y_2) first, primaryAction, secondaryAction, changed, (r0.k_2) composer, ((Integer) flags).intValue());
            default:
                return SportsScreenKt.sportsEventRowContent((String) second, selected, (m1.y_2) first, primaryAction, secondaryAction, changed, (r0.k_2) composer, ((Integer) flags).intValue());
        }
    }
}
