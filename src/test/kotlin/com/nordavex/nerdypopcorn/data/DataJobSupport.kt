/*
 * Shared helpers for Robolectric tests that drive the real app container. onIo and awaitMain let
 * suspend work run on IO threads while the test thread turns the main looper, so posts to main do
 * not deadlock. The remaining helpers build stub credentials and connect the stub account. They
 * also build view models through the app's own factories and compute the stub's news schedule.
 */
package com.nordavex.nerdypopcorn.data

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.nordavex.nerdypopcorn.NerdyPopcornApplication
import com.nordavex.nerdypopcorn.testing.Stubs
import com.nordavex.nerdypopcorn.xtream.PlaylistSourceType
import com.nordavex.nerdypopcorn.xtream.XtreamCredentials
import com.nordavex.nerdypopcorn.xtream.XtreamSource
import java.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import org.robolectric.Shadows.shadowOf

/** The container the app builds (Robolectric creates NerdyPopcornApplication from the manifest). */
fun appContainer(): NerdyPopcornAppContainer =
    ApplicationProvider.getApplicationContext<NerdyPopcornApplication>().appContainer

/** Runs [block] off the main thread while the main looper keeps turning (repositories may post to it). */
fun <T> onIo(timeoutMs: Long = 60_000, block: suspend CoroutineScope.() -> T): T {
    // The block runs on an IO worker, leaving the test thread free to turn the main looper below.
    val job = CoroutineScope(Dispatchers.IO).async(block = block)
    // On timeout, check throws "timed out" while the job may still be running.
    awaitMain(timeoutMs) { job.isCompleted }
    @Suppress("OPT_IN_USAGE")
    job.getCompletionExceptionOrNull()?.let { throw it }
    @Suppress("OPT_IN_USAGE")
    return job.getCompleted()
}

/** Turns the main looper until [done] holds; fails after [timeoutMs]. */
fun awaitMain(timeoutMs: Long = 60_000, done: () -> Boolean) {
    // The loop has a 60-second default timeout, measured in wall-clock time rather than looper
    // time.
    val looper = shadowOf(Looper.getMainLooper())
    val until = System.currentTimeMillis() + timeoutMs
    while (!done()) {
        check(System.currentTimeMillis() < until) { "timed out" }
        // Each pass advances the looper clock by 50 ms and then sleeps 20 ms for real, so both
        // delayed posts and other threads make progress.
        looper.idleFor(Duration.ofMillis(50))
        Thread.sleep(20)
    }
    // A final idle runs tasks that are already due, so callers see state that is fully applied.
    looper.idle()
}

/**
 * The password parameter lets a test log in with a wrong password while keeping the stub's URL and
 * username.
 */
fun stubCredentials(password: String = Stubs.provider.password()) = XtreamCredentials(
    serverUrl = Stubs.provider.baseUrl(),
    username = Stubs.provider.username(),
    password = password,
)

/**
 * An M3U source leaves the server fields empty and carries the credentials inside the playlist
 * URL's query instead.
 */
fun stubM3uCredentials() = XtreamCredentials(
    serverUrl = "",
    username = "",
    password = "",
    sourceType = PlaylistSourceType.M3u,
    playlistUrl = "${Stubs.provider.baseUrl()}/get.php?username=${Stubs.provider.username()}" +
        "&password=${Stubs.provider.password()}&type=m3u_plus&output=ts",
)

/** Saves the stub's Xtream account and loads its live TV, movies and series, waiting for all three. */
fun NerdyPopcornAppContainer.connectStub(credentials: XtreamCredentials = stubCredentials()): XtreamSource =
    onIo {
        // Logging in before the saved sources have loaded would work against incomplete state, so
        // this waits first.
        awaitSourcesLoaded()
        val source = xtreamRepository.login(credentials).getOrThrow()
        // Progress callbacks are ignored. getOrThrow fails the caller if any of the three loads
        // fails.
        playlistLoadRepository.loadConnectedPlaylist(PlaylistLoadMode.ManagedCloudRefresh) { _, _ -> }.getOrThrow()
        source
    }

suspend fun NerdyPopcornAppContainer.awaitSourcesLoaded() {
    // This polls every 20 ms with no limit of its own; onIo's timeout bounds it.
    while (!xtreamRepository.sourceLoaded.value) kotlinx.coroutines.delay(20)
}

/** The settings screen's view model, built by its factory from the container as the screen does. */
fun NerdyPopcornAppContainer.settingsViewModel(): com.nordavex.nerdypopcorn.ui.screens.SettingsViewModel =
    androidx.lifecycle.ViewModelProvider(
        androidx.lifecycle.ViewModelStore(),
        com.nordavex.nerdypopcorn.ui.screens.SettingsViewModelFactory(
            settingsRepository, liveTvRepository, epgRepository, channelLibraryRepository, logoCacheRepository,
            backupRepository, maintenanceRepository, diagnosticsRepository, favoritesRepository, favoriteSyncRepository,
            setupTransferRepository, deviceActivationRepository, deviceCloudSyncCoordinator, managedPlaylistSyncCoordinator,
            cloudSyncJournalRepository, xtreamRepository, vodRepository, multiPlaylistSectionStateRepository,
            playlistCatalogUpdater, workCoordinator,
        ),
    )[com.nordavex.nerdypopcorn.ui.screens.SettingsViewModel::class.java]

/** The playlist setup form's view model, built by its factory from the container. */
fun NerdyPopcornAppContainer.loginViewModel(): com.nordavex.nerdypopcorn.xtream.XtreamLoginViewModel =
    androidx.lifecycle.ViewModelProvider(
        androidx.lifecycle.ViewModelStore(),
        com.nordavex.nerdypopcorn.xtream.XtreamLoginViewModelFactory(
            xtreamRepository, playlistLoadRepository, sourceDataCleanupRepository, setupTransferRepository,
            deviceActivationRepository, managedPlaylistSyncCoordinator, backupRepository, settingsRepository,
            channelLibraryRepository, favoritesRepository,
        ),
    )[com.nordavex.nerdypopcorn.xtream.XtreamLoginViewModel::class.java]

/** The stub's programme of Stub News 24 at [time] (start, end, title): its pattern repeats from the stub's scheduleStart(). */
fun stubNewsProgrammeAt(time: Long): Triple<Long, Long, String> {
    // The cycle lasts 30 + 60 + 30 + 90 = 210 minutes. At 100 minutes past scheduleStart the walk
    // passes 0–30 and 30–90, then returns (start+90m, start+120m, "Weather Watch").
    val pattern = listOf(30 to "Morning Headlines", 60 to "Business Today", 30 to "Weather Watch", 90 to "Evening Debate")
    var t = Stubs.provider.scheduleStart()
    var i = 0
    while (true) {
        val (minutes, title) = pattern[i++ % pattern.size]
        val end = t + minutes * 60_000L
        // The end is exclusive, so a time exactly on a boundary returns the programme that starts
        // there. Times before scheduleStart get the first programme.
        if (end > time) return Triple(t, end, title)
        t = end
    }
}
