/*
 * Drives the Recordings screen in two flows. One schedules a recording through the repository,
 * then cancels and deletes it from the screen. The other starts a recording before launch, stops
 * it from the screen and plays the kept file from a Samba share. The repository and service are
 * built from the app container, so the screen and the test see the same job list. Where the app's
 * own code would block the main looper, io runs it on a background thread while the looper keeps
 * turning. The stop intent is handed to the running service by hand, the way Android would deliver
 * it.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.media3.common.Player
import com.nordavex.nerdypopcorn.MainActivity
import com.nordavex.nerdypopcorn.NerdyPopcornApplication
import com.nordavex.nerdypopcorn.data.appContainer
import com.nordavex.nerdypopcorn.domain.EpgProgram
import com.nordavex.nerdypopcorn.player.liveRequestFromStub
import com.nordavex.nerdypopcorn.recording.RecordingService
import com.nordavex.nerdypopcorn.recording.RecordingState
import com.nordavex.nerdypopcorn.recording.startRecordingNow
import com.nordavex.nerdypopcorn.recording.useSambaShare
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Recordings: the screen lists a scheduled recording and deletes it; one stopped and kept on the share plays. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = TV)
class RecordingsScreenJobTest {
    companion object { @BeforeClass @JvmStatic fun stubs() = Stubs.install() }

    private var app: AppHarness<MainActivity>? = null

    @After fun close() { app?.close() }

    /** Runs [block] off the main thread while the main looper keeps turning. */
    private fun <T> io(app: AppHarness<*>, block: suspend CoroutineScope.() -> T): T {
        // async on Dispatchers.IO, so the block can suspend on work that needs the main thread.
        val job = CoroutineScope(Dispatchers.IO).async(block = block)
        // Settles in 100 ms steps until the block finishes; with no timeout, the loop lasts as
        // long as the block.
        while (!job.isCompleted) app.settle(100)
        // getCompleted rethrows the block's exception if it failed; the suppression covers its
        // opt-in requirement.
        @Suppress("OPT_IN_USAGE") return job.getCompleted()
    }

    @Test
    fun recordingsScreenListsAndDeletesARecording() {
        val app = AppHarness.launch(MainActivity::class.java).also { this.app = it }
        app.signIn()
        // The test reaches the live app container through the activity's application.
        val container = (app.activity.application as NerdyPopcornApplication).appContainer
        val repository = container.recordingRepository
        val job = io(app) {
            val channel = container.liveTvRepository.cachedChannels().first { it.name == "Stub News 24" }
            val request = container.liveTvRepository.createPlaybackRequest(channel).getOrThrow()
            // Starts one hour ahead (3,600,000 ms) and lasts 30 minutes (1,800,000 ms), so the job
            // is only scheduled.
            val start = System.currentTimeMillis() + 3_600_000
            repository.schedule(request, EpgProgram(channel.id, "Weekly Outlook", null, start, start + 1_800_000)).getOrThrow()
        }
        app.pressTop("Recordings", exact = true)
        app.expect("Weekly Outlook")
        app.expect("Scheduled")
        // The scheduled job is cancelled through the repository first; the screen then deletes its
        // entry.
        repository.cancel(job.id)
        app.pressTop("Weekly Outlook", exact = true)
        app.pressTop("Delete entry", exact = true)
        app.pressTop("Delete permanently", exact = true)
        app.expect("No recordings yet")
        // The repository must hold no job at all after the delete.
        assertEquals(emptyList<Any>(), repository.jobs.value)
    }

    /** The stub's HLS stream adds 19 KB every 2 s, so the stop comes long before a 4 MB progress report. */
    @Test
    fun recordingStoppedAndKeptOnTheSambaSharePlaysFromTheScreen() {
        // Takes the repository from the container before launch and points it at the Samba share.
        val repository = appContainer().recordingRepository
        useSambaShare(repository)
        // Replaces the extension after the last dot, for example ".../x.ts" becomes ".../x.m3u8".
        val hls = liveRequestFromStub(appContainer()).let { it.copy(streamUrl = it.streamUrl.substringBeforeLast('.') + ".m3u8") }
        // 600,000 ms is a ten-minute recording, far longer than the test runs.
        val service = startRecordingNow(repository, 600_000, hls)
        val app = AppHarness.launch(MainActivity::class.java).also { this.app = it }
        // waitFor returns whether the text showed within 10 s; Later is clicked only then.
        if (app.waitFor("Later", 10_000)) app.click("Later") // the update prompt
        app.pressTop("Recordings", exact = true)
        app.pressTop("Evening News", exact = true)
        app.pressTop("Stop recording", exact = true)
        app.pressTop("Stop and keep", exact = true)
        // The stop goes to the running service as Android delivers it.
        val stop = generateSequence { shadowOf(app.activity.application).nextStartedService }
            .first { it.component?.className == RecordingService::class.java.name }
        // Delivered with flags 0 and start id 2, as the service's second start after
        // startRecordingNow.
        service.onStartCommand(stop, 0, 2)
        app.expect("Partial recording")
        // single fails unless exactly one job exists.
        val done = repository.jobs.value.single()
        assertEquals(RecordingState.Partial, done.state)
        app.pressTop("Play recording", exact = true)
        // The player gets the share's nerdy-smb: URI, which only SmbRecordingDataSource reads, and gets ready on its bytes.
        assertEquals(listOf(done.outputUri), app.waitForPlayer(Regex(Regex.escape(done.outputUri!!))))
        val until = System.currentTimeMillis() + 20_000
        // Polls in 300 ms steps, for up to 20 s, until some player reports STATE_READY.
        while (System.currentTimeMillis() < until && app.players().none { it.playbackState == Player.STATE_READY }) app.settle(300)
        // There must be exactly one player, ready and with no error.
        assertEquals(listOf(Player.STATE_READY to null), app.players().map { it.playbackState to it.playerError })
    }
}
