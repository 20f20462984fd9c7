/*
 * Packs five Object slots and one Function1 callback so that a single one-argument call can reach
 * five functions across the guide, sports and VOD screens. Each constructor hard-codes its variant
 * (2, 3, 0, 1 and 4 in declaration order) and fixes what type each slot holds. invoke casts the
 * slots back using the same mapping and passes the call argument last. Parameter order in each
 * constructor does not follow slot numbering, so matching a call site to a variant means reading
 * the field assignments.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import com.nordavex.nerdypopcorn.domain.Episode;
import com.nordavex.nerdypopcorn.domain.SeriesDetail;
import com.nordavex.nerdypopcorn.ui.theme.AppearanceTokens;

import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

public final class MultiScreenContentLambda2 implements Function1 {

    // Selects which screen function invoke() forwards to.
    public final int variant;

    /**
     * The type held here and in the four slots below changes with variant. The constructor that
     * sets the variant fixes it.
     */
    public final Object firstCaptured;

    public final Object secondCaptured;

    public final Object thirdCaptured;

    public final Object fourthCaptured;

    public final Object fifthCaptured;

    public final Function1 callback;

    /**
     * Variant 2, sports event items. secondCaptured is a String, and fifthCaptured is an r0.z0_2,
     * a type used by no other variant.
     */
    public MultiScreenContentLambda2(List firstCaptured, String secondCaptured, List thirdCaptured, r0.y0_2 fourthCaptured, r0.z0_2 fifthCaptured, Function1 callback) {
        this.variant = 2;
        this.firstCaptured = firstCaptured;
        this.secondCaptured = secondCaptured;
        this.thirdCaptured = thirdCaptured;
        this.fourthCaptured = fourthCaptured;
        this.fifthCaptured = fifthCaptured;
        this.callback = callback;
    }

    /**
     * Variant 3, episode playback from lists. The callback is the third parameter here, and
     * secondCaptured takes the fourth.
     */
    public MultiScreenContentLambda2(List firstCaptured, List thirdCaptured, Function1 callback, r0.a1_2 secondCaptured, r0.y0_2 fourthCaptured, r0.y0_2 fifthCaptured) {
        this.variant = 3;
        this.firstCaptured = firstCaptured;
        this.thirdCaptured = thirdCaptured;
        this.callback = callback;
        this.secondCaptured = secondCaptured;
        this.fourthCaptured = fourthCaptured;
        this.fifthCaptured = fifthCaptured;
    }

    /**
     * Variant 0, guide channel items. fourthCaptured holds a Function0 and fifthCaptured the
     * AppearanceTokens.
     */
    public MultiScreenContentLambda2(List firstCaptured, Set secondCaptured, Function1 callback, List thirdCaptured, Function0 fourthCaptured, AppearanceTokens fifthCaptured) {
        this.variant = 0;
        this.firstCaptured = firstCaptured;
        this.secondCaptured = secondCaptured;
        this.callback = callback;
        this.thirdCaptured = thirdCaptured;
        this.fourthCaptured = fourthCaptured;
        this.fifthCaptured = fifthCaptured;
    }

    /**
     * Variant 1. Four slots all hold r0.a1_2 values, so swapping two of them still compiles but
     * changes which one each callee parameter gets. invoke passes them in the order first, third,
     * second, fifth.
     */
    public MultiScreenContentLambda2(Function1 callback, Function0 fourthCaptured, r0.a1_2 firstCaptured, r0.a1_2 thirdCaptured, r0.a1_2 secondCaptured, r0.a1_2 fifthCaptured) {
        this.variant = 1;
        this.callback = callback;
        this.fourthCaptured = fourthCaptured;
        this.firstCaptured = firstCaptured;
        this.thirdCaptured = thirdCaptured;
        this.secondCaptured = secondCaptured;
        this.fifthCaptured = fifthCaptured;
    }

    /**
     * Variant 4. firstCaptured is a Function3, secondCaptured a Map and thirdCaptured the
     * SeriesDetail.
     */
    public MultiScreenContentLambda2(Function1 callback, Function3 firstCaptured, SeriesDetail thirdCaptured, Map secondCaptured, r0.a1_2 fourthCaptured, r0.y0_2 fifthCaptured) {
        this.variant = 4;
        this.callback = callback;
        this.firstCaptured = firstCaptured;
        this.thirdCaptured = thirdCaptured;
        this.secondCaptured = secondCaptured;
        this.fourthCaptured = fourthCaptured;
        this.fifthCaptured = fifthCaptured;
    }

    @Override
    public final Object invoke(Object p1) {
        // Variants 0 and 2 read the argument as y.q_2, 1 as m1.c0_2, and 3 and 4 as Episode.
        // Because 4 is the default branch, any variant outside 0–3 also plays a series episode.
        switch (this.variant) {
            case 0:
                return GuideScreenKt.guideChannelItems((List) this.firstCaptured, (Set) this.secondCaptured, this.callback, (List) this.thirdCaptured, (Function0) this.fourthCaptured, (AppearanceTokens) this.fifthCaptured, (y.q_2) p1);
            case 1:
                return SportsScreenKt.onSportsFocusChanged(this.callback, (Function0) this.fourthCaptured, (r0.a1_2) this.firstCaptured, (r0.a1_2) this.thirdCaptured, (r0.a1_2) this.secondCaptured, (r0.a1_2) this.fifthCaptured, (m1.c0_2) p1);
            case 2:
                return SportsScreenKt.sportsEventItems((List) this.firstCaptured, (String) this.secondCaptured, (List) this.thirdCaptured, (r0.y0_2) this.fourthCaptured, (r0.z0_2) this.fifthCaptured, this.callback, (y.q_2) p1);
            case 3:
                return VodLibraryScreenKt.playEpisode((List) this.firstCaptured, (List) this.thirdCaptured, this.callback, (r0.a1_2) this.secondCaptured, (r0.y0_2) this.fourthCaptured, (r0.y0_2) this.fifthCaptured, (Episode) p1);
            default:
                return VodLibraryScreenKt.playSeriesEpisode(this.callback, (Function3) this.firstCaptured, (SeriesDetail) this.thirdCaptured, (Map) this.secondCaptured, (r0.a1_2) this.fourthCaptured, (r0.y0_2) this.fifthCaptured, (Episode) p1);
        }
    }
}
