/*
 * Wraps two captured objects and a long timestamp for a one-argument call. Kinds 0 and 1 pass two
 * maps, the timestamp and an EpgProgram to SearchScreenKt.isProgramAiring or isProgramUpcoming.
 * Any other kind passes a VodDetailRequestGate, the timestamp, an r0.a1_2 value and a Throwable to
 * VodLibraryScreenKt.onVodDetailRequestFailed.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import com.nordavex.nerdypopcorn.domain.EpgProgram;

import java.util.Map;

public final class SearchResultHandler implements jb.c_2 {
    public final int kind;
    public final Object first;
    /**
     * Captured once at construction, so every invoke passes the same value no matter when it is
     * called.
     */
    public final long timestamp;
    public final Object second;

    public SearchResultHandler(Object first, long timestamp, Object second, int kind) {
        this.kind = kind;
        this.first = first;
        this.timestamp = timestamp;
        this.second = second;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                return SearchScreenKt.isProgramAiring((Map) this.first, this.timestamp, (Map) this.second, (EpgProgram) obj);
            case 1:
                return SearchScreenKt.isProgramUpcoming((Map) this.first, this.timestamp, (Map) this.second, (EpgProgram) obj);
            default:
                return VodLibraryScreenKt.onVodDetailRequestFailed((VodDetailRequestGate) this.first, this.timestamp, (r0.a1_2) this.second, (Throwable) obj);
        }
    }
}
