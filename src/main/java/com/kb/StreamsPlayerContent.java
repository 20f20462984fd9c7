package com.kb;

import jb.IndexedKeyFunction;

import r0.Composer;

/**
 * Mode picks which composable body this lambda renders.
 */
public final class StreamsPlayerContent implements IndexedKeyFunction {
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
            return StreamsPlayerActivity.composePlayer(activity, composer, changed);
        }
        return StreamsPlayerActivity.composeRoot(activity, composer, changed);
    }
}
