/*
 * Lets source, quality badge and live category items be tested against one shared set with a
 * single class. The branch chooses both how the item is cast and which guide or live TV helper
 * decides membership, and the boolean answer is returned boxed.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import com.nordavex.nerdypopcorn.domain.LearnedLiveQualityBadge;
import com.nordavex.nerdypopcorn.domain.LiveCategory;
import com.nordavex.nerdypopcorn.xtream.XtreamSource;

import java.util.Set;

/**
 * Boolean predicate over an item, evaluated against a captured set; the branch picks the check.
 */
public final class SetMembershipPredicate implements jb.c_2 {
    public final int branch;
    /**
     * Read by every branch and never replaced. The constructor keeps the caller's set reference
     * rather than a copy, so later changes to that set change the results.
     */
    public final Set allowedSet;

    public SetMembershipPredicate(int branch, Set allowedSet) {
        this.branch = branch;
        this.allowedSet = allowedSet;
    }

    @Override
    public final Object invoke(Object obj) {
        boolean matches;
        switch (this.branch) {
            case 0:
                matches = GuideViewModel$3$guideCatalogs$1.isSelectedLiveSource(this.allowedSet, (XtreamSource) obj);
                break;
            case 1:
                matches = GuideViewModel$6$1.isInSelectedSources(this.allowedSet, (LearnedLiveQualityBadge) obj);
                break;
            case 2:
                // Branches 2 and 3 both take a LiveCategory but call different helpers.
                matches = GuideViewModelKt.isCategoryIncluded(this.allowedSet, (LiveCategory) obj);
                break;
            default:
                matches = LiveTvContentProjectionKt.isCategoryInSet(this.allowedSet, (LiveCategory) obj);
                break;
        }
        // Boxed because invoke must return an Object.
        return Boolean.valueOf(matches);
    }
}
