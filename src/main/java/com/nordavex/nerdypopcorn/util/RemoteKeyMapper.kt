/*
 * Resolves remote-control key presses to actions for each screen context, and builds updated
 * copies of the remote settings. Every entry point first folds a raw key code through
 * canonicalKeyCode, so stored mappings and lookups agree on one code per button. Reads try the
 * entry for the exact context, then a legacy fallback context, then a built-in default, and every
 * result is filtered by supportedActionsFor. All writers return new settings through copy, and
 * resetContext and withButtonMapping sort the list by context, key, press type and action. The
 * TvGuide short presses of D-pad Left and Settings are pinned to their defaults on both the read
 * and the write paths.
 */
package com.nordavex.nerdypopcorn.util

import android.view.KeyEvent

import com.nordavex.nerdypopcorn.settings.RemoteAction
import com.nordavex.nerdypopcorn.settings.RemoteButtonMapping
import com.nordavex.nerdypopcorn.settings.RemoteContext
import com.nordavex.nerdypopcorn.settings.RemoteControlPreset
import com.nordavex.nerdypopcorn.settings.RemoteControlSettings
import com.nordavex.nerdypopcorn.settings.RemotePressType

object RemoteKeyMapper {

    /**
     * Returns null when nothing resolves, when the resolved action is Disabled, or when the
     * context does not support it. Example: a MEDIA_NEXT short press in LiveTvBrowser is looked up
     * as FAST_FORWARD, first under LiveTvBrowser and then under ChannelList; if neither is set,
     * hasDefaultFallback is false there, so the result is null.
     */
    fun actionFor(
        settings: RemoteControlSettings,
        context: RemoteContext,
        keyCode: Int,
        pressType: RemotePressType = RemotePressType.ShortPress,
    ): RemoteAction? {
        val canonicalKeyCode = canonicalKeyCode(keyCode)
        // Guide Left and Guide Settings short presses skip the settings entirely, so no stored
        // mapping can move or disable them.
        if (mustKeepGuideNavigationReachable(context, canonicalKeyCode, pressType)) {
            return defaultActionFor(context, canonicalKeyCode, pressType)
        }
        // Exact context first, then the legacy context, then the built-in default where one is allowed.
        val action = settings.actionFor(context, canonicalKeyCode, pressType)
            ?: legacyFallbackContext(context)?.let { fallbackContext ->
                settings.actionFor(fallbackContext, canonicalKeyCode, pressType)
            }
            ?: (
                if (hasDefaultFallback(context, canonicalKeyCode, pressType)) {
                    defaultActionFor(context, canonicalKeyCode, pressType)
                } else {
                    null
                }
                )
            ?: return null
        // A stored Disabled entry ends the chain, because the elvis chain only continues on null;
        // it does not fall through to the legacy context or the default.
        if (action == RemoteAction.Disabled) {
            return if (mustKeepGuideNavigationReachable(context, canonicalKeyCode, pressType)) {
                defaultActionFor(context, canonicalKeyCode, pressType)
            } else {
                null
            }
        }
        // An action saved for the context but missing from supportedActionsFor becomes null rather
        // than being replaced by the default.
        return action.takeIf { it in supportedActionsFor(context) }
    }

    /**
     * False only for the TvGuide Left and Settings short presses; any other key, context or press
     * type can be disabled.
     */
    fun canDisableButton(
        context: RemoteContext,
        keyCode: Int,
        pressType: RemotePressType = RemotePressType.ShortPress,
    ): Boolean {
        val canonicalKeyCode = canonicalKeyCode(keyCode)
        return !mustKeepGuideNavigationReachable(context, canonicalKeyCode, pressType)
    }

