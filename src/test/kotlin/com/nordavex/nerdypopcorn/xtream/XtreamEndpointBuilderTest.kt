package com.nordavex.nerdypopcorn.xtream

import java.util.TimeZone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

/** The provider addresses built from what the user typed. */
class XtreamEndpointBuilderTest {
    @Test
    fun serverUrlIsNormalizedFromWhatTheUserTyped() {
        assertEquals("https://panel.example:8080", XtreamEndpointBuilder.normalizeServerUrl(" panel.example:8080/ "))
        assertEquals("http://panel.example/iptv", XtreamEndpointBuilder.normalizeServerUrl("http://panel.example/iptv/player_api.php"))
        assertThrows(IllegalArgumentException::class.java) { XtreamEndpointBuilder.normalizeServerUrl("ftp://panel.example") }
    }

    @Test
    fun credentialsAreEncodedForQueriesAndPaths() {
        val base = "http://panel.example/iptv"
        assertEquals(
            "http://panel.example/iptv/player_api.php?username=a+b&password=p%26w%2F1&action=get_live_streams",
            XtreamEndpointBuilder.playerApiUrl(base, "a b", "p&w/1", "get_live_streams").toString(),
        )
        assertEquals(
            "http://panel.example/iptv/live/a%20b/p%26w%2F1/7.m3u8",
            XtreamEndpointBuilder.liveStreamUrl(base, "a b", "p&w/1", 7, ".m3u8").toString(),
        )
        assertEquals("http://panel.example/iptv/series/u/p/9.mp4", XtreamEndpointBuilder.seriesStreamUrl(base, "u", "p", 9, " ").toString())
    }

    @Test
    fun timeshiftUrlUsesTheZoneAndAtLeastOneMinute() {
        // 2024-01-31 17:05 UTC is 18:05 in Amsterdam.
        val url = XtreamEndpointBuilder.timeshiftStreamUrl(
            "http://panel.example", "u", "p", 0, 1_706_720_700_000L, 5, "", TimeZone.getTimeZone("Europe/Amsterdam"),
        )
        assertEquals("http://panel.example/timeshift/u/p/1/2024-01-31:18-05/5.ts", url.toString())
    }
}
