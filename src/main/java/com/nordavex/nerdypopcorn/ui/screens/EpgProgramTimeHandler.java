/*
 * Single-argument callback that binds a select callback and an EPG program, then passes a Long
 * time value to one of two guide functions in GuideScreenKt, chosen by the mode fixed at
 * construction.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import com.nordavex.nerdypopcorn.domain.EpgProgram;

import jb.c_2;
import jb.e_2;

public final class EpgProgramTimeHandler implements c_2 {
    public final e_2 onSelect;
    // Selects which guide call receives the time value.
    public final int mode;
    public final EpgProgram program;

    public EpgProgramTimeHandler(e_2 onSelect, EpgProgram program, int mode) {
        this.mode = mode;
        this.onSelect = onSelect;
        this.program = program;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.mode) {
            case 0:
                // Mode 0 goes to programAtTime, and any other mode value goes to the offset
                // variant; the argument must be a Long or null, or the cast throws.
                return GuideScreenKt.programAtTime(this.onSelect, this.program, (Long)obj);
            default:
                return GuideScreenKt.programAtTimeOffset(this.onSelect, this.program, (Long)obj);
        }
    }
}
