package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.MainActivity
import com.nordavex.nerdypopcorn.NerdyPopcornApplication
import com.nordavex.nerdypopcorn.domain.EpgProgram
import com.nordavex.nerdypopcorn.testing.AppHarness
import com.nordavex.nerdypopcorn.testing.Stubs
import com.nordavex.nerdypopcorn.testing.TV
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Recordings (job 21): the screen lists a scheduled recording and deletes it. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = TV)
class RecordingsScreenJobTest {
    companion object { @BeforeClass @JvmStatic fun stubs() = Stubs.install() }

    private var app: AppHarness<MainActivity>? = null

    @After fun close() { app?.close() }

    /** Runs [block] off the main thread while the main looper keeps turning. */
    private fun <T> io(app: AppHarness<*>, block: suspend CoroutineScope.() -> T): T {
        val job = CoroutineScope(Dispatchers.IO).async(block = block)
        while (!job.isCompleted) app.settle(100)
        @Suppress("OPT_IN_USAGE") return job.getCompleted()
    }

    @Test
    fun recordingsScreenListsAndDeletesARecording() {
        val app = AppHarness.launch(MainActivity::class.java).also { this.app = it }
        app.signIn()
        val container = (app.activity.application as NerdyPopcornApplication).appContainer
        val repository = container.recordingRepository
        val job = io(app) {
            val channel = container.liveTvRepository.cachedChannels().first { it.name == "Stub News 24" }
            val request = container.liveTvRepository.createPlaybackRequest(channel).getOrThrow()
            val start = System.currentTimeMillis() + 3_600_000
            repository.schedule(request, EpgProgram(channel.id, "Weekly Outlook", null, start, start + 1_800_000)).getOrThrow()
        }
        app.pressTop("Recordings", exact = true)
        app.expect("Weekly Outlook")
        app.expect("Scheduled")
        repository.cancel(job.id)
        app.pressTop("Weekly Outlook", exact = true)
        app.pressTop("Delete entry", exact = true)
        app.pressTop("Delete permanently", exact = true)
        app.expect("No recordings yet")
        assertEquals(emptyList<Any>(), repository.jobs.value)
    }
}
