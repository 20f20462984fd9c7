/*
 * Drives the playlist setup screen. Top-level helpers decide duplicate M3U links, whether an edit
 * changed connection details, whether a managed import can be skipped, and how error text is
 * shortened and redacted. The view model uses these helpers. Field edits go into the single
 * _uiState flow through the on...Changed updaters. Actions such as login, delete, verify, manual
 * update, activation and setup-code redemption launch coroutines in viewModelScope that call the
 * repositories and write their results back into that same state. loginJob and manualUpdateJob
 * stop a second run from starting while one is active, and savedCredentials holds the stored
 * credentials that an edit is compared against.
 */
package com.nordavex.nerdypopcorn.xtream

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.nordavex.nerdypopcorn.backup.BackupRepository
import com.nordavex.nerdypopcorn.data.ChannelLibraryRepository
import com.nordavex.nerdypopcorn.data.DeviceActivationRepository
import com.nordavex.nerdypopcorn.data.FavoritesRepository
import com.nordavex.nerdypopcorn.data.ManagedPlaylistSyncCoordinator
import com.nordavex.nerdypopcorn.data.PlaylistLoadCounts
import com.nordavex.nerdypopcorn.data.PlaylistLoadMode
import com.nordavex.nerdypopcorn.data.PlaylistLoadRepository
import com.nordavex.nerdypopcorn.data.PlaylistLoadWarning
import com.nordavex.nerdypopcorn.data.SettingsRepository
import com.nordavex.nerdypopcorn.data.SetupTransferPackage
import com.nordavex.nerdypopcorn.data.SetupTransferRepository
import com.nordavex.nerdypopcorn.data.SourceDataCleanupRepository
import javax.net.ssl.SSLHandshakeException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

fun hasDuplicateM3uPlaylistUrl(
    playlistUrl: String,
    sources: List<XtreamSource>,
    excludedSourceId: String? = null,
): Boolean {
    val duplicateKey = normalizedM3uUrlForIdentity(playlistUrl)
    if (duplicateKey.isBlank() || sources.isEmpty()) return false
    return sources.any { source ->
        source.id != excludedSourceId &&
            source.sourceType == PlaylistSourceType.M3u &&
            normalizedM3uUrlForIdentity(source.playlistUrl.ifBlank { source.serverUrl }) == duplicateKey
    }
}

/**
 * take() runs before the enabled filter in applySetupPackageLocked, so a disabled entry among the
 * first 20 still uses up one of these slots.
 */
private const val MAX_MANAGED_SETUP_SOURCES = 20
private const val MANAGED_SETUP_SYNC_TAG = "ManagedSetupSync"
private const val MANUAL_UPDATE_TAG = "PlaylistManualUpdate"
private const val SOURCE_CLEANUP_TAG = "SourceCleanup"

/**
 * True when the form still describes the saved connection. Xtream compares the trimmed server URL,
 * username and password, and a blank password field counts as keeping the saved password. M3U
 * compares the playlist and EPG links. Name, user agent and content selection are not part of the
 * check.
 */
fun sourceConnectionDetailsUnchanged(
    state: XtreamLoginUiState,
    savedCredentials: XtreamCredentials,
): Boolean {
    val existing = savedCredentials.sanitized()
    // A change of source type always counts as a connection change, whatever the other fields
    // hold.
    if (state.sourceType != existing.sourceType) return false
    return when (state.sourceType) {
        PlaylistSourceType.XtreamCodes -> {
            state.serverUrl.trim() == existing.serverUrl &&
                state.username.trim() == existing.username &&
                (state.password.isBlank() || state.password.trim() == existing.password)
        }
        PlaylistSourceType.M3u -> {
            state.playlistUrl.trim() == existing.playlistUrl &&
                state.epgUrl.trim() == existing.epgUrl
        }
    }
}

