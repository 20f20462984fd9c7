/*
 * Records app crashes as reports that wait in a pending store under the app's files directory. An
 * uncaught-exception handler builds a CrashReport from the throwable, the thread, device and
 * memory details and a bounded ring of breadcrumbs. Callers feed context through setCurrentRoute,
 * setForeground, playback, backgroundWork and breadcrumb; the handler later copies these volatile
 * fields and the breadcrumb deque into the report. On Android R and later the same context is also
 * pushed to the system as a process-state summary. On the next start a daemon thread turns new
 * historical process exits into reports as well.
 */
package com.nordavex.nerdypopcorn.crashreporting

import android.app.ActivityManager
import android.app.ApplicationExitInfo
import android.content.Context
import android.os.Build
import android.os.Debug
import android.os.Process
import android.os.SystemClock
import android.util.Log
import com.nordavex.nerdypopcorn.crashreporting.CrashReporterKt.previousProcessExitReasonLabel
import com.nordavex.nerdypopcorn.crashreporting.CrashReporterKt.shouldReportPreviousProcessExit
import java.io.File
import java.nio.charset.StandardCharsets
import java.util.ArrayDeque
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.abs
import kotlin.system.exitProcess

object CrashReporter {
    private const val TAG = "CrashReporter"
    private const val PENDING_DIRECTORY = "pending_crash_reports"
    /**
     * Capacity of the breadcrumb ring; once it holds 24 entries, each new breadcrumb evicts the
     * oldest.
     */
    private const val MAX_BREADCRUMBS = 24
    private const val MAX_ROUTE_CHARACTERS = 80
    private const val MAX_BREADCRUMB_KIND_CHARACTERS = 40
    private const val MAX_EXCEPTION_TYPE_CHARACTERS = 180
    private const val MAX_THREAD_NAME_CHARACTERS = 80
    private const val MAX_DEVICE_FIELD_CHARACTERS = 100
    private const val EXIT_HISTORY_PREFERENCES = "crash_report_exit_history"
    private const val LAST_EXIT_TIMESTAMP_KEY = "last_processed_exit_timestamp"
    /**
     * A process exit whose timestamp lies within 5 seconds either side of a stored Java crash
     * report counts as that crash; e.g. a crash at 1_000 and an exit at 5_900 differ by 4_900 ms
     * and match.
     */
    private const val EXIT_DEDUPLICATION_WINDOW_MS = 5_000L

    /**
     * installed lets install run its body only once. captureInProgress is set by the first capture
     * and never cleared, so a process records at most one Java crash report.
     */
    private val installed = AtomicBoolean(false)
    private val captureInProgress = AtomicBoolean(false)
    private val breadcrumbLock = Any()
    /**
     * Only touched inside synchronized(breadcrumbLock), because breadcrumbs can come from any
     * thread while the crash handler copies the deque.
     */
    private val breadcrumbs = ArrayDeque<CrashBreadcrumb>(MAX_BREADCRUMBS)

    @Volatile private var store: CrashReportStore? = null

    @Volatile private var previousHandler: Thread.UncaughtExceptionHandler? = null

    /**
     * These defaults appear in reports when nothing has set the matching value before a crash.
     */
    @Volatile private var currentRoute: String = "process_start"

    @Volatile private var appInForeground: Boolean = false

    @Volatile private var lastPlayback: String = "none:stopped"

    @Volatile private var backgroundWork: String = "none"

    /**
     * Throttle state for recordProcessMemorySample; backgroundWork also writes it after pushing
     * its own summary.
     */
    private var lastSummaryAtMillis = 0L
    private var lastSummaryContext = ""

