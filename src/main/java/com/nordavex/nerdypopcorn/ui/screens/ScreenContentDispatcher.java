/*
 * Captures five values and, on a one-argument call, forwards them with that argument to one
 * favorites, guide, player, sports or VOD library function chosen by kind. The general constructor
 * takes the kind explicitly. Five more constructors each fix one kind from 2 to 6 and list their
 * parameters in exactly the order that kind's target receives them, which is why they name the
 * fields out of sequence. Kinds 0 and 1, and the default branch, are reachable only through the
 * general constructor.
 */
package com.nordavex.nerdypopcorn.ui.screens;

// Forwards a single value to the screen function selected by kind.
public final class ScreenContentDispatcher implements jb.c_2 {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final Object fifth;

    /**
     * Stores the five values by position with no reordering, so the caller must supply them in
     * field order, first to fifth, as the chosen kind expects.
     */
    public ScreenContentDispatcher(Object first, Object second, Object third, Object fourth, Object fifth, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
    }

    @Override
    public Object invoke(Object ref) {
        // The argument is cast per branch to y.q_2, m1.c0_2, Boolean, Episode or VodCatalogItem,
        // and a mismatch raises ClassCastException.
        switch (this.kind) {
            case 0:
                return FavoritesScreenKt.favoriteSportsChannelPickerOverlay((java.util.List) this.first, (java.util.List) this.second, (com.nordavex.nerdypopcorn.data.SportsEvent) this.third, (jb.a_2) this.fourth, (jb.c_2) this.fifth, (y.q_2) ref);
            case 1:
                return GuideScreenKt.onGuideFocusChanged((r0.a1_2) this.first, (r0.a1_2) this.second, (r0.a1_2) this.third, (r0.a1_2) this.fourth, (r0.a1_2) this.fifth, (m1.c0_2) ref);
            case 2:
                // Kind 2 hands second to the callee before first, and the kind 2 constructor below
                // takes them in that same order.
                return PlayerScreenKt.onVisibilityChanged((r0.a1_2) this.second, (java.util.List) this.first, (r0.a1_2) this.third, (r0.y0_2) this.fourth, (r0.a1_2) this.fifth, (Boolean) ref);
            case 3:
                // For example, new ScreenContentDispatcher(a, b, c, d, e) through the kind 3
                // constructor stores a in fourth and b, c, d, e in first, second, third and fifth.
                // This call then receives a, b, c, d, e again.
                return SportsScreenKt.onSportsFocusChanged((jb.a_2) this.fourth, (r0.a1_2) this.first, (r0.a1_2) this.second, (r0.a1_2) this.third, (r0.a1_2) this.fifth, (m1.c0_2) ref);
            case 4:
                return VodLibraryScreenKt.vodRowItems((java.util.List) this.first, (java.util.List) this.second, (m1.y_2) this.third, (jb.c_2) this.fifth, (com.nordavex.nerdypopcorn.ui.theme.AppearanceTokens) this.fourth, (y.q_2) ref);
            case 5:
                return VodLibraryScreenKt.onEpisodeSelected((jb.c_2) this.fifth, (jb.e_2) this.first, (com.nordavex.nerdypopcorn.domain.SeriesDetail) this.second, (r0.a1_2) this.third, (r0.y0_2) this.fourth, (com.nordavex.nerdypopcorn.domain.Episode) ref);
            case 6:
                return VodLibraryScreenKt.onEpisodeFocusChanged((jb.c_2) this.fifth, (m1.y_2) this.first, (com.nordavex.nerdypopcorn.domain.Episode) this.second, (jb.a_2) this.fourth, (r0.a1_2) this.third, (m1.c0_2) ref);
            // Any kind other than 0 to 6 lands here, a value that none of the typed constructors
            // produces.
            default:
                return VodLibraryScreenKt.onCatalogItemSelected((com.nordavex.nerdypopcorn.multiplaylist.ui.MultiPlaylistVodProgressLookup) this.first, (r0.a1_2) this.second, (r0.a1_2) this.third, (r0.a1_2) this.fourth, (r0.a1_2) this.fifth, (com.nordavex.nerdypopcorn.domain.VodCatalogItem) ref);
        }
    }

    /**
     * Fixes kind 4. The fifth parameter precedes the fourth because vodRowItems takes the jb.c_2
     * value before the AppearanceTokens.
     */
    public ScreenContentDispatcher(java.util.List first, java.util.List second, m1.y_2 third, jb.c_2 fifth, com.nordavex.nerdypopcorn.ui.theme.AppearanceTokens fourth) {
        this.kind = 4;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fifth = fifth;
        this.fourth = fourth;
    }

    /**
     * Fixes kind 3. The typed parameters check at compile time what the general constructor
     * accepts only as Object.
     */
    public ScreenContentDispatcher(jb.a_2 fourth, r0.a1_2 first, r0.a1_2 second, r0.a1_2 third, r0.a1_2 fifth) {
        this.kind = 3;
        this.fourth = fourth;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fifth = fifth;
    }

    public ScreenContentDispatcher(jb.c_2 fifth, jb.e_2 first, com.nordavex.nerdypopcorn.domain.SeriesDetail second, r0.a1_2 third, r0.y0_2 fourth) {
        this.kind = 5;
        this.fifth = fifth;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    /**
     * Fixes kind 6. The fourth field, a jb.a_2, comes ahead of the third, an r0.a1_2, matching the
     * order onEpisodeFocusChanged takes them.
     */
    public ScreenContentDispatcher(jb.c_2 fifth, m1.y_2 first, com.nordavex.nerdypopcorn.domain.Episode second, jb.a_2 fourth, r0.a1_2 third) {
        this.kind = 6;
        this.fifth = fifth;
        this.first = first;
        this.second = second;
        this.fourth = fourth;
        this.third = third;
    }

    public ScreenContentDispatcher(r0.a1_2 second, java.util.List first, r0.a1_2 third, r0.y0_2 fourth, r0.a1_2 fifth) {
        this.kind = 2;
        this.second = second;
        this.first = first;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
    }
}
