/*
 * Turns the loose string parameters of a stream link, a JSON object of headers and a type name,
 * into the player's request identity, media tag and stream type. Identity and tag always carry the
 * "streams" source id.
 */
package com.kb;

import com.nordavex.nerdypopcorn.player.PlaybackMediaTag;
import com.nordavex.nerdypopcorn.player.PlaybackStreamContext;
import com.nordavex.nerdypopcorn.player.ResolvedStreamType;
import com.nordavex.nerdypopcorn.xtream.ProviderRequestHeader;
import com.nordavex.nerdypopcorn.xtream.ProviderRequestIdentity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public final class StreamsSourceAdapter {

    /**
     * Splits the JSON object into a User-Agent, matched case-insensitively with the last one
     * winning, and the remaining headers in the order the object yields its keys. Blank values are
     * skipped and non-string values become their text, so {"Referer":" x ","Retry":3} gives
     * Referer=x and Retry=3. A null, blank or malformed payload yields a null user agent and no
     * headers.
     */
    public static ProviderRequestIdentity buildIdentity(String headersJson) {
        List<ProviderRequestHeader> headers = new ArrayList<>();
        String userAgent = null;
        if (headersJson != null) {
            String text = headersJson.trim();
            if (text.length() > 0) {
                try {
                    JSONObject obj = new JSONObject(text);
                    Iterator<String> keys = obj.keys();
                    while (keys.hasNext()) {
                        String name = keys.next();
                        Object raw = obj.opt(name);
                        if (raw == null) continue;
                        String value = String.valueOf(raw).trim();
                        if (value.length() == 0) continue;
                        if ("User-Agent".equalsIgnoreCase(name)) {
                            userAgent = value;
                        } else {
                            headers.add(new ProviderRequestHeader(name, value));
                        }
                    }
                } catch (Throwable ignored) {
                }
            }
        }
        return new ProviderRequestIdentity(userAgent, headers, "streams");
    }

    /**
     * Combines buildIdentity and resolveType, and leaves the tag's second argument null.
     */
    public static PlaybackMediaTag buildTag(String headersJson, String streamType) {
        ProviderRequestIdentity identity = buildIdentity(headersJson);
        PlaybackStreamContext streamContext =
                new PlaybackStreamContext(resolveType(streamType), false);
        return new PlaybackMediaTag("streams", null, identity, streamContext);
    }

    /**
     * Case-insensitive match on six fixed names; null or anything else, such as "m3u8", gives
     * UNKNOWN.
     */
    public static ResolvedStreamType resolveType(String raw) {
        if (raw != null) {
            if ("hls".equalsIgnoreCase(raw)) return ResolvedStreamType.HLS;
            if ("dash".equalsIgnoreCase(raw)) return ResolvedStreamType.DASH;
            if ("rtsp".equalsIgnoreCase(raw)) return ResolvedStreamType.RTSP;
            if ("progressive".equalsIgnoreCase(raw)) return ResolvedStreamType.PROGRESSIVE;
            if ("smooth_streaming".equalsIgnoreCase(raw)) return ResolvedStreamType.SMOOTH_STREAMING;
            if ("mpeg_ts_live".equalsIgnoreCase(raw)) return ResolvedStreamType.MPEG_TS_LIVE;
        }
        return ResolvedStreamType.UNKNOWN;
    }
}
