/*
 * One Function1 class holds two bodies that share a query string, picked by kind. Kind 0 maps a
 * Channel through projectForSource with the query. Any other kind applies the query to an x_2
 * receiver and returns Unit.
 */
package com.nordavex.nerdypopcorn.multiplaylist.ui;

import com.nordavex.nerdypopcorn.domain.Channel;
import com.nordavex.nerdypopcorn.multiplaylist.data.MultiPlaylistLiveTvProjectionKt;

import j8.f_2;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import p2.t;
import p2.v_2;
import p2.x_2;

import reflect.k_2;

public final class ChannelSearchFunction implements Function1 {
    public final String query;
    // Selects which of the two lambda bodies this instance runs.
    public final int kind;

    public ChannelSearchFunction(String query, int kind) {
        this.kind = kind;
        this.query = query;
    }

    @Override
    public final Object invoke(Object p0) {
        int kind = this.kind;
        String query = this.query;
        switch (kind) {
            case 0:
                // Returns whatever projectForSource yields for this channel and query.
                return MultiPlaylistLiveTvProjectionKt.projectForSource((Channel) p0, query);
            default:
                // Every kind except 0 falls into this body, including negative values.
                x_2 semantics = (x_2) p0;
                k_2[] properties = v_2.a;
                semantics.a(t.a, f_2.L(query));
                v_2.b(semantics, 5);
                return Unit.INSTANCE;
        }
    }
}
