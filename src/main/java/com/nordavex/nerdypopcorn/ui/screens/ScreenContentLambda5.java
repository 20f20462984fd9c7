/*
 * Captures the inputs for one of three content bodies: the Xtream login fields, the Xtream login
 * dialog or the search screen. It forwards them when its three-argument invoke is called. Each
 * constructor fixes mode to 0, 1 or 2 and packs its ten arguments into shared fields, mostly typed
 * Object, in its own arrangement. invoke switches on mode and casts each field back to the type
 * that constructor stored in it, so any change to where a constructor puts an argument must be
 * matched in the corresponding invoke case.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import android.content.Context;

import com.nordavex.nerdypopcorn.ui.theme.AppearanceTokens;
import com.nordavex.nerdypopcorn.xtream.XtreamLoginUiState;
import com.nordavex.nerdypopcorn.xtream.XtreamLoginViewModel;

import jb.a_2;
import jb.f_2;
import r0.a1_2;
import r0.k_2;
import y.b_2;

public final class ScreenContentLambda5 implements f_2 {
    public final AppearanceTokens appearanceTokens;
    /**
     * Typed Object so each mode can store a different type here: an XtreamLoginUiState in modes 0
     * and 1, a ub.y_2 in mode 2.
     */
    public final Object primaryInput;
    /**
     * Holds an XtreamLoginViewModel in modes 0 and 1 (in mode 1 it comes from the third
     * constructor argument) and a Context in mode 2.
     */
    public final Object secondaryInput;
    /**
     * Declared m1.y_2 and filled with that type in every mode, so invoke passes it without a cast.
     */
    public final m1.y_2 stateOne;
    public final Object stateTwo;
    public final Object stateThree;
    public final Object stateFour;
    public final Object stateFive;
    /**
     * Holds an m1.y_2 in mode 0, the a_2 action in mode 1 and an a1_2 in mode 2.
     */
    public final Object stateSix;
    /**
     * Holds an m1.y_2 in mode 0 and an a1_2 in modes 1 and 2.
     */
    public final Object stateSeven;
    // Selects which content body this instance forwards to; the Object fields hold different types per mode.
    public final int mode;

    public ScreenContentLambda5(AppearanceTokens appearanceTokens, XtreamLoginUiState primaryInput, XtreamLoginViewModel secondaryInput, m1.y_2 stateOne, m1.y_2 stateTwo, m1.y_2 stateThree, m1.y_2 stateFour, m1.y_2 stateFive, m1.y_2 stateSix, m1.y_2 stateSeven) {
        this.mode = 0;
        this.appearanceTokens = appearanceTokens;
        this.primaryInput = primaryInput;
        this.secondaryInput = secondaryInput;
        this.stateOne = stateOne;
        this.stateTwo = stateTwo;
        this.stateThree = stateThree;
        this.stateFour = stateFour;
        this.stateFive = stateFive;
        this.stateSix = stateSix;
        this.stateSeven = stateSeven;
    }

    /**
     * Stores its arguments out of parameter order. For example, the second argument, an i2.j2,
     * goes into stateFive, and invoke case 1 reads stateFive back as the second argument of
     * xtreamLoginDialogContent, while the third argument, the view model, goes into
     * secondaryInput.
     */
    public ScreenContentLambda5(XtreamLoginUiState primaryInput, i2.j2 secondaryInput, XtreamLoginViewModel stateOne, m1.y_2 stateTwo, AppearanceTokens stateThree, a_2 stateFour, m1.y_2 stateFive, m1.y_2 stateSix, a1_2 stateSeven, m1.y_2 stateEight) {
        this.mode = 1;
        this.primaryInput = primaryInput;
        this.stateFive = secondaryInput;
        this.secondaryInput = stateOne;
        this.stateOne = stateTwo;
        this.appearanceTokens = stateThree;
        this.stateSix = stateFour;
        this.stateTwo = stateFive;
        this.stateThree = stateSix;
        this.stateSeven = stateSeven;
        this.stateFour = stateEight;
    }

    /**
     * Puts its eighth argument, an m1.y_2, into stateOne and its ninth, an a1_2, into stateSeven;
     * invoke case 2 passes them in that order as the eighth and ninth arguments of
     * searchScreenContent.
     */
    public ScreenContentLambda5(ub.y_2 primaryInput, Context secondaryInput, a1_2 stateTwo, a1_2 stateThree, a1_2 stateFour, a1_2 stateFive, a1_2 stateSix, m1.y_2 stateSeven, a1_2 stateEight, AppearanceTokens stateNine) {
        this.mode = 2;
        this.primaryInput = primaryInput;
        this.secondaryInput = secondaryInput;
        this.stateTwo = stateTwo;
        this.stateThree = stateThree;
        this.stateFour = stateFour;
        this.stateFive = stateFive;
        this.stateSix = stateSix;
        this.stateOne = stateSeven;
        this.stateSeven = stateEight;
        this.appearanceTokens = stateNine;
    }

    /**
     * In every mode, casts its first argument to b_2, its second to k_2 and its third to Integer
     * and appends them after the captured values; a field or argument of the wrong type shows up
     * here as ClassCastException, not at construction.
     */
    @Override
    public final Object invoke(Object stateHost, Object forms, Object focusFormIndex) {
        switch (this.mode) {
            case 0:
                return PlaylistCredentialsDialogKt.xtreamLoginFieldsContent(this.appearanceTokens, (XtreamLoginUiState) this.primaryInput, (XtreamLoginViewModel) this.secondaryInput, this.stateOne, (m1.y_2) this.stateTwo, (m1.y_2) this.stateThree, (m1.y_2) this.stateFour, (m1.y_2) this.stateFive, (m1.y_2) this.stateSix, (m1.y_2) this.stateSeven, (b_2) stateHost, (k_2) forms, (Integer) focusFormIndex);
            case 1:
                return PlaylistCredentialsDialogKt.xtreamLoginDialogContent((XtreamLoginUiState) this.primaryInput, (i2.j2) this.stateFive, (XtreamLoginViewModel) this.secondaryInput, this.stateOne, this.appearanceTokens, (a_2) this.stateSix, (m1.y_2) this.stateTwo, (m1.y_2) this.stateThree, (a1_2) this.stateSeven, (m1.y_2) this.stateFour, (b_2) stateHost, (k_2) forms, (Integer) focusFormIndex);
            // Reached by mode 2, the only other value any constructor sets.
            default:
                return SearchScreenKt.searchScreenContent((ub.y_2) this.primaryInput, (Context) this.secondaryInput, (a1_2) this.stateTwo, (a1_2) this.stateThree, (a1_2) this.stateFour, (a1_2) this.stateFive, (a1_2) this.stateSix, this.stateOne, (a1_2) this.stateSeven, this.appearanceTokens, (b_2) stateHost, (k_2) forms, (Integer) focusFormIndex);
        }
    }
}
