/*
 * Holds nothing but a mode and maps a pair of values to a result by forwarding them to one of
 * thirteen functions. Twelve of those targets take an Integer and an element of a specific type,
 * such as a track option, a channel, a category or a subtitle track. The one exception, mode 7,
 * pairs an EpgProgram with a String for programSubtitle. Because no other state is captured, the
 * output depends only on the mode and the two arguments, so instances with the same mode behave
 * identically.
 */
package com.nordavex.nerdypopcorn.ui.components;

import com.nordavex.nerdypopcorn.data.SportsEvent;
import com.nordavex.nerdypopcorn.domain.Channel;
import com.nordavex.nerdypopcorn.domain.EpgProgram;
import com.nordavex.nerdypopcorn.domain.OnlineSubtitleTrack;
import com.nordavex.nerdypopcorn.player.AudioTrackSelectionInfo;
import com.nordavex.nerdypopcorn.player.PlayerRecentChannelInfo;
import com.nordavex.nerdypopcorn.player.SubtitleTrackInfo;
import com.nordavex.nerdypopcorn.settings.SettingsCategory;
import com.nordavex.nerdypopcorn.ui.screens.SportsEventGroup;

import jb.e_2;

public final class SelectionDispatchLambda implements e_2 {
    // Selects which target invoke forwards to.
    public final int mode;

    @Override
    public final Object invoke(Object first, Object second) {
        // Modes 0 to 11 are matched exactly. Mode 12 and every other unmatched value, negatives
        // included, call audioTrackSelectionKey.
        switch (mode) {
            case 0:
                return LiveTrackSelectionOverlayKt.optionKey((Integer) first, (LiveTrackOption) second);
            case 1:
                return LiveTvSelectOverlayKt.actionStripItemKey((Integer) first, (LiveTvActionStripItem) second);
            case 2:
                // Modes 2 and 4 both call a method named channelItemKey, but in different classes
                // and with different element types: SportsEvent here, Channel in mode 4.
                return LiveSportsSelectOverlayKt.channelItemKey((Integer) first, (SportsEvent) second);
            case 3:
                return LiveSportsSelectOverlayKt.sportsEventItemKey((Integer) first, (SportsEventGroup) second);
            case 4:
                return LiveTvChannelBrowserOverlayKt.channelItemKey((Integer) first, (Channel) second);
            case 5:
                return LiveTvChannelBrowserOverlayKt.categoryItemKey((Integer) first, (LiveTvChannelBrowserCategory) second);
            case 6:
                return LiveTvSelectOverlayKt.channelTileKey((Integer) first, (LiveTvSelectChannelTileInfo) second);
            case 7:
                // Unlike every other case, the first argument here is cast to EpgProgram rather
                // than Integer.
                return LiveTvSelectOverlayKt.programSubtitle((EpgProgram) first, (String) second);
            case 8:
                return PlayerOverlayKt.recentChannelKey((Integer) first, (PlayerRecentChannelInfo) second);
            case 9:
                return SettingsSectionListKt.settingsCategoryKey((Integer) first, (SettingsCategory) second);
            case 10:
                return VodPlayerOverlayKt.subtitleTrackKey((Integer) first, (SubtitleTrackInfo) second);
            case 11:
                return VodPlayerOverlayKt.onlineSubtitleTrackKey((Integer) first, (OnlineSubtitleTrack) second);
            default:
                return VodPlayerOverlayKt.audioTrackSelectionKey((Integer) first, (AudioTrackSelectionInfo) second);
        }
    }

    /**
     * There are no slots to fill: the mode alone picks both the target and the argument types
     * invoke will expect.
     */
    public SelectionDispatchLambda(int mode) {
        this.mode = mode;
    }
}
