/*
 * Checks two background uploads that depend on device activation. An exit record kept for the
 * previous process is captured as a pending crash report. It cannot sync while the device is not
 * activated, and it uploads once activation happens. A foreground, feature-open and background
 * sequence becomes a usage batch that is sent when the app goes to the background. Both tests poll
 * the stub's counters because the uploads finish after the calls that start them return.
 */
package com.nordavex.nerdypopcorn.data.middleware

import android.app.ActivityManager
import android.app.ApplicationExitInfo
import com.nordavex.nerdypopcorn.appusage.AppUsageFeature
import com.nordavex.nerdypopcorn.crashreporting.CrashReporter
import com.nordavex.nerdypopcorn.testing.Stubs
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivityManager

@RunWith(RobolectricTestRunner::class)
class TelemetryUploadJobTest {
    companion object {
        @BeforeClass @JvmStatic fun stubs() = Stubs.install()
    }

    @Test
    fun pendingCrashReportUploadsOnceTheDeviceIsActivated() = runBlocking {
        val stub = Stubs.middleware
        val c = MiddlewareJobs.container()
        // An ANR the system recorded for the previous process becomes a pending report.
        val exit = ShadowActivityManager.ApplicationExitInfoBuilder.newBuilder()
            .setProcessName(MiddlewareJobs.app.packageName)
            .setReason(ApplicationExitInfo.REASON_ANR)
            .setTimestamp(System.currentTimeMillis())
            .setDescription("guide froze")
            .build()
        // The shadow ActivityManager returns this record as one the system kept for the app's
        // earlier process.
        shadowOf(MiddlewareJobs.app.getSystemService(ActivityManager::class.java)).addApplicationExitInfo(exit)
        // Capture runs after the record is added, so it turns the record into a pending report.
        CrashReporter.startPreviousExitCapture(MiddlewareJobs.app)
        val before = stub.crashReportCount()
        // Before activation, syncPending uploads nothing and returns 0.
        assertEquals(0, c.crashReportSyncCoordinator.syncPending())

        // Activation is what starts the upload; the count taken before it shows that a new upload
        // arrived.
        MiddlewareJobs.activate(c)
        // Activation starts the upload of pending reports.
        assertTrue(MiddlewareJobs.await { stub.crashReportCount() > before })
        val body = JSONObject(stub.lastBody("/api/crash-reports")!!)
        // The upload carries the id of the now activated device.
        assertEquals(c.deviceActivationRepository.activationState.value.deviceId, body.getString("deviceId"))
        val reports = body.getJSONArray("reports")
        // The report's message includes the description given to the exit record.
        assertTrue((0 until reports.length()).any { reports.getJSONObject(it).optString("message").contains("guide froze") })
        // Accepted reports leave the pending store.
        assertEquals(0, c.crashReportSyncCoordinator.syncPending())
    }

    @Test
    fun dailyUsageBatchUploadsWhenTheAppGoesToTheBackground() = runBlocking {
        val stub = Stubs.middleware
        val c = MiddlewareJobs.container()
        // Activation comes first, so the batch has a device to upload for.
        MiddlewareJobs.activate(c)
        val before = stub.usageBatchCount()
        c.appUsageRecorder.onAppForeground()
        c.appUsageRecorder.onFeatureOpened(AppUsageFeature.SportsHub)
        c.appUsageRecorder.onAppBackground()

        // Exactly one new batch, so going to the background sent it once.
        assertTrue(MiddlewareJobs.await { stub.usageBatchCount() == before + 1 })
        val batch = JSONObject(stub.lastBody("/api/app-usage")!!).getJSONObject("batch")
        // One foreground and background pair counts as one session, and the single feature open
        // counts as one sports hub open.
        assertEquals(1, batch.getInt("sessions"))
        assertEquals(1, batch.getInt("sportsHubOpens"))
    }
}
