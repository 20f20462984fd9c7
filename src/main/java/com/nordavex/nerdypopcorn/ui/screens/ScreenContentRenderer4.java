/*
 * Captures three values for one of four item-content calls and replays them when invoked with a
 * w.s_2, a Boolean, a r0.k_2 and an Integer. Each constructor fixes kind and decides what primary,
 * secondary and tertiary hold, so the casts in invoke are valid only for the matching kind. Kinds
 * 0 and 1 go to FavoritesScreenKt, kind 2 to RecordingsScreenKt and kind 3 to VodLibraryScreenKt.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import com.nordavex.nerdypopcorn.data.SportsEvent;
import com.nordavex.nerdypopcorn.recording.RecordingJob;
import com.nordavex.nerdypopcorn.ui.theme.AppearanceTokens;
import com.nordavex.nerdypopcorn.ui.theme.NerdyTvDesignTokens;

import java.text.SimpleDateFormat;

public final class ScreenContentRenderer4 implements jb.g_2 {
    /**
     * Only the constructors set this. The SportsEvent shape gives 0, tokens plus a String give 1,
     * a RecordingJob gives 2 and two Strings give 3. The constructors are not declared in kind
     * order.
     */
    public final int kind;
    /**
     * These Object slots change meaning with kind. For example, primary is the SportsEvent, the
     * RecordingJob or the first String.
     */
    public final Object primary;
    public final Object secondary;
    public final Object tertiary;

    public ScreenContentRenderer4(SportsEvent sportsEvent, NerdyTvDesignTokens nerdyTvDesignTokens, AppearanceTokens appearanceTokens) {
        this.kind = 0;
        this.primary = sportsEvent;
        this.secondary = nerdyTvDesignTokens;
        this.tertiary = appearanceTokens;
    }

    public ScreenContentRenderer4(NerdyTvDesignTokens nerdyTvDesignTokens, RecordingJob recordingJob, SimpleDateFormat simpleDateFormat) {
        this.kind = 2;
        this.secondary = nerdyTvDesignTokens;
        this.primary = recordingJob;
        this.tertiary = simpleDateFormat;
    }

    public ScreenContentRenderer4(NerdyTvDesignTokens nerdyTvDesignTokens, AppearanceTokens appearanceTokens, String text) {
        this.kind = 1;
        this.secondary = nerdyTvDesignTokens;
        this.tertiary = appearanceTokens;
        this.primary = text;
    }

    /**
     * This is the only shape that stores no NerdyTvDesignTokens. Here secondary holds the second
     * String instead.
     */
    public ScreenContentRenderer4(AppearanceTokens appearanceTokens, String text, String secondText) {
        this.kind = 3;
        this.tertiary = appearanceTokens;
        this.primary = text;
        this.secondary = secondText;
    }

    @Override
    public final Object invoke(Object scope, Object state, Object composerArg, Object changed) {
        int kind = this.kind;
        // The changed argument is unboxed with intValue in every branch, so a null there throws
        // before any call is made.
        r0.k_2 composer = (r0.k_2) composerArg;
        switch (kind) {
            case 0:
                return FavoritesScreenKt.sportsEventContent((SportsEvent) this.primary, (NerdyTvDesignTokens) this.secondary, (AppearanceTokens) this.tertiary, (w.s_2) scope, (Boolean) state, composer, ((Integer) changed).intValue());
            case 1:
                int intValue = ((Integer) changed).intValue();
                return FavoritesScreenKt.favoritesTextContent((NerdyTvDesignTokens) this.secondary, (AppearanceTokens) this.tertiary, (String) this.primary, (w.s_2) scope, (Boolean) state, composer, intValue);
            case 2:
                return RecordingsScreenKt.recordingJobContent((NerdyTvDesignTokens) this.secondary, (RecordingJob) this.primary, (SimpleDateFormat) this.tertiary, (w.s_2) scope, (Boolean) state, composer, ((Integer) changed).intValue());
            // Reached for kind 3. It relies on the fourth constructor having put a String in
            // secondary and AppearanceTokens in tertiary.
            default:
                return VodLibraryScreenKt.vodTextContent((AppearanceTokens) this.tertiary, (String) this.primary, (String) this.secondary, (w.s_2) scope, (Boolean) state, composer, ((Integer) changed).intValue());
        }
    }
}
