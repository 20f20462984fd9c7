/*
 * Stores and reads resume positions for streams playback in a private preference file, keyed by
 * the metadata's progress key. A null or empty key turns both load and save into no-ops.
 */
package com.kb;

import android.content.Context;

import com.nordavex.nerdypopcorn.domain.VodPlaybackMetadata;
import com.nordavex.nerdypopcorn.player.PlaybackRequest;

import androidx.media3.common.Player;

public final class StreamsResumeStore {

    private static final String PREFS = "nerdy_streams_resume";

    private static String key(VodPlaybackMetadata metadata) {
        if (metadata == null) return null;
        String base = metadata.getProgressKey();
        if (base == null || base.length() == 0) return null;
        return base;
    }

    public static long load(Context context, VodPlaybackMetadata metadata) {
        if (context == null) return 0L;
        String progressKey = key(metadata);
        if (progressKey == null) return 0L;
        long saved = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getLong(progressKey, 0L);
        // Positions under five seconds read as 0, matching the threshold that save uses.
        return saved >= 5000L ? saved : 0L;
    }

    public static void save(Context context, PlaybackRequest request, Player player) {
        if (context == null || request == null || player == null) return;
        // Only requests from the streams source are saved.
        if (!"streams".equals(request.getSourceId())) return;
        String progressKey = key(request.getVodMetadata());
        if (progressKey == null) return;
        long position = player.getCurrentPosition();
        // Under five seconds nothing is written, and any earlier saved value is left in place.
        if (position < 5000L) return;
        // Integer arithmetic avoids fractions. With a 100,000 ms duration, 90,000 gives 900,000 >=
        // 900,000 and clears the entry, while 89,999 is saved. An unknown or non-positive duration
        // skips this check.
        long total = player.getDuration();
        // Drop the saved position once at least 90% has been watched.
        if (total > 0L && position * 10L >= total * 9L) {
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().remove(progressKey).apply();
            return;
        }
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putLong(progressKey, position).apply();
    }
}
