/*
 * Defines two string constants: an id and a display name for a live catch-up category.
 */
package com.nordavex.nerdypopcorn.domain;

public final class ChannelKt {

    public static final String LIVE_CATCHUP_CATEGORY_ID = "__nerdy_catchup__";
    public static final String LIVE_CATCHUP_CATEGORY_NAME = "Catch-Up";

    public ChannelKt() {
    }
}
