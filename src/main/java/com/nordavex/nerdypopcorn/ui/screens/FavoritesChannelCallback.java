/*
 * Binds a name, a map, a ub.y_2, a LiveTvRepository and a jb.c_2 so that a later one-argument call
 * with a Channel can be handed to one of two functions in FavoritesScreenKt, with the selector set
 * at construction picking which one.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import com.nordavex.nerdypopcorn.data.LiveTvRepository;
import com.nordavex.nerdypopcorn.domain.Channel;

import java.util.Map;

public final class FavoritesChannelCallback implements jb.c_2 {

    // Chooses which favorites handler invoke dispatches to.
    public final int selector;

    public final String name;

    public final Map map;

    public final ub.y_2 scope;

    public final LiveTvRepository repository;

    public final jb.c_2 callback;

    public FavoritesChannelCallback(String str, Map map, ub.y_2 coroutineScope, LiveTvRepository liveTvRepository, jb.c_2 oneArgCallback, int selector) {
        this.selector = selector;
        this.name = str;
        this.map = map;
        this.scope = coroutineScope;
        this.repository = liveTvRepository;
        this.callback = oneArgCallback;
    }

    /**
     * Selector 0 goes to FavoritesScreenKt.a and every other value to FavoritesScreenKt.S. Both
     * receive the stored values in the same order with the Channel last. An argument that is not a
     * Channel fails the cast with ClassCastException.
     */
    @Override
    public final Object invoke(Object obj) {
        switch (this.selector) {
            case 0:
                jb.c_2 oneArgCallback = this.callback;
                Channel channel = (Channel) obj;
                return FavoritesScreenKt.a(this.name, this.map, this.scope, this.repository, oneArgCallback, channel);
            default:
                jb.c_2 oneArgCallback2 = this.callback;
                Channel channel2 = (Channel) obj;
                return FavoritesScreenKt.S(this.name, this.map, this.scope, this.repository, oneArgCallback2, channel2);
        }
    }
}
