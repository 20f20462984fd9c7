package com.kb

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import com.nordavex.nerdypopcorn.testing.AppHarness
import com.nordavex.nerdypopcorn.testing.Stubs
import com.nordavex.nerdypopcorn.testing.TV
import java.net.URL
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = TV)
class StreamsJobTest {
    companion object { @BeforeClass @JvmStatic fun stubs() = Stubs.install() }

    private fun webView(view: View): WebView? =
        view as? WebView ?: (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { webView(g.getChildAt(it)) } }

    @Test fun panelLinksOpenThePlayerAnExternalAppOrClose() {
        val app = AppHarness.launch(StreamsActivity::class.java)
        val web = webView(app.activity.window.decorView)!!
        assertEquals(Stubs.panel.rootUrl() + "streams/", shadowOf(web).lastLoadedUrl)
        // The links of the panel page, as the WebView would follow them.
        val links = Regex("href=\"([^\"]+)\"").findAll(URL(shadowOf(web).lastLoadedUrl).readText())
            .map { it.groupValues[1].replace("&amp;", "&") }.toList()
        val client = shadowOf(web).webViewClient
        val shadow = shadowOf(app.activity)

        assertTrue(client.shouldOverrideUrlLoading(web, links[0]))
        val play = shadow.nextStartedActivity
        assertEquals(StreamsPlayerActivity::class.java.name, play.component!!.className)
        assertEquals(Stubs.panel.rootUrl() + "media/sample.ts", play.getStringExtra("url"))
        assertEquals("Test Pattern Live", play.getStringExtra("title"))
        assertEquals("mpeg_ts_live", play.getStringExtra("type"))
        // The Streams player plays it: the title shows and the stream's length once it has loaded.
        val player = AppHarness.launch(StreamsPlayerActivity::class.java, play)
        assertTrue(player.waitFor("00:01 / 00:01"))
        assertTrue(player.texts().contains("Test Pattern Live"))
        player.controller.pause().stop().destroy()

        assertTrue(client.shouldOverrideUrlLoading(web, links.first { it.startsWith("nerdystream://external") }))
        val external = shadow.nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, external.action)
        assertEquals("https://example.com/", external.dataString)

        assertTrue(client.shouldOverrideUrlLoading(web, "nerdystream://play?url=file%3A%2F%2F%2Fsdcard%2Fa.ts"))
        assertEquals("This source cannot be played internally.", ShadowToast.getTextOfLatestToast())

        assertTrue(client.shouldOverrideUrlLoading(web, links.first { it.startsWith("nerdystream://close") }))
        assertTrue(app.activity.isFinishing)
        app.controller.pause().stop().destroy()
    }

    @Test fun playerRefusesAMissingUrl() {
        // As on a device, an activity that finishes in onCreate is not shown.
        val player = Robolectric.buildActivity(StreamsPlayerActivity::class.java, Intent().putExtra("title", "No link")).create()
        assertEquals("Unable to play this source: no stream URL was supplied.", ShadowToast.getTextOfLatestToast())
        assertTrue(player.get().isFinishing)
        player.destroy()
    }
}
