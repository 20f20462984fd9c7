/*
 * Holds a selection callback and a genre option and, on a no-argument invoke, passes both to one
 * of four SportsScreenKt functions picked by mode: 0 action, 1 label, 2 header and any other value
 * chip.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import com.nordavex.nerdypopcorn.domain.SportsGenreOption;

import jb.Action;
import jb.OneArgCallback;

public final class SportsGenreLambda implements Action {
    public final int mode;
    public final OneArgCallback onSelect;
    public final SportsGenreOption genre;

    public SportsGenreLambda(OneArgCallback onSelect, SportsGenreOption genre, int mode) {
        this.mode = mode;
        this.onSelect = onSelect;
        this.genre = genre;
    }

    @Override
    public final Object invoke() {
        // Every branch passes the same two values, so mode alone decides the result; mode 3 and
        // mode 9 both reach SportsGenreChip.
        switch (this.mode) {
            case 0 -> {
                return SportsScreenKt.SportsGenreAction(this.onSelect, this.genre);
            }
            case 1 -> {
                return SportsScreenKt.SportsGenreLabel(this.onSelect, this.genre);
            }
            case 2 -> {
                return SportsScreenKt.SportsGenreHeader(this.onSelect, this.genre);
            }
            default -> {
                return SportsScreenKt.SportsGenreChip(this.onSelect, this.genre);
            }
        }
    }
}
