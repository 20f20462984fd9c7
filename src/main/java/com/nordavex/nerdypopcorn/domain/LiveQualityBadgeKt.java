/*
 * Maps a pair of video dimensions to a LearnedLiveQualityLabel using fixed thresholds.
 */
package com.nordavex.nerdypopcorn.domain;

public final class LiveQualityBadgeKt {

    public LiveQualityBadgeKt() {
    }

    /**
     * A tier applies when either value reaches its bound, with the first argument tested before
     * the second: 3840 or 2160 gives FourK, 1920 or 1080 FullHd, 1280 or 720 Hd, and anything
     * lower Sd. For example, (1280, 1080) returns FullHd through the second value.
     */
    public static final LearnedLiveQualityLabel classifyLiveQuality(Integer num, Integer num2) {
        // Non-positive dimensions count as unknown.
        if (num == null || num.intValue() <= 0) {
            num = null;
        }
        if (num2 == null || num2.intValue() <= 0) {
            num2 = null;
        }
        // This branch is reached only when both values are missing or non-positive. One valid
        // value alone still yields a tier, so (null, 480) gives Sd and (null, 0) gives Unknown.
        if (num == null && num2 == null) {
            return LearnedLiveQualityLabel.Unknown;
        }
        if (num != null && num.intValue() >= 3840) {
            return LearnedLiveQualityLabel.FourK;
        }
        if (num2 != null && num2.intValue() >= 2160) {
            return LearnedLiveQualityLabel.FourK;
        }
        if (num != null && num.intValue() >= 1920) {
            return LearnedLiveQualityLabel.FullHd;
        }
        if (num2 != null && num2.intValue() >= 1080) {
            return LearnedLiveQualityLabel.FullHd;
        }
        if (num != null && num.intValue() >= 1280) {
            return LearnedLiveQualityLabel.Hd;
        }
        if (num2 != null && num2.intValue() >= 720) {
            return LearnedLiveQualityLabel.Hd;
        }
        return LearnedLiveQualityLabel.Sd;
    }
}
