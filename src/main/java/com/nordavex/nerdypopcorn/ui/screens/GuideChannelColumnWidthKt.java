/*
 * Returns the channel column width: the base width when names show, otherwise a reserve plus fixed
 * lanes.
 */
package com.nordavex.nerdypopcorn.ui.screens;

public final class GuideChannelColumnWidthKt {
    public static final float GUIDE_LOGO_ONLY_INDICATOR_LANE_DP = 86.0F;

    public static final float guideChannelColumnWidthDp(float baseWidthDp, float largeFontReserveDp, boolean showChannelNames, boolean logosOnlyAllowsLargeFontText) {
        // For example, a reserve of 40 with large-font text allowed gives 40 + 18 + 86 + 29 = 173;
        // without it, the result is 144.
        return showChannelNames ? baseWidthDp : largeFontReserveDp + 18.0F + GUIDE_LOGO_ONLY_INDICATOR_LANE_DP + (logosOnlyAllowsLargeFontText ? 29.0F : 0.0F);
    }
}
