/*
 * Carries the state for three unrelated library screen callbacks behind one two-argument invoke,
 * and the constructor used fixes which callback runs. Variant 0 renders the favorites list through
 * FavoritesScreenKt.favoritesListContent. Variant 1 handles a sort choice through
 * VodLibraryScreenKt.onVodSortOptionSelected. Variant 2 renders the catalog grid through
 * vodLibraryGridContent. Most fields are typed Object and hold unrelated values per variant, such
 * as a repository in one and a callback or state holder in another, so invoke casts each field
 * back to the type its constructor took. A field's name therefore says little about what it holds
 * in a given variant.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import android.content.Context;

import com.nordavex.nerdypopcorn.data.LiveTvRepository;
import com.nordavex.nerdypopcorn.data.SettingsRepository;
import com.nordavex.nerdypopcorn.data.VodRepository;
import com.nordavex.nerdypopcorn.domain.VodContentType;

import java.util.List;
import java.util.Map;

import r0.p2_2;

import y.w_2;

public final class LibraryScreenLambda implements jb.e_2 {
    public final int variant;
    /**
     * Holds a List in variants 0 and 2 and a VodContentType in variant 1.
     */
    public final Object contentKey;
    public final r0.a1_2 stateOne;
    public final r0.a1_2 stateTwo;
    /**
     * stateOne, stateTwo, scope and stateTwelve are the typed fields and are passed without a cast
     * in every variant; every Object field is cast inside invoke.
     */
    public final ub.y_2 scope;
    public final Object stateThree;
    public final Object stateFour;
    /**
     * Holds a VodRepository in variant 0, a Context in variant 1 and a jb.a_2 callback in variant
     * 2.
     */
    public final Object dataSource;
    /**
     * Holds an m1.y_2 in variants 0 and 2 and a SettingsRepository in variant 1.
     */
    public final Object settings;
    public final Object stateFive;
    public final Object stateSix;
    public final Object stateSeven;
    public final Object stateEight;
    public final Object stateNine;
    public final Object stateTen;
    public final Object stateEleven;
    /**
     * Holds a LiveTvRepository only in variant 0; variant 1 stores an r0.a1_2 and variant 2 an
     * r0.z0_2 here.
     */
    public final Object tvRepository;
    /**
     * Variant 0 stores a p2_2 here, while the variant 1 and 2 constructors pass r0.a1_2 values
     * into this p2_2 field.
     */
    public final p2_2 stateTwelve;

    /**
     * Variant 2 constructor for the grid. It stores jb.a_2 or jb.c_2 callbacks in dataSource and
     * stateFive through stateTen. Its parameter order is exactly the order in which invoke
     * forwards values to vodLibraryGridContent, not field order.
     */
    public LibraryScreenLambda(List contentKey, r0.a1_2 stateOne, jb.c_2 stateSeven, jb.c_2 stateEight, jb.a_2 stateSix, jb.a_2 dataSource, jb.c_2 stateNine, jb.c_2 stateFive, jb.c_2 stateTen, List stateThree, m1.y_2 settings, Map stateEleven, ub.y_2 scope, r0.z0_2 tvRepository, r0.a1_2 stateTwo, r0.a1_2 stateTwelve, w_2 stateFour) {
        this.variant = 2;
        this.contentKey = contentKey;
        this.stateOne = stateOne;
        this.stateSeven = stateSeven;
        this.stateEight = stateEight;
        this.stateSix = stateSix;
        this.dataSource = dataSource;
        this.stateNine = stateNine;
        this.stateFive = stateFive;
        this.stateTen = stateTen;
        this.stateThree = stateThree;
        this.settings = settings;
        this.stateEleven = stateEleven;
        this.scope = scope;
        this.tvRepository = tvRepository;
        this.stateTwo = stateTwo;
        this.stateTwelve = stateTwelve;
        this.stateFour = stateFour;
    }

    /**
     * Variant 1 constructor for sort selection. Apart from contentKey, scope, dataSource and
     * settings, every stored value is a state holder: stateSeven is an r0.y0_2 and the rest are
     * r0.a1_2. Its parameter order matches the forwarding order of onVodSortOptionSelected.
     */
    public LibraryScreenLambda(VodContentType contentKey, r0.a1_2 stateOne, r0.a1_2 stateTwo, r0.a1_2 stateThree, r0.a1_2 stateFour, ub.y_2 scope, Context dataSource, SettingsRepository settings, r0.a1_2 stateFive, r0.a1_2 stateSix, r0.y0_2 stateSeven, r0.a1_2 stateEight, r0.a1_2 stateNine, r0.a1_2 stateTen, r0.a1_2 stateEleven, r0.a1_2 tvRepository, r0.a1_2 stateTwelve) {
        this.variant = 1;
        this.contentKey = contentKey;
        this.stateOne = stateOne;
        this.stateTwo = stateTwo;
        this.stateThree = stateThree;
        this.stateFour = stateFour;
        this.scope = scope;
        this.dataSource = dataSource;
        this.settings = settings;
        this.stateFive = stateFive;
        this.stateSix = stateSix;
        this.stateSeven = stateSeven;
        this.stateEight = stateEight;
        this.stateNine = stateNine;
        this.stateTen = stateTen;
        this.stateEleven = stateEleven;
        this.tvRepository = tvRepository;
        this.stateTwelve = stateTwelve;
    }

    /**
     * Variant 0 constructor for the favorites list. It is the only one that stores repositories in
     * dataSource and tvRepository and a FavoritesContentRow in stateTen. Its parameter order is
     * the order passed to favoritesListContent.
     */
    public LibraryScreenLambda(List contentKey, ub.y_2 scope, w_2 stateFour, List stateThree, VodRepository dataSource, m1.y_2 settings, jb.a_2 stateSix, jb.c_2 stateSeven, jb.c_2 stateEight, FavoritesContentRow stateTen, r0.a1_2 stateOne, m1.y_2 stateFive, Map stateEleven, LiveTvRepository tvRepository, jb.c_2 stateNine, p2_2 stateTwelve, r0.a1_2 stateTwo) {
        this.variant = 0;
        this.contentKey = contentKey;
        this.scope = scope;
        this.stateFour = stateFour;
        this.stateThree = stateThree;
        this.dataSource = dataSource;
        this.settings = settings;
        this.stateSix = stateSix;
        this.stateSeven = stateSeven;
        this.stateEight = stateEight;
        this.stateTen = stateTen;
        this.stateOne = stateOne;
        this.stateFive = stateFive;
        this.stateEleven = stateEleven;
        this.tvRepository = tvRepository;
        this.stateNine = stateNine;
        this.stateTwelve = stateTwelve;
        this.stateTwo = stateTwo;
    }

    @Override // jb.e_2
    public final Object invoke(Object arg1, Object arg2) {
        // Only constructors set variant, and only to 0, 1 or 2, so default is reached just by
        // variant 2. Each cast below must match the constructor of the same variant; a mismatch
        // throws ClassCastException when invoke runs, not at construction.
        switch (variant) {
            case 0:
                {
                    List contentKey = (List) this.contentKey;
                    w_2 stateFour = (w_2) this.stateFour;
                    List stateThree = (List) this.stateThree;
                    com.nordavex.nerdypopcorn.data.VodRepository dataSource = (com.nordavex.nerdypopcorn.data.VodRepository) this.dataSource;
                    m1.y_2 settings = (m1.y_2) this.settings;
                    jb.a_2 stateSix = (jb.a_2) this.stateSix;
                    jb.c_2 stateSeven = (jb.c_2) this.stateSeven;
                    jb.c_2 stateEight = (jb.c_2) this.stateEight;
                    com.nordavex.nerdypopcorn.ui.screens.FavoritesContentRow stateTen = (com.nordavex.nerdypopcorn.ui.screens.FavoritesContentRow) this.stateTen;
                    m1.y_2 stateFive = (m1.y_2) this.stateFive;
                    Map stateEleven = (Map) this.stateEleven;
                    com.nordavex.nerdypopcorn.data.LiveTvRepository tvRepository = (com.nordavex.nerdypopcorn.data.LiveTvRepository) this.tvRepository;
                    jb.c_2 stateNine = (jb.c_2) this.stateNine;
                    r0.k_2 composer = (r0.k_2) arg1;
                    // In the rendering variants the arguments are an r0.k_2 and an Integer; a null
                    // second argument throws NullPointerException on unboxing.
                    int changed = (Integer) arg2;
                    return FavoritesScreenKt.favoritesListContent(contentKey, scope, stateFour, stateThree, dataSource, settings, stateSix, stateSeven, stateEight, stateTen, stateOne, stateFive, stateEleven, tvRepository, stateNine, stateTwelve, stateTwo, composer, changed);
                }
            case 1:
                {
                    VodContentType contentKey = (VodContentType) this.contentKey;
                    r0.a1_2 stateThree = (r0.a1_2) this.stateThree;
                    r0.a1_2 stateFour = (r0.a1_2) this.stateFour;
                    android.content.Context dataSource = (android.content.Context) this.dataSource;
                    com.nordavex.nerdypopcorn.data.SettingsRepository settings = (com.nordavex.nerdypopcorn.data.SettingsRepository) this.settings;
                    r0.a1_2 stateFive = (r0.a1_2) this.stateFive;
                    r0.a1_2 stateSix = (r0.a1_2) this.stateSix;
                    r0.y0_2 stateSeven = (r0.y0_2) this.stateSeven;
                    r0.a1_2 stateEight = (r0.a1_2) this.stateEight;
                    r0.a1_2 stateNine = (r0.a1_2) this.stateNine;
                    r0.a1_2 stateTen = (r0.a1_2) this.stateTen;
                    r0.a1_2 stateEleven = (r0.a1_2) this.stateEleven;
                    r0.a1_2 tvRepository = (r0.a1_2) this.tvRepository;
                    r0.a1_2 stateTwelve = (r0.a1_2) this.stateTwelve;
                    // In variant 1 the two arguments are a VodSortOption and a VodSortMenuTarget
                    // instead, and they are passed last to the sort handler.
                    com.nordavex.nerdypopcorn.ui.screens.VodSortOption option = (com.nordavex.nerdypopcorn.ui.screens.VodSortOption) arg1;
                    com.nordavex.nerdypopcorn.ui.screens.VodSortMenuTarget target = (com.nordavex.nerdypopcorn.ui.screens.VodSortMenuTarget) arg2;
                    return VodLibraryScreenKt.onVodSortOptionSelected(contentKey, stateOne, stateTwo, stateThree, stateFour, scope, dataSource, settings, stateFive, stateSix, stateSeven, stateEight, stateNine, stateTen, stateEleven, tvRepository, stateTwelve, option, target);
                }
            default:
                {
                    List contentKey = (List) this.contentKey;
                    jb.c_2 stateSeven = (jb.c_2) this.stateSeven;
                    jb.c_2 stateEight = (jb.c_2) this.stateEight;
                    jb.a_2 stateSix = (jb.a_2) this.stateSix;
                    jb.a_2 dataSource = (jb.a_2) this.dataSource;
                    jb.c_2 stateNine = (jb.c_2) this.stateNine;
                    jb.c_2 stateFive = (jb.c_2) this.stateFive;
                    jb.c_2 stateTen = (jb.c_2) this.stateTen;
                    List stateThree = (List) this.stateThree;
                    m1.y_2 settings = (m1.y_2) this.settings;
                    Map stateEleven = (Map) this.stateEleven;
                    r0.z0_2 tvRepository = (r0.z0_2) this.tvRepository;
                    r0.a1_2 stateTwelve = (r0.a1_2) this.stateTwelve;
                    w_2 stateFour = (w_2) this.stateFour;
                    r0.k_2 composer = (r0.k_2) arg1;
                    int changed = (Integer) arg2;
                    // Forwarded in the variant 2 constructor's parameter order, with the two call
                    // arguments appended at the end.
                    return VodLibraryScreenKt.vodLibraryGridContent(contentKey, stateOne, stateSeven, stateEight, stateSix, dataSource, stateNine, stateFive, stateTen, stateThree, settings, stateEleven, scope, tvRepository, stateTwo, stateTwelve, stateFour, composer, changed);
                }
        }
    }
}
