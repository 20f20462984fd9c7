/*
 * Tests the TV guide against the provider stub. stubSchedule rebuilds the stub's timeline from its
 * EPG file, so tests know which titles are on now. openGuide signs in and opens the guide, and
 * holdOk imitates a remote's long press on OK to open a channel's action drawer. Each test drives
 * the app with remote keys and clicks, then checks the screen's texts, the live TV organisation
 * saved in settings, or the URL the player opened. Each test keeps its harness so that @After
 * closes it.
 */
package com.nordavex.nerdypopcorn.ui.screens

import android.os.SystemClock
import android.view.KeyCharacterMap
import android.view.KeyEvent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.font.FontWeight
import androidx.test.core.app.ApplicationProvider
import com.nordavex.nerdypopcorn.MainActivity
import com.nordavex.nerdypopcorn.NerdyPopcornApplication
import com.nordavex.nerdypopcorn.testing.AppHarness
import com.nordavex.nerdypopcorn.testing.Stubs
import com.nordavex.nerdypopcorn.testing.TV
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** A programme of the stub's schedule (stubs/provider-data/epg.tsv, back to back from its scheduleStart()). */
internal data class StubProgramme(val start: Long, val stop: Long, val title: String)

/**
 * Repeats epgId's lines from the EPG file in order, back to back from scheduleStart(), until a day
 * past now. Column 1 is the length in minutes and column 2 is the title. Example: lines of 30 and
 * 60 minutes give programmes starting 0, 30, 90 and 120 minutes after the start. At least one line
 * must match, or i % pattern.size throws ArithmeticException.
 */
internal fun stubSchedule(epgId: String, now: Long = System.currentTimeMillis()): List<StubProgramme> {
    val day = 86_400_000L
    val pattern = File("stubs/provider-data/epg.tsv").readLines().filter { !it.startsWith("#") && it.startsWith("$epgId\t") }
        .map { it.split('\t') }
    val out = mutableListOf<StubProgramme>()
    var t = Stubs.provider.scheduleStart()
    var i = 0
    while (t < now + day) {
        val p = pattern[i++ % pattern.size]
        val stop = t + p[1].toLong() * 60_000L
        out += StubProgramme(t, stop, p[2])
        t = stop
    }
    return out
}

/**
 * The programme whose half-open range [start, stop) holds the current time. first throws when none
 * does.
 */
internal fun onNow(epgId: String): StubProgramme = System.currentTimeMillis().let { now -> stubSchedule(epgId, now).first { it.start <= now && now < it.stop } }

/**
 * Holds OK on the guide cell showing [onText] (or what has focus) as a remote sends a long press (the
 * channel actions): the down, after the long-press time a repeat with FLAG_LONG_PRESS, repeats for
 * 1.5 s more, then the release. [whileHeld] runs before the release.
 */
internal fun AppHarness<*>.holdOk(onText: String? = null, whileHeld: (() -> Unit)? = null) {
    // With a text, focus moves there first; otherwise the key goes to whatever already has focus.
    onText?.let { focus(it) }
    val down = SystemClock.uptimeMillis()
    // Every event carries the first press's down time, as repeats of one held key do.
    fun send(action: Int, repeat: Int = 0, flags: Int = 0) = activity.window.decorView.dispatchKeyEvent(
        KeyEvent(down, SystemClock.uptimeMillis(), action, KeyEvent.KEYCODE_DPAD_CENTER, repeat, 0, KeyCharacterMap.VIRTUAL_KEYBOARD, 0, flags))
    send(KeyEvent.ACTION_DOWN)
    // The cell counts 450 ms on the coroutine clock (kotlinx's default delay runs in real time).
    settle(300)
    // One real second outlasts the 450 ms count. The settles around it move virtual time 700 ms
    // and run what the count posts.
    Thread.sleep(1000)
    settle(400)
    send(KeyEvent.ACTION_DOWN, 1, KeyEvent.FLAG_LONG_PRESS)
    val longPress = SystemClock.uptimeMillis()
    var repeat = 1
    // Each settle(50) still idles one full 100 ms step. So 15 repeats, numbered 2 to 16, are sent
    // over 1.5 s of virtual time.
    while (SystemClock.uptimeMillis() < longPress + 1500) { settle(50); send(KeyEvent.ACTION_DOWN, ++repeat) }
    whileHeld?.invoke()
    send(KeyEvent.ACTION_UP)
    settle(800)
}

