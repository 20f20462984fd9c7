/*
 * Binds a recording job and one mutable state into a no-argument action that calls one of three
 * RecordingsScreenKt handlers with both, chosen by the index given at construction.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import androidx.compose.runtime.MutableState;

import com.nordavex.nerdypopcorn.recording.RecordingJob;

import kotlin.jvm.functions.Function0;

public final class RecordingActionLambda implements Function0 {
    public final int caseIndex;
    public final RecordingJob job;
    public final MutableState state;

    public RecordingActionLambda(RecordingJob job, MutableState state, int caseIndex) {
        this.caseIndex = caseIndex;
        this.job = job;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        switch (caseIndex) {
            case 0:
                return RecordingsScreenKt.recordingJobPrimaryAction(job, state);
            case 1:
                return RecordingsScreenKt.recordingJobSecondaryAction(job, state);
            // Indices other than 0 and 1 all run the tertiary action.
            default:
                return RecordingsScreenKt.recordingJobTertiaryAction(job, state);
        }
    }
}
