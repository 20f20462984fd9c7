/*
 * Checks catch-up end to end. The test opens the guide and long-presses the news channel's current
 * cell, then picks the most recently ended programme from the past-programmes list. It then waits
 * for the player to open a timeshift URL whose start matches that programme's start.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.MainActivity
import com.nordavex.nerdypopcorn.testing.AppHarness
import com.nordavex.nerdypopcorn.testing.Stubs
import com.nordavex.nerdypopcorn.testing.TV
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** A past programme chosen in the guide's catch-up picker plays through the provider's timeshift URL. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = TV)
class CatchupJobTest {
    companion object {
        @BeforeClass @JvmStatic
        fun stubs() = Stubs.install()
    }

    private var app: AppHarness<MainActivity>? = null

    @After
    fun close() { app?.close() }

    @Test
    fun pastProgrammePlaysThroughTheProviderTimeshiftUrl() {
        val app = openGuide().also { this.app = it }
        val now = System.currentTimeMillis()
        // The last stub programme that had ended by now, that is, the most recently finished one.
        val past = stubSchedule("stubnews24.st", now).last { it.stop <= now }
        app.holdOk(onNow("stubnews24.st").title)
        app.press("View Past Programs")
        // The picker's row label: day, date and time in the default locale, two spaces, then the
        // title.
        val label = "${SimpleDateFormat("EEE d MMM HH:mm", Locale.getDefault()).format(Date(past.start))}  ${past.title}"
        app.press(label)

        // Group 2 is the start time the URL asks for, written as yyyy-MM-dd:HH-mm.
        val timeshift = Regex(Regex.escape("${Stubs.provider.baseUrl()}/timeshift/nerdy/popcorn/") + "(\\d+)/([0-9:-]+)/1001\\.\\w+")
        val played = app.waitForPlayer(timeshift)
        val start = played.firstNotNullOfOrNull { timeshift.matchEntire(it) }?.groupValues?.get(2)
        // The start passes whether it is written in UTC or in Europe/Amsterdam time.
        val labels = listOf("UTC", "Europe/Amsterdam").map { zone ->
            SimpleDateFormat("yyyy-MM-dd:HH-mm", Locale.US).apply { timeZone = TimeZone.getTimeZone(zone) }.format(Date(past.start))
        }
        assertTrue("$start not in $labels ($played)", start in labels)
        assertTrue(Stubs.uncaught.toString(), Stubs.uncaught.isEmpty())
    }
}
