/*
 * Captures a map so that a one-argument callback can either build settings with saved channel
 * visibility from it or look up a key for the sports or VOD screens. The selector picks the target
 * and the type the argument is cast to.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import com.nordavex.nerdypopcorn.domain.VodCategory;
import com.nordavex.nerdypopcorn.settings.AppSettings;

import java.util.Map;

public final class MapKeyLambda implements jb.c_2 {
    // Chooses which map callback invoke() runs.
    public final int selector;
    public final Map map;

    public MapKeyLambda(Map map, int selector) {
        this.selector = selector;
        this.map = map;
    }

    @Override
    public final Object invoke(Object obj) {
        Map map = this.map;
        // Values 0 to 2 are listed; any other selector does the VOD lookup by string key.
        switch (this.selector) {
            case 0:
                return GuideScreenKt$GuideScreen$saveChannelVisibility$2.withChannelVisibility(map, (AppSettings) obj);

            case 1:
                return SportsScreenKt.sportsMapLookup(map, (String) obj);

            case 2:
                return VodLibraryScreenKt.vodCategoryMapLookup(map, (VodCategory) obj);

            default:
                return VodLibraryScreenKt.vodMapLookup(map, (String) obj);
        }
    }
}
