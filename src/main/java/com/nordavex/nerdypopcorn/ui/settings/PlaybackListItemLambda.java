/*
 * Returns the captured list from a no-argument callback. Every caseIndex, including values above 2
 * and negatives, yields that same list object, so the index never changes the result.
 */
package com.nordavex.nerdypopcorn.ui.settings;

import kotlin.jvm.functions.Function0;

import java.util.ArrayList;

public final class PlaybackListItemLambda implements Function0 {
    public final int caseIndex;
    public final ArrayList items;

    public PlaybackListItemLambda(int i, ArrayList arrayList) {
        this.caseIndex = i;
        this.items = arrayList;
    }

    @Override
    public final Object invoke() {
        switch (this.caseIndex) {
            case 0:
                return this.items;
            case 1:
                return this.items;
            case 2:
                return this.items;
            default:
                return this.items;
        }
    }
}
