/*
 * Puts audio tracks, subtitle tracks, a subtitle-off choice and a placeholder entry into one shape
 * that a track list can show, each with a key, label, selected flag and whether it can be chosen
 * or take focus. Track-backed options read these values from the wrapped track once, at
 * construction.
 */
package com.nordavex.nerdypopcorn.ui.components

import com.nordavex.nerdypopcorn.player.AudioTrackSelectionInfo
import com.nordavex.nerdypopcorn.player.SubtitleTrackInfo

interface LiveTrackOption {
    /**
     * The audio- and subtitle- prefixes keep audio and subtitle tracks that share an id on
     * distinct keys.
     */
    val key: String
    val label: String
    val selected: Boolean
    val selectable: Boolean
    val focusable: Boolean

    data class Audio(val track: AudioTrackSelectionInfo) : LiveTrackOption {
        override val key: String = "audio-${track.id}"
        override val label: String = track.label
        override val selected: Boolean = track.selected
        /**
         * An unsupported track can be neither selected nor focused.
         */
        override val selectable: Boolean = track.supported
        override val focusable: Boolean = track.supported
    }

    data class Subtitle(val track: SubtitleTrackInfo) : LiveTrackOption {
        override val key: String = "subtitle-${track.id}"
        override val label: String = track.label
        override val selected: Boolean = track.selected
        override val selectable: Boolean = track.supported
        override val focusable: Boolean = track.supported
    }

    /**
     * The caller supplies the selected state, since there is no track to read it from.
     */
    data class SubtitleOff(override val selected: Boolean) : LiveTrackOption {
        override val key: String = "subtitle-off"
        override val label: String = "Off"
        override val selectable: Boolean = true
        override val focusable: Boolean = true
    }

    data class Unavailable(override val label: String) : LiveTrackOption {
        override val key: String = "unavailable"
        override val selected: Boolean = false
        override val selectable: Boolean = true
        override val focusable: Boolean = true
    }
}
