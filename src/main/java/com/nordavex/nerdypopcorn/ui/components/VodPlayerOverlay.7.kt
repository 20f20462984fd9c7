/*
 * Helpers for the VOD player overlay that decide which menu tabs appear, size and bound the
 * subtitle menu, and describe the player's audio choices. The tab builder uses audio and subtitle
 * counts to choose tabs. The subtitle item count and index clamp work together so a highlighted
 * row always falls inside the current list. The active dialog state follows the same
 * online-versus-embedded switch as the item count. The audio list is read from the ExoPlayer's
 * current track groups.
 */
package com.nordavex.nerdypopcorn.ui.components
import androidx.compose.foundation.background
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Audiotrack
import androidx.compose.material.icons.filled.Subtitles
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.media3.common.C
import androidx.media3.exoplayer.ExoPlayer
import com.nordavex.nerdypopcorn.data.normalizeVodSubtitleSearchTerm
import com.nordavex.nerdypopcorn.domain.OnlineSubtitleLanguage
import com.nordavex.nerdypopcorn.domain.OnlineSubtitleTrack
import com.nordavex.nerdypopcorn.localization.LocalizedText
import com.nordavex.nerdypopcorn.ui.focus.requestFocusSafely
import com.nordavex.nerdypopcorn.ui.theme.NerdyTvDesignTokens

/**
 * Which overlay menu is open; None means no menu is shown.
 */
private enum class VodOverlayMenu {
    None,
    Audio,
    Subtitles,
}

/**
 * trackIndex is the group's position in currentTracks.groups and formatIndex is the format's
 * position inside that group, so both are needed to select a track; language is empty when the
 * format has none.
 */
internal data class AudioTrackSelectionInfo(
    val trackIndex: Int,
    val formatIndex: Int,
    val language: String,
)

private data class VodMenuTabSpec(
    val key: String,
    val tab: VodOverlayMenu,
    val icon: ImageVector,
)

/**
 * The audio tab appears only with two or more audio tracks, since one track leaves nothing to
 * switch to. Tabs keep the order audio then subtitles, and the list is empty when neither applies.
 */
private fun buildMenuTabs(audioCount: Int, subtitleCount: Int): List<VodMenuTabSpec> {
    val tabs = mutableListOf<VodMenuTabSpec>()
    if (audioCount > 1) {
        tabs += VodMenuTabSpec("audio", VodOverlayMenu.Audio, Icons.Filled.Audiotrack)
    }
    if (subtitleCount > 0) {
        tabs += VodMenuTabSpec("subtitles", VodOverlayMenu.Subtitles, Icons.Filled.Subtitles)
    }
    return tabs
}

private fun subtitleMenuItemCount(
    onlineSubtitlesEnabled: Boolean,
    onlineSubtitleTracks: List<OnlineSubtitleTrack>,
    embeddedSubtitleTracks: List<SubtitleTrackInfo>,
    selectedEmbeddedSubtitleIndex: Int?,
    selectedOnlineSubtitle: OnlineSubtitleTrack?,
    selectedLanguageFilter: OnlineSubtitleLanguage,
): Int {
    // Online mode counts one leading row, plus one for the selected online subtitle, plus the
    // filtered tracks; e.g. a selection and 3 filtered tracks gives 1 + 1 + 3 = 5. Embedded mode
    // ignores the selection arguments: 2 tracks give 3.
    return if (onlineSubtitlesEnabled) {
        1 + (if (selectedOnlineSubtitle != null) 1 else 0) + filteredOnlineSubtitleTracks(
            onlineSubtitleTracks = onlineSubtitleTracks,
            selectedLanguageFilter = selectedLanguageFilter,
        ).size
    } else {
        1 + embeddedSubtitleTracks.size
    }
}

/**
 * Bounds an index to 0 until itemCount; e.g. index 7 with 5 items gives 4, and an empty list gives
 * 0 even though no row exists.
 */
private fun clampSubtitleIndex(index: Int, itemCount: Int): Int = when {
    itemCount <= 0 -> 0
    index < 0 -> 0
    index >= itemCount -> itemCount - 1
    else -> index
}

/**
 * Uses the same onlineSubtitlesEnabled switch as subtitleMenuItemCount, so the dialog state
 * matches the list being counted.
 */
private fun activeDialogState(uiState: VodPlayerUiState): SubtitleDialogState {
    return if (uiState.onlineSubtitlesEnabled) uiState.dialogState else uiState.embeddedDialogState
}

/**
 * True when either the overlay or the resume prompt is showing.
 */
private fun combineResumeAndOverlay(uiState: VodPlayerUiState): Boolean {
    return uiState.showOverlay || uiState.showResumePrompt
}

internal fun audioLanguageInfo(player: ExoPlayer?): List<AudioTrackSelectionInfo> =
    buildList {
        // A null player or missing tracks yields an empty list.
        val tracks = player?.currentTracks?.groups ?: return@buildList
        tracks.forEachIndexed { groupIndex, group ->
            if (group.type == C.TRACK_TYPE_AUDIO) {
                for (formatIndex in 0 until group.length) {
                    // Unsupported formats are skipped, so list positions do not match formatIndex;
                    // callers must use the stored indices.
                    if (group.isTrackSupported(formatIndex)) {
                        add(
                            AudioTrackSelectionInfo(
                                trackIndex = groupIndex,
                                formatIndex = formatIndex,
                                language = group.getTrackFormat(formatIndex).language.orEmpty(),
                            ),
                        )
                    }
                }
            }
        }
    }
