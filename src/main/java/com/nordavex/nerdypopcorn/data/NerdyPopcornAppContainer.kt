/*
 * Builds the app's whole object graph once from a Context and exposes the repositories and
 * coordinators as properties. Property initializers and init blocks run top to bottom, so each
 * component is created only after everything it receives. Multi-playlist wrappers are layered over
 * single-source delegates for favourites, VOD progress, VOD and EPG. Init blocks launch collectors
 * on a private supervisor scope that push Xtream source changes into the VOD cache, channel
 * library, favourites and progress. Two entry points fan memory-pressure and playback-preparation
 * signals out to several components.
 */
package com.nordavex.nerdypopcorn.data

import android.content.Context
import com.nordavex.nerdypopcorn.appusage.AppUsageClient
import com.nordavex.nerdypopcorn.appusage.AppUsageRecorder
import com.nordavex.nerdypopcorn.backup.BackupRepository
import com.nordavex.nerdypopcorn.backup.JsonBackupRepository
import com.nordavex.nerdypopcorn.crashreporting.CrashReportClient
import com.nordavex.nerdypopcorn.crashreporting.CrashReportSyncCoordinator
import com.nordavex.nerdypopcorn.domain.EpgRepository
import com.nordavex.nerdypopcorn.multiepg.MultiSourceEpgRepository
import com.nordavex.nerdypopcorn.multiepg.SharedPreferencesMultiEpgFeedStateStore
import com.nordavex.nerdypopcorn.multiplaylist.data.MultiPlaylistEpgRepository
import com.nordavex.nerdypopcorn.multiplaylist.data.MultiPlaylistFavoritesRepository
import com.nordavex.nerdypopcorn.multiplaylist.data.MultiPlaylistSectionStateRepository
import com.nordavex.nerdypopcorn.multiplaylist.data.MultiPlaylistVodFavoritesState
import com.nordavex.nerdypopcorn.multiplaylist.data.MultiPlaylistVodProgressRepository
import com.nordavex.nerdypopcorn.multiplaylist.data.MultiPlaylistVodRepository
import com.nordavex.nerdypopcorn.multiplaylist.data.SharedPreferencesMultiPlaylistSectionStateStore
import com.nordavex.nerdypopcorn.multiplaylist.settings.initialMultiPlaylistRuntimeEnabled
import com.nordavex.nerdypopcorn.player.LivePlaybackDiagnostics
import com.nordavex.nerdypopcorn.player.PlaybackRuntimeConfig
import com.nordavex.nerdypopcorn.player.PlaybackSurfaceCompatibilityController
import com.nordavex.nerdypopcorn.player.SharedPreferencesPlaybackCompatibilityStore
import com.nordavex.nerdypopcorn.player.playbackCompatibilityProfile
import com.nordavex.nerdypopcorn.recording.RecordingRepository
import com.nordavex.nerdypopcorn.sportsreminder.SportsReminderRepository
import com.nordavex.nerdypopcorn.ui.image.SafeImageLoader
import com.nordavex.nerdypopcorn.xtream.AndroidKeyStoreXtreamCredentialStore
import com.nordavex.nerdypopcorn.xtream.DefaultXtreamRepository
import com.nordavex.nerdypopcorn.xtream.HttpXtreamClient
import com.nordavex.nerdypopcorn.xtream.SharedPreferencesXtreamSourceStore
import com.nordavex.nerdypopcorn.xtream.XtreamConnectionFactory
import com.nordavex.nerdypopcorn.xtream.XtreamRepository
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class NerdyPopcornAppContainer(context: Context) {
    /**
     * Only the application context is kept, so holding the container does not hold on to an
     * Activity's context.
     */
    private val appContext: Context = context.applicationContext
    /**
     * SupervisorJob means a failing child coroutine does not cancel its siblings. Nothing here
     * cancels this scope, so the collectors launched below run for as long as the container
     * exists.
     */
    private val containerScope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    /**
     * Built from the application context and handed to the work coordinator, the image loader and
     * the VOD repository.
     */
    val deviceCapabilityProfile: DeviceCapabilityProfile = DeviceCapabilityProfile.from(appContext)
    /**
     * This coordinator is shared by most components below. Its snapshot decides whether catalog
     * downloads pause, and it receives both memory-pressure paths.
     */
    val workCoordinator: AppWorkCoordinator = AppWorkCoordinator(deviceCapabilityProfile, 30_000L)
    private val xtreamConnectionFactory = XtreamConnectionFactory(appContext)
    /**
     * One budget serves two checks. The Xtream catalog download passes requireSpoolStorage = true,
     * while the browse description cache uses the default arguments.
     */
    private val catalogDownloadStorageBudget: ImportStorageBudget = appImportStorageBudget(appContext)
    /**
     * The spool directory is created as soon as the container is built. Both lambdas run at each
     * call, so every pause or capacity decision uses the coordinator's and budget's state at that
     * moment, not at construction.
     */
    private val xtreamClient: HttpXtreamClient = HttpXtreamClient(
        connectionFactory = xtreamConnectionFactory,
        catalogSpoolRootDirectory = File(appContext.cacheDir, "xtream_catalog_downloads").apply { mkdirs() },
        shouldPauseForPlayback = { shouldPauseCatalogForPlayback(workCoordinator.snapshot()) },
        checkCatalogDownloadCapacity = { catalogDownloadStorageBudget.checkCapacity(requireSpoolStorage = true) },
    )
    /**
     * Shares the Xtream connection factory. Unlike the Xtream spool directory, its cache directory
     * is not created here.
     */
    private val m3uPlaylistClient = M3uPlaylistClient(
        connectionFactory = xtreamConnectionFactory,
        cacheDirectory = File(appContext.cacheDir, "m3u_playlists"),
    )
    /**
     * Serves as the VOD repository's work budget and is trimmed in handleMemoryPressure.
     */
    private val cacheManager = CacheManager()
    /**
     * One instance is shared by the live TV, VOD and EPG repositories, so their provider syncs go
     * through the same coordinator.
     */
    private val providerSyncCoordinator = ProviderSyncCoordinator()
    private val playbackCompatibilityStore = SharedPreferencesPlaybackCompatibilityStore(appContext)
    /**
     * Combines the device's playback profile with the persisted compatibility store. It is
     * internal, so it is reachable only inside this module.
     */
    internal val playbackSurfaceCompatibilityController: PlaybackSurfaceCompatibilityController =
        PlaybackSurfaceCompatibilityController(
            profile = PlaybackRuntimeConfig.playbackDeviceProfile(appContext).playbackCompatibilityProfile(),
            store = playbackCompatibilityStore,
        )

    /**
     * Placed after workCoordinator and deviceCapabilityProfile because these process-wide
     * singletons need both, and init blocks run in textual order with the property initializers.
     */
    init {
        SafeImageLoader.configure(appContext, workCoordinator, deviceCapabilityProfile)
        LivePlaybackDiagnostics.configure(workCoordinator)
    }

    /**
     * Its settings flow drives the multi-playlist gate declared next. The gate starts eagerly on
     * containerScope and holds initialMultiPlaylistRuntimeEnabled(true) until the first settings
     * emission arrives.
     */
    val settingsRepository: SettingsRepository = DataStoreSettingsRepository(appContext)
    // Cached as a StateFlow so the repositories below can read the gate synchronously.
    private val multiPlaylistRuntimeGate: StateFlow<Boolean> =
        NerdyPopcornAppContainerSpecialInlinedMapClosure(settingsRepository.settings)
            .stateIn(
                scope = containerScope,
                started = SharingStarted.Eagerly,
                initialValue = initialMultiPlaylistRuntimeEnabled(true),
            )
    /**
     * Internal, and also passed to the Xtream repository as its credential store.
     */
    internal val credentialStore = AndroidKeyStoreXtreamCredentialStore(appContext)
    /**
     * Central source of truth. Code below reads its source, sources, sourceLoaded,
     * activePlaylistIds and multiPlaylistEnabled flows, and many repositories take it as their
     * settings.
     */
    val xtreamRepository: XtreamRepository = DefaultXtreamRepository(
        client = xtreamClient,
        sourceStore = SharedPreferencesXtreamSourceStore(appContext),
        credentialStore = credentialStore,
        multiPlaylistRuntimeEnabled = multiPlaylistRuntimeGate,
    )
    internal val multiPlaylistSectionStateRepository = MultiPlaylistSectionStateRepository(
        store = SharedPreferencesMultiPlaylistSectionStateStore(appContext),
    )
    /**
     * Used by the live TV repository and by source data cleanup.
     */
    private val liveTvCacheStore: LiveTvCacheStore = SqliteLiveTvCacheStore(appContext)
    /**
     * One SQLite store fills several roles: the VOD repository's cache, the multi-playlist indexed
     * and home caches, the account resume cache for cleanup, and the target of maintenance's
     * unused-storage cleanup.
     */
    internal val vodCacheStore: SqliteVodCacheStore = SqliteVodCacheStore(
        context = appContext,
        workCoordinator = workCoordinator,
    )

    init {
        // combine emits whenever either flow changes, once both have emitted at least once.
        // collectLatest cancels a refreshVodCacheKeys call still in progress when a newer pair
        // arrives, so only the refresh for the latest pair runs to completion.
        containerScope.launch {
            combine(xtreamRepository.sourceLoaded, xtreamRepository.sources) { loaded, sources -> loaded to sources }
                .collectLatest { (loaded, sources) -> refreshVodCacheKeys(loaded, sources) }
        }
    }

    /**
     * Shared by the EPG layers, channel presentation, maintenance and source cleanup.
     */
    private val epgCacheStore: EpgCacheStore = SqliteEpgCacheStore(appContext)

    /**
     * Both lambdas read StateFlow values each time they are invoked, so the library always sees
     * the current playlists rather than a snapshot taken at construction.
     */
    val channelLibraryRepository: ChannelLibraryRepository = SharedPreferencesChannelLibraryRepository(
        appContext,
        true,
        {
            // Ids of the active playlists that have live TV selected.
            val activePlaylistIds = xtreamRepository.activePlaylistIds.value
            // For example, with active ids {a, b} and sources a (live TV on), b (live TV off) and
            // c (live TV on), the result is {a}. LinkedHashSet keeps the order of the sources
            // list, and an empty active set gives an empty result.
            xtreamRepository.sources.value
                .asSequence()
                .filter { source -> source.id in activePlaylistIds && source.contentSelection.liveTv }
                .mapTo(LinkedHashSet()) { it.id }
        },
        { xtreamRepository.multiPlaylistEnabled.value },
    )

    init {
        // Four flows are combined but only the source id is kept. A change in sources, active
        // playlists or the multi-playlist flag therefore re-emits the current id even when it is
        // unchanged, and ActiveSourceCollector sees each repeat because nothing filters
        // duplicates. A null source gives a null id.
        containerScope.launch {
            combine(
                xtreamRepository.source,
                xtreamRepository.sources,
                xtreamRepository.activePlaylistIds,
                xtreamRepository.multiPlaylistEnabled,
            ) { source, _, _, _ -> source?.id }.collect(ActiveSourceCollector(this@NerdyPopcornAppContainer))
        }
    }

    /**
     * Per-source storage that the wrapper below delegates to.
     */
    private val singleSourceFavoritesRepository: FavoritesRepository = SharedPreferencesFavoritesRepository(appContext)
    /**
     * This wrapper must also implement MultiPlaylistVodFavoritesState, because vodRepository casts
     * it to that type and the cast would throw during construction otherwise.
     */
    val favoritesRepository: FavoritesRepository = MultiPlaylistFavoritesRepository(
        delegate = singleSourceFavoritesRepository,
        xtreamRepository = xtreamRepository,
    )

    /**
     * Receives the Xtream repository as its settings, plus the shared cache, client, M3U client
     * and sync coordinator.
     */
    val liveTvRepository: LiveTvRepository = DefaultLiveTvRepository(
        settings = xtreamRepository,
        client = xtreamClient,
        cacheStore = liveTvCacheStore,
        channelLibraryRepository = channelLibraryRepository,
        m3uClient = m3uPlaylistClient,
        providerSyncCoordinator = providerSyncCoordinator,
    )
    /**
     * Exposed publicly as well as wrapped, so callers can reach the single-source store directly.
     */
    val singleSourceVodProgressRepository: VodProgressRepository = SharedPreferencesVodProgressRepository(appContext)
    val vodProgressRepository: VodProgressRepository = MultiPlaylistVodProgressRepository(
        delegate = singleSourceVodProgressRepository,
        xtreamRepository = xtreamRepository,
    )

    // Favourites and VOD progress follow the active source as the channel library does.
    init {
        containerScope.launch {
            // This collector reacts only to source emissions, unlike the channel library one,
            // which also fires on playlist-set changes. A null source passes a null id to both
            // repositories.
            xtreamRepository.source.collect { source ->
                favoritesRepository.setActiveSource(source?.id)
                // Runs after favourites in the same coroutine, so for each source the favourites
                // switch happens first.
                vodProgressRepository.setActiveSource(source?.id)
            }
        }
    }
    /**
     * The browse description cache is a SQLite file in cacheDir. Its capacity check calls the
     * shared budget without requiring spool storage.
     */
    private val singleSourceVodRepository: VodRepository = DefaultVodRepository(
        settings = xtreamRepository,
        client = xtreamClient,
        cacheStore = vodCacheStore,
        m3uClient = m3uPlaylistClient,
        middleware = VodMiddlewareClient(),
        workCoordinator = workCoordinator,
        workBudget = cacheManager,
        deviceProfile = deviceCapabilityProfile,
        providerSyncCoordinator = providerSyncCoordinator,
        downloadsMovieDescriptions = true,
        directBrowseSummaryStore = BrowseDescriptionCache(
            File(appContext.cacheDir, "browse_descriptions.sqlite"),
            checkDescriptionCapacity = { catalogDownloadStorageBudget.checkCapacity() },
        ),
    )
    /**
     * vodCacheStore is passed for both the indexed and home caches. The favourites repository is
     * cast so VOD listings can read multi-playlist favourite state.
     */
    val vodRepository: VodRepository = MultiPlaylistVodRepository(
        delegate = singleSourceVodRepository,
        xtreamRepository = xtreamRepository,
        indexedCacheStore = vodCacheStore,
        homeCacheStore = vodCacheStore,
        favoritesState = favoritesRepository as MultiPlaylistVodFavoritesState,
        settingsRepository = settingsRepository,
    )
    /**
     * Created on first access rather than during construction. Its callback forwards the requested
     * playlist ids to refreshPlaylistCatalogs.
     */
    val playlistCatalogUpdater: PlaylistCatalogUpdater by lazy {
        PlaylistCatalogUpdater(
            xtreamRepository,
            liveTvRepository,
            vodRepository,
            workCoordinator,
            { playlistIds -> refreshPlaylistCatalogs(playlistIds) },
        )
    }
    val liveQualityBadgeRepository: LiveQualityBadgeRepository =
        SharedPreferencesLiveQualityBadgeRepository(appContext)
    val logoCacheRepository: LogoCacheRepository = LocalLogoCacheRepository(appContext)
    /**
     * Shared by maintenance and by the managed setup and device cloud sync coordinators.
     */
    val backupRepository: BackupRepository = JsonBackupRepository(appContext)
    /**
     * Storage clean-up also drops the catalogues of playlists that are gone from the VOD cache store.
     */
    val maintenanceRepository: MaintenanceRepository = LocalMaintenanceRepository(
        context = appContext,
        epgCacheStore = epgCacheStore,
        logoCacheRepository = logoCacheRepository,
        backupRepository = backupRepository,
        workCoordinator = workCoordinator,
        cleanUnusedVodData = {
            vodCacheStore.cleanUpUnusedStorage()
            0L
        },
    )

    val diagnosticsRepository: DiagnosticsRepository = AndroidDiagnosticsRepository(appContext)
    val appUpdateRepository: AppUpdateRepository = MiddlewareAppUpdateRepository()
    val favoriteSyncRepository: FavoriteSyncRepository = MiddlewareFavoriteSyncRepository()
    val setupTransferRepository: SetupTransferRepository = MiddlewareSetupTransferRepository()
    /**
     * middlewareBaseUrl() is called separately here and for the usage and crash clients.
     */
    private val sharedDeviceActivationRepository =
        SharedPreferencesDeviceActivationRepository(appContext, baseUrl = middlewareBaseUrl())
    /**
     * The same instance is exposed under two interfaces. The cast below throws during construction
     * if the class does not implement DeviceActivationRecoveryRepository.
     */
    val deviceActivationRepository: DeviceActivationRepository = sharedDeviceActivationRepository
    val deviceActivationRecoveryRepository: DeviceActivationRecoveryRepository =
        deviceActivationRepository as DeviceActivationRecoveryRepository
    /**
     * The identity lambda reads activationState.value on each call, so recorded usage reflects the
     * activation state at that time.
     */
    val appUsageRecorder: AppUsageRecorder = AppUsageRecorder(
        context = appContext,
        activationIdentity = {
            NerdyPopcornAppContainerKt.appContainerUsageIdentity(deviceActivationRepository.activationState.value)
        },
        client = AppUsageClient(baseUrl = middlewareBaseUrl()),
    )
    /**
     * Uses the same call-time identity pattern as the usage recorder, built from the current
     * activation state.
     */
    val crashReportSyncCoordinator: CrashReportSyncCoordinator = CrashReportSyncCoordinator(
        context = appContext,
        activationIdentity = {
            NerdyPopcornAppContainerKt.appContainerCrashIdentity(deviceActivationRepository.activationState.value)
        },
        client = CrashReportClient(baseUrl = middlewareBaseUrl()),
    )
    /**
     * Its only consumer here is deviceCloudSyncCoordinator.
     */
    val cloudSyncJournalRepository: CloudSyncJournalRepository = SharedPreferencesCloudSyncJournalRepository(appContext)
    /**
     * This single instance is passed twice, as the first two arguments of the multi-source
     * repository.
     */
    private val defaultEpgRepository: DefaultEpgRepository = DefaultEpgRepository(
        context = appContext,
        settings = xtreamRepository,
        cacheStore = epgCacheStore,
        connectionFactory = xtreamConnectionFactory,
        liveTvRepository = liveTvRepository,
        settingsRepository = settingsRepository,
        middleware = EpgMiddlewareClient(),
        downloadCoordinator = workCoordinator,
        providerSyncCoordinator = providerSyncCoordinator,
    )
    private val singleSourceEpgRepository: EpgRepository = MultiSourceEpgRepository(
        defaultEpgRepository,
        defaultEpgRepository,
        xtreamRepository,
        epgCacheStore,
        settingsRepository,
        SharedPreferencesMultiEpgFeedStateStore(appContext),
    )
    /**
     * The outermost EPG layer, which is what the rest of the container uses.
     */
    val epgRepository: EpgRepository = MultiPlaylistEpgRepository(
        delegate = singleSourceEpgRepository,
        xtreamRepository = xtreamRepository,
        liveTvRepository = liveTvRepository,
        cacheStore = epgCacheStore,
        settingsRepository = settingsRepository,
    )
    /**
     * Receives containerScope, so its background work shares the supervisor scope and lifetime.
     */
    val channelPresentationRepository: ChannelPresentationRepository = ChannelPresentationRepository(
        context = appContext,
        settings = settingsRepository,
        liveChannels = xtreamRepository,
        epgRepository = epgRepository,
        epgCacheStore = epgCacheStore,
        scope = containerScope,
    )

    /**
     * getOrNull turns a failed re-registration Result into null instead of throwing.
     */
    val sportsRepository: SportsRepository = MiddlewareSportsRepository(
        registerEpgSource = { source ->
            epgRepository.middlewareSourceKey(source)
        },
        reregisterEpgSource = { source ->
            epgRepository.reregisterSportsSource(source).getOrNull()
        },
        responseCache = File(appContext.filesDir, "sports_responses"),
    )
    /**
     * The container itself is handed to the pressure handler, while system-pressure changes go
     * straight to the work coordinator through a bound method reference.
     */
    val memoryPressureMonitor: MemoryPressureMonitor = MemoryPressureMonitor(
        context = appContext,
        onPressure = MemoryPressureHandler(this),
        onSystemPressureChanged = workCoordinator::onSystemPressureChanged,
        onRecovered = MemoryRecoveredListener(workCoordinator),
    )
    val sportsReminderRepository: SportsReminderRepository = SportsReminderRepository(appContext)
    val recordingRepository: RecordingRepository = RecordingRepository(appContext)

    val playlistLoadRepository: PlaylistLoadRepository = DefaultPlaylistLoadRepository(
        xtreamRepository = xtreamRepository,
        liveTvRepository = liveTvRepository,
        epgRepository = epgRepository,
        vodRepository = vodRepository,
        settingsRepository = settingsRepository,
        deviceActivationRepository = deviceActivationRepository,
        workCoordinator = workCoordinator,
    )
    val sourceDataCleanupRepository: SourceDataCleanupRepository = DefaultSourceDataCleanupRepository(
        liveTvCacheStore = liveTvCacheStore,
        epgCacheStore = epgCacheStore,
        channelLibraryRepository = channelLibraryRepository,
        favoritesRepository = favoritesRepository,
        vodProgressRepository = vodProgressRepository,
        vodAccountResumeCacheStore = vodCacheStore,
    )
    /**
     * Private, and shared by the two managed-setup coordinators.
     */
    private val managedPlaylistSourceBindingRepository: ManagedPlaylistSourceBindingRepository =
        SharedPreferencesManagedPlaylistSourceBindingRepository(appContext)
    val managedSetupSyncCoordinator: ManagedSetupSyncCoordinator = ManagedSetupSyncCoordinator(
        deviceActivationRepository = deviceActivationRepository,
        xtreamRepository = xtreamRepository,
        backupRepository = backupRepository,
        settingsRepository = settingsRepository,
        channelLibraryRepository = channelLibraryRepository,
        favoritesRepository = favoritesRepository,
        vodProgressRepository = vodProgressRepository,
        sourceDataCleanupRepository = sourceDataCleanupRepository,
        sourceBindingRepository = managedPlaylistSourceBindingRepository,
        multiPlaylistSectionStateRepository = multiPlaylistSectionStateRepository,
        deletionProgressStore = SharedPreferencesSetupDeletionProgressStore(appContext),
    )
    val deviceCloudSyncCoordinator: DeviceCloudSyncCoordinator = DeviceCloudSyncCoordinator(
        deviceActivationRepository = deviceActivationRepository,
        settings = xtreamRepository,
        liveTvRepository = liveTvRepository,
        vodProgressRepository = vodRepository,
        backupRepository = backupRepository,
        settingsRepository = settingsRepository,
        channelLibraryRepository = channelLibraryRepository,
        favoritesRepository = favoritesRepository,
        vodProgressWriter = vodProgressRepository,
        journalRepository = cloudSyncJournalRepository,
        sectionStateRepository = multiPlaylistSectionStateRepository,
    )
    /**
     * Pending uploads are stored persistently through appContext, rather than kept only in memory.
     */
    val managedSetupDeviceStateSyncCoordinator: ManagedSetupDeviceStateSyncCoordinator =
        ManagedSetupDeviceStateSyncCoordinator(
            deviceActivationRepository = deviceActivationRepository,
            xtreamRepository = xtreamRepository,
            backupRepository = backupRepository,
            settingsRepository = settingsRepository,
            channelLibraryRepository = channelLibraryRepository,
            favoritesRepository = favoritesRepository,
            vodProgressRepository = vodProgressRepository,
            sourceBindingRepository = managedPlaylistSourceBindingRepository,
            multiPlaylistSectionStateRepository = multiPlaylistSectionStateRepository,
            pendingUpload = ManagedSetupPendingUpload.persistent(appContext),
        )
    /**
     * Composes both managed-setup coordinators with activation, source and playlist loading.
     */
    val managedPlaylistSyncCoordinator: ManagedPlaylistSyncCoordinator = ManagedPlaylistSyncCoordinator(
        managedSetupSyncCoordinator = managedSetupSyncCoordinator,
        managedSetupDeviceStateSyncCoordinator = managedSetupDeviceStateSyncCoordinator,
        deviceActivationRepository = deviceActivationRepository,
        xtreamRepository = xtreamRepository,
        playlistLoadRepository = playlistLoadRepository,
    )
    val startupLoadingCoordinator: StartupLoadingCoordinator = StartupLoadingCoordinator(
        settingsRepository = settingsRepository,
        liveTvRepository = liveTvRepository,
        epgRepository = epgRepository,
        vodRepository = vodRepository,
        workCoordinator = workCoordinator,
    )
    val remoteDeviceWipeCoordinator: RemoteDeviceWipeCoordinator = RemoteDeviceWipeCoordinator(
        deviceActivationRepository = deviceActivationRepository,
        xtreamRepository = xtreamRepository,
        sourceDataCleanupRepository = sourceDataCleanupRepository,
    )

    init {
        // Recovery is suspended on before collect is called, so DeviceActivationCollector receives
        // no state until recoverActivationIfNeeded returns.
        containerScope.launch {
            // A lost activation (after a reinstall) is recovered once, before the state is first read.
            deviceActivationRecoveryRepository.recoverActivationIfNeeded()
            deviceActivationRepository.activationState.collect(
                DeviceActivationCollector(this@NerdyPopcornAppContainer),
            )
        }
        // Runs in its own coroutine, so recording playlist snapshots does not wait for activation
        // recovery.
        containerScope.launch {
            xtreamRepository.sources.collect(PlaylistSnapshotRecorder(this@NerdyPopcornAppContainer))
        }
    }

    /**
     * The work coordinator is notified first, then the caches, images, VOD and sports.
     * cacheManager and sportsRepository receive only the level, not the reason.
     */
    fun handleMemoryPressure(level: AppMemoryPressureLevel, reason: String) {
        workCoordinator.onMemoryPressure(level, reason)
        cacheManager.handleMemoryPressure(level)
        SafeImageLoader.handleMemoryPressure(level, reason)
        vodRepository.handleMemoryPressure(level, reason)
        sportsRepository.handleMemoryPressure(level)
    }

    /**
     * The steps run in sequence, so image trimming for the source completes before the VOD
     * repository prepares the same source for playback.
     */
    suspend fun prepareForPlayback(sourceId: String) {
        SafeImageLoader.trimForPlayback(sourceId)
        vodRepository.prepareForPlayback(sourceId)
    }
}
