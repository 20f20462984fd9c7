/*
 * Watches memory pressure for the app from two sources and reports it through the constructor
 * callbacks. A daemon single-thread scheduler runs every 5 seconds. Each run refreshes a cached
 * native-heap and PSS sample, polls ActivityManager system memory at most every 30 seconds unless
 * a recovery tracker is blocked, classifies Java heap usage and passes HIGH or CRITICAL results,
 * throttled, to dispatchPressure. The framework callbacks onLowMemory and onTrimMemory feed the
 * same dispatch path directly. currentPressureLevel combines the cached sample with the last
 * system low-memory flag on demand, and shutdown stops sampling and unregisters the callbacks.
 */
package com.nordavex.nerdypopcorn.data

import android.app.ActivityManager
import android.content.ComponentCallbacks2
import android.content.Context
import android.content.res.Configuration
import android.os.Debug
import android.os.SystemClock
import android.util.Log
import com.nordavex.nerdypopcorn.crashreporting.CrashReporter
import com.nordavex.nerdypopcorn.perf.PerfTrace
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

/**
 * Samples real process memory in the background and raises one centralized pressure model.
 */
class MemoryPressureMonitor(
    context: Context,
    private val onPressure: (AppMemoryPressureLevel, String) -> Unit,
    private val onSystemPressureChanged: (Boolean) -> Unit = {},
    private val onRecovered: () -> Unit = {},
) : ComponentCallbacks2 {
    private val appContext = context.applicationContext
    // ActivityManager.memoryClass is in megabytes, and multiplying by 1024 gives kilobytes to
    // match Debug.getPss, so 256 becomes 262144. A missing service or a non-positive value leaves
    // this null, which turns off the PSS term in classification.
    private val memoryClassKb: Long? = runCatching {
        appContext.getSystemService(ActivityManager::class.java)?.memoryClass?.toLong()?.times(1024L)
    }.getOrNull()?.takeIf { it > 0L }
    // These are touched only by the sampler task. They throttle dispatches from the periodic
    // check, so a steady HIGH or CRITICAL level is reported at most once per 30 seconds unless it
    // escalates.
    private var lastHeapTrimAtMillis = 0L
    private var lastHeapTrimLevel = MemoryPressureLevel.NORMAL
    // The sampler thread writes this and currentPressureLevel reads it from any thread. While it
    // is true, every computed level is forced to CRITICAL until a later successful system check
    // clears it.
    @Volatile
    private var systemLowMemory = false
    // The same ActivityManager.MemoryInfo is filled in place on each system poll, and recovery
    // sampling later reads its availMem and threshold.
    private val systemMemoryInfo = ActivityManager.MemoryInfo()
    // Long.MIN_VALUE means never. lastSystemMemoryCheck advances even when the poll fails, while
    // lastSuccessfulSystemMemoryCheck advances only when getMemoryInfo ran.
    private var lastSystemMemoryCheck = Long.MIN_VALUE
    private var lastSuccessfulSystemMemoryCheck = Long.MIN_VALUE
    // systemRecovery follows system-reported pressure, and its sample result goes to
    // onSystemPressureChanged. workRecovery is marked on every dispatched pressure and decides
    // when onRecovered runs.
    private val systemRecovery = SystemMemoryRecovery()
    private val workRecovery = SystemMemoryRecovery()

    // This is written under the monitor lock in refreshProcessMemorySample and read without it,
    // and volatile makes the newest sample visible to readers of currentPressureLevel.
    @Volatile
    private var lastProcessMemorySample = ProcessMemorySample.EMPTY
    @Volatile
    private var lastProcessMemorySampleAtMillis = Long.MIN_VALUE

    // The thread is a daemon, so the sampler alone never keeps the process's JVM alive.
    private val sampler: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor { runnable ->
        Thread(runnable, "memory-headroom").apply { isDaemon = true }
    }

    init {
        appContext.registerComponentCallbacks(this)
        // scheduleWithFixedDelay waits 5 seconds after each run finishes, so a slow run delays the
        // next one instead of overlapping it.
        sampler.scheduleWithFixedDelay(
            {
                // An exception escaping a scheduled task would cancel all its later runs, so
                // failures are caught and logged here instead.
                runCatching {
                    val processSample = refreshProcessMemorySample()
                    val now = SystemClock.elapsedRealtime()
                    val lastSample = lastSystemMemoryCheck
                    // The system poll runs on the first tick and on every tick while either
                    // recovery tracker is blocked. Otherwise it runs once 30 seconds have passed
                    // since the last attempt.
                    val shouldSampleSystem = lastSample == Long.MIN_VALUE ||
                        systemRecovery.blocked ||
                        workRecovery.blocked ||
                        now - lastSample >= 30_000L
                    if (shouldSampleSystem) {
                        runCatching {
                            appContext.getSystemService(ActivityManager::class.java)
                                ?.getMemoryInfo(systemMemoryInfo)
                                ?.also {
                                    lastSuccessfulSystemMemoryCheck = now
                                    systemLowMemory = systemMemoryInfo.lowMemory
                                    onSystemPressureChanged(
                                        systemRecovery.sample(
                                            systemLowMemory,
                                            systemMemoryInfo.availMem,
                                            systemMemoryInfo.threshold,
                                        ),
                                    )
                                }
                        }
                        lastSystemMemoryCheck = now
                    }
                    val runtime = Runtime.getRuntime()
                    // This check looks only at the Java heap, because native and PSS inputs are
                    // zero or null here. For example, 400 MB used of a 512 MB max gives 78%, which
                    // is HIGH.
                    val heapPressure = classifyMemoryPressure(
                        javaUsedBytes = runtime.totalMemory() - runtime.freeMemory(),
                        javaMaxBytes = runtime.maxMemory(),
                        nativeHeapBytes = 0L,
                        totalPssKb = null,
                        memoryClassKb = null,
                    )
                    // A low-memory flag from the system overrides the heap level with CRITICAL.
                    val pressure = pressureIncludingSystem(heapPressure, systemLowMemory)
                    if (workRecovery.blocked) {
                        val lastSystemSampleAt = lastSuccessfulSystemMemoryCheck
                        // Recovery is only judged against a recent successful system memory sample.
                        val recoverySampleIsFresh = lastSystemSampleAt != Long.MIN_VALUE &&
                            now - lastSystemSampleAt in 0 until 10_000L
                        if (recoverySampleIsFresh) {
                            // Pressure counts as confirmed while the system tracker is still
                            // blocked, or while the full query, including native and PSS figures,
                            // reads HIGH or above.
                            val hasConfirmedSystemPressure = systemRecovery.blocked ||
                                currentPressureLevel >= MemoryPressureLevel.HIGH
                            val recovered = workRecovery.sample(
                                hasConfirmedSystemPressure,
                                systemMemoryInfo.availMem,
                                systemMemoryInfo.threshold,
                            )
                            if (!recovered) onRecovered()
                        }
                    }
                    CrashReporter.recordProcessMemorySample(
                        context = appContext,
                        javaHeapBytes = runtime.totalMemory() - runtime.freeMemory(),
                        nativeHeapBytes = processSample.nativeHeapBytes,
                        lowMemory = systemLowMemory,
                    )
                    // trimNow is read after the system poll and the crash-report record, so the
                    // throttle uses the time the decision is made.
                    val trimNow = SystemClock.elapsedRealtime()
                    // Falling below HIGH resets the remembered level, so the next HIGH is sent at
                    // once, and MODERATE from this check is never dispatched. For example, HIGH at
                    // t=0 is sent and HIGH at t=5s is suppressed. CRITICAL at t=10s is sent as an
                    // escalation, and CRITICAL is sent again only from t=40s.
                    if (pressure < MemoryPressureLevel.HIGH) {
                        lastHeapTrimLevel = MemoryPressureLevel.NORMAL
                    } else if (pressure > lastHeapTrimLevel || trimNow - lastHeapTrimAtMillis >= 30_000L) {
                        lastHeapTrimLevel = pressure
                        lastHeapTrimAtMillis = trimNow
                        dispatchPressure(
                            pressure,
                            if (systemLowMemory) "system_low_memory" else "java_heap_headroom",
                        )
                    }
                }.onFailure { throwable ->
                    Log.w(TAG, "memory_headroom_check_failed", throwable)
                }
            },
            5L,
            5L,
            TimeUnit.SECONDS,
        )
    }

    // Heavy work and medium work are both blocked from HIGH upward.
    fun canStartHeavyWork(): Boolean = currentPressureLevel < MemoryPressureLevel.HIGH

    fun canStartMediumWork(): Boolean = when (currentPressureLevel) {
        MemoryPressureLevel.NORMAL, MemoryPressureLevel.MODERATE -> true
        MemoryPressureLevel.HIGH, MemoryPressureLevel.CRITICAL -> false
    }

    // This is computed on every read, on the calling thread. It uses the cached process sample
    // without refreshing it, so the native and PSS figures reflect the last background tick. A
    // non-positive maxMemory yields NORMAL.
    val currentPressureLevel: MemoryPressureLevel
        get() {
            val runtime = Runtime.getRuntime()
            val javaMax = runtime.maxMemory().takeIf { it > 0L } ?: return MemoryPressureLevel.NORMAL
            val javaUsed = runtime.totalMemory() - runtime.freeMemory()
            val processSample = currentProcessMemorySample()
            val heap = classifyMemoryPressure(
                javaUsedBytes = javaUsed,
                javaMaxBytes = javaMax,
                nativeHeapBytes = processSample.nativeHeapBytes,
                totalPssKb = processSample.totalPssKb,
                memoryClassKb = memoryClassKb,
            )
            return pressureIncludingSystem(heap, systemLowMemory)
        }

    // The override exists only to satisfy ComponentCallbacks2.
    override fun onConfigurationChanged(newConfig: Configuration) = Unit

    // onLowMemory is deprecated, hence the suppression. It always marks system pressure and
    // dispatches CRITICAL.
    @Suppress("DEPRECATION")
    override fun onLowMemory() {
        systemRecovery.markPressure()
        onSystemPressureChanged(true)
        PerfTrace.mark("memory_low", "callback=onLowMemory")
        dispatchPressure(MemoryPressureLevel.CRITICAL, "onLowMemory")
    }

    override fun onTrimMemory(level: Int) {
        // Trim levels outside the mapped set return before any marking, tracing or dispatch.
        val pressure = level.toMemoryPressureLevel() ?: return
        // Only HIGH and CRITICAL trims mark system pressure, while a MODERATE trim is dispatched
        // without marking it.
        if (pressure >= MemoryPressureLevel.HIGH) {
            systemRecovery.markPressure()
            onSystemPressureChanged(true)
        }
        val label = level.trimMemoryLevelLabel()
        PerfTrace.mark("memory_trim", "level=$level label=$label")
        dispatchPressure(pressure, "onTrimMemory_$label")
    }

    // shutdownNow interrupts a running tick and drops pending ones, and any failure while
    // unregistering is ignored.
    fun shutdown() {
        sampler.shutdownNow()
        runCatching { appContext.unregisterComponentCallbacks(this) }
    }

    private fun currentProcessMemorySample(): ProcessMemorySample = lastProcessMemorySample

    // This is a double-checked refresh. The unlocked check returns a sample younger than 5
    // seconds, and the locked recheck stops two threads from both sampling. At start the timestamp
    // is Long.MIN_VALUE, so now minus it overflows to a negative value, falls outside 0 until 5000
    // and forces a sample.
    private fun refreshProcessMemorySample(): ProcessMemorySample {
        val now = SystemClock.elapsedRealtime()
        val lastSample = lastProcessMemorySample
        if (now - lastProcessMemorySampleAtMillis in 0 until PROCESS_SAMPLE_INTERVAL_MILLIS) {
            return lastSample
        }
        synchronized(this) {
            if (now - lastProcessMemorySampleAtMillis in 0 until PROCESS_SAMPLE_INTERVAL_MILLIS) {
                return lastProcessMemorySample
            }
            // getNativeHeapAllocatedSize reports bytes and getPss reports kilobytes. A zero or
            // failed PSS read is stored as null, which skips the PSS term.
            val nativeHeapBytes = Debug.getNativeHeapAllocatedSize().coerceAtLeast(0L)
            val pssKb = runCatching { Debug.getPss().takeIf { it > 0L } }.getOrNull()
            return ProcessMemorySample(nativeHeapBytes, pssKb).also { sample ->
                lastProcessMemorySample = sample
                lastProcessMemorySampleAtMillis = now
            }
        }
    }

    // NORMAL maps to null and returns before workRecovery is marked or anything is logged. The
    // log's runtime field recomputes currentPressureLevel, so it can differ from the trigger level
    // passed in.
    private fun dispatchPressure(pressure: MemoryPressureLevel, reason: String) {
        val appPressure = pressure.toAppMemoryPressureLevel() ?: return
        workRecovery.markPressure()
        val runtime = Runtime.getRuntime()
        val processSample = currentProcessMemorySample()
        Log.w(
            TAG,
            "memory_pressure level=${appPressure.label} triggerPressure=${pressure.name.lowercase()} " +
                "runtime=${currentPressureLevel.name.lowercase()} " +
                "javaUsedBytes=${runtime.totalMemory() - runtime.freeMemory()} " +
                "javaMaxBytes=${runtime.maxMemory()} " +
                "pssKb=${processSample.totalPssKb ?: -1L} " +
                "nativeKb=${processSample.nativeHeapBytes / 1024L} " +
                "reason=$reason",
        )
        onPressure(appPressure, reason)
    }

    private fun MemoryPressureLevel.toAppMemoryPressureLevel(): AppMemoryPressureLevel? = when (this) {
        MemoryPressureLevel.NORMAL -> null
        MemoryPressureLevel.MODERATE -> AppMemoryPressureLevel.Moderate
        MemoryPressureLevel.HIGH -> AppMemoryPressureLevel.Low
        MemoryPressureLevel.CRITICAL -> AppMemoryPressureLevel.Critical
    }

    private fun Int.toMemoryPressureLevel(): MemoryPressureLevel? = when (this) {
        ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL,
        ComponentCallbacks2.TRIM_MEMORY_COMPLETE -> MemoryPressureLevel.CRITICAL

        ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW,
        ComponentCallbacks2.TRIM_MEMORY_BACKGROUND,
        ComponentCallbacks2.TRIM_MEMORY_MODERATE -> MemoryPressureLevel.HIGH

        ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE,
        ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN -> MemoryPressureLevel.MODERATE

        else -> null
    }

    // The label feeds PerfTrace and the dispatch reason, producing for example
    // "onTrimMemory_RUNNING_LOW".
    private fun Int.trimMemoryLevelLabel(): String = when (this) {
        ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE -> "RUNNING_MODERATE"
        ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW -> "RUNNING_LOW"
        ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL -> "RUNNING_CRITICAL"
        ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN -> "UI_HIDDEN"
        ComponentCallbacks2.TRIM_MEMORY_BACKGROUND -> "BACKGROUND"
        ComponentCallbacks2.TRIM_MEMORY_MODERATE -> "MODERATE"
        ComponentCallbacks2.TRIM_MEMORY_COMPLETE -> "COMPLETE"
        else -> "UNKNOWN"
    }

    private companion object {
        const val TAG = "NerdyMemoryMonitor"
        /**
         * This bounds how often native heap and PSS are actually read, however often they are
         * requested.
         */
        const val PROCESS_SAMPLE_INTERVAL_MILLIS = 5_000L

        const val HIGH_MEMORY_PERCENT = 75L
        const val CRITICAL_MEMORY_PERCENT = 85L
        const val MODERATE_MEMORY_PERCENT = 50L
    }
}
