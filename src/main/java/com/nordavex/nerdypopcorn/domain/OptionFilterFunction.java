/*
 * Implements the one-argument function type c_2 around a captured list. Depending on kind, it
 * checks a SportsLeagueOption against that list or checks a new EPG source URL string against it.
 * Kind 0 runs the first check and any other value runs the second.
 */
package com.nordavex.nerdypopcorn.domain;

import com.nordavex.nerdypopcorn.multiepg.ui.MultiEpgSettingsSchemaKt;

import java.util.List;

import jb.c_2;

public final class OptionFilterFunction implements c_2 {

    // Selects which check invoke() performs.
    public final int kind;
    public final List list;

    @Override
    public final Object invoke(Object value) {
        switch (this.kind) {
            case 0:
                return SportsGenresKt.isUnmatchedByOptions(this.list, (SportsLeagueOption) value);
            default:
                return MultiEpgSettingsSchemaKt.checkNewEpgSourceUrl((String) value, this.list);
        }
    }

    public OptionFilterFunction(List list, int i) {
        this.kind = i;
        this.list = list;
    }
}
