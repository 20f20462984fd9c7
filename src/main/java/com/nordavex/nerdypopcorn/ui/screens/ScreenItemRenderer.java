/*
 * Routes a two-argument call to one of five static item functions in GuideScreenKt, SportsScreenKt
 * and VodLibraryScreenKt, chosen by kind. Each constructor captures a subject, a boolean flag,
 * callbacks and a changedFlags value into shared slots. In every branch, invoke casts the slots
 * back, passes flag and changedFlags unchanged, and appends args as r0.k_2 and index as Integer.
 * What first through fifth hold therefore depends on which constructor set kind.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import com.nordavex.nerdypopcorn.domain.EpgChannelCandidate;
import com.nordavex.nerdypopcorn.domain.Episode;
import com.nordavex.nerdypopcorn.domain.SeriesDetail;
import com.nordavex.nerdypopcorn.domain.VodCatalogItem;
import com.nordavex.nerdypopcorn.domain.VodContentType;
import com.nordavex.nerdypopcorn.domain.VodPlaybackProgress;
import com.nordavex.nerdypopcorn.settings.TvGuideSettings;

import java.util.Map;

public final class ScreenItemRenderer implements jb.e_2 {
    // Selects which target the call is routed to.
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object fifth;
    /**
     * Forwarded unchanged to every target.
     */
    public final boolean flag;
    public final jb.a_2 action;
    public final Object third;
    public final Object fourth;
    public final int changedFlags;

    /**
     * The only constructor that takes kind as a parameter. Cases 0 and 2 read its slot layout: a
     * subject, focusRequester, then three jb.a_2 actions. Case 0 casts first to
     * EpgChannelCandidate and case 2 casts it to String.
     */
    public ScreenItemRenderer(Object subject, boolean flag, m1.y_2 focusRequester, jb.a_2 action, jb.a_2 firstAction, jb.a_2 secondAction, jb.a_2 thirdAction, int changedFlags, int kind) {
        this.kind = kind;
        this.first = subject;
        this.flag = flag;
        this.second = focusRequester;
        this.action = action;
        this.third = firstAction;
        this.fourth = secondAction;
        this.fifth = thirdAction;
        this.changedFlags = changedFlags;
    }

    public ScreenItemRenderer(GuideCategoryOption option, String firstText, String secondText, boolean flag, TvGuideSettings settings, jb.c_2 handler, jb.a_2 action, int changedFlags) {
        this.kind = 1;
        this.first = option;
        this.second = firstText;
        this.third = secondText;
        this.flag = flag;
        this.fourth = settings;
        // In this layout fifth holds a jb.c_2 handler, whereas cases 0 and 2 cast fifth to jb.a_2.
        this.fifth = handler;
        this.action = action;
        this.changedFlags = changedFlags;
    }

    public ScreenItemRenderer(SeriesDetail series, Episode episode, VodPlaybackProgress.Episode progress, boolean flag, jb.a_2 action, jb.a_2 secondAction, jb.a_2 thirdAction, int changedFlags) {
        this.kind = 4;
        this.first = series;
        this.second = episode;
        // Progress is stored in fifth and the two later actions in third and fourth. The default
        // branch passes fifth as the third argument to restore the constructor's order.
        this.fifth = progress;
        this.flag = flag;
        this.action = action;
        this.third = secondAction;
        this.fourth = thirdAction;
        this.changedFlags = changedFlags;
    }

    public ScreenItemRenderer(VodContentType contentType, VodCatalogItem item, boolean flag, Map progressById, jb.a_2 action, jb.c_2 firstHandler, jb.c_2 secondHandler, int changedFlags) {
        this.kind = 3;
        this.first = contentType;
        this.second = item;
        this.flag = flag;
        // For kind 3, third holds the progress map, and fourth and fifth hold jb.c_2 handlers.
        this.third = progressById;
        this.action = action;
        this.fourth = firstHandler;
        this.fifth = secondHandler;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object args, Object index) {
        switch (kind) {
            case 0: {
                return GuideScreenKt.epgCandidateItem(((EpgChannelCandidate) first), flag, ((m1.y_2) second), action, ((jb.a_2) third), ((jb.a_2) fourth), ((jb.a_2) fifth), changedFlags, ((r0.k_2) args), ((Integer) index));
            }
            case 1: {
                return GuideScreenKt.guideCategoryItem(((GuideCategoryOption) first), ((String) second), ((String) third), flag, ((TvGuideSettings) fourth), ((jb.c_2) fifth), action, changedFlags, ((r0.k_2) args), ((Integer) index));
            }
            case 2: {
                return SportsScreenKt.sportsOptionItem(((String) first), flag, ((m1.y_2) second), action, ((jb.a_2) third), ((jb.a_2) fourth), ((jb.a_2) fifth), changedFlags, ((r0.k_2) args), ((Integer) index));
            }
            case 3: {
                return VodLibraryScreenKt.vodCatalogItemCard(((VodContentType) first), ((VodCatalogItem) second), flag, ((Map) third), action, ((jb.c_2) fourth), ((jb.c_2) fifth), changedFlags, ((r0.k_2) args), ((Integer) index));
            }
            // Reached for kind 4 and for any kind above 3.
            default: {
                return VodLibraryScreenKt.seriesEpisodeItem(((SeriesDetail) first), ((Episode) second), ((VodPlaybackProgress.Episode) fifth), flag, action, ((jb.a_2) third), ((jb.a_2) fourth), changedFlags, ((r0.k_2) args), ((Integer) index));
            }
        }
    }
}
