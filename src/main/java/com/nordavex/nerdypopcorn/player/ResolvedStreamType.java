package com.nordavex.nerdypopcorn.player;

import db.EnumEntries;

import vc.d_2;

/**
 * Detected stream format. Each diagnostic label is a lowercase token.
 */
public enum ResolvedStreamType {
    DASH("dash"),
    SMOOTH_STREAMING("smooth_streaming"),
    HLS("hls"),
    MPEG_TS_LIVE("mpeg_ts_live"),
    RTSP("rtsp"),
    PROGRESSIVE("progressive"),
    UNKNOWN("unknown");

    private static final EnumEntries $ENTRIES = d_2.p(values());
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
