/*
 * Holds one immutable snapshot of the playlist source screen: form fields, the device activation
 * and setup codes, the saved source list, editor and modal modes, and the loading and message
 * fields. The computed properties read only these fields and decide when submitting, activating
 * and redeeming are allowed.
 */
package com.nordavex.nerdypopcorn.xtream

data class XtreamLoginUiState(
    val manualPlaylistUpdateSourceId: String? = null,
    val sourceType: PlaylistSourceType = PlaylistSourceType.XtreamCodes,
    val sourceName: String = "",
    val serverUrl: String = "",
    val username: String = "",
    val password: String = "",
    val playlistUrl: String = "",
    val epgUrl: String = "",
    val userAgent: String = "",
    val contentSelection: PlaylistContentSelection = PlaylistContentSelection.All,
    val setupCode: String = "",
    val activationCode: String = "",
    val setupTransferConfigured: Boolean = false,
    val activationConfigured: Boolean = false,
    val deviceActivated: Boolean = false,
    val activatedDeviceLabel: String? = null,
    val source: XtreamSource? = null,
    val sources: List<XtreamSource> = emptyList(),
    val sourceLoaded: Boolean = false,
    val activeSourceId: String? = null,
    val selectedSourceId: String? = null,
    val editorMode: SourceEditorMode = SourceEditorMode.List,
    val modalMode: SourceModalMode = SourceModalMode.None,
    val sourceFocusReturnVersion: Long = 0L,
    val activationGuideOpenRequestVersion: Long = 0L,
    val activationPlaylistSetupOpenRequestVersion: Long = 0L,
    val hasSavedPassword: Boolean = false,
    val isLoading: Boolean = false,
    val isActivatingDevice: Boolean = false,
    val errorMessage: String? = null,
    val infoMessage: String? = null,
    val activationErrorMessage: String? = null,
    val activationInfoMessage: String? = null,
    val playlistLoad: PlaylistLoadUiState = PlaylistLoadUiState(),
) {
    // Returns false while loading, while activating, or when no content type is selected.
    // Otherwise the required fields depend on the source type. For example, editing an existing
    // Xtream source that has a saved password passes with a blank password field if the server URL
    // and username are filled.
    val canSubmit: Boolean
        get() {
            if (isLoading || isActivatingDevice || !contentSelection.hasAny) return false

            return when (sourceType) {
                // An existing source may keep its saved password when the field is left blank.
                PlaylistSourceType.XtreamCodes ->
                    serverUrl.isNotBlank() &&
                        username.isNotBlank() &&
                        (password.isNotBlank() || (isEditingExisting && hasSavedPassword))

                // An M3u source needs only the playlist URL; the EPG URL and user agent are never
                // checked here.
                PlaylistSourceType.M3u -> playlistUrl.isNotBlank()
            }
        }

    // Becomes false once deviceActivated is set, so activation can succeed only once per state.
    val canActivateDevice: Boolean
        get() = !isLoading && !isActivatingDevice && !deviceActivated && activationConfigured && activationCode.isNotBlank()

    // Requires deviceActivated while canActivateDevice requires its opposite, so both are never
    // true together.
    val canRedeemSetupCode: Boolean
        get() = !isLoading && !isActivatingDevice && deviceActivated && setupTransferConfigured && setupCode.isNotBlank()

    // Either mode counts, but only when a source is loaded.
    val isEditingExisting: Boolean
        get() = source != null &&
            (editorMode == SourceEditorMode.EditingExisting || modalMode == SourceModalMode.Editing)

    val isLocked: Boolean
        get() = source != null && editorMode == SourceEditorMode.Details
}
