/*
 * Lists the live stream formats, each with a display label.
 */
package com.nordavex.nerdypopcorn.xtream

enum class LiveStreamFormatMode(val label: String) {
    Auto("Auto"),
    MpegTs("MPEG-TS"),
    Hls("HLS"),
    ;

    companion object {
        /**
         * Matches by enum name, not label. A null or unknown value falls back to Auto.
         */
        fun fromPersisted(value: String?): LiveStreamFormatMode =
            LiveStreamFormatMode.entries.firstOrNull { it.name == value } ?: Auto
    }
}
