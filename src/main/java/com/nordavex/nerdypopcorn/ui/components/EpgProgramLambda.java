/*
 * Wraps a no-argument callback that hands its captured block, EPG program and state to one of two
 * static helpers in LiveTvSelectOverlayKt, chosen by kind, and returns that helper's result as is.
 */
package com.nordavex.nerdypopcorn.ui.components;

import com.nordavex.nerdypopcorn.domain.EpgProgram;

import r0.a1_2;

public final class EpgProgramLambda implements jb.a_2 {
    public final int kind;
    public final jb.e_2 block;
    public final EpgProgram program;
    public final a1_2 state;

    public EpgProgramLambda(jb.e_2 block, EpgProgram program, a1_2 state, int kind) {
        this.kind = kind;
        this.block = block;
        this.program = program;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        final EpgProgram program;
        final a1_2 state;
        // Kind 0 builds the program action row; any other kind, for example 1, goes to programTile
        // with the same three captured values.
        switch (this.kind) {
            case 0:
                program = this.program;
                state = this.state;
                return LiveTvSelectOverlayKt.programActionRow(
                    this.block,
                    program,
                    state
                );
            default:
                program = this.program;
                state = this.state;
                return LiveTvSelectOverlayKt.programTile(
                    this.block,
                    program,
                    state
                );
        }
    }
}
