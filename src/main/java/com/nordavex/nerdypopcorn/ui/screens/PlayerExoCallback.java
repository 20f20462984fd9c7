/*
 * Wraps one ExoPlayer for a one-argument callback. Kind 0 builds a view from a Context argument
 * via PlayerScreenKt.createPlayerView, and any other kind passes a PlayerView to updatePlayerView,
 * both with the same player.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import android.content.Context;

import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;

import jb.c_2;

public final class PlayerExoCallback implements c_2 {
    public final ExoPlayer player;
    public final int kind;

    public PlayerExoCallback(ExoPlayer exoPlayer, int kind) {
        this.kind = kind;
        this.player = exoPlayer;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                return PlayerScreenKt.createPlayerView(this.player, (Context) obj);
            default:
                return PlayerScreenKt.updatePlayerView(this.player, (PlayerView) obj);
        }
    }
}
