/*
 * Keeps a VideoTrackInfo, an AudioTrackInfo and one int. It forwards them, with the two invoke
 * arguments cast to k_2 and Integer, to VodPlayerOverlayKt.metadataBadges when kind is 0 or to
 * composeMetadataBadges for any other kind.
 */
package com.nordavex.nerdypopcorn.ui.components;

import com.nordavex.nerdypopcorn.player.AudioTrackInfo;
import com.nordavex.nerdypopcorn.player.VideoTrackInfo;

import r0.k_2;

public final class VodTrackInfoContent implements jb.e_2 {
    // Selects which composable invoke restarts
    public final int kind;
    public final VideoTrackInfo video;
    public final AudioTrackInfo audio;
    public final int changed;
    
    /**
     * Kind is the last parameter and is not range-checked.
     */
    public VodTrackInfoContent(final VideoTrackInfo video, final AudioTrackInfo audio, final int changed, final int kind) {
        this.kind = kind;
        this.video = video;
        this.audio = audio;
        this.changed = changed;
    }
    
    @Override
    public final Object invoke(final Object o, final Object o2) {
        switch (this.kind) {
            case 0: {
                return VodPlayerOverlayKt.metadataBadges(this.video, this.audio, this.changed, (k_2) o, (Integer) o2);
            }
            default: {
                return VodPlayerOverlayKt.composeMetadataBadges(this.video, this.audio, this.changed, (k_2) o, (Integer) o2);
            }
        }
    }
}