/** Signs in to the provider stub and opens the TV guide once it shows the programme on now. */
internal fun openGuide(): AppHarness<MainActivity> {
    val app = AppHarness.launch(MainActivity::class.java)
    app.signIn()
    app.press("TV Guide")
    // The guide counts as open once the news channel's current title shows, allowing 30 s.
    app.expect(onNow("stubnews24.st").title, 30_000)
    return app
}

/** The TV guide grid shows the provider's XMLTV programmes; the channel drawer hides and renames channels. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = TV)
class GuideJobTest {
    companion object {
        @BeforeClass @JvmStatic
        fun stubs() = Stubs.install()
    }

    private var app: AppHarness<MainActivity>? = null

    @After
    fun close() { app?.close() }

    @Test
    fun gridShowsTheProgrammesOnNowAndHidingOrRenamingAChannelChangesIt() {
        val app = openGuide().also { this.app = it }
        // Each of the three channels' current titles must show; expect scrolls the grid down and
        // along as needed.
        for (epgId in listOf("stubnews24.st", "worldreport.st", "localweather.st")) app.expect(onNow(epgId).title)
        assertNull(app.find("Nerdy Popcorn"))   // the menu folded (its logo reads NP) once the guide took focus

        app.holdOk(onNow("stubnews24.st").title)
        app.press("Rename channel")
        // A lambda, so each use finds the field again after the dialog recomposes. It takes the
        // first field in any window, not the topmost window's.
        val field = { app.nodes().first { it.config.getOrNull(SemanticsProperties.EditableText) != null } }
        field().config.getOrNull(SemanticsActions.RequestFocus)?.action?.invoke()
        // Up to three OK presses, each sent only while the field still lacks SetText.
        repeat(3) { if (field().config.getOrNull(SemanticsActions.SetText) == null) app.key(KeyEvent.KEYCODE_DPAD_CENTER) }
        field().config[SemanticsActions.SetText].action?.invoke(AnnotatedString("My News"))
        app.settle(300)
        app.press("Save name")
        app.expect("My News")
        // The old name must be gone from every row, not merely joined by the new one.
        assertNull(app.find("Stub News 24"))

        app.holdOk(onNow("localweather.st").title)
        app.press("Hide channel")
        app.pressTop("Hide", exact = true)   // the confirmation's row (the pane's title also holds the word)
        app.settle(2000)
        // Checked after 2 s of settling; the two remaining channels must still show.
        assertNull(app.find("Local Weather"))
        app.expect("My News")
        app.expect("Sport Arena HD")
        assertTrue(Stubs.uncaught.toString(), Stubs.uncaught.isEmpty())
    }

    @Test
    fun aNewGroupOfChannelsShowsInTheCategoryMenu() {
        val app = openGuide().also { this.app = it }
        app.holdOk(onNow("stubnews24.st").title)
        app.press("Manage channel list")
        app.press("Copy channels")
        app.key(KeyEvent.KEYCODE_DPAD_CENTER)
        app.key(KeyEvent.KEYCODE_DPAD_RIGHT)
        app.press("New group")
        app.type(0, "Probe Group")
        app.press("Create group")
        app.expect("Group created")
        app.focus(onNow("stubnews24.st").title)   // (World Report also airs a programme named "World Report")
        app.key(KeyEvent.KEYCODE_DPAD_LEFT)   // the category menu
        app.expect("Probe Group")
        app.holdOk("Catch-Up")   // its actions drawer takes focus: Down then OK chooses Manage visibility
        listOf(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER).forEach(app::key)
        app.expect("Choose the channels to show")
    }

    @Test
    fun assigningAnEpgChannelFillsTheRowOfAChannelWithoutGuide() {
        val app = openGuide().also { this.app = it }
        app.holdOk("No information")   // Junior Science: the stub gives it no EPG id
        app.press("Assign EPG")
        app.type(0, "Cartoon")
        // The trailing " ·" keeps the typed query "Cartoon", which lacks it, from matching;
        // pressTop takes the topmost matching row.
        app.pressTop("Cartoon Time ·")
        app.settle(2000)
        assertNull(app.find("No information"))
        // The assignment must be saved as a hint that names both the channel and the chosen EPG
        // id.
        val hints = savedOrganization().sources.flatMap { it.channelHints }
        assertTrue(hints.toString(), hints.any { it.name == "Junior Science" && it.manualEpgChannelId == "cartoontime.st" })
    }

    @Test
    fun reorderingNewsWithTheRemoteSavesTheOrderAndTheGridShowsIt() {
        val app = openGuide().also { this.app = it }
        app.focus(onNow("stubnews24.st").title)
        app.key(KeyEvent.KEYCODE_DPAD_LEFT)
        // exact keeps other rows whose text merely contains "News" from matching.
        app.pressTop("News", exact = true)
        app.settle(2000)
        app.holdOk(onNow("stubnews24.st").title)
        app.press("Manage channel list")
        // The pane takes focus on Manage Favorites: Down three times then OK chooses Reorder channels.
        listOf(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER).forEach(app::key)
        // OK selects Stub News 24, Right opens the bar (Move selected, Move to top, Move to bottom, Save order, Cancel).
        val (ok, right) = KeyEvent.KEYCODE_DPAD_CENTER to KeyEvent.KEYCODE_DPAD_RIGHT
        listOf(ok, right, right, right, ok, right, right, right, right, ok).forEach(app::key)
        app.settle(2000)
        val news = savedOrganization().sources.flatMap { it.categories }.firstOrNull { it.name == "News" }
        assertEquals(listOf("1002", "1003", "1001"), news?.channelOrder)   // Stub News 24 (1001) last
        val texts = app.texts()
        // indexOf gives -1 for a missing text. So the range check fails if World Report is
        // missing, or if Stub News 24 is missing or comes first.
        assertTrue(texts.toString(), texts.indexOf("World Report") in 0 until texts.indexOf("Stub News 24"))
    }

    /** Native graphics leave the window in touch mode (as in the issue's run): the row's own focusable() takes focus. */
    @Test @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theChannelDrawerDrawsTheRowThatHasFocusAsFocused() {
        val app = openGuide().also { this.app = it }
        app.holdOk(onNow("stubnews24.st").title)
        // Five Down presses from the drawer's first row reach Add to Favorites. Only that row may
        // be bold, not a neighbour such as Record programme.
        repeat(5) { app.key(KeyEvent.KEYCODE_DPAD_DOWN) }
        val bold = app.boldTexts()   // a focused row draws its label bold
        assertTrue(bold.toString(), "Add to Favorites" in bold && "Record programme" !in bold)
    }

    @Test
    fun afterAddToFavoritesInTheChannelDrawerDownAndOkPlayTheNextChannel() {
        val app = openGuide().also { this.app = it }
        app.holdOk(onNow("stubnews24.st").title)
        repeat(5) { app.key(KeyEvent.KEYCODE_DPAD_DOWN) }
        app.key(KeyEvent.KEYCODE_DPAD_CENTER)   // Add to Favorites
        app.expect("Added to Favorites")
        // The channel's cell has focus again: Down moves it to World Report's, OK plays that.
        listOf(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER).forEach(app::key)
        // The played URL must end in /1002 followed by any extension.
        val played = app.waitForPlayer(Regex(".*/1002\\.\\w+"))
        assertTrue(played.toString(), played.any(Regex(".*/1002\\.\\w+")::matches))
    }

    /**
     * A node counts as bold only when its first text layout's style weight is exactly
     * FontWeight.Bold. Nodes without GetTextLayoutResult leave the list empty and are skipped.
     * Only Text entries are returned, not descriptions.
     */
    private fun AppHarness<*>.boldTexts(): List<String> = nodes().filter { node ->
        val layout = mutableListOf<TextLayoutResult>()
        node.config.getOrNull(SemanticsActions.GetTextLayoutResult)?.action?.invoke(layout)
        layout.firstOrNull()?.layoutInput?.style?.fontWeight == FontWeight.Bold
    }.flatMap { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().map(AnnotatedString::text) }

    /**
     * Blocks on the first value of the settings flow and takes its live TV organisation. Checks
     * therefore see what the app saved, not what it shows.
     */
    private fun savedOrganization() = runBlocking(Dispatchers.IO) {
        ApplicationProvider.getApplicationContext<NerdyPopcornApplication>().appContainer.settingsRepository.settings.first().liveTvOrganization
    }
}
