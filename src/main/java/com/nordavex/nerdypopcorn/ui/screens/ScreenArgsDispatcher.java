/*
 * Holds six Object slots behind one Function2 so that the same instance type can serve both
 * composable content (Composer plus Integer) and two-argument selection callbacks. Three
 * constructors fix variants 0, 1 and 2, each with its own slot types. The fourth constructor takes
 * variant explicitly, leaving slot types to the caller. invoke casts every slot back by variant,
 * so a mismatch surfaces only as ClassCastException when the lambda runs.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import androidx.compose.runtime.Composer;
import com.nordavex.nerdypopcorn.data.LiveTvRepository;
import com.nordavex.nerdypopcorn.domain.Channel;
import com.nordavex.nerdypopcorn.domain.LiveGuideContext;
import com.nordavex.nerdypopcorn.domain.VodCatalogItem;
import com.nordavex.nerdypopcorn.domain.VodCategory;
import com.nordavex.nerdypopcorn.multiplaylist.ui.MultiPlaylistVodProgressLookup;
import com.nordavex.nerdypopcorn.player.PlayerViewModel;
import com.nordavex.nerdypopcorn.ui.theme.AppearanceTokens;
import com.nordavex.nerdypopcorn.ui.theme.NerdyTvDesignTokens;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ScreenArgsDispatcher implements Function2 {

    // Selects which screen function invoke() forwards to.
    public final int variant;

    /**
     * The six slots change type with variant. Each case in invoke lists the type expected per
     * slot.
     */
    public final Object firstCaptured;

    public final Object secondCaptured;

    public final Object thirdCaptured;

    public final Object fourthCaptured;

    public final Object fifthCaptured;

    public final Object sixthCaptured;

    /**
     * Variant 0, recording action content. Two m1.y_2 values go to fourthCaptured and
     * sixthCaptured.
     */
    public ScreenArgsDispatcher(NerdyTvDesignTokens firstCaptured, RecordingLibraryAction secondCaptured, Function0 thirdCaptured, m1.y_2 fourthCaptured, Function0 fifthCaptured, m1.y_2 sixthCaptured) {
        this.variant = 0;
        this.firstCaptured = firstCaptured;
        this.secondCaptured = secondCaptured;
        this.thirdCaptured = thirdCaptured;
        this.fourthCaptured = fourthCaptured;
        this.fifthCaptured = fifthCaptured;
        this.sixthCaptured = sixthCaptured;
    }

    /**
     * The only constructor whose variant is not fixed, so it is the only way to reach variant 3 or
     * the default branch. Parameter four is stored in fifthCaptured and parameter five in
     * fourthCaptured. For variant 3, fifthCaptured must be the PlayerViewModel and fourthCaptured
     * the Function1.
     */
    public ScreenArgsDispatcher(Object firstCaptured, r0.a1_2 secondCaptured, Object thirdCaptured, Object fifthCaptured, Object fourthCaptured, r0.a1_2 sixthCaptured, int variant) {
        this.variant = variant;
        this.firstCaptured = firstCaptured;
        this.secondCaptured = secondCaptured;
        this.thirdCaptured = thirdCaptured;
        this.fifthCaptured = fifthCaptured;
        this.fourthCaptured = fourthCaptured;
        this.sixthCaptured = sixthCaptured;
    }

    /**
     * Variant 1, favorites section content. secondCaptured and sixthCaptured both hold Function1
     * values.
     */
    public ScreenArgsDispatcher(List firstCaptured, m1.y_2 fourthCaptured, Function0 thirdCaptured, Function0 fifthCaptured, Function1 secondCaptured, Function1 sixthCaptured) {
        this.variant = 1;
        this.firstCaptured = firstCaptured;
        this.fourthCaptured = fourthCaptured;
        this.thirdCaptured = thirdCaptured;
        this.fifthCaptured = fifthCaptured;
        this.secondCaptured = secondCaptured;
        this.sixthCaptured = sixthCaptured;
    }

    /**
     * Variant 2, guide category row. sixthCaptured holds the List and fourthCaptured the
     * GuideCategoryOption.
     */
    public ScreenArgsDispatcher(r0.a1_2 firstCaptured, AppearanceTokens secondCaptured, GuideCategoryOption fourthCaptured, List sixthCaptured, Function0 thirdCaptured, Function0 fifthCaptured) {
        this.variant = 2;
        this.firstCaptured = firstCaptured;
        this.secondCaptured = secondCaptured;
        this.fourthCaptured = fourthCaptured;
        this.sixthCaptured = sixthCaptured;
        this.thirdCaptured = thirdCaptured;
        this.fifthCaptured = fifthCaptured;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        // Variants 0–2 treat the arguments as Composer and Integer. Variant 3 expects Channel and
        // LiveGuideContext, and every other value expects VodCatalogItem and VodCategory.
        switch (this.variant) {
            case 0:
                return RecordingsScreenKt.recordingActionContent((NerdyTvDesignTokens) this.firstCaptured, (RecordingLibraryAction) this.secondCaptured, (Function0) this.thirdCaptured, (m1.y_2) this.fourthCaptured, (Function0) this.fifthCaptured, (m1.y_2) this.sixthCaptured, (Composer) p1, ((Integer) p2).intValue());
            case 1:
                return FavoritesScreenKt.favoritesSectionContent((List) this.firstCaptured, (m1.y_2) this.fourthCaptured, (Function0) this.thirdCaptured, (Function0) this.fifthCaptured, (Function1) this.secondCaptured, (Function1) this.sixthCaptured, (Composer) p1, ((Integer) p2).intValue());
            case 2:
                return GuideScreenKt.guideCategoryRowContent((r0.a1_2) this.firstCaptured, (AppearanceTokens) this.secondCaptured, (GuideCategoryOption) this.fourthCaptured, (List) this.sixthCaptured, (Function0) this.thirdCaptured, (Function0) this.fifthCaptured, (Composer) p1, ((Integer) p2).intValue());
            case 3:
                // Takes its first slot as ub.y_2, which only the explicit-variant constructor can
                // supply, since it accepts Object.
                return PlayerScreenKt.playGuideChannel((ub.y_2) this.firstCaptured, (r0.a1_2) this.secondCaptured, (LiveTvRepository) this.thirdCaptured, (PlayerViewModel) this.fifthCaptured, (Function1) this.fourthCaptured, (r0.a1_2) this.sixthCaptured, (Channel) p1, (LiveGuideContext) p2);
            default:
                return VodLibraryScreenKt.openVodItem((MultiPlaylistVodProgressLookup) this.firstCaptured, (r0.a1_2) this.secondCaptured, (r0.a1_2) this.thirdCaptured, (r0.a1_2) this.fifthCaptured, (r0.a1_2) this.fourthCaptured, (r0.a1_2) this.sixthCaptured, (VodCatalogItem) p1, (VodCategory) p2);
        }
    }
}
