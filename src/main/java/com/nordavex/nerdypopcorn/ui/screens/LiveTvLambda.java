/*
 * Captures the arguments for one of three screen-building calls and forwards them, plus the two
 * invoke arguments, when invoked. Switch 0 and 1 call liveTvScreen and liveTvScreenContent with
 * four repositories. Switch 2 calls XtreamLoginScreenKt.loginForm. The two constructors store
 * different kinds of values in the same fields, so the Object fields are cast per branch.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import com.nordavex.nerdypopcorn.data.ChannelLibraryRepository;
import com.nordavex.nerdypopcorn.data.LiveTvRepository;
import com.nordavex.nerdypopcorn.data.SettingsRepository;
import com.nordavex.nerdypopcorn.xtream.XtreamLoginUiState;
import com.nordavex.nerdypopcorn.xtream.XtreamRepository;

public final class LiveTvLambda implements jb.e_2 {
    // Selects which lambda body invoke() runs.
    public final int $switching;
    /**
     * These four Object fields hold repositories for switch 0 and 1. The login constructor instead
     * stores the ui state, two focus requesters and the username callback in them.
     */
    public final Object repository;
    public final Object libraryRepository;
    public final Object settingsRepository;
    public final Object xtreamRepository;
    public final jb.c_2 onChannelSelected;
    public final jb.a_2 onBack;
    public final jb.a_2 onOpenSettings;
    public final jb.a_2 onOpenLogin;
    public final h1.p_2 modifier;
    public final int changedFlags;
    public final int defaultFlags;

    /**
     * Cases 0 and 1 read the fields in the layout this constructor fills. Case 2 expects the login
     * constructor's layout, and its casts would throw ClassCastException on repository objects.
     */
    public LiveTvLambda(LiveTvRepository repository, ChannelLibraryRepository libraryRepository,
            SettingsRepository settingsRepository, XtreamRepository xtreamRepository, jb.c_2 onChannelSelected,
            jb.a_2 onBack, jb.a_2 onOpenSettings, jb.a_2 onOpenLogin, h1.p_2 modifier, int changedFlags,
            int defaultFlags, int i) {
        this.$switching = i;
        this.repository = repository;
        this.libraryRepository = libraryRepository;
        this.settingsRepository = settingsRepository;
        this.xtreamRepository = xtreamRepository;
        this.onChannelSelected = onChannelSelected;
        this.onBack = onBack;
        this.onOpenSettings = onOpenSettings;
        this.onOpenLogin = onOpenLogin;
        this.modifier = modifier;
        this.changedFlags = changedFlags;
        this.defaultFlags = defaultFlags;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Every branch forwards changedFlags and defaultFlags unchanged, then the r0.k_2 argument,
        // then the second argument unboxed with intValue.
        switch (this.$switching) {
            case 0:
                return LiveTvScreenKt.liveTvScreen((LiveTvRepository) this.repository,
                        (ChannelLibraryRepository) this.libraryRepository, (SettingsRepository) this.settingsRepository,
                        (XtreamRepository) this.xtreamRepository, this.onChannelSelected, this.onBack,
                        this.onOpenSettings, this.onOpenLogin, this.modifier, this.changedFlags, this.defaultFlags,
                        (r0.k_2) obj, ((Integer) obj2).intValue());
            case 1:
                return LiveTvScreenKt.liveTvScreenContent((LiveTvRepository) this.repository,
                        (ChannelLibraryRepository) this.libraryRepository, (SettingsRepository) this.settingsRepository,
                        (XtreamRepository) this.xtreamRepository, this.onChannelSelected, this.onBack,
                        this.onOpenSettings, this.onOpenLogin, this.modifier, this.changedFlags, this.defaultFlags,
                        (r0.k_2) obj, ((Integer) obj2).intValue());
            // Login branch: field names no longer match their contents. For example, onBack
            // carries onSubmit and xtreamRepository carries onUsernameChange, so the argument
            // order here mirrors the login constructor's assignments.
            default:
                return XtreamLoginScreenKt.loginForm((XtreamLoginUiState) this.repository,
                        (m1.y_2) this.libraryRepository, (m1.y_2) this.settingsRepository, this.onChannelSelected,
                        this.onBack, this.onOpenSettings, (jb.c_2) this.xtreamRepository, this.onOpenLogin,
                        this.modifier, this.changedFlags, this.defaultFlags, (r0.k_2) obj,
                        ((Integer) obj2).intValue());
        }
    }

    /**
     * Login constructor: fixes the switch to 2 and takes no switch parameter. The callbacks are
     * shifted across fields, so onOpenSettings holds onBack and onOpenLogin holds onCancel. Keep
     * this mapping in step with the call in case 2.
     */
    public LiveTvLambda(XtreamLoginUiState uiState, m1.y_2 serverFocus, m1.y_2 usernameFocus,
            jb.c_2 onServerChange, jb.a_2 onSubmit, jb.a_2 onBack, jb.c_2 onUsernameChange, jb.a_2 onCancel,
            h1.p_2 modifier, int changedFlags, int defaultFlags) {
        this.$switching = 2;
        this.repository = uiState;
        this.libraryRepository = serverFocus;
        this.settingsRepository = usernameFocus;
        this.onChannelSelected = onServerChange;
        this.onBack = onSubmit;
        this.onOpenSettings = onBack;
        this.xtreamRepository = onUsernameChange;
        this.onOpenLogin = onCancel;
        this.modifier = modifier;
        this.changedFlags = changedFlags;
        this.defaultFlags = defaultFlags;
    }
}
