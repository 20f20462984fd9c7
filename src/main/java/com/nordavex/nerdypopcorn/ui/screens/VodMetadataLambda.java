/*
 * Captures the focused VOD metadata state, two flags, a Modifier and two integers, and acts as a
 * Compose content function that draws either the primary or the secondary metadata block through
 * VodLibraryScreenKt. Both branches pass the six captured values in the same order, followed by
 * the Composer and changed bits received at call time.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import kotlin.jvm.functions.Function2;

public final class VodMetadataLambda implements Function2 {
    public final int caseIndex;
    public final FocusedVodMetadataState metadataState;
    public final boolean isFirstFlag;
    public final boolean isSecondFlag;
    public final Modifier modifierState;
    /**
     * Both indices are passed through as given; this class does no range checks on them.
     */
    public final int firstIndex;
    public final int secondIndex;

    public VodMetadataLambda(FocusedVodMetadataState metadataState, boolean isFirstFlag, boolean isSecondFlag,
            Modifier modifierState, int firstIndex, int secondIndex, int caseIndex) {
        this.caseIndex = caseIndex;
        this.metadataState = metadataState;
        this.isFirstFlag = isFirstFlag;
        this.isSecondFlag = isSecondFlag;
        this.modifierState = modifierState;
        this.firstIndex = firstIndex;
        this.secondIndex = secondIndex;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        // 0 draws the primary block; every other index draws the secondary one.
        switch (caseIndex) {
            case 0:
                {
                    Composer composer = (Composer) composerArg;
                    // Unboxing throws NullPointerException if changedArg is null.
                    int changed = (Integer) changedArg;
                    return VodLibraryScreenKt.primaryMetadataContent(metadataState, isFirstFlag, isSecondFlag,
                            modifierState, firstIndex, secondIndex, composer, changed);
                }
            default:
                {
                    Composer composer = (Composer) composerArg;
                    int changed = (Integer) changedArg;
                    return VodLibraryScreenKt.secondaryMetadataContent(metadataState, isFirstFlag, isSecondFlag,
                            modifierState, firstIndex, secondIndex, composer, changed);
                }
        }
    }
}
