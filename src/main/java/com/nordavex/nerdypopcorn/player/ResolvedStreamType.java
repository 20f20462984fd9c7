/*
 * Stream formats a source can resolve to: DASH, Smooth Streaming, HLS, live MPEG-TS, RTSP,
 * progressive or unknown, each with a lower-case diagnostic label.
 */
package com.nordavex.nerdypopcorn.player;

import kotlin.enums.EnumEntries;

import kotlin.enums.EnumEntriesKt;

public enum ResolvedStreamType {
    DASH("dash"),
    SMOOTH_STREAMING("smooth_streaming"),
    HLS("hls"),
    MPEG_TS_LIVE("mpeg_ts_live"),
    RTSP("rtsp"),
    PROGRESSIVE("progressive"),
    UNKNOWN("unknown");

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    /**
     * Reported in place of the constant name, so MPEG_TS_LIVE appears as mpeg_ts_live and
     * SMOOTH_STREAMING as smooth_streaming.
     */
    private final String diagnosticLabel;

    ResolvedStreamType(String str) {
        this.diagnosticLabel = str;
    }

    public static EnumEntries<ResolvedStreamType> getEntries() {
        return $ENTRIES;
    }

    public final String getDiagnosticLabel() {
        return this.diagnosticLabel;
    }
}
