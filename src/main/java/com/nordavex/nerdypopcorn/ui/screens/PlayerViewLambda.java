/*
 * Wraps one Player in a single-argument callback whose selector picks the job: 0 creates a guide
 * PlayerView from a Context, 1 updates an existing PlayerView, and any other value applies an
 * Integer selection to the player.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import android.content.Context;

import androidx.media3.ui.PlayerView;

import functions.OneArgCallback;
import media.Player;

public final class PlayerViewLambda implements OneArgCallback {
	public final /* synthetic */ int selector;
	public final /* synthetic */ Player player;

	public /* synthetic */ PlayerViewLambda(Player player, int selector) {
		this.selector = selector;
		this.player = player;
	}

	@Override
	public final Object invoke(Object obj) {
		switch (this.selector) {
			case 0:
				Context context = (Context) obj;
				Player player = this.player;
				return GuideScreenKt.createGuidePlayerView(context, player);
			case 1:
				Player player2 = this.player;
				return GuideScreenKt.updateGuidePlayerView(player2, (PlayerView) obj);
			default:
				Player player3 = this.player;
				// The argument is unboxed here, so it must be a non-null Integer.
				return PlayerScreenKt.applyPlayerSelection(player3, ((Integer) obj).intValue());
		}
	}
}
