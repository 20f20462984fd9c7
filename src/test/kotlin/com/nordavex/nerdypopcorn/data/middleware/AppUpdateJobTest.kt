/*
 * Runs the app update flow end to end. The middleware reports the newest build, the download is
 * checked against the published SHA-256 and size, and launching the installer starts a VIEW intent
 * typed as an Android package archive. A second download whose published checksum does not match
 * the bytes must fail, with a message naming the checksum, and must leave no file on disk.
 */
package com.nordavex.nerdypopcorn.data.middleware

import android.content.Intent
import com.nordavex.nerdypopcorn.testing.Stubs
import java.security.MessageDigest
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppUpdateJobTest {
    companion object {
        @BeforeClass @JvmStatic fun stubs() = Stubs.install()
    }

    @Test
    fun newerBuildDownloadsWithCheckedSha256AndOpensInstaller_corruptDownloadIsRefused() = runBlocking {
        val updates = MiddlewareJobs.container().appUpdateRepository
        val app = MiddlewareJobs.app

        // The result is nullable; the stub must offer a newer build, here version code 326, or the
        // !! throws.
        val update = updates.latestUpdate().getOrThrow()!!
        assertEquals(326, update.versionCode)
        val file = updates.downloadUpdate(app, update) {}.getOrThrow()
        // Turns the digest into lower-case hex, two digits per byte, the same form as
        // update.sha256.
        val sha = MessageDigest.getInstance("SHA-256").digest(file.readBytes()).joinToString("") { "%02x".format(it) }
        assertEquals(update.sha256, sha)
        assertEquals(update.sizeBytes, file.length())
        // launchInstaller reports through Result; the activity it started is then read from the
        // shadow application.
        assertTrue(updates.launchInstaller(app, file).isSuccess)
        val installer = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, installer.action)
        assertEquals("application/vnd.android.package-archive", installer.type)

        // Bytes that do not hash to the published checksum are refused and not kept.
        val corrupt = updates.downloadUpdate(app, update.copy(sha256 = "0".repeat(64))) {}
        // This copy differs from the good update only in its published checksum. The download must
        // fail, and its error message must mention the checksum.
        assertTrue(corrupt.exceptionOrNull()!!.message!!.contains("checksum"))
        assertFalse(file.exists())
        // The download request body names only the version code of the build being asked for.
        assertEquals("versionCode=326", Stubs.middleware.lastBody("/app/update/download"))
    }
}
