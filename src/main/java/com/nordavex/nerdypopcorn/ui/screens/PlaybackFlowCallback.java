/*
 * Captures six Object values and a long and, on a three-argument invoke, casts them for one of two
 * targets: PlayerScreenKt.PlayerProgramInfo for kind 0 and VodLibraryScreenKt.VodFeaturedHeader
 * for any other kind.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import com.nordavex.nerdypopcorn.domain.EpgProgram;
import com.nordavex.nerdypopcorn.player.PlaybackRequest;

import java.util.List;

import y.b_2;

public final class PlaybackFlowCallback implements jb.f_2 {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final Object fifth;
    public final long timestamp;
    public final Object sixth;

    public PlaybackFlowCallback(Object first, Object second, Object third, Object fourth, Object fifth, long timestamp, Object sixth, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
        this.timestamp = timestamp;
        this.sixth = sixth;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        // Both targets receive timestamp between the fifth and sixth captures. obj3 is unboxed
        // while the arguments are evaluated, so a null third argument throws NullPointerException
        // before either target runs.
        switch (this.kind) {
            case 0:
                return PlayerScreenKt.PlayerProgramInfo((PlaybackRequest) this.first, (String) this.second, (String) this.third, (EpgProgram) this.fourth, (EpgProgram) this.fifth, this.timestamp, (List) this.sixth, (n.l_2) obj, (r0.k_2) obj2, ((Integer) obj3).intValue());
            default:
                return VodLibraryScreenKt.VodFeaturedHeader((jb.c_2) this.first, (m1.y_2) this.second, (jb.a_2) this.third, (m1.y_2) this.fourth, (jb.a_2) this.fifth, this.timestamp, (m1.y_2) this.sixth, (b_2) obj, (r0.k_2) obj2, ((Integer) obj3).intValue());
        }
    }
}