    /**
     * Folds alternate media keys onto one code per button: next, forward, skip forward and step
     * forward become FAST_FORWARD; play and pause become PLAY_PAUSE; previous, skip backward and
     * step backward become REWIND. Applying it twice gives the same code, so callers may pass a
     * code that is already canonical.
     */
    fun canonicalKeyCode(keyCode: Int): Int = when (keyCode) {
        KeyEvent.KEYCODE_MEDIA_NEXT,
        KeyEvent.KEYCODE_FORWARD,
        KeyEvent.KEYCODE_MEDIA_SKIP_FORWARD,
        KeyEvent.KEYCODE_MEDIA_STEP_FORWARD,
        -> KeyEvent.KEYCODE_MEDIA_FAST_FORWARD
        KeyEvent.KEYCODE_MEDIA_PLAY,
        KeyEvent.KEYCODE_MEDIA_PAUSE,
        -> KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
        KeyEvent.KEYCODE_MEDIA_PREVIOUS,
        KeyEvent.KEYCODE_MEDIA_SKIP_BACKWARD,
        KeyEvent.KEYCODE_MEDIA_STEP_BACKWARD,
        -> KeyEvent.KEYCODE_MEDIA_REWIND
        else -> keyCode
    }

    /**
     * Reverse lookup by action: returns the first custom entry for this context, action and press
     * type, whatever its key. It reads customMappings even when the preset is not Custom.
     */
    fun customMappingForAction(
        settings: RemoteControlSettings,
        context: RemoteContext,
        action: RemoteAction,
        pressType: RemotePressType = RemotePressType.ShortPress,
    ): RemoteButtonMapping? = settings.customMappings.firstOrNull {
        it.context == context && it.action == action && it.pressType == pressType
    }

    /**
     * Searches the built-in defaults by canonical key, so a raw MEDIA_PAUSE finds the PLAY_PAUSE
     * default; a default whose action the context does not support gives null.
     */
    fun defaultActionFor(
        context: RemoteContext,
        keyCode: Int,
        pressType: RemotePressType = RemotePressType.ShortPress,
    ): RemoteAction? = RemoteButtonMapping.defaults()
        .firstOrNull {
            it.context == context &&
                it.keyCode == canonicalKeyCode(keyCode) &&
                it.pressType == pressType
        }
        ?.action
        ?.takeIf { it in supportedActionsFor(context) }

    /**
     * True only under the Custom preset, only for an entry in this exact context (legacy fallback
     * entries do not count), and never for the pinned Guide keys.
     */
    fun hasExplicitCustomMapping(
        settings: RemoteControlSettings,
        context: RemoteContext,
        keyCode: Int,
        pressType: RemotePressType = RemotePressType.ShortPress,
    ): Boolean {
        val canonicalKeyCode = canonicalKeyCode(keyCode)
        if (settings.preset != RemoteControlPreset.Custom) return false
        if (mustKeepGuideNavigationReachable(context, canonicalKeyCode, pressType)) return false
        return settings.customMappings.any {
            it.context == context && it.keyCode == canonicalKeyCode && it.pressType == pressType
        }
    }

    fun isButtonExplicitlyDisabled(
        settings: RemoteControlSettings,
        context: RemoteContext,
        keyCode: Int,
        pressType: RemotePressType = RemotePressType.ShortPress,
    ): Boolean {
        val canonicalKeyCode = canonicalKeyCode(keyCode)
        // Pinned Guide keys always report false, because actionFor and withButtonMapping never let
        // them be disabled.
        if (!canDisableButton(context, canonicalKeyCode, pressType)) return false
        if (settings.preset != RemoteControlPreset.Custom) return false
        val exactMapping = settings.customMappings.firstOrNull {
            it.context == context && it.keyCode == canonicalKeyCode && it.pressType == pressType
        }
        // An exact-context entry decides on its own, even when it holds a real action; the legacy
        // context's entry answers only when no exact entry exists, which matches the order
        // actionFor uses.
        if (exactMapping != null) return exactMapping.action == RemoteAction.Disabled
        val fallbackContext = legacyFallbackContext(context) ?: return false
        return settings.customMappings.firstOrNull {
            it.context == fallbackContext && it.keyCode == canonicalKeyCode && it.pressType == pressType
        }?.action == RemoteAction.Disabled
    }

