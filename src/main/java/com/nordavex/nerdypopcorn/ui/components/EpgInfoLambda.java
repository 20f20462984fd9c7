/*
 * Captures the arguments of one of two content calls and runs that call when invoke gets its two
 * remaining arguments. Kind 0 reads the four Object fields as an EpgProgram, a Float, a Long and a
 * SimpleDateFormat for FullScreenLiveTvInfoOverlayKt.programProgressContent. Any other kind reads
 * them as a RecordingRepository, a c_2 and two a_2 values for
 * RecordingsScreenKt.recordingsContent. timeMillis, modifier and both ints keep the same type and
 * position in both calls.
 */
package com.nordavex.nerdypopcorn.ui.components;

import com.nordavex.nerdypopcorn.domain.EpgProgram;
import com.nordavex.nerdypopcorn.recording.RecordingRepository;
import com.nordavex.nerdypopcorn.ui.screens.RecordingsScreenKt;

import java.text.SimpleDateFormat;

import h1.p_2;

import jb.a_2;
import jb.c_2;
import jb.e_2;

import r0.k_2;

public final class EpgInfoLambda implements e_2 {
    // Selects which content function invoke forwards to.
    public final int kind;
    /**
     * The caller must store values that match the kind, because invoke casts them without a check
     * and a mismatch throws ClassCastException only when the call runs.
     */
    public final Object program;
    public final long timeMillis;
    public final Object progress;
    public final Object startTime;
    public final Object dateFormat;
    public final p_2 modifier;
    public final int firstInt;
    public final int secondInt;

    public EpgInfoLambda(Object program, long timeMillis, Object progress, Object startTime, Object dateFormat, p_2 modifier, int firstInt, int secondInt, int kind) {
        this.kind = kind;
        this.program = program;
        this.timeMillis = timeMillis;
        this.progress = progress;
        this.startTime = startTime;
        this.dateFormat = dateFormat;
        this.modifier = modifier;
        this.firstInt = firstInt;
        this.secondInt = secondInt;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (kind) {
            case 0: {
                EpgProgram currProgram = (EpgProgram) program;
                Float progressPercent = (Float) progress;
                Long start = (Long) startTime;
                SimpleDateFormat ts = (SimpleDateFormat) dateFormat;
                k_2 composer = (k_2) composerArg;
                int changed = (Integer) changedArg;
                return FullScreenLiveTvInfoOverlayKt.programProgressContent(currProgram, timeMillis, progressPercent, start, ts, modifier, firstInt, secondInt, composer, changed);
            }
            default: {
                // These locals shadow the fields with the same names, so only the this. prefix
                // reads the stored values.
                RecordingRepository program = (RecordingRepository) this.program;
                c_2 progress = (c_2) this.progress;
                a_2 startTime = (a_2) this.startTime;
                a_2 dateFormat = (a_2) this.dateFormat;
                k_2 composer = (k_2) composerArg;
                int changed = (Integer) changedArg;
                return RecordingsScreenKt.recordingsContent(program, timeMillis, progress, startTime, dateFormat, modifier, firstInt, secondInt, composer, changed);
            }
        }
    }
}
