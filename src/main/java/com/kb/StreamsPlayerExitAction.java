/*
 * No-argument callback that finishes the player activity it was built with, for any place that
 * expects a Kotlin Function0.
 */
package com.kb;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class StreamsPlayerExitAction implements Function0<Unit> {

    private final StreamsPlayerActivity activity;

    public StreamsPlayerExitAction(StreamsPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public Unit invoke() {
        this.activity.finish();
        return Unit.INSTANCE;
    }
}
