/*
 * Runs recordings end to end against the stub provider: recording now to device storage or an SMB
 * share, starting a recording from its alarm, choosing and forgetting destinations, and the HLS
 * copier on its own. startRecordingNow schedules a programme that is already airing, takes the
 * service intent the schedule started and builds RecordingService through Robolectric with that
 * intent. recordNow then settles until the job reaches a terminal state and the service has
 * dropped it. useSambaShare first clears the share's folder, so leftover files from an earlier run
 * cannot satisfy the assertions. Fresh RecordingDestinationStore instances read back what was
 * persisted.
 */
package com.nordavex.nerdypopcorn.recording

import android.app.AlarmManager
import android.content.Intent
import android.net.Uri
import android.os.Looper
import com.nordavex.nerdypopcorn.domain.EpgProgram
import com.nordavex.nerdypopcorn.data.appContainer
import com.nordavex.nerdypopcorn.player.PlaybackRequest
import com.nordavex.nerdypopcorn.player.liveRequestFromStub
import com.nordavex.nerdypopcorn.player.settleUntil
import com.nordavex.nerdypopcorn.testing.Stubs
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowStatFs

/** Starts recording a programme airing now and ending in [endsInMs] from [request], running the service the way Robolectric starts it. */
internal fun startRecordingNow(repository: RecordingRepository, endsInMs: Long, request: PlaybackRequest = liveRequestFromStub(appContainer())): RecordingService {
    // The programme began a minute ago, so scheduling it starts the service at once, unlike the
    // hour-ahead jobs below, which only set an alarm.
    val now = System.currentTimeMillis()
    repository.schedule(request, EpgProgram(request.channel.id, "Evening News", null, now - 60_000, now + endsInMs)).getOrThrow()
    val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedService
    assertEquals(RecordingService::class.java.name, started.component?.className)
    // create and then startCommand(0, 1) run onCreate and onStartCommand with that intent, and get
    // returns the service so callers can watch its active list.
    return Robolectric.buildService(RecordingService::class.java, started).create().startCommand(0, 1).get()
}

/** Records a programme airing now and ending in 4 s. */
internal fun recordNow(repository: RecordingRepository): RecordingJob {
    val service = startRecordingNow(repository, 4_000)
    // The service writes the metadata file after the final state, then leaves its active list.
    assertTrue(settleUntil(30_000) { repository.jobs.value.single().state.isTerminal && service.active.isEmpty() })
    return repository.jobs.value.single()
}

/** Empties the share's folder and makes the Samba share (.ci/samba.sh) the recording destination; returns the folder. */
internal fun useSambaShare(repository: RecordingRepository): File {
    val folder = File("/tmp/nerdy-samba/share/Nerdy Popcorn")
    folder.listFiles()?.forEach { it.delete() }
    // The draft comes first, then the password, then testAndUseSmbDestination, which switches the
    // destination only after its check passes; getOrThrow fails the test otherwise.
    repository.destinationStore.updateSmbDraft(SmbRecordingLocation(host = "127.0.0.1", share = "recordings", directory = "Nerdy Popcorn", username = "nerdy"))
    repository.destinationStore.saveSmbPassword("popcorn")
    repository.testAndUseSmbDestination().getOrThrow()
    return folder
}

@RunWith(RobolectricTestRunner::class)
class RecordingJobTest {
    companion object {
        @BeforeClass @JvmStatic
        fun stubs() = Stubs.install()
    }

    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun recordNowToDeviceStorageListsTheFileAndDeleteRemovesIt() {
        val repository = appContainer().recordingRepository
        // A fresh container starts with the internal destination selected.
        assertEquals(RecordingDestinationKind.Internal, repository.destinationStore.selected().kind)
        // The device has 2 GB free where recordings go.
        ShadowStatFs.registerStats(File(app.getExternalFilesDir(null) ?: app.filesDir, "Recordings"), 1_000_000, 500_000, 500_000)

        val done = recordNow(repository)

        assertEquals(done.errorMessage, RecordingState.Completed, done.state)
        val file = File(Uri.parse(done.outputUri).path!!)
        // The output file is named after the programme title with a suffix and ends in .ts.
        assertTrue(file.name, file.name.startsWith("Evening News_") && file.name.endsWith(".ts"))
        assertEquals(done.bytesWritten, file.length())
        assertTrue(done.bytesWritten > 0)
        val metadata = File(Uri.parse(done.metadataUri).path!!)
        assertTrue(metadata.readText().contains("Evening News"))

        repository.delete(done.id).getOrThrow()
        // Deleting the job removes both the recording and its metadata file, and the job leaves
        // the list.
        assertFalse(file.exists() || metadata.exists())
        assertTrue(repository.jobs.value.isEmpty())
    }

