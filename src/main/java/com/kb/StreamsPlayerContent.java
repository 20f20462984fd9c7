/*
 * Adapts the player activity's composable content to the two-argument function type that Compose
 * calls with a Composer and an integer of changed flags. The mode fixed at construction picks
 * which static composable of the activity runs, and both paths return Unit.
 */
package com.kb;

import androidx.compose.runtime.Composer;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class StreamsPlayerContent implements Function2 {
    private final StreamsPlayerActivity activity;
    private final int mode;

    public StreamsPlayerContent(StreamsPlayerActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        int changed = (Integer) changedArg;
        // Mode 0 composes the root screen, any other mode the player itself.
        if (mode != 0) {
            StreamsPlayerActivity.composePlayer(activity, composer, changed);
            return Unit.INSTANCE;
        }
        StreamsPlayerActivity.composeRoot(activity, composer, changed);
        return Unit.INSTANCE;
    }
}
