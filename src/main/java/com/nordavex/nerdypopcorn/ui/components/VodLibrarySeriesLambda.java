/*
 * Holds nine untyped slots and six typed fields. On each three-argument invoke it forwards all of
 * them, with scope, composer and changed, to VodPlayerOverlayKt.subtitleSearchTermPanel for mode 0
 * or to VodLibraryScreenKt.seriesEpisodesContent otherwise, and returns that function's result.
 * The two constructors set mode 1 and mode 0 respectively and decide which type each slot holds.
 * The callback, focusRequester, action and the three a1_2 fields are passed to both targets, while
 * the slots change meaning with the mode.
 */
package com.nordavex.nerdypopcorn.ui.components;

import com.nordavex.nerdypopcorn.domain.Episode;
import com.nordavex.nerdypopcorn.domain.SeriesDetail;
import com.nordavex.nerdypopcorn.ui.screens.VodLibraryScreenKt;
import com.nordavex.nerdypopcorn.ui.theme.NerdyTvDesignTokens;

import i2.j2;

import java.util.List;
import java.util.SortedMap;

import jb.a_2;
import jb.c_2;
import jb.f_2;

import r0.a1_2;
import r0.k_2;
import r0.y0_2;

import y.b_2;

public final class VodLibrarySeriesLambda implements f_2 {
    // Selects which target invoke forwards to.
    public final int mode;
    // The object slots hold different types depending on the mode.
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final Object fifth;
    public final Object sixth;
    public final Object seventh;
    public final Object eighth;
    public final Object ninth;
    public final c_2 callback;
    public final m1.y_2 focusRequester;
    public final a_2 action;
    public final a1_2 firstState;
    public final a1_2 secondState;
    public final a1_2 thirdState;

    /**
     * Mode 1: the parameters are in the exact order seriesEpisodesContent receives them. The two
     * r0.z0_2 values sit in second and ninth, and the two Episodes in seventh and eighth.
     */
    public VodLibrarySeriesLambda(List first, m1.y_2 focusRequester, a_2 action, a1_2 firstState, r0.z0_2 second, a1_2 secondState, SeriesDetail third, a1_2 thirdState, y0_2 fourth, List fifth, SortedMap sixth, Episode seventh, Episode eighth, c_2 callback, r0.z0_2 ninth) {
        this.mode = 1;
        this.first = first;
        this.focusRequester = focusRequester;
        this.action = action;
        this.firstState = firstState;
        this.second = second;
        this.secondState = secondState;
        this.third = third;
        this.thirdState = thirdState;
        this.fourth = fourth;
        this.fifth = fifth;
        this.sixth = sixth;
        this.seventh = seventh;
        this.eighth = eighth;
        this.callback = callback;
        this.ninth = ninth;
    }

    @Override
    public final Object invoke(Object scope, Object composer, Object changed) {
        // Only 0 is matched; mode 1 and any other value go to seriesEpisodesContent.
        switch (mode) {
            case 0:
                // Mode 0 reads the slots out of order. callback and focusRequester come right
                // after third. seventh is cast to j2, eighth and ninth to a_2, and fourth, fifth
                // and sixth to m1.y_2, with the three states between eighth and fourth.
                return VodPlayerOverlayKt.subtitleSearchTermPanel((NerdyTvDesignTokens) first, (String) second, (String) third, callback, focusRequester, (j2) seventh, action, (a_2) eighth, firstState, secondState, thirdState, (m1.y_2) fourth, (a_2) ninth, (m1.y_2) fifth, (m1.y_2) sixth, (w.s_2) scope, (k_2) composer, (Integer) changed);
            default:
                return VodLibraryScreenKt.seriesEpisodesContent((List) first, focusRequester, action, firstState, (r0.z0_2) second, secondState, (SeriesDetail) third, thirdState, (y0_2) fourth, (List) fifth, (SortedMap) sixth, (Episode) seventh, (Episode) eighth, callback, (r0.z0_2) ninth, (b_2) scope, (k_2) composer, (Integer) changed);
        }
    }

    /**
     * Mode 0 stores the tokens in first and fills the other slots by the positions invoke reads,
     * not by parameter order. The three extra m1.y_2 values go to fourth, fifth and sixth.
     */
    public VodLibrarySeriesLambda(NerdyTvDesignTokens tokens, j2 seventh, String second, String third, a_2 action, a_2 eighth, a_2 ninth, c_2 callback, m1.y_2 focusRequester, m1.y_2 fourth, m1.y_2 fifth, m1.y_2 sixth, a1_2 firstState, a1_2 secondState, a1_2 thirdState) {
        this.mode = 0;
        this.first = tokens;
        this.second = second;
        this.third = third;
        this.callback = callback;
        this.focusRequester = focusRequester;
        this.seventh = seventh;
        this.action = action;
        this.eighth = eighth;
        this.firstState = firstState;
        this.secondState = secondState;
        this.thirdState = thirdState;
        this.fourth = fourth;
        this.ninth = ninth;
        this.fifth = fifth;
        this.sixth = sixth;
    }
}
