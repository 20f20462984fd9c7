package com.nordavex.nerdypopcorn.data.middleware

import android.provider.Settings
import com.nordavex.nerdypopcorn.data.ManagedPlaylistUpdateUiState
import com.nordavex.nerdypopcorn.data.NerdyPopcornAppContainer
import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.testing.Stubs
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
    fun stubCodeActivatesTheDeviceAndAnotherCodeIsRefused() = runBlocking {
        val activation = MiddlewareJobs.container().deviceActivationRepository

        val refused = activation.activateDevice("WRONG-1111")
        assertEquals("This activation code is not valid.", refused.exceptionOrNull()?.message)
        assertFalse(activation.activationState.value.isActivated)

        val state = MiddlewareJobs.activate(MiddlewareJobs.container()).state
        assertTrue(activation.activationState.value.isActivated)
        assertEquals(state.deviceId, activation.activationState.value.deviceId)
        assertEquals("NERDY-2468", activation.activationState.value.activationCode)
        assertEquals("sync-group-1", activation.activationState.value.syncGroupId)
        assertTrue(Stubs.middleware.lastBody("/api/devices/activate")!!.contains("\"code\":\"NERDY-2468\""))
    }

    @Test
    fun lostActivationIsRecoveredFromTheRecoveryRecord() = runBlocking {
        // The recovery proof is bound to the device's Android id, which Robolectric leaves unset.
        Settings.Secure.putString(MiddlewareJobs.app.contentResolver, Settings.Secure.ANDROID_ID, "9774d56d682e549c")
        val deviceId = MiddlewareJobs.activate(MiddlewareJobs.container()).state.deviceId
        val recoveries = Stubs.middleware.count("/api/devices/recover")
        MiddlewareJobs.app.getSharedPreferences("nerdy_popcorn_device_activation", 0).edit().clear().commit()

        val restarted = NerdyPopcornAppContainer(MiddlewareJobs.app)
        assertFalse(restarted.deviceActivationRepository.activationState.value.isActivated)
        val recovered = restarted.deviceActivationRecoveryRepository.recoverActivationIfNeeded().getOrThrow()!!
        assertEquals(deviceId, recovered.deviceId)
        assertTrue(restarted.deviceActivationRepository.activationState.value.isActivated)
        assertEquals(recoveries + 1, Stubs.middleware.count("/api/devices/recover"))
    }

    @Test
    fun managedSetupFromTheWebsiteIsOfferedThenApplied() = runBlocking {
        val stub = Stubs.middleware
        val c = MiddlewareJobs.container()
        MiddlewareJobs.activate(c)
        val credentials = MiddlewareJobs.providerCredentials
        stub.answer("managedProfile", """{"id":"profile-7","updateToken":"token-7","version":1,"profileName":"Living room"}""")
        stub.answer(
            "/api/managed-setup/poll",
            """{"hasUpdate":true,"currentVersion":2,"profileName":"Living room","credentials":{"serverUrl":"${credentials.serverUrl}",
                "username":"${credentials.username}","password":"${credentials.password}","sourceType":"XtreamCodes"}}""",
        )
        try {
            c.managedPlaylistSyncCoordinator.checkForCloudUpdate("manual").getOrThrow()
            val offered = c.managedPlaylistSyncCoordinator.updateUiState.value as ManagedPlaylistUpdateUiState.Available
            assertEquals(2, offered.version)
            assertTrue(c.xtreamRepository.sources.value.isEmpty())

            c.managedPlaylistSyncCoordinator
                .checkForCloudUpdate("manual", forceInstall = true, approvedVersion = 2, approvedProfileId = offered.profileId)
                .getOrThrow()
            assertEquals(listOf(credentials.serverUrl), c.xtreamRepository.sources.value.map { it.serverUrl })
            assertTrue(stub.lastBody("/api/managed-setup/poll")!!.contains("\"profileId\":\"profile-7\""))

            // The website is up to date now; the TV's setup is saved back to it.
            stub.answer("/api/managed-setup/poll", """{"hasUpdate":false,"currentVersion":2}""")
            val uploads = stub.count("/api/managed-setup/device-sync")
            c.managedPlaylistSyncCoordinator.updateSavedSetupFromDevice(c.xtreamRepository.source.value!!.id).getOrThrow()
            assertEquals(uploads + 1, stub.count("/api/managed-setup/device-sync"))
            assertTrue(stub.lastBody("/api/managed-setup/device-sync")!!.contains("backupJson"))

            // The setup is deleted on the website, keeping this TV's playlists: the TV leaves the profile.
            stub.answer("/api/managed-setup/deletion-poll", """{"command":{"id":"del-1","profileId":"profile-7","mode":"keep_device_content","sourceIds":[]}}""")
            assertTrue(c.managedSetupSyncCoordinator.processPendingDeletion().getOrThrow())
            assertEquals(null, c.deviceActivationRepository.activationState.value.managedProfileId)
            assertEquals(1, c.xtreamRepository.sources.value.size)
            assertTrue(stub.lastBody("/api/managed-setup/deletion-complete")!!.contains("\"status\":\"completed\""))
        } finally {
            stub.answer("managedProfile", null)
            stub.answer("/api/managed-setup/poll", """{"hasUpdate":false}""")
            stub.answer("/api/managed-setup/deletion-poll", "{}")
        }
    }

    @Test
    fun remoteWipeFromTheWebsiteRemovesThePlaylistsAndIsReported() = runBlocking {
        val c = MiddlewareJobs.container()
        MiddlewareJobs.activate(c)
        MiddlewareJobs.login(c)
        Stubs.middleware.requestRemoteWipe("Device lost")

        val state = c.deviceActivationRepository.refreshActivationStatus().getOrThrow()
        assertEquals("Device lost", state.remoteWipeReason.takeIf { state.hasPendingRemoteWipe })
        val wiped = c.remoteDeviceWipeCoordinator.wipeLocalPlaylistAccess(state.remoteWipeReason!!).getOrThrow()
        assertEquals("completed", wiped.remoteWipeStatus)
        assertTrue(c.xtreamRepository.savedSourcesSnapshot().isEmpty())
        assertTrue(Stubs.middleware.lastBody("/api/devices/remote-wipe-complete")!!.contains(state.deviceId!!))
    }

    @Test
    fun cloudSyncCarriesFavouritesFromOneDeviceOfTheGroupToAnother() = runBlocking {
        val a = MiddlewareJobs.container()
        MiddlewareJobs.activate(a)
        // The second device of the group, linked before the first one uploads.
        val b = NerdyPopcornAppContainer(MiddlewareJobs.app)
        val source = MiddlewareJobs.login(a)
        val goal = Channel("1005", 1005, "2", "Goal TV", null, "goaltv.st", "ts")
        a.channelLibraryRepository.toggleFavorite(source.id, goal)

        val uploaded = a.deviceCloudSyncCoordinator.uploadCurrentSnapshot(source.id).getOrThrow()
        assertTrue(uploaded.uploaded)
        assertTrue(Stubs.middleware.lastBody("/api/device-sync/upload")!!.contains("Goal TV"))

        b.channelLibraryRepository.replaceFavoritesForSource(source.id, emptyList())
        val pulled = b.deviceCloudSyncCoordinator.pullIfNeeded(source.id).getOrThrow()
        assertTrue(pulled.applied)
        assertEquals(listOf("Goal TV"), b.channelLibraryRepository.favoriteChannelsForSource(source.id).map { it.name })
    }
}
