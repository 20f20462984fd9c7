/*
 * Packs the arguments of one of three composable calls into a single Function2, so a Composer and
 * a changed-flags Integer can be supplied later. The calls are the sports reminder runtime (kind
 * 0), a guide category item (kind 1) and a VOD category item (kind 2). Each constructor sets the
 * kind and stores its arguments in shared Object or Function fields. invoke casts them back and
 * calls the matching function, with scrollIndex placed before the Composer.
 */
package com.nordavex.nerdypopcorn.sportsreminder;

import com.nordavex.nerdypopcorn.data.LiveTvRepository;
import com.nordavex.nerdypopcorn.data.SportsRepository;
import com.nordavex.nerdypopcorn.domain.EpgRepository;
import com.nordavex.nerdypopcorn.domain.VodCategory;
import com.nordavex.nerdypopcorn.settings.AppSettings;
import com.nordavex.nerdypopcorn.ui.screens.GuideCategoryOption;
import com.nordavex.nerdypopcorn.ui.screens.GuideScreenKt;
import com.nordavex.nerdypopcorn.ui.screens.VodLibraryScreenKt;

import androidx.compose.ui.focus.FocusRequester;

import androidx.compose.runtime.Composer;

public final class SportsReminderScreenContent implements kotlin.jvm.functions.Function2 {

    /**
     * Set only by the constructors, to 0, 1 or 2; invoke treats any value other than 0 and 1 as
     * kind 2.
     */
    public final int kind;
    /**
     * The field names fit kind 0 only; for kinds 1 and 2 this holds the last Function0 action.
     */
    public final kotlin.Function callbacks;
    public final Object channelKey;
    public final boolean compactFlag;
    public final Object epg;
    public final boolean enabledFlag;
    public final int scrollIndex;
    /**
     * Slot contents by kind: primary is the reminder repository, GuideCategoryOption or
     * VodCategory. Secondary is the sports repository, the FocusRequester or the Integer position.
     * Tuner is the live TV repository, the first action or the FocusRequester.
     */
    public final Object primary;

    public final Object secondary;

    public final Object settings;

    public final Object tuner;

    public SportsReminderScreenContent(SportsReminderRepository reminderRepository, SportsRepository sportsRepository, LiveTvRepository liveTvRepository, EpgRepository epgRepository, AppSettings appSettings, String channelKey, boolean enabledFlag, boolean compactFlag, kotlin.jvm.functions.Function1 callbacks, int scrollIndex) {
        this.kind = 0;
        this.primary = reminderRepository;
        this.secondary = sportsRepository;
        this.tuner = liveTvRepository;
        this.epg = epgRepository;
        this.settings = appSettings;
        this.channelKey = channelKey;
        this.enabledFlag = enabledFlag;
        this.compactFlag = compactFlag;
        this.callbacks = callbacks;
        this.scrollIndex = scrollIndex;
    }

    /**
     * Kind 1 layout: focusRequester goes into secondary, and the five actions fill tuner, epg,
     * settings, channelKey and callbacks in that order, which invoke reads back in the same order.
     */
    public SportsReminderScreenContent(GuideCategoryOption category, boolean enabledFlag, boolean compactFlag, FocusRequester focusRequester, kotlin.jvm.functions.Function0 firstAction, kotlin.jvm.functions.Function0 secondAction, kotlin.jvm.functions.Function0 thirdAction, kotlin.jvm.functions.Function0 fourthAction, kotlin.jvm.functions.Function0 fifthAction, int scrollIndex) {
        this.kind = 1;
        this.primary = category;
        this.enabledFlag = enabledFlag;
        this.compactFlag = compactFlag;
        this.secondary = focusRequester;
        this.tuner = firstAction;
        this.epg = secondAction;
        this.settings = thirdAction;
        this.channelKey = fourthAction;
        this.callbacks = fifthAction;
        this.scrollIndex = scrollIndex;
    }

    /**
     * Kind 2 layout is shifted by one against kind 1: position takes secondary, focusRequester
     * takes tuner, and the four actions fill epg, settings, channelKey and callbacks.
     */
    public SportsReminderScreenContent(VodCategory category, Integer position, boolean enabledFlag, boolean compactFlag, FocusRequester focusRequester, kotlin.jvm.functions.Function0 firstAction, kotlin.jvm.functions.Function0 secondAction, kotlin.jvm.functions.Function0 thirdAction, kotlin.jvm.functions.Function0 fourthAction, int scrollIndex) {
        this.kind = 2;
        this.primary = category;
        this.secondary = position;
        this.enabledFlag = enabledFlag;
        this.compactFlag = compactFlag;
        this.tuner = focusRequester;
        this.epg = firstAction;
        this.settings = secondAction;
        this.channelKey = thirdAction;
        this.callbacks = fourthAction;
        this.scrollIndex = scrollIndex;
    }

    @Override
    public final Object invoke(final Object obj, final Object obj2) {
        switch (this.kind) {
            case 0:
                // Each branch casts the fields back to what its constructor stored, and obj2 must
                // be an Integer to unbox; a different type in any slot throws ClassCastException
                // here.
                return SportsReminderRuntimeKt.recomposeSportsReminderRuntime((SportsReminderRepository)this.primary, (SportsRepository)this.secondary, (LiveTvRepository)this.tuner, (EpgRepository)this.epg, (AppSettings)this.settings, (String)this.channelKey, this.enabledFlag, this.compactFlag, (kotlin.jvm.functions.Function1)this.callbacks, this.scrollIndex, (Composer) obj, (int)(Integer)obj2);
            case 1:
                return GuideScreenKt.recomposeGuideCategoryItem((GuideCategoryOption)this.primary, this.enabledFlag, this.compactFlag, (FocusRequester)this.secondary, (kotlin.jvm.functions.Function0)this.tuner, (kotlin.jvm.functions.Function0)this.epg, (kotlin.jvm.functions.Function0)this.settings, (kotlin.jvm.functions.Function0)this.channelKey, (kotlin.jvm.functions.Function0)this.callbacks, this.scrollIndex, (Composer) obj, (int)(Integer)obj2);
            default:
                return VodLibraryScreenKt.recomposeVodCategoryItem((VodCategory)this.primary, (Integer)this.secondary, this.enabledFlag, this.compactFlag, (FocusRequester)this.tuner, (kotlin.jvm.functions.Function0)this.epg, (kotlin.jvm.functions.Function0)this.settings, (kotlin.jvm.functions.Function0)this.channelKey, (kotlin.jvm.functions.Function0)this.callbacks, this.scrollIndex, (Composer)obj, (int)(Integer)obj2);
        }
    }
}