    fun install(context: Context) {
        if (!installed.compareAndSet(false, true)) return
        val applicationContext = context.applicationContext
        store = CrashReportStore(File(applicationContext.filesDir, PENDING_DIRECTORY))
        // The existing handler is saved before it is replaced, so crashes still reach it once the
        // report is written.
        previousHandler = Thread.getDefaultUncaughtExceptionHandler()
        // capture runs inside runCatching so that a failure while recording never stops the crash
        // from being passed on. Without a previous handler the process is killed and exits with
        // status 10.
        Thread.setDefaultUncaughtExceptionHandler { thread, throwable ->
            runCatching { capture(applicationContext, thread, throwable) }
            val previousHandler = this.previousHandler
            if (previousHandler != null) {
                previousHandler.uncaughtException(thread, throwable)
            } else {
                Process.killProcess(Process.myPid())
                exitProcess(10)
            }
        }
        breadcrumb(event = "lifecycle", detail = "process_started")
        // Reading exit history touches the package manager, preferences and disk, so it runs on
        // its own daemon thread and install returns at once.
        Thread({ startPreviousExitCapture(applicationContext) }, "previous-process-exits")
            .apply { isDaemon = true }
            .start()
    }

    /**
     * Before install has run there is no shared store, so each call builds a new store over the
     * same directory.
     */
    internal fun pendingStore(context: Context): CrashReportStore =
        store ?: CrashReportStore(File(context.applicationContext.filesDir, PENDING_DIRECTORY))

    fun setCurrentRoute(route: String) {
        val safeRoute = CrashReportSanitizer.identifier(route, MAX_ROUTE_CHARACTERS)
        // Blank or unchanged routes are ignored, so repeated navigation to the same screen adds no
        // breadcrumbs.
        if (safeRoute.isBlank() || safeRoute == currentRoute) return
        currentRoute = safeRoute
        breadcrumb(event = "route", detail = safeRoute)
    }

