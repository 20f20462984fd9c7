/*
 * Installs crash reporting in every process. Setup that belongs only to the main process then
 * starts FeatureGate, the display-mode controller and a lifecycle tracker. The tracker counts
 * started activities and turns the first start and the last stop into one foreground change. It
 * sends that change to the crash reporter, sports reminders, the work coordinator, the usage
 * recorder and FeatureGate. The container is built lazily the first time the tracker or any caller
 * touches appContainer.
 */
package com.nordavex.nerdypopcorn

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.kb.FeatureGate
import com.kb.ProcessGuard
import com.nordavex.nerdypopcorn.crashreporting.CrashReporter
import com.nordavex.nerdypopcorn.data.NerdyPopcornAppContainer
import com.nordavex.nerdypopcorn.player.PlayerDisplayModeController
import com.nordavex.nerdypopcorn.sportsreminder.SportsReminderForegroundState

/**
 * Owns the app's object graph. The container is built on first use, so a receiver or service that
 * starts the process gets the same graph the activity uses.
 */
class NerdyPopcornApplication : Application() {
    /**
     * Kotlin's default lazy is synchronized, so concurrent first callers still get one container.
     */
    val appContainer: NerdyPopcornAppContainer by lazy { createAppContainer() }

    override fun onCreate() {
        super.onCreate()
        // Runs before the process check, so crashes in every process are reported.
        CrashReporter.install(this)
        // Panel flags, the player display mode and usage tracking belong to the main process only.
        if (!ProcessGuard.isMainProcess(this)) return
        FeatureGate.init(this)
        PlayerDisplayModeController.initialize(this)
        // Registered only in the main process, so other processes never report foreground changes.
        registerActivityLifecycleCallbacks(AppForegroundTracker())
    }

    private fun createAppContainer(): NerdyPopcornAppContainer = NerdyPopcornAppContainer(this)

    /**
     * The app is in the foreground while at least one of its activities is started; the first start
     * and the last stop tell usage, crash reports, background work and sports reminders.
     */
    private inner class AppForegroundTracker : ActivityLifecycleCallbacks {
        // Lifecycle callbacks run on the main thread, so a plain counter is enough.
        private var startedActivities = 0

        override fun onActivityStarted(activity: Activity) {
            startedActivities += 1
            // When one screen opens another, the new activity starts before the old one stops. The
            // count goes 1, 2, 1, so no background change is reported.
            if (startedActivities == 1) onForegroundChanged(true)
        }

        override fun onActivityStopped(activity: Activity) {
            // Clamped so the count never drops below zero.
            startedActivities = (startedActivities - 1).coerceAtLeast(0)
            if (startedActivities == 0) onForegroundChanged(false)
        }

        // The same order runs for both directions. The usage recorder and FeatureGate are told
        // only on the side that concerns them.
        private fun onForegroundChanged(foreground: Boolean) {
            CrashReporter.setForeground(foreground)
            SportsReminderForegroundState.INSTANCE.setForeground(foreground)
            appContainer.workCoordinator.onAppForegroundChanged(foreground)
            if (foreground) {
                appContainer.appUsageRecorder.onAppForeground()
                // Panel switches may have changed while the app was away.
                FeatureGate.refresh()
            } else {
                appContainer.appUsageRecorder.onAppBackground()
            }
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit

        override fun onActivityResumed(activity: Activity) = Unit

        override fun onActivityPaused(activity: Activity) = Unit

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit

        override fun onActivityDestroyed(activity: Activity) = Unit
    }
}