    /**
     * Labels by canonical code, so MEDIA_NEXT reads Fast Forward. Enter and numpad Enter share a
     * branch with D-pad center, but the branch tests the raw code, so only DPAD_CENTER gives
     * Select; unknown codes read Key followed by the number, for example Key 999.
     */
    fun keyLabel(keyCode: Int): String = when (canonicalKeyCode(keyCode)) {
        KeyEvent.KEYCODE_DPAD_UP -> "D-pad Up"
        KeyEvent.KEYCODE_DPAD_DOWN -> "D-pad Down"
        KeyEvent.KEYCODE_DPAD_LEFT -> "D-pad Left"
        KeyEvent.KEYCODE_DPAD_RIGHT -> "D-pad Right"
        KeyEvent.KEYCODE_DPAD_CENTER,
        KeyEvent.KEYCODE_ENTER,
        KeyEvent.KEYCODE_NUMPAD_ENTER,
        -> if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) "Select" else "Enter"
        KeyEvent.KEYCODE_HOME -> "Home"
        KeyEvent.KEYCODE_BACK -> "Back"
        KeyEvent.KEYCODE_MENU -> "Menu"
        KeyEvent.KEYCODE_CHANNEL_UP -> "Channel Up"
        KeyEvent.KEYCODE_CHANNEL_DOWN -> "Channel Down"
        KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE -> "Play/Pause"
        KeyEvent.KEYCODE_MEDIA_REWIND -> "Rewind"
        KeyEvent.KEYCODE_MEDIA_FAST_FORWARD -> "Fast Forward"
        KeyEvent.KEYCODE_PAGE_UP -> "Page Up"
        KeyEvent.KEYCODE_PAGE_DOWN -> "Page Down"
        KeyEvent.KEYCODE_INFO -> "Info"
        KeyEvent.KEYCODE_GUIDE -> "Guide"
        KeyEvent.KEYCODE_SETTINGS -> "Settings"
        KeyEvent.KEYCODE_CAPTIONS -> "Captions"
        KeyEvent.KEYCODE_LAST_CHANNEL -> "Last Channel"
        KeyEvent.KEYCODE_SEARCH -> "Search"
        else -> "Key ${keyCode.toString()}"
    }

    fun mappingsFor(settings: RemoteControlSettings, context: RemoteContext): List<RemoteButtonMapping> {
        val fallbackContext = legacyFallbackContext(context)
        // Exact-context entries come before fallback entries, so distinctBy keeps the exact entry
        // when both share a key and press type.
        val exactMappings = settings.activeMappings.filter { it.context == context }
        val fallbackMappings = settings.activeMappings.filter { it.context == fallbackContext }
        return (exactMappings + fallbackMappings)
            .distinctBy { it.keyCode to it.pressType }
            .mapNotNull { mapping ->
                actionFor(settings, context, mapping.keyCode, mapping.pressType)
                    ?.let { action -> RemoteButtonMapping(context, mapping.keyCode, action, mapping.pressType) }
            }
            .sortedWith(
                compareBy<RemoteButtonMapping> { it.keyCode }
                    .thenBy { it.pressType.ordinal }
                    .thenBy { it.action.ordinal },
            )
    }

    /**
     * Switches back to StandardTv and overwrites customMappings with the defaults; all other
     * fields are kept from the given settings.
     */
    fun reset(settings: RemoteControlSettings = RemoteControlSettings.Default): RemoteControlSettings =
        settings.copy(
            preset = RemoteControlPreset.StandardTv,
            // Reset always returns to the shipped defaults.
            customMappings = RemoteButtonMapping.defaults(),
        )

    fun resetContext(settings: RemoteControlSettings, context: RemoteContext): RemoteControlSettings {
        val defaultContextMappings = RemoteButtonMapping.defaults()
            .filter { it.context == context }
        // An empty custom list is treated as the full default table, so resetting one context
        // keeps default entries for all the others.
        val currentMappings = settings.customMappings.ifEmpty { RemoteButtonMapping.defaults() }
        // Replaces every entry for this context with that context's defaults, keeps the other
        // contexts' entries, and sets the preset to Custom even when nothing changed.
        return settings.copy(
            preset = RemoteControlPreset.Custom,
            customMappings = (
                currentMappings
                    .filter { it.context != context }
                    + defaultContextMappings
                )
                .sortedWith(
                    compareBy<RemoteButtonMapping> { it.context.ordinal }
                        .thenBy { it.keyCode }
                        .thenBy { it.pressType.ordinal }
                        .thenBy { it.action.ordinal },
                ),
        )
    }

    /**
     * Allow-list checked by actionFor, defaultActionFor and withButtonMapping; an action missing
     * from a context's list cannot be saved through withButtonMapping or returned for that
     * context.
     */
    fun supportedActionsFor(context: RemoteContext): List<RemoteAction> = when (context) {
        RemoteContext.WatchingLiveTv -> listOf(
            RemoteAction.TogglePlayPause,
            RemoteAction.ShowInfo,
            RemoteAction.OpenQuickMenu,
            RemoteAction.OpenGuide,
            RemoteAction.ReturnToCurrentProgram,
            RemoteAction.OpenSettings,
            RemoteAction.OpenRecentChannels,
            RemoteAction.OpenFavorites,
            RemoteAction.ChannelUp,
            RemoteAction.ChannelDown,
            RemoteAction.PreviousChannel,
            RemoteAction.OpenBottomMenu,
            RemoteAction.OpenAudioSubtitleMenu,
            RemoteAction.GoBack,
            RemoteAction.ExitApp,
        )
        RemoteContext.OverlayMenuOpen -> listOf(
            RemoteAction.TogglePlayPause,
            RemoteAction.ShowInfo,
            RemoteAction.OpenQuickMenu,
            RemoteAction.OpenGuide,
            RemoteAction.ReturnToCurrentProgram,
            RemoteAction.OpenSettings,
            RemoteAction.OpenRecentChannels,
            RemoteAction.OpenFavorites,
            RemoteAction.PreviousChannel,
            RemoteAction.OpenAudioSubtitleMenu,
            RemoteAction.ExitApp,
        )
        RemoteContext.TvGuide -> listOf(
            RemoteAction.WatchFocusedChannel,
            RemoteAction.GoBack,
            RemoteAction.ReturnToCurrentProgram,
            RemoteAction.OpenGuide,
            RemoteAction.PageUp,
            RemoteAction.PageDown,
            RemoteAction.OpenLeftMenu,
            RemoteAction.OpenQuickMenu,
            RemoteAction.OpenBottomMenu,
            RemoteAction.OpenRightMenu,
            RemoteAction.Search,
        )
        RemoteContext.ChannelList -> listOf(
            RemoteAction.OpenGuide,
            RemoteAction.OpenSettings,
            RemoteAction.Search,
            RemoteAction.OpenQuickMenu,
            RemoteAction.OpenLeftMenu,
            RemoteAction.OpenRecentChannels,
            RemoteAction.OpenFavorites,
            RemoteAction.ExitApp,
        )
        // These browse contexts share one list. In legacyFallbackContext, four of them fall back
        // to ChannelList and VodBrowse falls back to VodPlaceholder, but this list is narrower
        // than those, so a fallback action such as OpenRecentChannels is filtered out here.
        RemoteContext.LiveTvBrowser,
        RemoteContext.SportsHub,
        RemoteContext.SearchResults,
        RemoteContext.Favorites,
        RemoteContext.VodBrowse,
        -> listOf(
            RemoteAction.OpenGuide,
            RemoteAction.OpenSettings,
            RemoteAction.Search,
            RemoteAction.OpenLeftMenu,
            RemoteAction.OpenFavorites,
            RemoteAction.ExitApp,
        )
        RemoteContext.VodPlaceholder,
        RemoteContext.VodPlayback,
        -> listOf(
            RemoteAction.TogglePlayPause,
            RemoteAction.ShowInfo,
            RemoteAction.OpenQuickMenu,
            RemoteAction.OpenGuide,
            RemoteAction.OpenSettings,
            RemoteAction.Search,
            RemoteAction.OpenLeftMenu,
            RemoteAction.GoBack,
            RemoteAction.ExitApp,
        )
        RemoteContext.Settings -> listOf(
            RemoteAction.OpenSettings,
            RemoteAction.OpenLeftMenu,
            RemoteAction.OpenGuide,
            RemoteAction.Search,
            RemoteAction.ExitApp,
        )
    }

    fun withButtonMapping(
        settings: RemoteControlSettings,
        context: RemoteContext,
        keyCode: Int,
        action: RemoteAction?,
        pressType: RemotePressType = RemotePressType.ShortPress,
    ): RemoteMappingUpdate {
        val canonicalKeyCode = canonicalKeyCode(keyCode)
        // Home is refused before any other check, in every context and for every press type.
        if (canonicalKeyCode == KeyEvent.KEYCODE_HOME) {
            return RemoteMappingUpdate.Rejected("Home cannot be customized by apps")
        }
        // For a pinned Guide key, only its own default or null passes; any other action is
        // rejected with a message naming the fixed target.
        if (
            mustKeepGuideNavigationReachable(context, canonicalKeyCode, pressType) &&
            action != null &&
            action != defaultActionFor(context, canonicalKeyCode, pressType)
        ) {
            return RemoteMappingUpdate.Rejected(
                if (canonicalKeyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    "Guide Left always opens Categories"
                } else {
                    "Guide Settings always opens Options"
                },
            )
        }
        if (action != null && action !in supportedActionsFor(context)) {
            return RemoteMappingUpdate.Rejected("${action.label} is not available in ${context.label}")
        }
        // A null action on a pinned key is replaced by the default here, so the key is written
        // back as its default rather than as Disabled.
        val enabledAction = if (mustKeepGuideNavigationReachable(context, canonicalKeyCode, pressType)) {
            defaultActionFor(context, canonicalKeyCode, pressType)
        } else {
            action
        }
        // An empty custom list starts from the defaults, so the first edit produces the full table
        // plus this change rather than a single entry.
        val baseMappings = settings.customMappings.ifEmpty { RemoteButtonMapping.defaults() }
        // All earlier entries for the same context, canonical key and press type are removed
        // before one new entry is added, so that triple holds exactly one entry afterwards; a null
        // action is stored as Disabled, which actionFor later reads as null.
        val updatedMappings = (
            baseMappings.filterNot {
                it.context == context && it.keyCode == canonicalKeyCode && it.pressType == pressType
            } +
                RemoteButtonMapping(
                    context = context,
                    keyCode = canonicalKeyCode,
                    action = enabledAction ?: RemoteAction.Disabled,
                    pressType = pressType,
                )
            ).sortedWith(
            compareBy<RemoteButtonMapping> { it.context.ordinal }
                .thenBy { it.keyCode }
                .thenBy { it.pressType.ordinal }
                .thenBy { it.action.ordinal },
        )
        // Accepted switches the preset to Custom, which hasExplicitCustomMapping and
        // isButtonExplicitlyDisabled both require.
        return RemoteMappingUpdate.Accepted(
            settings.copy(
                preset = RemoteControlPreset.Custom,
                customMappings = updatedMappings,
            ),
        )
    }

    /**
     * Takes a non-null action, so it can set a button but never disable it, and passes the
     * canonical code on to withButtonMapping.
     */
    fun withCustomMapping(
        settings: RemoteControlSettings,
        context: RemoteContext,
        keyCode: Int,
        action: RemoteAction,
        pressType: RemotePressType = RemotePressType.ShortPress,
    ): RemoteMappingUpdate {
        val canonicalKeyCode = canonicalKeyCode(keyCode)
        if (canonicalKeyCode == KeyEvent.KEYCODE_HOME) {
            return RemoteMappingUpdate.Rejected("Home cannot be customized by apps")
        }

        return withButtonMapping(
            settings = settings,
            context = context,
            keyCode = canonicalKeyCode,
            action = action,
            pressType = pressType,
        )
    }

    /**
     * Writes the built-in default as an explicit custom entry; when the key has no supported
     * default, defaultActionFor gives null and the entry is stored as Disabled.
     */
    fun withDefaultButtonMapping(
        settings: RemoteControlSettings,
        context: RemoteContext,
        keyCode: Int,
        pressType: RemotePressType = RemotePressType.ShortPress,
    ): RemoteMappingUpdate = withButtonMapping(
        settings = settings,
        context = context,
        keyCode = keyCode,
        action = defaultActionFor(context, keyCode, pressType),
        pressType = pressType,
    )

    /**
     * Changes only the preset; an empty custom list is filled from the defaults, so this call
     * never leaves the stored table empty.
     */
    fun withProfile(settings: RemoteControlSettings, preset: RemoteControlPreset): RemoteControlSettings {
        val mappings = settings.customMappings.ifEmpty { RemoteButtonMapping.defaults() }
        return settings.copy(preset = preset, customMappings = mappings)
    }

    /**
     * Built-in defaults apply only to short presses of the pinned Guide keys and of D-pad Up and
     * Down while watching Live TV; in actionFor, every other button with no stored entry resolves
     * to null.
     */
    private fun hasDefaultFallback(
        context: RemoteContext,
        keyCode: Int,
        pressType: RemotePressType,
    ): Boolean =
        pressType == RemotePressType.ShortPress &&
            (
                mustKeepGuideNavigationReachable(context, keyCode, pressType) ||
                    (context == RemoteContext.WatchingLiveTv && (
                        keyCode == KeyEvent.KEYCODE_DPAD_UP ||
                            keyCode == KeyEvent.KEYCODE_DPAD_DOWN
                        ))
                )

    /**
     * Gives the second lookup context: the browse screens read ChannelList entries, VOD browse and
     * playback read VodPlaceholder entries, and any other context has no fallback.
     */
    private fun legacyFallbackContext(context: RemoteContext): RemoteContext? =
        when (context) {
            RemoteContext.LiveTvBrowser,
            RemoteContext.SportsHub,
            RemoteContext.SearchResults,
            RemoteContext.Favorites,
            -> RemoteContext.ChannelList
            RemoteContext.VodBrowse,
            RemoteContext.VodPlayback,
            -> RemoteContext.VodPlaceholder
            else -> null
        }

    private fun mustKeepGuideCategoriesReachable(
        context: RemoteContext,
        keyCode: Int,
        pressType: RemotePressType,
    ): Boolean =
        context == RemoteContext.TvGuide &&
            keyCode == KeyEvent.KEYCODE_DPAD_LEFT &&
            pressType == RemotePressType.ShortPress

    private fun mustKeepGuideOptionsReachable(
        context: RemoteContext,
        keyCode: Int,
        pressType: RemotePressType,
    ): Boolean =
        context == RemoteContext.TvGuide &&
            keyCode == KeyEvent.KEYCODE_SETTINGS &&
            pressType == RemotePressType.ShortPress

    /**
     * Pins the TvGuide short presses of D-pad Left and Settings. The checks compare plain codes,
     * but canonicalKeyCode leaves both codes unchanged, so raw and canonical input give the same
     * answer.
     */
    private fun mustKeepGuideNavigationReachable(
        context: RemoteContext,
        keyCode: Int,
        pressType: RemotePressType,
    ): Boolean =
        mustKeepGuideCategoriesReachable(context, keyCode, pressType) ||
            mustKeepGuideOptionsReachable(context, keyCode, pressType)
}
