/*
 * Keeps the catalogue of recording jobs in shared preferences and publishes it as a StateFlow,
 * while stream secrets live separately in a source vault keyed by each job's secret id. Scheduling
 * stores the secret, builds a job through RecordingPlanner, adds it under jobsLock, persists it
 * and resyncs alarms, then starts the foreground RecordingService if the job is due now. Later
 * state changes come through transition, and every catalogue change passes through updateJobs,
 * which sorts, saves and optionally resyncs alarms. On construction, jobs that were still active
 * are converted to Partial or Failed.
 */
package com.nordavex.nerdypopcorn.recording

import android.content.Context
import android.net.Uri
import android.provider.DocumentsContract
import android.util.Log
import androidx.core.content.ContextCompat
import com.nordavex.nerdypopcorn.domain.EpgProgram
import com.nordavex.nerdypopcorn.player.PlaybackRequest
import java.io.File
import java.util.UUID
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class RecordingRepository(context: Context) {
    private val appContext = context.applicationContext
    private val preferences = appContext.getSharedPreferences(PREFS_NAME, android.content.Context.MODE_PRIVATE)
    private val sourceVault = RecordingSourceVault(appContext)
    private val scheduler = RecordingAlarmScheduler(appContext)
    private val jobsLock = Any()
    val destinationStore = RecordingDestinationStore(appContext)
    private val smbStorage = SmbRecordingStorage(destinationStore::smbCredentials)
    /**
     * Jobs loaded as active cannot still be running in this process, so they are recovered before
     * anything can observe the flow.
     */
    private val mutableJobs = MutableStateFlow(recoverInterrupted(readJobs()))
    val jobs: StateFlow<List<RecordingJob>> = mutableJobs.asStateFlow()

    init {
        // The companion keeps only the most recently constructed instance, and activeInstance
        // returns that one.
        instanceRef.set(this)
        // Saves the recovered states right away, so the conversions survive even if no later
        // change is persisted.
        persist(mutableJobs.value)
        scheduler.sync(mutableJobs.value)
        pruneUnusedSmbCredentials(mutableJobs.value)
    }

    fun schedule(
        request: PlaybackRequest,
        program: EpgProgram?,
        fallbackName: String? = null,
        nowEpochMillis: Long = System.currentTimeMillis(),
    ): Result<RecordingJob> = runCatching {
        check(request.isLiveTv) { "Only live and catch-up channels can be recorded." }
        require(program != null || !fallbackName.isNullOrBlank()) {
            "Enter a name for this recording."
        }
        // The id is created before the planner runs because the job stores it as its only link to
        // the stream secret.
        val secretId = UUID.randomUUID().toString()
        // Once the job is in the catalogue it owns the secret, so a later failure such as start
        // throwing must not remove it.
        var didCommit = false
        try {
            val providerIdentity = request.providerRequestIdentity
            sourceVault.put(
                secretId = secretId,
                secret = RecordingSourceSecret(
                    streamUrl = request.streamUrl,
                    fallbackStreamUrls = request.fallbackStreamUrls,
                    userAgent = providerIdentity?.effectiveUserAgent,
                    headers = providerIdentity?.requestProperties().orEmpty(),
                ),
            )
            val job = RecordingPlanner.create(
                request = request,
                program = program,
                destination = destinationStore.selected(),
                nowEpochMillis = nowEpochMillis,
                sourceSecretId = secretId,
                requestedTitle = fallbackName,
            )
            synchronized(jobsLock) {
                // A job counts as a duplicate only when it is non-terminal and matches source,
                // channel, planned start and planned end. A finished job for the same slot does
                // not block rescheduling it.
                mutableJobs.value.forEach { existing ->
                    check(
                        existing.state.isTerminal ||
                            existing.program.sourceId != job.program.sourceId ||
                            existing.program.channelId != job.program.channelId ||
                            existing.plannedStartEpochMillis != job.plannedStartEpochMillis ||
                            existing.plannedEndEpochMillis != job.plannedEndEpochMillis,
                    ) { "This programme is already scheduled or recording." }
                }
                updateJobs(mutableJobs.value + job)
                didCommit = true
            }
            // Starts immediately when the planned start is at most 2000 ms away. For example, a
            // start at now+1500 begins now, while now+2500 is left to the alarm scheduler.
            if (job.plannedStartEpochMillis <= nowEpochMillis + START_NOW_TOLERANCE_MILLIS) {
                start(job.id)
            }
            job
        } catch (error: Throwable) {
            if (!didCommit) {
                sourceVault.remove(secretId)
            }
            throw error
        }
    }.onFailure { Log.e(TAG, "recording_schedule_failed", it) }

    fun start(id: String) {
        val job = job(id) ?: return
        // Ignores jobs that have already ended or are running, so repeated alarms or taps do not
        // start a second session.
        if (job.state.isTerminal || job.isActive) return
        ContextCompat.startForegroundService(appContext, RecordingService.startIntent(appContext, id))
    }

    fun stop(id: String) {
        ContextCompat.startForegroundService(appContext, RecordingService.stopIntent(appContext, id))
    }

    fun cancel(id: String) {
        val job = job(id) ?: return
        // A running job is stopped through the service, which reports its own final state, and the
        // secret is kept for that path.
        if (job.isActive) {
            stop(id)
            return
        }
        transition(id, RecordingState.Cancelled, failureMessage = "Cancelled by user.")
        sourceVault.remove(job.sourceSecretId)
    }

    fun delete(id: String): Result<Unit> = runCatching {
        // Returns a failure, not an exception, when the job is missing or deletionBlockReason
        // gives a message.
        val job = job(id) ?: error("This recording is no longer in the library.")
        job.deletionBlockReason()?.let(::error)
        // Files are deleted before the catalogue entry, so a failed file delete throws and leaves
        // the job listed.
        job.outputUri?.let(::deleteOutputUri)
        (job.metadataUri ?: job.outputUri?.let(::legacyInternalMetadataUri))?.let(::deleteOutputUri)
        synchronized(jobsLock) {
            updateJobs(mutableJobs.value.filterNot { existing -> existing.id == id }, sync = false)
        }
        // Pruning runs after removal so that credentials used only by this job can be released.
        pruneUnusedSmbCredentials(mutableJobs.value)
        sourceVault.remove(job.sourceSecretId)
        Unit
    }.onFailure { error ->
        Log.e(TAG, "recording_delete_failed id=$id", error)
    }

    internal fun forgetSmbDestination(): Result<Unit> = runCatching {
        // Any job with an SMB destination blocks this, including finished recordings.
        check(mutableJobs.value.none { it.destination.kind == RecordingDestinationKind.Smb }) {
            "Delete SMB recordings and cancel SMB schedules before removing this connection."
        }
        destinationStore.forgetSmb()
    }

    internal fun testAndUseSmbDestination(): Result<SmbConnectionTestResult> = runCatching {
        val settings = destinationStore.smbDraft.value.normalized
        // Settings are validated before any network test, and the destination is only selected
        // after the test returns without throwing.
        settings.validationError?.let { detail -> throw IllegalArgumentException(detail) }
        val tested = smbStorage.test(settings)
        destinationStore.selectSmb(settings)
        tested
    }.onFailure { Log.e(TAG, "recording_smb_test_failed", it) }

    internal fun source(id: String): RecordingSourceSecret? =
        job(id)?.let { sourceVault.get(it.sourceSecretId) }

    internal fun job(id: String): RecordingJob? = mutableJobs.value.firstOrNull { it.id == id }

    internal fun transition(
        id: String,
        state: RecordingState,
        bytesWritten: Long? = null,
        outputUri: String? = null,
        metadataUri: String? = null,
        failureMessage: String? = null,
        nowEpochMillis: Long = System.currentTimeMillis(),
    ): RecordingJob? {
        // Holds the updated job and whether alarms need resyncing; it stays null when no job has
        // the id.
        var changed: Pair<RecordingJob, Boolean>? = null
        synchronized(jobsLock) {
            val updated = mutableJobs.value.map { job ->
                if (job.id != id) return@map job
                // Alarms change only when a job enters or leaves Scheduled. For example, Recording
                // to Completed does not resync them.
                val syncSchedule = job.state == RecordingState.Scheduled || state == RecordingState.Scheduled
                job.copy(
                    state = state,
                    updatedAtEpochMillis = nowEpochMillis,
                    startedAtEpochMillis = when (state) {
                        // Only the first move to Recording sets the start time, so a repeated
                        // Recording transition keeps the original value.
                        RecordingState.Recording -> job.startedAtEpochMillis ?: nowEpochMillis
                        else -> job.startedAtEpochMillis
                    },
                    finishedAtEpochMillis = if (state.isTerminal) nowEpochMillis else job.finishedAtEpochMillis,
                    outputUri = outputUri ?: job.outputUri,
                    metadataUri = metadataUri ?: job.metadataUri,
                    bytesWritten = bytesWritten ?: job.bytesWritten,
                    errorMessage = failureMessage,
                ).also { changed = it to syncSchedule }
            }
            // An unknown id persists nothing, and the method returns null.
            changed?.let { (_, sync) ->
                updateJobs(updated, sync = sync)
            }
        }
        // Only Completed and Cancelled drop the stream secret. Other states keep it.
        if (state == RecordingState.Completed || state == RecordingState.Cancelled) {
            changed?.first?.let { sourceVault.remove(it.sourceSecretId) }
        }
        return changed?.first
    }

    private fun updateJobs(jobs: List<RecordingJob>, sync: Boolean = true) {
        // Newest planned start first, and the same order is written to preferences.
        val sorted = jobs.sortedByDescending { it.plannedStartEpochMillis }
        mutableJobs.value = sorted
        persist(sorted)
        if (sync) {
            scheduler.sync(sorted)
        }
    }

    private fun readJobs(): List<RecordingJob> {
        // A missing key gives an empty catalogue, and undecodable JSON is logged and also treated
        // as empty.
        val encoded = preferences.getString(KEY_JOBS, null) ?: return emptyList()
        return runCatching { RecordingJobJson.decode(encoded) }
            .onFailure { Log.e(TAG, "recording_catalog_read_failed", it) }
            .getOrDefault(emptyList())
    }

    private fun persist(jobs: List<RecordingJob>) {
        // commit writes synchronously, so the catalogue is on disk before the caller continues.
        preferences.edit().putString(KEY_JOBS, RecordingJobJson.encode(jobs)).commit()
    }

    private fun pruneUnusedSmbCredentials(jobs: List<RecordingJob>) {
        destinationStore.pruneSmbCredentials(
            jobs.mapNotNullTo(linkedSetOf()) { job -> job.destination.smbLocation?.credentialId },
        )
    }

    private fun deleteOutputUri(value: String) {
        val uri = Uri.parse(value)
        // The scheme selects the delete path, and a URI with no scheme is treated as a plain file
        // path.
        when (uri.scheme?.lowercase()) {
            "content" -> {
                // Fall back to a plain resolver delete only when the document provider call fails.
                val deleted = runCatching {
                    DocumentsContract.deleteDocument(appContext.contentResolver, uri)
                }
                    .getOrElse { appContext.contentResolver.delete(uri, null, null) > 0 }
                // Fails only when both delete attempts did not succeed and the document can still
                // be opened. A location that cannot be opened counts as gone.
                if (!deleted && outputUriExists(uri)) {
                    error("The recording file could not be deleted from the selected storage location.")
                }
            }

            "file", null -> {
                val file = File(uri.path ?: throw IllegalArgumentException("The recording path is invalid."))
                if (file.exists() && !file.delete()) {
                    error("The recording file could not be deleted.")
                }
            }

            "nerdy-smb" -> smbStorage.delete(uri)
            else -> error("This recording location cannot be deleted safely.")
        }
    }

    private fun legacyInternalMetadataUri(value: String): String? {
        val uri = Uri.parse(value)
        if (uri.scheme != null && !uri.scheme.equals("file", ignoreCase = true)) return null
        val output = File(uri.path ?: return null)
        // Builds a sibling metadata path, for example /rec/show.ts becomes /rec/show.npp.json.
        val metadata = File(output.parentFile, output.nameWithoutExtension + ".npp.json")
        return Uri.fromFile(metadata).toString()
    }

    private fun outputUriExists(uri: Uri): Boolean = runCatching {
        // A non-null descriptor means the document exists, and any exception is read as not
        // existing.
        appContext.contentResolver.openFileDescriptor(uri, "r")?.use { true } ?: false
    }.getOrDefault(false)

    companion object {
        private const val PREFS_NAME = "nerdy_recordings"

        private const val KEY_JOBS = "jobs_json"
        private const val START_NOW_TOLERANCE_MILLIS = 2_000L
        private const val TAG = "NerdyRecording"
        private val instanceRef = AtomicReference<RecordingRepository?>()

        internal fun activeInstance(): RecordingRepository? = instanceRef.get()

        private fun recoverInterrupted(jobs: List<RecordingJob>): List<RecordingJob> =
            jobs.map { job ->
                if (!job.isActive) return@map job
                // Jobs that wrote some bytes keep them as Partial, for example 1 byte or more.
                // Jobs with zero bytes become Failed.
                job.copy(
                    state = if (job.bytesWritten > 0L) RecordingState.Partial else RecordingState.Failed,
                    updatedAtEpochMillis = System.currentTimeMillis(),
                    finishedAtEpochMillis = System.currentTimeMillis(),
                    errorMessage = "Recording was interrupted before it could finish.",
                )
            }
    }
}
