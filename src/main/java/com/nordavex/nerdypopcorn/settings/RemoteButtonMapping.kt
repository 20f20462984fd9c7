/*
 * Links a screen context, an Android key code and a press type to the action that remote button
 * triggers, and supplies the built-in binding table. Press type defaults to short press, so a
 * mapping built without it answers only short presses. RemoteControlSettings reads this table
 * through defaults() both for its standard preset and as the fallback for custom mappings, then
 * picks the first entry whose context, key and press type all match. Because matching includes the
 * context, one key can do different things on different screens.
 */
package com.nordavex.nerdypopcorn.settings

import android.view.KeyEvent

/**
 * One binding. The same key code may appear once per context with a different action, and
 * pressType must also match for the binding to apply.
 */
data class RemoteButtonMapping(
    val context: RemoteContext,
    val keyCode: Int,
    val action: RemoteAction,
    val pressType: RemotePressType = RemotePressType.ShortPress
) {
    /**
     * Only defaults() lives here; each call builds a new list, so callers can't change a shared
     * copy.
     */
    companion object {
        /**
         * Built-in table of 35 entries, grouped by context: 10 for live TV, 11 for the guide, 5
         * for the channel list, 2 for settings, 4 for an open overlay menu and 3 for the VOD
         * placeholder. No context and key pair appears twice, so the first-match lookup has no
         * ties. Every entry is a short press, so long presses resolve to nothing by default. Some
         * keys change meaning by screen: KEYCODE_CHANNEL_UP is ChannelUp while watching live TV
         * but PageUp in the guide and channel list. Some actions have two keys: DPAD_UP and
         * CHANNEL_UP both give ChannelUp on live TV.
         */
        fun defaults(): List<RemoteButtonMapping> = listOf(
            RemoteButtonMapping(RemoteContext.WatchingLiveTv, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, RemoteAction.TogglePlayPause),
            RemoteButtonMapping(RemoteContext.WatchingLiveTv, KeyEvent.KEYCODE_MENU, RemoteAction.OpenQuickMenu),
            RemoteButtonMapping(RemoteContext.WatchingLiveTv, KeyEvent.KEYCODE_INFO, RemoteAction.ShowInfo),
            RemoteButtonMapping(RemoteContext.WatchingLiveTv, KeyEvent.KEYCODE_DPAD_UP, RemoteAction.ChannelUp),
            RemoteButtonMapping(RemoteContext.WatchingLiveTv, KeyEvent.KEYCODE_DPAD_DOWN, RemoteAction.ChannelDown),
            RemoteButtonMapping(RemoteContext.WatchingLiveTv, KeyEvent.KEYCODE_GUIDE, RemoteAction.OpenGuide),
            RemoteButtonMapping(RemoteContext.WatchingLiveTv, KeyEvent.KEYCODE_CHANNEL_UP, RemoteAction.ChannelUp),
            RemoteButtonMapping(RemoteContext.WatchingLiveTv, KeyEvent.KEYCODE_CHANNEL_DOWN, RemoteAction.ChannelDown),
            RemoteButtonMapping(RemoteContext.WatchingLiveTv, KeyEvent.KEYCODE_LAST_CHANNEL, RemoteAction.PreviousChannel),
            RemoteButtonMapping(RemoteContext.WatchingLiveTv, KeyEvent.KEYCODE_CAPTIONS, RemoteAction.OpenAudioSubtitleMenu),

            RemoteButtonMapping(RemoteContext.TvGuide, KeyEvent.KEYCODE_DPAD_LEFT, RemoteAction.OpenLeftMenu),
            RemoteButtonMapping(RemoteContext.TvGuide, KeyEvent.KEYCODE_MENU, RemoteAction.OpenRightMenu),
            RemoteButtonMapping(RemoteContext.TvGuide, KeyEvent.KEYCODE_SETTINGS, RemoteAction.OpenRightMenu),
            RemoteButtonMapping(RemoteContext.TvGuide, KeyEvent.KEYCODE_GUIDE, RemoteAction.ReturnToCurrentProgram),
            RemoteButtonMapping(RemoteContext.TvGuide, KeyEvent.KEYCODE_MEDIA_REWIND, RemoteAction.PageUp),
            RemoteButtonMapping(RemoteContext.TvGuide, KeyEvent.KEYCODE_MEDIA_FAST_FORWARD, RemoteAction.PageDown),
            RemoteButtonMapping(RemoteContext.TvGuide, KeyEvent.KEYCODE_PAGE_UP, RemoteAction.PageUp),
            RemoteButtonMapping(RemoteContext.TvGuide, KeyEvent.KEYCODE_PAGE_DOWN, RemoteAction.PageDown),
            RemoteButtonMapping(RemoteContext.TvGuide, KeyEvent.KEYCODE_CHANNEL_UP, RemoteAction.PageUp),
            RemoteButtonMapping(RemoteContext.TvGuide, KeyEvent.KEYCODE_CHANNEL_DOWN, RemoteAction.PageDown),
            RemoteButtonMapping(RemoteContext.TvGuide, KeyEvent.KEYCODE_SEARCH, RemoteAction.Search),

            RemoteButtonMapping(RemoteContext.ChannelList, KeyEvent.KEYCODE_MENU, RemoteAction.OpenLeftMenu),
            RemoteButtonMapping(RemoteContext.ChannelList, KeyEvent.KEYCODE_GUIDE, RemoteAction.OpenGuide),
            RemoteButtonMapping(RemoteContext.ChannelList, KeyEvent.KEYCODE_CHANNEL_UP, RemoteAction.PageUp),
            RemoteButtonMapping(RemoteContext.ChannelList, KeyEvent.KEYCODE_CHANNEL_DOWN, RemoteAction.PageDown),
            RemoteButtonMapping(RemoteContext.ChannelList, KeyEvent.KEYCODE_SEARCH, RemoteAction.Search),

            RemoteButtonMapping(RemoteContext.Settings, KeyEvent.KEYCODE_MENU, RemoteAction.OpenLeftMenu),
            RemoteButtonMapping(RemoteContext.Settings, KeyEvent.KEYCODE_SETTINGS, RemoteAction.OpenSettings),

            RemoteButtonMapping(RemoteContext.OverlayMenuOpen, KeyEvent.KEYCODE_MENU, RemoteAction.OpenQuickMenu),
            RemoteButtonMapping(RemoteContext.OverlayMenuOpen, KeyEvent.KEYCODE_INFO, RemoteAction.ShowInfo),
            RemoteButtonMapping(RemoteContext.OverlayMenuOpen, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, RemoteAction.TogglePlayPause),
            RemoteButtonMapping(RemoteContext.OverlayMenuOpen, KeyEvent.KEYCODE_CAPTIONS, RemoteAction.OpenAudioSubtitleMenu),

            RemoteButtonMapping(RemoteContext.VodPlaceholder, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, RemoteAction.TogglePlayPause),
            RemoteButtonMapping(RemoteContext.VodPlaceholder, KeyEvent.KEYCODE_INFO, RemoteAction.ShowInfo),
            RemoteButtonMapping(RemoteContext.VodPlaceholder, KeyEvent.KEYCODE_MENU, RemoteAction.OpenQuickMenu)
        )
    }
}