    @Test
    fun recordNowToTheSambaShareWritesThereAndDeleteRemovesIt() {
        val repository = appContainer().recordingRepository
        val folder = useSambaShare(repository)
        // The display name joins the host, the share and the directory.
        assertEquals("SMB · 127.0.0.1/recordings/Nerdy Popcorn", repository.destinationStore.selected().displayName)

        val done = recordNow(repository)

        assertEquals(RecordingState.Completed, done.state)
        // The output URI uses the app's own nerdy-smb scheme, so the file is found by listing the
        // share's folder instead.
        assertTrue(done.outputUri!!.startsWith("nerdy-smb:"))
        val file = folder.listFiles()!!.single { it.name.startsWith("Evening News_") && it.name.endsWith(".ts") }
        assertEquals(done.bytesWritten, file.length())
        // The metadata file sits next to the recording, named after it with .npp.json in place of
        // .ts.
        assertTrue(File(folder, file.nameWithoutExtension + ".npp.json").readText().contains("Evening News"))

        repository.delete(done.id).getOrThrow()
        // The folder was emptied before recording, so an empty folder now means both files were
        // deleted.
        assertTrue(folder.listFiles()!!.isEmpty())
        assertTrue(repository.jobs.value.isEmpty())
    }

    @Test
    fun alarmBroadcastStartsTheScheduledRecording() {
        val repository = appContainer().recordingRepository
        val request = liveRequestFromStub(appContainer())
        val start = System.currentTimeMillis() + 3_600_000
        val job = repository.schedule(request, EpgProgram(request.channel.id, "Late Show", null, start, start + 1_800_000)).getOrThrow()
        // A programme an hour ahead starts no service and only sets an alarm.
        assertNull(shadowOf(app).nextStartedService)

        val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))
        val alarm = alarms.scheduledAlarms.single()
        // The alarm is set 15 s before the programme's start: start − 15 000.
        assertEquals(start - 15_000, alarm.triggerAtMs)
        alarms.fireAlarm(alarm)
        // The alarm's broadcast is handled on the main looper, so the looper is idled before the
        // test looks for the started service.
        shadowOf(Looper.getMainLooper()).idle()

        val started: Intent = shadowOf(app).nextStartedService
        assertEquals(RecordingService::class.java.name, started.component?.className)
        // The service intent carries the scheduled job's id under recording_id.
        assertEquals(job.id, started.getStringExtra("recording_id"))
    }

    @Test
    fun destinationChosenInSettingsIsTakenByNewJobsAndSurvivesARestart() {
        val repository = appContainer().recordingRepository
        val store = repository.destinationStore
        val tree = Uri.parse("content://com.android.externalstorage.documents/tree/1234-ABCD%3ARecordings")
        // The display name is trimmed on save, so " USB stick " comes back as "USB stick".
        store.selectDocumentTree(tree, " USB stick ")
        RecordingDestinationStore(app).selected().let { restored ->
            assertEquals(RecordingDestinationKind.DocumentTree to tree.toString(), restored.kind to restored.treeUri)
            assertEquals("USB stick", restored.displayName)
        }

        // Here the host carries a URL scheme and the share carries slashes, and the check below
        // only compares the live store with a fresh one.
        store.updateSmbDraft(SmbRecordingLocation(host = "smb://127.0.0.1", share = "/recordings/", directory = "Nerdy Popcorn", username = "nerdy"))
        store.saveSmbPassword("popcorn")
        repository.testAndUseSmbDestination().getOrThrow()
        val restored = RecordingDestinationStore(app)
        assertEquals(store.selected(), restored.selected())
        // The password is stored as well and comes back through smbCredentials for the selected
        // location.
        assertEquals("popcorn", restored.smbCredentials(restored.selected().smbLocation!!)?.password)

        val request = liveRequestFromStub(appContainer())
        val start = System.currentTimeMillis() + 3_600_000
        val job = repository.schedule(request, EpgProgram(request.channel.id, "Late Show", null, start, start + 1_800_000)).getOrThrow()
        // A job takes the destination that was selected when it was scheduled.
        assertEquals(store.selected(), job.destination)
        // The SMB connection stays while a job uses it; without jobs, forgetting it falls back to the device.
        assertTrue(repository.forgetSmbDestination().isFailure)
        repository.cancel(job.id)
        repository.delete(job.id).getOrThrow()
        repository.forgetSmbDestination().getOrThrow()
        // After forgetting, a fresh store reports the default RecordingDestination().
        assertEquals(RecordingDestination(), RecordingDestinationStore(app).selected())
    }

    @Test
    fun smbCheckRefusesABadPasswordOrShareAndKeepsTheDeviceDestination() {
        val repository = appContainer().recordingRepository
        val store = repository.destinationStore
        store.updateSmbDraft(SmbRecordingLocation(host = "127.0.0.1", share = "recordings", username = "nerdy"))
        store.saveSmbPassword("butter")
        // A wrong password is refused with a sign-in message; then, with the right password, a
        // wrong share name gets its own message.
        assertEquals("SMB sign-in failed. Check the username, password, and domain.",
            repository.testAndUseSmbDestination().exceptionOrNull()?.message)
        store.saveSmbPassword("popcorn")
        store.updateSmbDraft(store.smbDraft.value.copy(share = "movies"))
        assertEquals("The SMB share was not found. Check the share name.",
            repository.testAndUseSmbDestination().exceptionOrNull()?.message)
        // Neither failure changes the selection, which stays at the default.
        assertEquals(RecordingDestination(), store.selected())
    }

    @Test
    fun hlsLiveStreamIsCopiedSegmentBySegmentUntilTheEndOrTheSpaceCap() {
        val stub = Stubs.provider
        val secret = RecordingSourceSecret("${stub.baseUrl()}/live/nerdy/popcorn/1001.m3u8", emptyList(), null, emptyMap())
        // This is one segment's size, and the byte counts below are expected to be whole multiples
        // of it.
        val segment = File("stubs/media/sample.ts").length()
        val recorder = EncodedStreamRecorder(com.nordavex.nerdypopcorn.xtream.XtreamConnectionFactory(app))

        val out = java.io.ByteArrayOutputStream()
        val result = kotlinx.coroutines.runBlocking {
            // The recording ends 5 s from now with no size limit, and the trailing lambda is
            // empty.
            recorder.record(secret, out, System.currentTimeMillis() + 5_000, Long.MAX_VALUE) {}
        }
        // Three segments at once, then each one the sliding playlist adds (one every 2 s), none twice.
        assertTrue(result.toString(), result.completed && result.bytesWritten == out.size().toLong())
        assertEquals(0L, result.bytesWritten % segment)
        // With 3 segments up front and one more every 2 s, 5 s allows 1 to 3 more, hence 4 to 6
        // whole segments.
        assertTrue(result.toString(), result.bytesWritten / segment in 4..6)

        val capped = kotlinx.coroutines.runBlocking {
            // The cap is one and a half segments in integer math, segment * 3 / 2: the first
            // segment fits, and a second one would exceed it.
            recorder.record(secret, java.io.ByteArrayOutputStream(), System.currentTimeMillis() + 5_000, segment * 3 / 2) {}
        }
        assertEquals(false to "Recording stopped before the destination ran out of space.", capped.completed to capped.errorMessage)
        // So at least one whole segment is written and never more than the cap.
        assertTrue(capped.bytesWritten in segment..segment * 3 / 2)
    }

    @Test
    fun hlsPlaylistThatStopsAdvancingKeepsWhatWasAlreadyRecorded() {
        val stub = Stubs.provider
        val secret = RecordingSourceSecret("${stub.baseUrl()}/live/nerdy/popcorn/1001.m3u8", emptyList(), null, emptyMap())
        // Reloads that follow at once find the live playlist as it was, with no new segment.
        val recorder = EncodedStreamRecorder(com.nordavex.nerdypopcorn.xtream.XtreamConnectionFactory(app), sleeper = {})

        val out = java.io.ByteArrayOutputStream()
        val result = kotlinx.coroutines.runBlocking {
            recorder.record(secret, out, System.currentTimeMillis() + 60_000, Long.MAX_VALUE) {}
        }
        assertEquals(false to "The HLS playlist stopped advancing.", result.completed to result.errorMessage)
        // Segments fetched before the stall stay in out, and their total matches bytesWritten.
        assertTrue(result.toString(), result.bytesWritten > 0 && result.bytesWritten == out.size().toLong())
    }
}
