/*
 * Packs two unrelated callbacks into one class: a sports reminder action (kind 0) and a VOD detail
 * request (kind 1). Each has its own constructor, which fixes kind. The Object fields are reused
 * between the two: they hold sports objects for kind 0 and mostly r0 state holders for kind 1.
 * invoke casts each field back to the type its branch expects, so a field's meaning depends
 * entirely on which constructor built the instance.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import android.content.Context;

import com.nordavex.nerdypopcorn.domain.VodCategory;
import com.nordavex.nerdypopcorn.domain.VodContentType;
import com.nordavex.nerdypopcorn.sportsreminder.SportsReminder;
import com.nordavex.nerdypopcorn.sportsreminder.SportsReminderRepository;

import java.util.List;
import java.util.Map;

import z.v_2;

// Shared callback for the sports and VOD screens; kind selects which handler runs
// and how the Object fields are read.
public final class ScreenContentLambda3 implements jb.a_2 {
    public final int kind;
    /**
     * For kind 0 this is the first SportsReminder; for kind 1 it is the VodContentType.
     */
    public final Object typeOrReminder;
    public final r0.a1_2 primaryState;
    /**
     * For kind 0 this is the second SportsReminder; for kind 1 it is the VodDetailRequestGate.
     */
    public final Object gateOrReminder;
    public final jb.c_2 onAction;
    /**
     * For kind 0 this is the SportsReminderRepository; for kind 1 it is a jb.a_2 action.
     */
    public final Object repositoryOrAction;
    public final r0.a1_2 stateP;
    public final r0.a1_2 stateQ;
    public final r0.a1_2 stateR;
    public final r0.a1_2 stateS;
    public final r0.a1_2 stateT;
    public final r0.a1_2 stateU;
    public final r0.a1_2 stateV;
    /**
     * For kind 0 this is the Android Context; for kind 1 it is the VodCategory.
     */
    public final Object categoryOrContext;
    public final v_2 listener;
    public final r0.a1_2 stateX;
    public final r0.a1_2 stateY;
    public final r0.a1_2 stateZ;
    /**
     * For kind 0, extraE through extraM hold the remaining sports arguments. For kind 1 they hold
     * r0 holders, all r0.a1_2 except extraL, which is an r0.z0_2.
     */
    public final Object extraE;
    public final Object extraF;
    public final Object extraG;
    public final Object extraH;
    public final Object extraI;
    public final Object extraJ;
    public final Object extraK;
    public final Object extraL;
    public final Object extraM;

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                // The handler's argument order is not the field order. extraH, extraJ, extraI and
                // extraK are passed in that sequence so that each SportsEventGroup is followed by
                // the m1.y_2 stored with it.
                return SportsScreenKt.onSportsReminderAction((SportsReminder) typeOrReminder, (SportsReminderRepository) repositoryOrAction, (SportsReminder) gateOrReminder, (Context) categoryOrContext, (d.h_2) extraE, primaryState, stateP, stateQ, stateR, stateS, stateT, stateU, (List) extraF, onAction, (ub.y_2) extraG, listener, stateV, stateX, stateY, (SportsEventGroup) extraH, (m1.y_2) extraJ, (SportsEventGroup) extraI, (m1.y_2) extraK, stateZ, (Map) extraL, (SportsLeagueGridLayout) extraM);
            default:
                // Each extra field is cast to r0.a1_2 except extraL, which is cast to r0.z0_2 to
                // match lState in the second constructor.
                return VodLibraryScreenKt.onVodDetailRequest((VodContentType) typeOrReminder, primaryState, (VodDetailRequestGate) gateOrReminder, onAction, (jb.a_2) repositoryOrAction, stateP, stateQ, stateR, stateS, stateT, stateU, stateV, (VodCategory) categoryOrContext, listener, stateX, stateY, stateZ, (r0.a1_2) extraE, (r0.a1_2) extraF, (r0.a1_2) extraG, (r0.a1_2) extraH, (r0.a1_2) extraI, (r0.a1_2) extraJ, (r0.a1_2) extraK, (r0.z0_2) extraL, (r0.a1_2) extraM);
        }
    }

    /**
     * Sets kind to 0. sportsEventGroup2 is stored in extraI and focusRequester in extraJ, and the
     * kind 0 call in invoke passes them back in constructor order.
     */
    public ScreenContentLambda3(SportsReminder reminder, SportsReminderRepository repository, SportsReminder otherReminder, Context context, d.h_2 launcher, r0.a1_2 state, r0.a1_2 pState, r0.a1_2 qState, r0.a1_2 rState, r0.a1_2 sState, r0.a1_2 tState, r0.a1_2 uState, List list, jb.c_2 onAction, ub.y_2 coroutineScope, v_2 listener, r0.a1_2 vState, r0.a1_2 xState, r0.a1_2 yState, SportsEventGroup sportsEventGroup, m1.y_2 focusRequester, SportsEventGroup sportsEventGroup2, m1.y_2 focusRequester2, r0.a1_2 zState, Map map, SportsLeagueGridLayout sportsLeagueGridLayout) {
        kind = 0;
        typeOrReminder = reminder;
        repositoryOrAction = repository;
        gateOrReminder = otherReminder;
        categoryOrContext = context;
        extraE = launcher;
        primaryState = state;
        stateP = pState;
        stateQ = qState;
        stateR = rState;
        stateS = sState;
        stateT = tState;
        stateU = uState;
        extraF = list;
        this.onAction = onAction;
        extraG = coroutineScope;
        this.listener = listener;
        stateV = vState;
        stateX = xState;
        stateY = yState;
        extraH = sportsEventGroup;
        extraJ = focusRequester;
        extraI = sportsEventGroup2;
        extraK = focusRequester2;
        stateZ = zState;
        extraL = map;
        extraM = sportsLeagueGridLayout;
    }

    /**
     * Sets kind to 1 and fills the fields in parameter order, with eState through mState going
     * into extraE through extraM.
     */
    public ScreenContentLambda3(VodContentType vodContentType, r0.a1_2 primaryState, VodDetailRequestGate gate, jb.c_2 onAction, jb.a_2 action, r0.a1_2 pState, r0.a1_2 qState, r0.a1_2 rState, r0.a1_2 sState, r0.a1_2 tState, r0.a1_2 uState, r0.a1_2 vState, VodCategory category, v_2 listener, r0.a1_2 xState, r0.a1_2 yState, r0.a1_2 zState, r0.a1_2 eState, r0.a1_2 fState, r0.a1_2 gState, r0.a1_2 hState, r0.a1_2 iState, r0.a1_2 jState, r0.a1_2 kState, r0.z0_2 lState, r0.a1_2 mState) {
        kind = 1;
        typeOrReminder = vodContentType;
        this.primaryState = primaryState;
        gateOrReminder = gate;
        this.onAction = onAction;
        repositoryOrAction = action;
        stateP = pState;
        stateQ = qState;
        stateR = rState;
        stateS = sState;
        stateT = tState;
        stateU = uState;
        stateV = vState;
        categoryOrContext = category;
        this.listener = listener;
        stateX = xState;
        stateY = yState;
        stateZ = zState;
        extraE = eState;
        extraF = fState;
        extraG = gState;
        extraH = hState;
        extraI = iState;
        extraJ = jState;
        extraK = kState;
        extraL = lState;
        extraM = mState;
    }
}
