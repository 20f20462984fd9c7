/*
 * Holds the values for a sports spotlight card's content and runs one of two
 * SportsSpotlightVisualsKt content functions when invoked with a Composer and an integer of flags;
 * key 0 picks the primary function and any other key the alternate.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import jb.IndexedKeyFunction;
import r0.Composer;

public final class SportsSpotlightAction implements IndexedKeyFunction{
    // Selects which entry point invoke() calls
    public final int $key;
    public final SportsEventGroup group;
    public final String firstText;
    /**
     * A boxed Integer, so it may be null; it is passed through as is, unlike flags, which invoke
     * unboxes.
     */
    public final Integer number;
    public final String secondText;
    public final boolean flag;
    public final int firstValue;
    public final int secondValue;

    public SportsSpotlightAction(SportsEventGroup group, String firstText, Integer number, String secondText,
        boolean flag, int firstValue, int secondValue, int key) {
        this.$key = key;
        this.group = group;
        this.firstText = firstText;
        this.number = number;
        this.secondText = secondText;
        this.flag = flag;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
    }

    @Override
    public final Object invoke(Object composer, Object flags) {
        switch (this.$key) {
            case 0:
                return SportsSpotlightVisualsKt.sportsSpotlightCardContentEntry(this.group, this.firstText, this.number,
                    this.secondText, this.flag, this.firstValue, this.secondValue, (Composer) composer,
                    ((Integer) flags).intValue());
            default:
                return SportsSpotlightVisualsKt.sportsSpotlightCardContentAltEntry(this.group, this.firstText, this.number,
                    this.secondText, this.flag, this.firstValue, this.secondValue, (Composer) composer,
                    ((Integer) flags).intValue());
        }
    }
}
