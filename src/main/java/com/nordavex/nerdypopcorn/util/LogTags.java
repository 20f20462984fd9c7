/*
 * Gives one fixed log tag string per area, so every log call in an area can share the same tag.
 */
package com.nordavex.nerdypopcorn.util;

public final class LogTags {
    public static final int $stable = 0;
    public static final LogTags INSTANCE = new LogTags();
    public static final String Epg = "NerdyPopcornEpg";
    public static final String Player = "NerdyPopcornPlayer";
    public static final String Xtream = "NerdyPopcornXtream";

    private LogTags() {
    }
}
