/*
 * Builds VodPlaybackMetadata for a stream from an optional JSON request, attaching the stream URL,
 * subtitles parsed from subtitlesJson and the source tag "streams". A "kind" of "episode" yields
 * an Episode; any other kind yields a Movie. Missing JSON fields fall back to the cleaned title. A
 * null or empty request, or any exception while parsing, yields a plain Movie built from the title
 * alone. Numeric ids come from stableId, so equal keys always map to equal ids.
 */
package com.kb;

import com.nordavex.nerdypopcorn.domain.VodPlaybackMetadata;

import java.util.List;

import org.json.JSONObject;

public final class StreamsVodMetadataFactory {

    public static VodPlaybackMetadata build(String requestJson, String fallbackTitle, String streamUrl, String subtitlesJson) {
        List subtitles = StreamsSubtitleParser.parse(subtitlesJson);
        String title = fallbackTitle == null ? "" : fallbackTitle.trim();
        // A null, empty or all-whitespace fallback title becomes "Streams".
        if (title.length() == 0) title = "Streams";

        try {
            if (requestJson != null && requestJson.length() > 0) {
                JSONObject o = new JSONObject(requestJson);
                String kind = o.optString("kind", "movie");
                if ("episode".equalsIgnoreCase(kind)) {
                    String showTitle = o.optString("showTitle", title);
                    // Without seriesId the show title is hashed, so episodes sharing a show title
                    // share a show id.
                    int showId = stableId(o.optString("seriesId", showTitle));
                    String episodeId = o.optString("contentId", showTitle);
                    int episodeStableId = stableId(episodeId);
                    int season = o.optInt("season", 0);
                    int episodeNum = o.optInt("episode", 0);
                    // An episode number of zero or below leaves the order null instead of passing
                    // 0.
                    Integer episodeOrder = episodeNum > 0 ? Integer.valueOf(episodeNum) : null;
                    String episodeTitle = o.optString("episodeTitle", title);
                    String poster = o.optString("poster", null);
                    String backdrop = o.optString("backdrop", null);
                    return new VodPlaybackMetadata.Episode(
                            showId, episodeStableId, showTitle, season, episodeOrder, episodeTitle,
                            null, poster, backdrop, streamUrl, null, null, null, null, null, null,
                            null, null, subtitles, "streams"
                    );
                }

                String movieTitle = o.optString("title", title);
                int movieId = stableId(o.optString("contentId", movieTitle));
                String poster = o.optString("poster", null);
                String backdrop = o.optString("backdrop", null);
                return new VodPlaybackMetadata.Movie(
                        movieId, movieTitle, null, poster, backdrop, streamUrl, null, null,
                        null, null, null, null, null, subtitles, "streams"
                );
            }
        } catch (Throwable ignored) {}

        // Reached for a null or empty request and after any swallowed exception.
        return new VodPlaybackMetadata.Movie(
                stableId(title), title, null, null, null, streamUrl, null, null,
                null, null, null, null, null, subtitles, "streams"
        );
    }

    public static int stableId(String value) {
        String safe = value == null || value.length() == 0 ? "streams" : value;
        // Masking clears the sign bit, so a negative hash becomes non-negative.
        int id = safe.hashCode() & 0x7fffffff;
        // Zero maps to 1, so the result always lies between 1 and Integer.MAX_VALUE.
        return id == 0 ? 1 : id;
    }
}
