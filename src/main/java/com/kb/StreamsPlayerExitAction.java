package com.kb;

import jb.Action;

import wa.Unit;

/**
 * Finishes the player activity and returns Unit, as the action interface expects.
 */
public final class StreamsPlayerExitAction implements Action {

    private final StreamsPlayerActivity activity;

    public StreamsPlayerExitAction(StreamsPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object invoke() {
        this.activity.finish();
        return Unit.INSTANCE;
    }
}
