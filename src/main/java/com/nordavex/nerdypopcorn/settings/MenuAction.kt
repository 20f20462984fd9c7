/*
 * Every configurable menu button, with its label, the menu contexts it may appear in and whether
 * it is advanced. A menu for one MenuContext offers the actions whose supportedContexts contain
 * that context. For example, Search has ChannelList, Guide and VodPlaceholder, so it shows in
 * those three menus but never in the left menu. isAdvanced defaults to false, so only entries that
 * pass true belong to the advanced group.
 */
package com.nordavex.nerdypopcorn.settings

import com.nordavex.nerdypopcorn.settings.MenuContext.ChannelList
import com.nordavex.nerdypopcorn.settings.MenuContext.Guide
import com.nordavex.nerdypopcorn.settings.MenuContext.LeftNavigation
import com.nordavex.nerdypopcorn.settings.MenuContext.Player
import com.nordavex.nerdypopcorn.settings.MenuContext.VodPlaceholder

/**
 * Buttons of the configurable menus. An action appears only in its supported contexts; advanced
 * actions are shown or hidden together by the menu layout's advanced switch.
 */
enum class MenuAction(
    val label: String,
    val supportedContexts: Set<MenuContext>,
    val isAdvanced: Boolean = false,
) {
    /**
     * The advanced entries are this one, OpenSettings, RefreshChannels, RefreshGuide,
     * ToggleGuideDensity, RetryPlayback and PlayerInfo, and every other entry keeps the false
     * default.
     */
    OpenSource("Playlists", setOf(LeftNavigation), isAdvanced = true),
    OpenLiveTv("Live TV", setOf(LeftNavigation)),
    OpenGuide("TV Guide", setOf(LeftNavigation, ChannelList)),
    OpenFavorites("Favorites", setOf(LeftNavigation, ChannelList, VodPlaceholder)),
    OpenSports("Sports", setOf(LeftNavigation)),
    /**
     * OpenStreams and OpenVpn, like ExitApp, are handled by NerdyAppNavigator.onMenuItemSelected
     * without any destination. Other actions navigate only when a destination is passed with them.
     */
    OpenStreams("Streams", setOf(LeftNavigation)),
    OpenVpn("VPN", setOf(LeftNavigation)),
    OpenRecordings("Recordings", setOf(LeftNavigation)),
    OpenPlayer("Player", setOf(LeftNavigation)),
    OpenSettings("Settings", setOf(LeftNavigation, VodPlaceholder), isAdvanced = true),
    ExitApp("Exit", setOf(LeftNavigation)),
    RefreshChannels("Refresh channels", setOf(ChannelList), isAdvanced = true),
    OpenRecentChannels("Recent channels", setOf(ChannelList)),
    OpenAllChannels("All channels", setOf(ChannelList)),
    Search("Search", setOf(ChannelList, Guide, VodPlaceholder)),
    RefreshGuide("Refresh guide", setOf(Guide), isAdvanced = true),
    ReturnToCurrentProgram("Now", setOf(Guide)),
    PreviousGuideWindow("Earlier", setOf(Guide)),
    NextGuideWindow("Later", setOf(Guide)),
    ToggleGuideDensity("Guide density", setOf(Guide), isAdvanced = true),
    ToggleGuidePreview("Preview", setOf(Guide)),
    TogglePlayPause("Play / Pause", setOf(Player)),
    RetryPlayback("Retry", setOf(Player), isAdvanced = true),
    ToggleFavorite("Favorite", setOf(Player)),
    PlayerInfo("Info", setOf(Player), isAdvanced = true),
    AudioSubtitle("Audio & subtitles", setOf(Player)),
    ExitPlayer("Exit player", setOf(Player)),
    VodHome("Home", setOf(VodPlaceholder)),
    VodCategories("Categories", setOf(VodPlaceholder)),
}