// Skips only when the same managed sync was already applied with at least as many sources
// and every prepared source id is already saved.
fun shouldSkipManagedSetupReimport(
    managedSyncId: String?,
    managedSourceCount: Int,
    lastAppliedManagedSyncId: String?,
    lastAppliedSourceCount: Int,
    preparedSourceIds: List<String>,
    savedSourceIds: Set<String>,
): Boolean {
    // Prepared ids are trimmed before comparison, while savedSourceIds is used as given. Example:
    // sync "a" was applied with 3 sources and 3 are requested again, prepared is ["x"," y"] and
    // saved is {x,y,z}, so the import is skipped. A prepared "" or a last applied count of 2 would
    // force a reimport.
    val preparedIds = preparedSourceIds.map { it.trim() }
    return !managedSyncId.isNullOrBlank() &&
        managedSyncId == lastAppliedManagedSyncId &&
        managedSourceCount > 0 &&
        lastAppliedSourceCount >= managedSourceCount &&
        preparedIds.isNotEmpty() &&
        preparedIds.all { it.isNotEmpty() } &&
        savedSourceIds.containsAll(preparedIds)
}

/**
 * A source that existed before the attempt is never discarded. A new M3U source always is. A new
 * Xtream source is discarded only when its credentials were not saved.
 */
fun shouldDiscardFailedNewSource(
    sourceType: PlaylistSourceType,
    sourceWasPreExisting: Boolean,
    credentialsSavedForSource: Boolean,
): Boolean =
    !sourceWasPreExisting &&
        (sourceType == PlaylistSourceType.M3u || !credentialsSavedForSource)

/**
 * activateDevice passes sources.isNotEmpty() as playlistSetupCompleted, so setup opens only after
 * a successful activation on a device with no playlists.
 */
fun shouldOpenPlaylistSetupAfterActivation(
    activationCompleted: Boolean,
    playlistSetupCompleted: Boolean,
): Boolean =
    activationCompleted && !playlistSetupCompleted

/**
 * Cuts the source's safeServerUrlLabel to at most 96 characters.
 */
internal fun safeManualUpdateLabel(source: XtreamSource): String =
    source.safeServerUrlLabel.take(96)

/**
 * Case-insensitive, and a value ends at the next & or whitespace. Example: "Password=abc&x=1"
 * becomes "Password=redacted&x=1". The cut to 180 characters happens after redaction.
 * playlistFailureReason also runs every message shown to the user through this.
 */
internal fun safeManualUpdateLogMessage(message: String): String =
    message
        .replace(
            Regex("(?i)(password|token|username)=([^&\\s]+)"),
            "$1=redacted",
        )
        .take(180)

/**
 * Substring match on the lowercased text, so "HTTP 429 Too Many Requests" and "Read timed out"
 * both count as retryable, while other failures such as a refused connection do not.
 */
internal fun isRetryablePlaylistReason(reason: String): Boolean {
    val normalizedReason = reason.lowercase()
    return "429" in normalizedReason ||
        "rate limit" in normalizedReason ||
        "rate-limiting" in normalizedReason ||
        "too many requests" in normalizedReason ||
        "timeout" in normalizedReason ||
        "timed out" in normalizedReason
}

/**
 * Null when there are no warnings. Otherwise it joins "stage: message" pairs with " | " and cuts
 * the result to 220 characters, which can end in the middle of a warning.
 */
internal fun warningSummary(counts: PlaylistLoadCounts): String? =
    counts.warnings.takeIf { it.isNotEmpty() }
        ?.joinToString(" | ") { warning -> "${warning.stage.label}: ${warning.message}" }
        ?.take(220)

/**
 * Checks the whole cause chain (error, its cause, and so on) as one lowercased text, so a
 * certificate problem wrapped several layers deep is still recognized. Such failures get a
 * date/time hint, because a wrong device clock makes certificate validation fail. Any other
 * failure shows the top-level message, or a generic one when that message is blank.
 */
internal fun deviceActivationFailureMessage(error: Throwable): String {
    val directMessage = error.message.orEmpty()
    val causeMessage = generateSequence(error) { cause -> cause.cause }
        .joinToString(" ") { cause -> cause.message.orEmpty() }
        .lowercase()
    val isCertificateFailure =
        error is SSLHandshakeException ||
            directMessage.contains("chain validation failed", ignoreCase = true) ||
            causeMessage.contains("chain validation failed") ||
            causeMessage.contains("certificate") ||
            causeMessage.contains("certpath")
    return if (isCertificateFailure) {
        "Secure connection failed. Check the device date/time and try activation again."
    } else {
        directMessage.takeIf { it.isNotBlank() } ?: "Device activation failed."
    }
}

/**
 * Used only as a duplicate key. Paths and query strings are case-folded too, so links that differ
 * only in letter case count as the same playlist.
 */
