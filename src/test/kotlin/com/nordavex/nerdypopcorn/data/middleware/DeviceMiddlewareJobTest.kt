/*
 * Covers three device-level middleware flows. The first rebuilds a lost activation from the
 * recovery record when a new container starts. The second is the two-step managed setup: a website
 * profile is first only offered, and it installs only when its version and profile id are
 * approved. The third carries favourites between two containers of one device group through cloud
 * sync. All tests share the application's container and the stub middleware, so call counts are
 * read before an action and compared after it instead of being assumed to start at zero.
 */
package com.nordavex.nerdypopcorn.data.middleware

import android.provider.Settings
import com.nordavex.nerdypopcorn.data.ManagedPlaylistUpdateUiState
import com.nordavex.nerdypopcorn.data.NerdyPopcornAppContainer
import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.testing.Stubs
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DeviceMiddlewareJobTest {
    companion object {
        @BeforeClass @JvmStatic fun stubs() = Stubs.install()
    }

    @Test
    fun lostActivationIsRecoveredFromTheRecoveryRecord() = runBlocking {
        // The recovery proof is bound to the device's Android id, which Robolectric leaves unset.
        Settings.Secure.putString(MiddlewareJobs.app.contentResolver, Settings.Secure.ANDROID_ID, "9774d56d682e549c")
        val deviceId = MiddlewareJobs.activate(MiddlewareJobs.container()).state.deviceId
        // The recovery count before the restart lets the final check expect exactly one more call.
        val recoveries = Stubs.middleware.count("/api/devices/recover")
        // Clearing this preferences file removes the stored activation, so the next container
        // starts with none.
        MiddlewareJobs.app.getSharedPreferences("nerdy_popcorn_device_activation", 0).edit().clear().commit()

        // The app's container, built as the app starts again, recovers the activation by itself, once.
        val restarted = NerdyPopcornAppContainer(MiddlewareJobs.app)
        // Recovery runs in the background after the container is built, so the test polls for up
        // to 15 s.
        assertTrue(MiddlewareJobs.await { restarted.deviceActivationRepository.activationState.value.isActivated })
        assertEquals(deviceId, restarted.deviceActivationRepository.activationState.value.deviceId)
        // Exactly one extra recovery call shows the new container recovered once and did not
        // repeat the call.
        assertEquals(recoveries + 1, Stubs.middleware.count("/api/devices/recover"))
    }

    @Test
    fun managedSetupFromTheWebsiteIsOfferedThenApplied() = runBlocking {
        val stub = Stubs.middleware
        val c = MiddlewareJobs.container()
        MiddlewareJobs.activate(c)
        val credentials = MiddlewareJobs.providerCredentials
        // Canned middleware answers. The finally block resets both of them, so later tests on the
        // shared stub see no managed profile and no pending update.
        stub.answer("managedProfile", """{"id":"profile-7","updateToken":"token-7","version":1,"profileName":"Living room"}""")
        stub.answer(
            "/api/managed-setup/poll",
            """{"hasUpdate":true,"currentVersion":2,"profileName":"Living room","credentials":{"serverUrl":"${credentials.serverUrl}",
                "username":"${credentials.username}","password":"${credentials.password}","sourceType":"XtreamCodes"}}""",
        )
        try {
            // A manual check without approval only records the offer.
            c.managedPlaylistSyncCoordinator.checkForCloudUpdate("manual").getOrThrow()
            // The cast fails unless the state is Available; the offered profileId is reused below
            // to approve the install.
            val offered = c.managedPlaylistSyncCoordinator.updateUiState.value as ManagedPlaylistUpdateUiState.Available
            assertEquals(2, offered.version)
            // Nothing has been installed yet, so there are no sources before approval.
            assertTrue(c.xtreamRepository.sources.value.isEmpty())

            // forceInstall with the offered version and profile id applies the credentials from
            // the poll answer as a new source.
            c.managedPlaylistSyncCoordinator
                .checkForCloudUpdate("manual", forceInstall = true, approvedVersion = 2, approvedProfileId = offered.profileId)
                .getOrThrow()
            assertEquals(listOf(credentials.serverUrl), c.xtreamRepository.sources.value.map { it.serverUrl })
            // The poll body carries the profile id taken from the managed profile answer.
            assertTrue(stub.lastBody("/api/managed-setup/poll")!!.contains("\"profileId\":\"profile-7\""))

            // The website is up to date now; the TV's setup is saved back to it.
            stub.answer("/api/managed-setup/poll", """{"hasUpdate":false,"currentVersion":2}""")
            val uploads = stub.count("/api/managed-setup/device-sync")
            // The current setup is uploaded for the source just installed; the count of
            // device-sync calls proves one upload happened.
            c.managedPlaylistSyncCoordinator.updateSavedSetupFromDevice(c.xtreamRepository.source.value!!.id).getOrThrow()
            assertEquals(uploads + 1, stub.count("/api/managed-setup/device-sync"))
            // The uploaded body carries a backupJson field.
            assertTrue(stub.lastBody("/api/managed-setup/device-sync")!!.contains("backupJson"))
        } finally {
            stub.answer("managedProfile", null)
            stub.answer("/api/managed-setup/poll", """{"hasUpdate":false}""")
        }
    }

    @Test
    fun cloudSyncCarriesFavouritesFromOneDeviceOfTheGroupToAnother() = runBlocking {
        val a = MiddlewareJobs.container()
        MiddlewareJobs.activate(a)
        // The second device of the group, linked before the first one uploads.
        val b = NerdyPopcornAppContainer(MiddlewareJobs.app)
        // Logging in on the first container yields the source whose id both containers use below.
        val source = MiddlewareJobs.login(a)
        val goal = Channel("1005", 1005, "2", "Goal TV", null, "goaltv.st", "ts")
        // The favourite is set on the first container, so the upload below has something to carry.
        a.channelLibraryRepository.toggleFavorite(source.id, goal)

        val uploaded = a.deviceCloudSyncCoordinator.uploadCurrentSnapshot(source.id).getOrThrow()
        assertTrue(uploaded.uploaded)
        // The upload body includes the channel name, so the favourite travelled with the snapshot.
        assertTrue(Stubs.middleware.lastBody("/api/device-sync/upload")!!.contains("Goal TV"))

        // Emptying the second container's favourites first means only the pull can bring Goal TV
        // back.
        b.channelLibraryRepository.replaceFavoritesForSource(source.id, emptyList())
        // applied must be true, and afterwards Goal TV must be that source's only favourite.
        val pulled = b.deviceCloudSyncCoordinator.pullIfNeeded(source.id).getOrThrow()
        assertTrue(pulled.applied)
        assertEquals(listOf("Goal TV"), b.channelLibraryRepository.favoriteChannelsForSource(source.id).map { it.name })
    }
}
