/*
 * Makes the uncaught-exception path of CrashReporter run under Robolectric. A recording default
 * handler is installed first, so the reporter has one to pass the crash on to. The reporter's
 * one-per-process flags are reset by reflection, the crash is fed to the handler directly, and the
 * stored report is checked for redaction and route. The original handler is always put back.
 */
package com.nordavex.nerdypopcorn.crashreporting

import android.app.Application
import java.util.concurrent.atomic.AtomicBoolean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CrashReporterTest {
    @Test
    fun uncaughtExceptionIsStoredAsPendingReportWithoutSecretsAndPassedOn() {
        val context = RuntimeEnvironment.getApplication()
        // Saved so the finally block can restore the handler for later tests in the same JVM.
        val original = Thread.getDefaultUncaughtExceptionHandler()
        val passedOn = mutableListOf<Throwable>()
        // This handler is installed before CrashReporter.install, so it is the one the reporter
        // must forward to. passedOn records whether it did.
        Thread.setDefaultUncaughtExceptionHandler { _, error -> passedOn += error }
        try {
            // The reporter installs once a process; earlier test classes in this JVM already did.
            for (flag in listOf("installed", "captureInProgress")) {
                (CrashReporter::class.java.getDeclaredField(flag).apply { isAccessible = true }.get(null) as AtomicBoolean).set(false)
            }
            CrashReporter.install(context)
            // The route should appear both as the report's currentRoute and as a "route"
            // breadcrumb.
            CrashReporter.setCurrentRoute("guide")
            // The URL carries both user info and credentials in its query string. The expected
            // message keeps only the scheme and host, followed by an ellipsis.
            val crash = IllegalStateException("load failed for http://user:pw@panel.example/get.php?username=u&password=p")

            // The handler is called directly on the test thread instead of throwing, so the test
            // keeps running afterwards.
            Thread.getDefaultUncaughtExceptionHandler()!!.uncaughtException(Thread.currentThread(), crash)

            // single() fails if the crash was stored zero times or more than once.
            val report = CrashReporter.pendingStore(context).pending(10).single()
            assertEquals("java.lang.IllegalStateException", report.exceptionType)
            // The stored message is checked too, not only the stack trace, because each could be
            // redacted separately.
            assertEquals("load failed for http://panel.example/…", report.message)
            assertEquals("guide", report.currentRoute)
            assertTrue(report.stackTrace.startsWith("java.lang.IllegalStateException: load failed for http://panel.example/…"))
            assertTrue(report.breadcrumbs.any { it.event == "route" && it.detail == "guide" })
            assertEquals(listOf<Throwable>(crash), passedOn)
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(original)
        }
    }
}
