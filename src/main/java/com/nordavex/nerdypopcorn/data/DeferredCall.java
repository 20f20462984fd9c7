/*
 * Packs one of three fixed seven-argument calls into a no-argument Function0 so it can run later.
 * Each constructor records a kind code and stores its arguments in the seven Object slots.
 * invoke() casts the slots back and forwards them to the matching static function. The constructor
 * overload used decides which target runs, so the slot layout in each constructor must mirror the
 * casts in the matching switch case.
 */
package com.nordavex.nerdypopcorn.data;

import android.database.sqlite.SQLiteStatement;

import com.nordavex.nerdypopcorn.domain.VodContentType;
import com.nordavex.nerdypopcorn.ui.NerdyPopcornAppKt;
import com.nordavex.nerdypopcorn.ui.components.LiveTvSelectChannelTileInfo;
import com.nordavex.nerdypopcorn.ui.components.LiveTvSelectOverlayKt;

import java.util.LinkedHashMap;
import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import androidx.compose.runtime.MutableState;

public final class DeferredCall implements Function0 {

    // Selects which captured call invoke() performs.
    public final int kind;
    /**
     * The meaning of each generic argument slot depends on kind, so a slot is only meaningful when
     * the case that wrote it reads it.
     */
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final Object fifth;
    public final Object sixth;
    public final Object seventh;

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // Kind 0 reads fourth last and fifth before sixth, matching where the third
                // constructor stored them. For example, the second SQLiteStatement is kept in
                // fourth and comes back out as the final argument.
                return SqliteVodCacheStore.writeCatalogRows((List) this.first, (LinkedHashMap) this.second, (SQLiteStatement) this.third, (String) this.fifth, (SqliteVodCacheStore) this.sixth, (VodContentType) this.seventh, (SQLiteStatement) this.fourth);
            case 1:
                return NerdyPopcornAppKt.handleAppStateAction((MutableState) this.first, (MutableState) this.second, (MutableState) this.third, (MutableState) this.fourth, (MutableState) this.fifth, (MutableState) this.sixth, (MutableState) this.seventh);
            default:
                // The default branch covers kind 2. The tile info sits in second and the list in
                // first, so the argument order here differs from the slot order.
                return LiveTvSelectOverlayKt.onChannelTileClick((LiveTvSelectChannelTileInfo) this.second, (List) this.first, (Function1) this.third, (MutableState) this.fourth, (MutableState) this.fifth, (MutableState) this.sixth, (MutableState) this.seventh);
        }
    }

    /**
     * Kind 1 stores each state in slot order, and invoke() hands them back in the same order.
     */
    public DeferredCall(MutableState mutableobjectstate, MutableState mutableobjectstate1, MutableState mutableobjectstate2, MutableState mutableobjectstate3, MutableState mutableobjectstate4, MutableState mutableobjectstate5, MutableState mutableobjectstate6) {
        this.kind = 1;
        this.first = mutableobjectstate;
        this.second = mutableobjectstate1;
        this.third = mutableobjectstate2;
        this.fourth = mutableobjectstate3;
        this.fifth = mutableobjectstate4;
        this.sixth = mutableobjectstate5;
        this.seventh = mutableobjectstate6;
    }

    /**
     * Kind 2 puts the tile info in second and the list in first, which the default case in
     * invoke() relies on.
     */
    public DeferredCall(LiveTvSelectChannelTileInfo livetvselectchanneltileinfo, List list, Function1 oneargcallback, MutableState mutableobjectstate, MutableState mutableobjectstate1, MutableState mutableobjectstate2, MutableState mutableobjectstate3) {
        this.kind = 2;
        this.second = livetvselectchanneltileinfo;
        this.first = list;
        this.third = oneargcallback;
        this.fourth = mutableobjectstate;
        this.fifth = mutableobjectstate1;
        this.sixth = mutableobjectstate2;
        this.seventh = mutableobjectstate3;
    }

    /**
     * Kind 0 places the string in fifth and the second statement in fourth, so invoke() can pass
     * them in the target's parameter order.
     */
    public DeferredCall(List list, LinkedHashMap linkedhashmap, SQLiteStatement sqlitestatement, String s, SqliteVodCacheStore sqlitevodcachestore, VodContentType vodcontenttype, SQLiteStatement sqlitestatement1) {
        this.kind = 0;
        this.first = list;
        this.second = linkedhashmap;
        this.third = sqlitestatement;
        this.fifth = s;
        this.sixth = sqlitevodcachestore;
        this.seventh = vodcontenttype;
        this.fourth = sqlitestatement1;
    }
}
