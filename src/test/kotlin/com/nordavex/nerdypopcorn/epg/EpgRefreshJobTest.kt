/*
 * Checks how guide data reaches channels. The first test refreshes from the provider's own XMLTV
 * and expects the programme airing now on one channel and nothing for a channel the provider has
 * no data for. The second serves two extra XMLTV feeds, one plain and one gzip-compressed, from a
 * local HTTP server and adds them through the settings popups. It then checks which feed owns each
 * channel before and after the later feed is moved up. Guide reads take only observePrograms'
 * first emission as a snapshot.
 */
package com.nordavex.nerdypopcorn.epg

import com.nordavex.nerdypopcorn.data.appContainer
import com.nordavex.nerdypopcorn.data.awaitMain
import com.nordavex.nerdypopcorn.data.connectStub
import com.nordavex.nerdypopcorn.data.onIo
import com.nordavex.nerdypopcorn.data.settingsViewModel
import com.nordavex.nerdypopcorn.multiepg.ui.MultiEpgSettingsActions
import com.nordavex.nerdypopcorn.multiepg.ui.multiEpgSettingsGroup
import com.nordavex.nerdypopcorn.data.stubNewsProgrammeAt
import com.nordavex.nerdypopcorn.testing.Stubs
import com.nordavex.nerdypopcorn.ui.settings.SettingsPopupSpec
import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayOutputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.text.SimpleDateFormat
import java.util.zip.GZIPOutputStream
import kotlinx.coroutines.flow.first
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The provider's XMLTV (sent gzip-encoded, as the app asks for) fills the guide. */
@RunWith(RobolectricTestRunner::class)
class EpgRefreshJobTest {
    companion object {
        @JvmStatic @BeforeClass
        fun stubs() = Stubs.install()
    }

    @Test
    fun providerXmltvFillsTheGuideForNow() {
        val c = appContainer()
        val source = c.connectStub()
        val channels = onIo { c.liveTvRepository.cachedChannelsForSource(source.id) }
        val news = channels.first { it.name == "Stub News 24" }
        val junior = channels.first { it.name == "Junior Science" }

        onIo { c.epgRepository.refreshForSource(source.id, "test") }

        val now = System.currentTimeMillis()
        val programs = onIo {
            // The window runs from one minute before now to one minute after; first takes the
            // current list and stops collecting.
            c.epgRepository.observePrograms(source.id, listOf(news.id, junior.id), now - 60_000, now + 60_000).first()
        }
        // A programme is current when it starts at or before now and ends after now, so one ending
        // exactly now is not counted.
        val current = programs.filter { it.channelId == news.id && it.startsAtEpochMillis <= now && it.endsAtEpochMillis > now }
        assertEquals(listOf(stubNewsProgrammeAt(now).third), current.map { it.title })
        // The provider's guide has nothing for Junior Science, so it stays empty.
        assertTrue(programs.none { it.channelId == junior.id })
        // The refresh state must report a non-zero number of stored programmes.
        assertTrue(c.epgRepository.refreshState.value.programCount > 0)
    }

    /**
     * Added XMLTV URLs (plain and .gz) fill channels; where two feeds match a channel equally, the
     * earlier one in the settings list (lower priority number) owns it, and "Move earlier" hands it over.
     */
    @Test
    fun addedXmltvSourcesFillChannelsByPriority() {
        val now = System.currentTimeMillis()
        // Start and stop times in XMLTV form, digits then a numeric offset, one hour either side
        // of now, so each programme is airing during the test.
        val t = SimpleDateFormat("yyyyMMddHHmmss Z").let { it.format(now - 3_600_000) to it.format(now + 3_600_000) }
        // Both feeds share this shape. Junior Science can be matched by display name under id j;
        // Stub News 24 only by the id stubnews24.st. Titles start with the feed name, so the
        // owning feed can be read from each title.
        fun guide(name: String) = ("<tv><channel id=\"j\"><display-name>Junior Science</display-name></channel>" +
            "<channel id=\"stubnews24.st\"/>" + listOf("j" to "Science", "stubnews24.st" to "News").joinToString("") { (id, what) ->
                "<programme start=\"${t.first}\" stop=\"${t.second}\" channel=\"$id\"><title>$name $what</title></programme>"
            } + "</tv>").toByteArray()
        // Port 0 lets the system pick a free port on the loopback address; the feed URLs read it
        // back from server.address.
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        // /alpha.xml gets plain XML. Any other path, here /beta.xml.gz, gets the Beta guide
        // gzip-compressed.
        server.createContext("/") { ex ->
            val body = if (ex.requestURI.path == "/alpha.xml") guide("Alpha")
            else ByteArrayOutputStream().also { out -> GZIPOutputStream(out).use { it.write(guide("Beta")) } }.toByteArray()
            // The declared length is the byte count of the body exactly as sent, compressed or
            // not.
            ex.sendResponseHeaders(200, body.size.toLong())
            ex.responseBody.use { it.write(body) }
        }
        server.start()
        val c = appContainer()
        val source = c.connectStub()
        val vm = c.settingsViewModel()
        // Rebuilds the settings items from the current source list each time, because every save
        // replaces that list.
        fun group() = multiEpgSettingsGroup(c.xtreamRepository.sources.value, source.id,
            MultiEpgSettingsActions({}, vm::updatePlaylistEpgSources))!!.items
        fun open(id: String) = group().first { it.id == id }.onOpenPopup!!()
        // Saves the current list, runs the action, then waits until the list is a different
        // object, which shows the save has landed.
        fun whenSaved(action: () -> Unit) = c.xtreamRepository.sources.value.let { before -> action(); awaitMain { c.xtreamRepository.sources.value !== before } }
        // Alpha is added first, so it ranks above beta in the settings list.
        for (path in listOf("/alpha.xml", "/beta.xml.gz")) whenSaved { (open("epg-source-add") as SettingsPopupSpec.ShortText).onConfirm("http://127.0.0.1:${server.address.port}$path") }
        onIo { c.epgRepository.refreshForSource(source.id, "test") }
        // The server stops once the refresh is done; from here on the guide comes only from stored
        // data.
        server.stop(0)
        val channels = onIo { c.liveTvRepository.cachedChannelsForSource(source.id) }.filter { it.name == "Stub News 24" || it.name == "Junior Science" }
        // A one-millisecond window at now, filtered to what is airing and sorted, so the
        // comparison does not depend on channel order.
        fun titlesNow() = onIo { c.epgRepository.observePrograms(source.id, channels.map { it.id }, now, now + 1).first() }
            .filter { it.startsAtEpochMillis <= now && it.endsAtEpochMillis > now }.map { it.title }.sorted()
        // Provider EPG, XMLTV 2 (alpha), XMLTV 3 (beta): the provider keeps Stub News 24, alpha takes Junior Science.
        assertEquals(listOf("Alpha Science", stubNewsProgrammeAt(now).third), titlesNow())
        // The last XMLTV item is beta, the second feed added.
        val beta = group().last { it.label.startsWith("XMLTV") }.id
        // Two moves earlier take beta above alpha and then above the provider, so beta owns both
        // channels.
        repeat(2) { whenSaved { (open(beta) as SettingsPopupSpec.ActionList).actions.first { it.id == "move-earlier" }.onSelect() } }
        assertEquals(listOf("Beta News", "Beta Science"), titlesNow())
    }
}
