/*
 * Builds subtitle track lists for streams playback. parse reads tracks from a JSON array string,
 * and mergeForRequest combines the provider tracks already attached to a request with one
 * requested track.
 */
package com.kb;

import com.nordavex.nerdypopcorn.domain.VodPlaybackMetadata;
import com.nordavex.nerdypopcorn.domain.VodSubtitleTrack;
import com.nordavex.nerdypopcorn.player.PlaybackRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class StreamsSubtitleParser {

    /**
     * Entries that are not objects or have a blank url are skipped, and label, lang and format
     * default to empty strings. Null, blank or invalid JSON gives an empty list.
     */
    public static List parse(String payload) {
        List<VodSubtitleTrack> out = new ArrayList<VodSubtitleTrack>();
        if (payload == null) return out;
        String text = payload.trim();
        if (text.length() == 0) return out;
        try {
            JSONArray arr = new JSONArray(text);
            for (int i = 0; i < arr.length(); i++) {
                JSONObject obj = arr.optJSONObject(i);
                if (obj == null) continue;
                String url = obj.optString("url", "").trim();
                if (url.length() == 0) continue;
                out.add(new VodSubtitleTrack(
                        url,
                        obj.optString("label", ""),
                        obj.optString("lang", ""),
                        obj.optString("format", "")
                ));
            }
        } catch (Exception ignored) {
        }
        return out;
    }

    /**
     * Provider subtitles are included only for streams requests that carry metadata. The requested
     * track is appended at the end unless an equal track, by the track's equals, is already
     * present.
     */
    public static List mergeForRequest(PlaybackRequest request, VodSubtitleTrack requested) {
        ArrayList<VodSubtitleTrack> out = new ArrayList<VodSubtitleTrack>();
        if (request != null && "streams".equals(request.getSourceId())) {
            VodPlaybackMetadata metadata = request.getVodMetadata();
            if (metadata != null) {
                List tracks = metadata.getProviderSubtitles();
                if (tracks != null) out.addAll(tracks);
            }
        }
        if (requested != null && !out.contains(requested)) {
            out.add(requested);
        }
        return out;
    }
}