private fun normalizedM3uUrlForIdentity(url: String): String = url.trim().lowercase()

internal fun settingsLabel(type: PlaylistContentType): String = when (type) {
    PlaylistContentType.LiveTv -> "Live TV"
    PlaylistContentType.Movies -> "Movies"
    PlaylistContentType.TvShows -> "TV Shows"
}

/**
 * Playlist setup: the add/edit form for Xtream Codes and M3U sources, the saved source list with its
 * detail, edit and delete dialogs, device activation and setup codes.
 */
class XtreamLoginViewModel(
    internal val repository: XtreamRepository,
    internal val playlistLoadRepository: PlaylistLoadRepository,
    internal val sourceDataCleanupRepository: SourceDataCleanupRepository,
    internal val setupTransferRepository: SetupTransferRepository,
    internal val deviceActivationRepository: DeviceActivationRepository,
    internal val managedPlaylistSyncCoordinator: ManagedPlaylistSyncCoordinator,
    internal val backupRepository: BackupRepository,
    internal val settingsRepository: SettingsRepository,
    internal val channelLibraryRepository: ChannelLibraryRepository,
    internal val favoritesRepository: FavoritesRepository,
) : ViewModel() {
    /**
     * The one state object for the screen. Every action changes it through update, which applies
     * its change atomically, so concurrent coroutines do not overwrite each other. The two
     * configured flags are read once, at construction.
     */
    internal val _uiState = MutableStateFlow(
        XtreamLoginUiState(
            setupTransferConfigured = setupTransferRepository.isConfigured(),
            activationConfigured = deviceActivationRepository.isConfigured,
        ),
    )
    val uiState: StateFlow<XtreamLoginUiState> = _uiState.asStateFlow()

    /**
     * loginJob and manualUpdateJob each make a second request return early while their job is
     * active. manualUpdateSourceId records which source the running update targets.
     */
    internal var loginJob: Job? = null
    internal var manualUpdateJob: Job? = null
    internal var manualUpdateSourceId: String? = null
    /**
     * Stored credentials of the source last opened or applied. login compares the form against
     * them to spot a metadata-only edit. Set to null when adding a new source, so no earlier
     * source can make the next submit metadata-only.
     */
    internal var savedCredentials: XtreamCredentials? = null
    /**
     * Set when the user starts adding another source. applySetupPackageLocked clears it only when
     * no source was active before the package.
     */
    internal var addAdditionalSourceRequested: Boolean = false

    /**
     * Four collectors run for the view model's lifetime, one per repository flow: activation
     * state, the source-loaded signal, the source list and the active source. Each flow hands its
     * values to its closure object.
     */
    init {
        viewModelScope.launch {
            deviceActivationRepository.activationState.collect(XtreamLoginViewModelClosure2x1(this@XtreamLoginViewModel))
        }
        viewModelScope.launch { repository.sourceLoaded.collect(XtreamLoginViewModelClosure3x1(this@XtreamLoginViewModel)) }
        viewModelScope.launch { repository.sources.collect(XtreamLoginViewModelClosure5x1(this@XtreamLoginViewModel)) }
        viewModelScope.launch { repository.source.collect(XtreamLoginViewModelClosure4x1(this@XtreamLoginViewModel)) }
    }

    /**
     * Most field updaters clear errorMessage, so a stale error goes away once the user edits a
     * connection field. Edits to the name, EPG link and user agent leave the error in place.
     */
    fun onSourceTypeChanged(sourceType: PlaylistSourceType) = _uiState.update { it.copy(sourceType = sourceType, errorMessage = null) }
    fun onSourceNameChanged(value: String) = _uiState.update { it.copy(sourceName = value) }
    fun onServerUrlChanged(value: String) = _uiState.update { it.copy(serverUrl = value, errorMessage = null) }
    fun onUsernameChanged(value: String) = _uiState.update { it.copy(username = value, errorMessage = null) }
    fun onPasswordChanged(value: String) = _uiState.update { it.copy(password = value, errorMessage = null) }
    fun onPlaylistUrlChanged(value: String) = _uiState.update { it.copy(playlistUrl = value, errorMessage = null) }
    fun onEpgUrlChanged(value: String) = _uiState.update { it.copy(epgUrl = value) }
    fun onUserAgentChanged(value: String) = _uiState.update { it.copy(userAgent = value) }
    fun onContentTypeToggled(type: PlaylistContentType) =
        _uiState.update { it.copy(contentSelection = it.contentSelection.toggled(type)) }
    fun onSetupCodeChanged(value: String) = _uiState.update { it.copy(setupCode = value, errorMessage = null) }
    /**
     * The activation code has its own error slot, so typing it clears only activationErrorMessage.
     */
    fun onActivationCodeChanged(value: String) = _uiState.update { it.copy(activationCode = value, activationErrorMessage = null) }

    /**
     * Saves the form: a new source is checked and saved, an edited one updated; either way the
     * playlist is loaded right after.
     */
    fun login() {
        val state = _uiState.value
        // Returns while canSubmit is false or a login job is running, so a double tap starts only
        // one job.
        if (!state.canSubmit || loginJob?.isActive == true) return
        // normalizeProviderUserAgent throws on line breaks or on more than 160 characters. Its
        // message becomes the form error and nothing is saved. A blank user agent normalizes to
        // null.
        val normalizedUserAgent = runCatching { normalizeProviderUserAgent(state.userAgent) }.getOrElse { error ->
            _uiState.update { it.copy(errorMessage = error.message) }
            return
        }
        val editingExisting = state.isEditingExisting
        // While editing, the selected id is excluded, so resaving an M3U source with its own link
        // unchanged is not flagged as a duplicate.
        if (state.sourceType == PlaylistSourceType.M3u &&
            hasDuplicateM3uPlaylistUrl(state.playlistUrl, state.sources, state.selectedSourceId.takeIf { editingExisting })
        ) {
            _uiState.update { it.copy(errorMessage = "This M3U playlist is already saved.") }
            return
        }
        // An edit that keeps the connection details only stores the name, user agent and content
        // selection, without checking the account or reloading the playlist.
        val metadataOnlySource = if (editingExisting) {
            // Null unless savedCredentials are loaded and still match the form. Example: renaming
            // a source without touching its links or password returns that source, while typing a
            // new password returns null and forces a full check and reload.
            savedCredentials
                ?.takeIf { sourceConnectionDetailsUnchanged(state, it) }
                ?.let { state.sources.firstOrNull { source -> source.id == state.selectedSourceId } }
        } else {
            null
        }
        // Every argument is captured here: the state snapshot read at the start of login, the
        // metadata-only source and its flag, and the id of the source that was active before the
        // save. Later form edits do not reach the running job.
        loginJob = viewModelScope.launch(
            block = LoginCoroutine(
                this,
                metadataOnlySource,
                normalizedUserAgent,
                state,
                editingExisting,
                metadataOnlySource != null,
                repository.source.value?.id,
            ),
        )
    }

    fun showSourceDetails(sourceId: String?) {
        // Returns without effect for an unknown or null id. Credentials are loaded before the
        // dialog opens, so hasSavedPassword describes the selected source.
        val source = _uiState.value.sources.firstOrNull { it.id == sourceId } ?: return
        viewModelScope.launch {
            savedCredentials = repository.loadSavedCredentials(source.id)
            _uiState.update {
                it.copy(
                    selectedSourceId = source.id,
                    editorMode = SourceEditorMode.List,
                    modalMode = SourceModalMode.Details,
                    hasSavedPassword = !savedCredentials?.password.isNullOrBlank(),
                    errorMessage = null,
                )
            }
        }
    }

    fun showSourceList() = _uiState.update {
        it.copy(editorMode = SourceEditorMode.List, modalMode = SourceModalMode.None, errorMessage = null)
    }

    /**
     * Returns the state unchanged when no modal is open, so the focus counter is not bumped. An
     * editor for an existing source falls back to the list, while add mode stays open.
     */
    fun closeSourceModal() = _uiState.update {
        if (it.modalMode == SourceModalMode.None) {
            it
        } else {
            it.copy(
                modalMode = SourceModalMode.None,
                editorMode = if (it.editorMode == SourceEditorMode.EditingExisting) SourceEditorMode.List else it.editorMode,
                sourceFocusReturnVersion = it.sourceFocusReturnVersion + 1,
                errorMessage = null,
            )
        }
    }

    /**
     * Resets every form field to an empty Xtream form with all content selected, and clears both
     * messages.
     */
    fun beginAddAdditionalSource() {
        addAdditionalSourceRequested = true
        savedCredentials = null
        _uiState.update {
            it.copy(
                editorMode = SourceEditorMode.AddingAdditional,
                modalMode = SourceModalMode.None,
                selectedSourceId = null,
                sourceType = PlaylistSourceType.XtreamCodes,
                sourceName = "",
                serverUrl = "",
                username = "",
                password = "",
                playlistUrl = "",
                epgUrl = "",
                userAgent = "",
                contentSelection = PlaylistContentSelection.All,
                hasSavedPassword = false,
                errorMessage = null,
                infoMessage = null,
            )
        }
    }

    fun beginEditSource() {
        val state = _uiState.value
        // Returns without effect when the selected id is missing from the list. Otherwise it runs
        // XtreamLoginViewModelBeginEditSourceClosure for that source.
        val source = state.sources.firstOrNull { it.id == state.selectedSourceId } ?: return
        viewModelScope.launch(block = XtreamLoginViewModelBeginEditSourceClosure(this, source))
    }

    /**
     * Returns to the details dialog when the selected source still exists, restoring its type and
     * name. The password is always cleared, so an unsaved typed password does not persist. The
     * other fields keep their edited values.
     */
    fun cancelSourceEdit() {
        val state = _uiState.value
        val source = state.sources.firstOrNull { it.id == state.selectedSourceId }
        _uiState.update {
            it.copy(
                modalMode = if (source != null) SourceModalMode.Details else SourceModalMode.None,
                editorMode = SourceEditorMode.List,
                sourceType = source?.sourceType ?: it.sourceType,
                sourceName = source?.displayName ?: it.sourceName,
                password = "",
                errorMessage = null,
            )
        }
    }

    /**
     * Only a selected source can reach the delete confirmation.
     */
    fun confirmDeleteSelectedSource() = _uiState.update {
        if (it.selectedSourceId == null) it else it.copy(modalMode = SourceModalMode.ConfirmDelete)
    }

    fun cancelDeleteConfirmation() = _uiState.update { it.copy(modalMode = SourceModalMode.Details) }

    fun deleteSelectedSource() {
        val state = _uiState.value
        val source = state.sources.firstOrNull { it.id == state.selectedSourceId } ?: return
        // A failure is only logged. The dialog still closes with "Source deleted.", and the
        // selection moves to whichever source the repository now reports as active.
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, errorMessage = null) }
            runCatching {
                // Credentials are loaded before deleteSource runs, so the cleanup receives them
                // after the record is gone.
                deleteSourceAndCachedData(source, repository.loadSavedCredentials(source.id))
                managedPlaylistSyncCoordinator.syncAfterLocalPlaylistDelete()
            }.onFailure { error -> Log.w(SOURCE_CLEANUP_TAG, "source_delete_failed sourceId=${source.id}", error) }
            _uiState.update {
                it.copy(
                    isLoading = false,
                    modalMode = SourceModalMode.None,
                    selectedSourceId = repository.source.value?.id,
                    sourceFocusReturnVersion = it.sourceFocusReturnVersion + 1,
                    infoMessage = "Source deleted.",
                )
            }
        }
    }

    fun verifySelectedSource() {
        val sourceId = _uiState.value.selectedSourceId ?: return
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, errorMessage = null, infoMessage = null) }
            // On failure, errorMessage shows the redacted first message in the cause chain. On
            // success it shows an info message instead.
            val result = repository.verifySource(sourceId)
            _uiState.update {
                it.copy(
                    isLoading = false,
                    errorMessage = result.exceptionOrNull()?.let(::playlistFailureReason),
                    infoMessage = if (result.isSuccess) "Source verified." else null,
                )
            }
        }
    }

    fun selectActiveSource(sourceId: String) {
        viewModelScope.launch { selectActiveSourceState(sourceId) }
    }

    fun manualUpdateSelectedSource() {
        val state = _uiState.value
        val source = state.sources.firstOrNull { it.id == state.selectedSourceId } ?: return
        // One manual update at a time across all sources. A second request is ignored, not queued.
        if (manualUpdateJob?.isActive == true) return
        // Set before the launch, so the targeted source is known as soon as the job exists.
        manualUpdateSourceId = source.id
        manualUpdateJob = viewModelScope.launch { runManualUpdateSelectedSource(source, this@XtreamLoginViewModel, source.id) }
    }

    fun dismissPlaylistLoadDialog() = _uiState.update { it.copy(playlistLoad = PlaylistLoadUiState()) }

    /**
     * These three setters hand the repository result to onResult only after a successful save has
     * triggered the managed sync. A sync failure is only logged and does not change the result.
     */
    fun updateSourceLiveStreamFormat(sourceId: String, format: LiveStreamFormatMode, onResult: (Result<XtreamSource>) -> Unit) {
        viewModelScope.launch { onResult(repository.updateSourceLiveStreamFormat(sourceId, format).alsoSync(sourceId)) }
    }

    fun updateSourceUserAgent(sourceId: String, userAgent: String, onResult: (Result<XtreamSource>) -> Unit) {
        viewModelScope.launch { onResult(repository.updateSourceUserAgent(sourceId, userAgent).alsoSync(sourceId)) }
    }

    fun updateSourceRequestHeaders(sourceId: String, headers: String, onResult: (Result<XtreamSource>) -> Unit) {
        viewModelScope.launch { onResult(repository.updateSourceRequestHeaders(sourceId, headers).alsoSync(sourceId)) }
    }

    /**
     * onSuccess is inline, so the suspending sync can run inside it. The original Result is
     * returned unchanged.
     */
    private suspend fun Result<XtreamSource>.alsoSync(sourceId: String): Result<XtreamSource> =
        onSuccess { syncManagedPlaylistAfterSave(sourceId) }

    fun activateDevice() {
        val state = _uiState.value
        if (!state.canActivateDevice) return
        viewModelScope.launch {
            _uiState.update { it.copy(isActivatingDevice = true, activationErrorMessage = null, activationInfoMessage = null) }
            // The code is trimmed here, unlike the setup code in redeemSetupCode.
            deviceActivationRepository.activateDevice(state.activationCode.trim())
                .onSuccess { result ->
                    _uiState.update {
                        it.copy(
                            isActivatingDevice = false,
                            activationInfoMessage = "Device activated.",
                            activationGuideOpenRequestVersion = it.activationGuideOpenRequestVersion + 1,
                        )
                    }
                    // A package returned with the activation is applied at once. That path clears
                    // the activation code instead of the setup code.
                    result.setupPackage?.let { setupPackage ->
                        applySetupPackage(setupPackage, "Setup imported with its settings.", "Setup imported.", clearSetupCode = false, clearActivationCode = true)
                    }
                    // Evaluated after applySetupPackage has finished. A device that already has
                    // playlists does not open setup.
                    if (shouldOpenPlaylistSetupAfterActivation(result.state.isActivated, repository.sources.value.isNotEmpty())) {
                        _uiState.update { it.copy(activationPlaylistSetupOpenRequestVersion = it.activationPlaylistSetupOpenRequestVersion + 1) }
                    }
                }
                .onFailure { error ->
                    _uiState.update {
                        it.copy(isActivatingDevice = false, activationErrorMessage = deviceActivationFailureMessage(error))
                    }
                }
        }
    }

    fun redeemSetupCode() {
        val state = _uiState.value
        if (!state.canRedeemSetupCode) return
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, errorMessage = null, infoMessage = null) }
            // On failure, the redacted reason from playlistFailureReason is shown and loading
            // stops.
            setupTransferRepository.redeemSetupCode(state.setupCode)
                .onSuccess { setupPackage ->
                    applySetupPackage(setupPackage, "Setup code redeemed with its settings.", "Setup code redeemed.", clearSetupCode = true, clearActivationCode = false)
                }
                .onFailure { error ->
                    _uiState.update { it.copy(isLoading = false, errorMessage = playlistFailureReason(error)) }
                }
        }
    }

    private suspend fun applySetupPackage(
        setupPackage: SetupTransferPackage,
        successWithBackupMessage: String?,
        successWithoutBackupMessage: String?,
        clearSetupCode: Boolean,
        clearActivationCode: Boolean,
    ) {
        // Runs the apply step through the coordinator's withLocalSetupApplication. Any exception
        // becomes a form error and ends isLoading.
        runCatching {
            managedPlaylistSyncCoordinator.withLocalSetupApplication(
                XtreamLoginViewModelApplySetupPackageClosure2(
                    setupPackage,
                    this,
                    successWithBackupMessage,
                    successWithoutBackupMessage,
                    clearSetupCode,
                    clearActivationCode,
                ),
            )
        }.onFailure { error ->
            _uiState.update { it.copy(isLoading = false, errorMessage = playlistFailureReason(error)) }
        }
    }

    /**
     * Produces the same end messages and code clearing as applySetupPackageLocked, without saving
     * sources or loading a playlist. The message choice depends on whether the package carries
     * backupJson.
     */
    internal fun completeAlreadyAppliedSetupPackage(
        setupPackage: SetupTransferPackage,
        successWithBackupMessage: String?,
        successWithoutBackupMessage: String?,
        clearSetupCode: Boolean,
        clearActivationCode: Boolean,
    ) {
        _uiState.update {
            it.copy(
                isLoading = false,
                errorMessage = null,
                infoMessage = if (setupPackage.backupJson.isNullOrBlank()) successWithoutBackupMessage else successWithBackupMessage,
                setupCode = if (clearSetupCode) "" else it.setupCode,
                activationCode = if (clearActivationCode) "" else it.activationCode,
            )
        }
    }

    /**
     * Saves every enabled playlist of the package (at most 20), makes the primary one active and
     * loads it.
     */
    internal suspend fun applySetupPackageLocked(
        setupPackage: SetupTransferPackage,
        successWithBackupMessage: String?,
        successWithoutBackupMessage: String?,
        clearSetupCode: Boolean,
        clearActivationCode: Boolean,
    ) {
        // isLoading stays true until one of the two exits below.
        _uiState.update { it.copy(isLoading = true, playlistLoad = PlaylistLoadUiState.loading()) }
        // Kept to tell a first-time setup (no active source) from an addition to existing sources.
        val previousSourceId = repository.source.value?.id
        val saved = mutableListOf<XtreamSource>()
        var firstError: Throwable? = null
        // take(20) runs first, then the filter, then primary entries sort first. The sort is
        // stable, so the rest keep their order. Example: [A enabled, B primary, C disabled]
        // becomes [B, A].
        setupPackage.sources
            .take(MAX_MANAGED_SETUP_SOURCES)
            .filter { it.enabled || it.primary }
            .sortedByDescending { it.primary }
            .forEach { transferSource ->
                repository.login(transferSource.credentials)
                    .mapCatching { source ->
                        val name = transferSource.displayName.trim()
                        // A blank name or one equal to the stored name keeps the stored name.
                        // Otherwise a failed rename throws inside mapCatching and counts as a
                        // failure of this entry.
                        if (name.isBlank() || name == source.displayName) source
                        else repository.updateSourceDisplayName(source.id, name).getOrThrow()
                    }
                    .onSuccess { saved += it }
                    .onFailure { error ->
                        firstError = firstError ?: error
                        Log.w(MANAGED_SETUP_SYNC_TAG, "setup_package_source_failed label=${transferSource.displayName.take(40)}", error)
                    }
            }
        // The first saved entry is the primary if the primary succeeded. If the primary failed,
        // the next saved source takes its place.
        val primary = saved.firstOrNull()
        if (primary == null) {
            // With nothing saved, the first failure gives the reason, or a fixed message when no
            // entry was left after filtering.
            val reason = playlistFailureReason(firstError ?: IllegalStateException("The setup contains no playlists."))
            _uiState.update { it.copy(isLoading = false, errorMessage = reason, playlistLoad = PlaylistLoadUiState.failure(reason)) }
            return
        }
        // EPG sources from the package attach to the chosen primary only.
        if (setupPackage.epgSources.isNotEmpty()) repository.updateSourceEpgSources(primary.id, setupPackage.epgSources)
        repository.selectSource(primary.id)
        // Records the ids that were actually saved, not the ids the package listed.
        setupPackage.managedProfile?.let { link ->
            deviceActivationRepository.recordManagedSetupApplied(link.copy(appliedLocalSourceIds = saved.map { it.id }))
        }
        // Refreshed so that a later edit of the primary compares against its stored credentials.
        savedCredentials = repository.loadSavedCredentials(primary.id)
        // Xtream primaries load live TV first and M3U loads in full. Each progress callback
        // replaces the dialog text with the stage label and the counts.
        val loadResult = playlistLoadRepository.loadConnectedPlaylist(playlistLoadModeFor(primary.sourceType)) { stage, counts ->
            _uiState.update { it.copy(playlistLoad = PlaylistLoadUiState.loading("${stage.label}...", counts)) }
        }
        // Only a first-time setup clears the add-another request.
        if (previousSourceId == null) addAdditionalSourceRequested = false
        // A load failure leaves the saved sources and the info message in place, and its error
        // appears alongside them.
        _uiState.update {
            it.copy(
                isLoading = false,
                errorMessage = loadResult.exceptionOrNull()?.let(::playlistFailureReason),
                infoMessage = if (setupPackage.backupJson.isNullOrBlank()) successWithoutBackupMessage else successWithBackupMessage,
                setupCode = if (clearSetupCode) "" else it.setupCode,
                activationCode = if (clearActivationCode) "" else it.activationCode,
                selectedSourceId = primary.id,
                editorMode = SourceEditorMode.List,
                modalMode = SourceModalMode.None,
                playlistLoad = loadResult.fold(
                    onSuccess = { counts -> PlaylistLoadUiState.success(counts) },
                    onFailure = { error -> PlaylistLoadUiState.failure(playlistFailureReason(error)) },
                ),
            )
        }
    }

    /**
     * Walks the error, its cause, and so on, takes the first non-blank trimmed message and redacts
     * it. Example: a wrapper with no message around an exception saying "timeout" yields
     * "timeout". A null error, or a chain without messages, gives the fallback.
     */
    internal fun playlistFailureReason(error: Throwable?): String =
        generateSequence(error) { it.cause }
            .mapNotNull { it.message?.trim()?.takeIf(String::isNotBlank) }
            .firstOrNull()
            ?.let(::safeManualUpdateLogMessage)
            ?: "Unable to load the playlist."

    /**
     * M3U playlists come in one file, so they load in full; Xtream sources load live TV first and
     * the rest in the background.
     */
    internal fun playlistLoadModeFor(sourceType: PlaylistSourceType): PlaylistLoadMode = when (sourceType) {
        PlaylistSourceType.XtreamCodes -> PlaylistLoadMode.FirstUseLiveOnly
        PlaylistSourceType.M3u -> PlaylistLoadMode.FullRefresh
    }

    /**
     * Returns a full refresh for every source type, unlike playlistLoadModeFor.
     */
    internal fun playlistLoadMode(): PlaylistLoadMode = PlaylistLoadMode.FullRefresh

    /**
     * Failures are logged and swallowed, so a sync problem never turns a successful save into an
     * error. The refresh variant below does the same under the manual update log tag.
     */
    internal suspend fun syncManagedPlaylistAfterSave(sourceId: String) {
        managedPlaylistSyncCoordinator.syncAfterLocalPlaylistSave(sourceId)
            .onFailure { Log.w(MANAGED_SETUP_SYNC_TAG, "managed_playlist_save_sync_failed sourceId=$sourceId", it) }
    }

    internal suspend fun syncManagedPlaylistAfterRefresh(sourceId: String) {
        managedPlaylistSyncCoordinator.syncAfterSuccessfulPlaylistRefresh(sourceId)
            .onFailure { Log.w(MANUAL_UPDATE_TAG, "managed_playlist_refresh_sync_failed sourceId=$sourceId", it) }
    }

    /**
     * The record is removed first, then cached data is cleared with the credentials the caller
     * passed in. If deleteSource throws, the cleanup does not run.
     */
    internal suspend fun deleteSourceAndCachedData(source: XtreamSource, credentials: XtreamCredentials?) {
        repository.deleteSource(source.id)
        sourceDataCleanupRepository.clearSourceData(source.id, credentials)
        Log.i(SOURCE_CLEANUP_TAG, "source_deleted sourceId=${source.id}")
    }

    internal suspend fun restorePreviouslyActiveSource(previousSourceId: String?, deletedSourceId: String) {
        // Reselects the earlier source only when it is not the one just deleted and is still in
        // the list. Otherwise the repository's current choice stays.
        val previous = previousSourceId?.takeIf { it != deletedSourceId } ?: return
        if (repository.sources.value.any { it.id == previous }) repository.selectSource(previous)
    }
}