    fun backgroundWork(context: Context, kind: String, phase: String, itemId: Int) {
        // Kind and phase are cut to 8 characters and itemId is clamped to 0..99; e.g. 250 is
        // recorded as 99 and -3 as 0.
        val safeKind = CrashReportSanitizer.identifier(kind, 8).ifBlank { "work" }
        val safePhase = CrashReportSanitizer.identifier(phase, 8).ifBlank { "unknown" }
        backgroundWork = "$safeKind:$safePhase:${itemId.coerceIn(0, 99)}"
        breadcrumb(event = "background_work", detail = backgroundWork)
        // Process-state summaries and historical exit reasons need API 30 (R), so older devices
        // only get the breadcrumb.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            runCatching {
                    val runtime = Runtime.getRuntime()
                    val memoryInfo = ActivityManager.MemoryInfo()
                    context.applicationContext
                        .getSystemService(ActivityManager::class.java)
                        ?.getMemoryInfo(memoryInfo)
                    // Unlike recordProcessMemorySample, this path is not throttled and samples
                    // heap usage from the current runtime.
                    val summary =
                        processExitSummary(
                            version = "1.325",
                            route = currentRoute,
                            playback = lastPlayback,
                            heapBytes = runtime.totalMemory() - runtime.freeMemory(),
                            nativeBytes = Debug.getNativeHeapAllocatedSize(),
                            lowMemory = memoryInfo.lowMemory,
                            backgroundWork = backgroundWork,
                        )
                    context.applicationContext
                        .getSystemService(ActivityManager::class.java)
                        ?.setProcessStateSummary(summary)
                    // Storing the same key format as recordProcessMemorySample means a memory
                    // sample with this context within 30 seconds is skipped.
                    lastSummaryContext =
                        "$currentRoute|$lastPlayback|$backgroundWork|${memoryInfo.lowMemory}"
                    lastSummaryAtMillis = SystemClock.elapsedRealtime()
                }
                .onFailure { failure -> Log.d(TAG, "background_work_summary_deferred", failure) }
        }
    }

    /**
     * Event and detail are sanitized first; if either ends up blank, nothing is recorded.
     */
    fun breadcrumb(event: String, detail: String) {
        val safeEvent = CrashReportSanitizer.identifier(event, MAX_BREADCRUMB_KIND_CHARACTERS)
        val safeDetail = CrashReportSanitizer.text(detail, 120)
        if (safeEvent.isBlank() || safeDetail.isBlank()) return
        synchronized(breadcrumbLock) {
            // The loop keeps the size at most MAX_BREADCRUMBS; adding a 25th entry removes the
            // first one.
            while (breadcrumbs.size >= MAX_BREADCRUMBS) breadcrumbs.removeFirst()
            breadcrumbs.addLast(
                CrashBreadcrumb(
                    occurredAtEpochMillis = System.currentTimeMillis(),
                    event = safeEvent,
                    detail = safeDetail,
                ),
            )
        }
    }

    fun setForeground(appInForeground: Boolean) {
        // Only real changes are recorded, so repeated lifecycle callbacks with the same state add
        // no breadcrumbs.
        if (this.appInForeground == appInForeground) return
        this.appInForeground = appInForeground
        breadcrumb(event = "lifecycle", detail = if (appInForeground) "foreground" else "background")
    }

    fun playback(kind: String, active: Boolean) {
        // Stored as "kind:active" or "kind:stopped", where kind is the sanitized identifier; this
        // value is also part of the summary context key.
        lastPlayback =
            "${CrashReportSanitizer.identifier(kind, MAX_BREADCRUMB_KIND_CHARACTERS)}:${
                if (active) {
                    "active"
                } else {
                    "stopped"
                }
            }"
        breadcrumb(event = "playback", detail = lastPlayback)
    }

    /**
     * Updates the process-state summary kept by the system for exit reports. The summary is only
     * rewritten when the recorded context changes or at least 30 seconds have passed.
     */
    fun recordProcessMemorySample(
        context: Context,
        javaHeapBytes: Long,
        nativeHeapBytes: Long,
        lowMemory: Boolean,
    ) {
        if (
            Build.VERSION.SDK_INT < Build.VERSION_CODES.R
        ) {
            return
        }
        runCatching {
            val now = SystemClock.elapsedRealtime()
            // Same format as the key backgroundWork stores, so both paths share one throttle.
            val contextKey = "$currentRoute|$lastPlayback|$backgroundWork|$lowMemory"
            val contextChanged = contextKey != lastSummaryContext
            // With an unchanged key, a write at 100_000 ms and now at 120_000 ms gives 20_000 <
            // 30_000, so nothing is written; at 131_000 it writes. return@runCatching leaves only
            // the lambda.
            if (!contextChanged && now - lastSummaryAtMillis < 30_000) return@runCatching

            val summary =
                processExitSummary(
                    version = "1.325",
                    route = currentRoute,
                    playback = lastPlayback,
                    heapBytes = javaHeapBytes,
                    nativeBytes = nativeHeapBytes,
                    lowMemory = lowMemory,
                    backgroundWork = backgroundWork,
                )
            context.getSystemService(ActivityManager::class.java)?.setProcessStateSummary(summary)
            lastSummaryContext = contextKey
            lastSummaryAtMillis = now
        }
    }

    private fun capture(context: Context, thread: Thread, throwable: Throwable) {
        // Only the first caller gets past this; a second uncaught exception, from another thread
        // or from inside capture, returns without a report.
        if (!captureInProgress.compareAndSet(false, true)) return
        val memoryInfo = ActivityManager.MemoryInfo()
        runCatching {
            (context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager)
                ?.getMemoryInfo(memoryInfo)
        }

        val runtime = Runtime.getRuntime()
        // Runtime values are clamped at zero so that every byte count in the report is
        // non-negative.
        val totalMemory = runtime.totalMemory().coerceAtLeast(0)
        val freeMemory = runtime.freeMemory().coerceAtLeast(0)
        val javaUsedBytes = (totalMemory - freeMemory).coerceAtLeast(0)
        val report =
            CrashReport(
                reportId = UUID.randomUUID().toString(),
                occurredAtEpochMillis = System.currentTimeMillis(),
                appVersion = "1.325",
                versionCode = 325,
                buildType = "release",
                exceptionType =
                    CrashReportSanitizer.identifier(
                        throwable.javaClass.name,
                        MAX_EXCEPTION_TYPE_CHARACTERS,
                    ),
                message = CrashReportSanitizer.text(throwable.message, 2_000),
                stackTrace = CrashReportSanitizer.throwableStackTrace(throwable),
                threadName = CrashReportSanitizer.identifier(thread.name, MAX_THREAD_NAME_CHARACTERS),
                currentRoute = currentRoute,
                appInForeground = appInForeground,
                deviceManufacturer =
                    CrashReportSanitizer.identifier(Build.MANUFACTURER, MAX_DEVICE_FIELD_CHARACTERS),
                deviceModel = CrashReportSanitizer.identifier(Build.MODEL, MAX_DEVICE_FIELD_CHARACTERS),
                sdkInt = Build.VERSION.SDK_INT,
                availableMemoryBytes = memoryInfo.availMem.coerceAtLeast(0),
                totalMemoryBytes = memoryInfo.totalMem.coerceAtLeast(0),
                appHeapUsedBytes = javaUsedBytes,
                appHeapFreeBytes = freeMemory,
                appHeapMaximumBytes = runtime.maxMemory().coerceAtLeast(0),
                nativeHeapAllocatedBytes = Debug.getNativeHeapAllocatedSize().coerceAtLeast(0),
                breadcrumbs =
                    synchronized(breadcrumbLock) {
                        // The copy is taken under the lock, so breadcrumbs added by other threads
                        // during report building cannot change the list.
                        breadcrumbs.toList()
                    },
            )
        // The report is written before the handler delegates, because the delegate or the kill
        // ends the process.
        pendingStore(context).append(report)
        Log.e(TAG, "app_crash_recorded reportId=${report.reportId} type=${report.exceptionType}")
    }

    @JvmStatic
    fun startPreviousExitCapture(context: Context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) return
        runCatching {
                val activityManager =
                    context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager ?: return
                val preferences =
                    context.getSharedPreferences(EXIT_HISTORY_PREFERENCES, Context.MODE_PRIVATE)
                // Zero on first run, so the timestamp check passes for every exit.
                val lastProcessedAt = preferences.getLong(LAST_EXIT_TIMESTAMP_KEY, 0L)
                // Exits older than the latest install or update time are dropped, so earlier
                // builds yield no reports.
                val currentInstallTime =
                    context.packageManager.getPackageInfo(context.packageName, 0).lastUpdateTime
                val exits =
                    activityManager
                        .getHistoricalProcessExitReasons(context.packageName, 0, 0)
                        .filter { exit ->
                            exit.timestamp > lastProcessedAt && exit.timestamp >= currentInstallTime
                        }
                        .sortedBy { it.timestamp }
                // Reports whose type carries the ApplicationExitInfo prefix come from earlier exit
                // captures, so only Java crash reports remain as duplicate candidates.
                val existingReports =
                    pendingStore(context).pending(12).filter {
                        !it.exceptionType.startsWith("android.app.ApplicationExitInfo.")
                    }

                exits.forEach { exit ->
                    // An exit close in time to a recorded Java crash is the same event.
                    val duplicatesJavaReport =
                        existingReports.any { existing ->
                            abs(existing.occurredAtEpochMillis - exit.timestamp) <=
                                EXIT_DEDUPLICATION_WINDOW_MS
                        }
                    // Reason, importance and the duplicate flag go to
                    // shouldReportPreviousProcessExit, and its result alone decides whether a
                    // report is appended.
                    if (
                        shouldReportPreviousProcessExit(
                            exit.reason,
                            exit.importance,
                            duplicatesJavaReport,
                        )
                    ) {
                        pendingStore(context).append(previousProcessExitReport(context, exit))
                    }
                }
                // The newest timestamp is saved even for exits that were not reported, so none of
                // them is considered again. With no exits, nothing is written.
                exits.maxOfOrNull(ApplicationExitInfo::getTimestamp)?.let { newestTimestamp ->
                    preferences.edit().putLong(LAST_EXIT_TIMESTAMP_KEY, newestTimestamp).apply()
                }
            }
            .onFailure { failure -> Log.d(TAG, "previous_process_exit_capture_deferred", failure) }
    }

    /**
     * Builds a report for an exit of an earlier process from the system's exit record, since no
     * throwable or live heap exists for it.
     */
    private fun previousProcessExitReport(
        context: Context,
        exit: ApplicationExitInfo,
    ): CrashReport {
        val memoryInfo = ActivityManager.MemoryInfo()
        runCatching {
            (context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager)
                ?.getMemoryInfo(memoryInfo)
        }
        val reasonName = previousProcessExitReasonLabel(exit.reason)
        val description = CrashReportSanitizer.text(exit.description, 1_000)
        val message =
            CrashReportSanitizer.text(
                listOfNotNull(
                        "Previous app process ended: $reasonName",
                        description.ifBlank { null },
                        "status=${exit.status} importance=${exit.importance} pssBytes=${exit.pss * 1024L} rssBytes=${exit.rss * 1024L}",
                    )
                    .joinToString("; "),
                2_000,
            )
        // Only ANR exits may carry a thread trace. A missing stream, a read failure or a blank
        // result falls back to a fixed text, and other reasons always get a fixed text.
        val stackTrace =
            if (exit.reason == ApplicationExitInfo.REASON_ANR) {
                runCatching {
                        // traceInputStream can be null; use closes the reader once the bounded
                        // read finishes.
                        exit.traceInputStream?.bufferedReader(StandardCharsets.UTF_8)?.use {
                            reader ->
                            readBoundedAnrTrace(reader)
                        }
                    }
                    .getOrNull()
                    ?.takeIf { it.isNotBlank() }
                    ?: "System ANR record; Android did not retain a readable thread trace."
            } else {
                "System process-exit record; no Java stack trace was available."
            }

        // Heap and free-memory fields are zero because the exited process left no runtime to
        // sample; total memory and max heap come from this process. appInForeground holds when
        // importance is at most IMPORTANCE_VISIBLE, as lower values mean more important.
        // Breadcrumbs are the first 128 bytes of the saved state summary decoded as UTF-8, when
        // present, followed by the exit itself.
        return CrashReport(
            reportId = UUID.randomUUID().toString(),
            occurredAtEpochMillis = exit.timestamp,
            appVersion = "1.325",
            versionCode = 325,
            buildType = "release",
            exceptionType = "android.app.ApplicationExitInfo.$reasonName",
            message = message,
            stackTrace = stackTrace,
            threadName = "previous_process",
            currentRoute = "previous_process_exit",
            appInForeground =
                exit.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE,
            deviceManufacturer =
                CrashReportSanitizer.identifier(Build.MANUFACTURER, MAX_DEVICE_FIELD_CHARACTERS),
            deviceModel = CrashReportSanitizer.identifier(Build.MODEL, MAX_DEVICE_FIELD_CHARACTERS),
            sdkInt = Build.VERSION.SDK_INT,
            availableMemoryBytes = 0L,
            totalMemoryBytes = memoryInfo.totalMem.coerceAtLeast(0),
            appHeapUsedBytes = 0L,
            appHeapFreeBytes = 0L,
            appHeapMaximumBytes = Runtime.getRuntime().maxMemory().coerceAtLeast(0),
            nativeHeapAllocatedBytes = 0L,
            breadcrumbs =
                listOfNotNull(
                    exit.processStateSummary
                        ?.takeIf { it.isNotEmpty() }
                        ?.let { bytes ->
                            CrashBreadcrumb(
                                occurredAtEpochMillis = exit.timestamp,
                                event = "last_sampled_state",
                                detail =
                                    CrashReportSanitizer.text(
                                        String(bytes.take(128).toByteArray(), StandardCharsets.UTF_8),
                                        120,
                                    ),
                            )
                        },
                    CrashBreadcrumb(
                        occurredAtEpochMillis = exit.timestamp,
                        event = "process_exit",
                        detail = "$reasonName status=${exit.status}",
                    ),
                ),
        )
    }
}
