/*
 * Packs up to five captured values and an integer selector so that a recordings, player, playlist
 * credentials, app update, Xtream login, settings or sports action can run later through a
 * no-argument invoke(). The values sit in five Object slots, and invoke() casts them back to the
 * types the chosen target expects. The slot a constructor fills must therefore match the slot the
 * matching case reads. The general constructor takes any selector, while the three typed
 * constructors fix selectors 5, 6 and 2.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import android.content.Context;

import com.nordavex.nerdypopcorn.data.AppUpdateRepository;
import com.nordavex.nerdypopcorn.data.FavoritesRepository;
import com.nordavex.nerdypopcorn.domain.SportsGenreOption;
import com.nordavex.nerdypopcorn.player.PlayerViewModel;
import com.nordavex.nerdypopcorn.recording.RecordingRepository;
import com.nordavex.nerdypopcorn.settings.SettingsCategory;
import com.nordavex.nerdypopcorn.xtream.XtreamLoginUiState;

import y.w_2;

public final class DeferredScreenAction2 implements jb.a_2 {
    // Chooses which screen action invoke() runs; the stored values are cast per selector.
    public final int selector;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final Object fifth;

    /**
     * Parameters arrive in the order first, fourth, fifth, second, third, not in slot order. For
     * selector 0 that means the library action, repository, scope and then the two states, which
     * is how case 0 reads them back.
     */
    public DeferredScreenAction2(Object first, Object fourth, Object fifth, Object second, Object third, int selector) {
        this.selector = selector;
        this.first = first;
        this.fourth = fourth;
        this.fifth = fifth;
        this.second = second;
        this.third = third;
    }

    /**
     * The selector 5 constructor stores the category and the four states in plain slot order,
     * matching case 5's casts.
     */
    public DeferredScreenAction2(SettingsCategory category, r0.a1_2 stateA, r0.a1_2 stateB, r0.a1_2 stateC, r0.a1_2 stateD) {
        this.selector = 5;
        this.first = category;
        this.second = stateA;
        this.third = stateB;
        this.fourth = stateC;
        this.fifth = stateD;
    }

    /**
     * Slots are filled out of order (state in second, genre in third, repository in fourth, scope
     * in fifth) so that the default case's casts line up with them.
     */
    public DeferredScreenAction2(String id, ub.y_2 scope, FavoritesRepository repository, SportsGenreOption genre, r0.a1_2 state) {
        this.selector = 6;
        this.first = id;
        this.fifth = scope;
        this.fourth = repository;
        this.third = genre;
        this.second = state;
    }

    /**
     * The form state goes in first and the stateA/stateB pair in second and third, matching case
     * 2's argument order.
     */
    public DeferredScreenAction2(r0.a1_2 stateA, r0.a1_2 stateB, i2.j2 formState, r0.z0_2 triggerRef, jb.a_2 post) {
        this.selector = 2;
        this.second = stateA;
        this.third = stateB;
        this.first = formState;
        this.fourth = triggerRef;
        this.fifth = post;
    }

    @Override
    public final Object invoke() {
        switch (this.selector) {
            case 0:
                return RecordingsScreenKt.runRecordingLibraryAction((RecordingLibraryAction)this.first, (RecordingRepository)this.fourth, (ub.y_2)this.fifth, (r0.a1_2)this.second, (r0.a1_2)this.third);

            case 1:
                return PlayerScreenKt.runPlayerViewModelAction((PlayerViewModel)this.first, (n4.d1_2)this.fourth, (r0.y0_2)this.fifth, (r0.a1_2)this.second, (r0.y0_2)this.third);

            case 2:
                return PlaylistCredentialsDialogKt.runPlaylistCredentialsAction((r0.a1_2)this.second, (r0.a1_2)this.third, (i2.j2)this.first, (r0.z0_2)this.fourth, (jb.a_2)this.fifth);

            case 3:
                return SettingsAppUpdateKt.launchInstaller((AppUpdateRepository)this.first, (Context)this.fourth, (AppUpdateUiState.ReadyToInstall)this.fifth, (r0.a1_2)this.second, (r0.a1_2)this.third);

            case 4:
                return SettingsPlaylistDialogsKt.runXtreamLoginAction((XtreamLoginUiState)this.first, (m1.k_2)this.fourth, (ub.y_2)this.fifth, (w_2)this.second, (e3.c_2)this.third);

            case 5:
                return SettingsScreenKt.runSettingsCategoryAction((SettingsCategory)this.first, (r0.a1_2)this.second, (r0.a1_2)this.third, (r0.a1_2)this.fourth, (r0.a1_2)this.fifth);

            // Selector 6 and any value not listed above reach this case; slots holding other types
            // fail here with ClassCastException.
            default:
                return SportsScreenKt.runSportsFavoriteAction((String)this.first, (ub.y_2)this.fifth, (FavoritesRepository)this.fourth, (SportsGenreOption)this.third, (r0.a1_2)this.second);
        }
    }
}
