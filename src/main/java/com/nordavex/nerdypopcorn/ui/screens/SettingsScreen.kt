package com.nordavex.nerdypopcorn.ui.screens

import android.view.KeyEvent
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.gestures.LocalBringIntoViewSpec
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.unit.dp
import com.nordavex.nerdypopcorn.settings.RemoteContext
import com.nordavex.nerdypopcorn.settings.SettingsCategory
import com.nordavex.nerdypopcorn.ui.components.LocalSettingsPagePresentation
import com.nordavex.nerdypopcorn.ui.components.LocalSettingsRowFocusEnabled

internal const val SETTINGS_NAV_TAG: String = "SettingsNavigation"

private const val FOCUS_REQUEST_ATTEMPTS = 5

private const val SETTINGS_FOCUS_RECOVERY_DELAY_MS = 120L

private const val SETTINGS_FORM_FOCUS_HANDOFF_MS = 320L

private const val SETTINGS_ENTRY_SELECT_RELEASE_GUARD_MS = 350L

internal const val FOCUS_RESTORE_DELAY_MILLIS: Long = 90L

/**
 * Only these contexts offer button remapping in settings.
 */
private val SettingsConfigurableRemoteContexts = listOf(
    RemoteContext.WatchingLiveTv,
    RemoteContext.TvGuide,
    RemoteContext.ChannelList,
    RemoteContext.VodPlaceholder,
    RemoteContext.OverlayMenuOpen,
)

/**
 * The order of this list is the order shown to the user. Labels are plain strings, not resources.
 */
private val BaseConfigurableRemoteButtons = listOf(
    RemoteButtonOption(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, "Play / Pause"),
    RemoteButtonOption(KeyEvent.KEYCODE_MENU, "Menu / Options"),
    RemoteButtonOption(KeyEvent.KEYCODE_INFO, "Info"),
    RemoteButtonOption(KeyEvent.KEYCODE_GUIDE, "Guide"),
    RemoteButtonOption(KeyEvent.KEYCODE_CHANNEL_UP, "Channel Up"),
    RemoteButtonOption(KeyEvent.KEYCODE_CHANNEL_DOWN, "Channel Down"),
    RemoteButtonOption(KeyEvent.KEYCODE_LAST_CHANNEL, "Last Channel"),
    RemoteButtonOption(KeyEvent.KEYCODE_CAPTIONS, "Subtitles / Audio"),
    RemoteButtonOption(KeyEvent.KEYCODE_SEARCH, "Search"),
    RemoteButtonOption(KeyEvent.KEYCODE_PAGE_UP, "Page Up"),
    RemoteButtonOption(KeyEvent.KEYCODE_PAGE_DOWN, "Page Down"),
    RemoteButtonOption(KeyEvent.KEYCODE_SETTINGS, "Settings"),
)

// Fullscreen live TV additionally lets the D-pad up/down keys be remapped.
private val LiveTvFullscreenRemoteButtons = listOf(
    RemoteButtonOption(KeyEvent.KEYCODE_DPAD_UP, "D-pad Up"),
    RemoteButtonOption(KeyEvent.KEYCODE_DPAD_DOWN, "D-pad Down"),
) + BaseConfigurableRemoteButtons

/**
 * Scrollable detail pane for one settings category. When focusEnabled is false, neither the list
 * nor its rows can take focus, so D-pad navigation passes over the pane.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
private fun SettingsDetailList(
    listState: LazyListState,
    category: SettingsCategory,
    focusEnabled: Boolean,
    useAddPlaylistBringIntoView: Boolean,
    onFocusHandoffAction: () -> Unit,
    modifier: Modifier = Modifier,
    content: LazyListScope.() -> Unit,
) {
    // This is read before the provider below overrides it, so other categories keep whatever spec
    // the caller already supplied.
    val defaultBringIntoViewSpec = LocalBringIntoViewSpec.current
    // The add-playlist form uses its own scrolling behaviour when items come into view.
    val bringIntoViewSpec =
        if (useAddPlaylistBringIntoView) SettingsAddPlaylistBringIntoViewSpec else defaultBringIntoViewSpec
    // Rows read these locals, so row focusability always follows the list's own canFocus value,
    // and rows render in page presentation.
    CompositionLocalProvider(
        LocalBringIntoViewSpec provides bringIntoViewSpec,
        LocalSettingsRowFocusEnabled provides focusEnabled,
        LocalSettingsPagePresentation provides true,
    ) {
        // Whenever focus lands anywhere inside the list, including on a child row, the handoff
        // callback runs, because hasFocus is true for descendants as well as the list itself.
        vc.d_2.a(
            z1.e_2.f(
                modifier
                    .padding(top = 2.dp)
                    .focusProperties { canFocus = focusEnabled }
                    .onFocusChanged { focusState ->
                        if (focusState.hasFocus) {
                            onFocusHandoffAction()
                        }
                    },
            ) {
                // The category's enum name becomes the list's accessibility description, and it is
                // therefore not localized.
                contentDescription = category.name
            },
            listState,
            PaddingValues(bottom = 40.dp),
            Arrangement.spacedBy(8.dp),
            content = content,
        )
    }
}
