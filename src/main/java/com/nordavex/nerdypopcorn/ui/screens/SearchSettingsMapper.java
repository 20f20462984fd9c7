/*
 * Acts as a one-argument mapping function whose body is chosen by variant: 0 to 20 cast the
 * argument to a movie, series, search-result, score-contribution or String type and call a
 * SearchScreenKt function, while 21 to 28 and the default pass settings-related objects to
 * SettingsScreenKt, SettingsSupportDialogsKt or SettingsViewModel. Nothing but the variant is
 * captured, so one instance can be reused for every element it maps.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import com.nordavex.nerdypopcorn.data.CloudSyncSection;
import com.nordavex.nerdypopcorn.domain.MovieSummary;
import com.nordavex.nerdypopcorn.domain.SeriesSummary;
import com.nordavex.nerdypopcorn.navigation.SettingsNavigationSnapshot;
import com.nordavex.nerdypopcorn.search.SearchScoreContribution;
import com.nordavex.nerdypopcorn.settings.AppSettings;

import jb.c_2;
import wa.j_2;

public final class SearchSettingsMapper implements c_2 {
    // Selects which mapping body this instance runs.
    public final int variant;

    /**
     * Any int is accepted; values above 28 or below 0 all run the default SettingsViewModel.F0
     * branch.
     */
    public SearchSettingsMapper(int i) {
        this.variant = i;
    }

    @Override
    public final Object invoke(Object obj) {
        // Each cast is checked only at call time: handing a SeriesSummary to a variant-0 instance
        // throws ClassCastException at the MovieSummary cast.
        switch (this.variant) {
            case 0:
                return SearchScreenKt.y((MovieSummary) obj);
            case 1:
                return SearchScreenKt.d((ChannelSearchResult) obj);
            case 2:
                return SearchScreenKt.S0((MovieSummary) obj);
            case 3:
                return SearchScreenKt.c1((CatchupProgramSearchResult) obj);
            case 4:
                return SearchScreenKt.T((CatchupProgramSearchResult) obj);
            case 5:
                return SearchScreenKt.g1((LiveProgramSearchResult) obj);
            case 6:
                return SearchScreenKt.a0((LiveProgramSearchResult) obj);
            case 7:
                return SearchScreenKt.d0((LiveProgramSearchResult) obj);
            case 8:
                return SearchScreenKt.q0((MovieSummary) obj);
            case 9:
                return SearchScreenKt.I0((LiveProgramSearchResult) obj);
            case 10:
                return SearchScreenKt.H0((LiveProgramSearchResult) obj);
            case 11:
                return SearchScreenKt.P0((CatchupProgramSearchResult) obj);
            case 12:
                return SearchScreenKt.h1((CatchupProgramSearchResult) obj);
            case 13:
                return SearchScreenKt.w((CatchupProgramSearchResult) obj);
            case 14:
                return SearchScreenKt.G((MovieSummary) obj);
            case 15:
                // Variant 15 is the only branch that takes a SearchScoreContribution.
                return SearchScreenKt.y0((SearchScoreContribution) obj);
            case 16:
                return SearchScreenKt.b((SeriesSummary) obj);
            case 17:
                return SearchScreenKt.T0((SeriesSummary) obj);
            case 18:
                return SearchScreenKt.V0((SeriesSummary) obj);
            case 19:
                return SearchScreenKt.X0((SeriesSummary) obj);
            case 20:
                // Casting null to String succeeds, so a null argument reaches SearchScreenKt.K
                // unchanged.
                return SearchScreenKt.K((String) obj);
            case 21:
                // Variants 21 and 22 take the same j_2 argument type but call different
                // SettingsScreenKt functions.
                return SettingsScreenKt.U0((j_2) obj);
            case 22:
                return SettingsScreenKt.W0((j_2) obj);
            case 23:
                return SettingsScreenKt.B((SettingsNavigationSnapshot) obj);
            case 24:
                return SettingsSupportDialogsKt.t((CloudSyncSection) obj);
            case 25:
                // Variants 25 to 28 and the default all take AppSettings and call
                // SettingsViewModel statically, so five AppSettings mappings are told apart by
                // variant alone.
                return SettingsViewModel.R0((AppSettings) obj);
            case 26:
                return SettingsViewModel.p((AppSettings) obj);
            case 27:
                return SettingsViewModel.K((AppSettings) obj);
            case 28:
                return SettingsViewModel.y((AppSettings) obj);
            default:
                return SettingsViewModel.F0((AppSettings) obj);
        }
    }
}
