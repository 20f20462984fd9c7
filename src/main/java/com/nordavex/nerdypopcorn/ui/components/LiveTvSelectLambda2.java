/*
 * Captures a channel, three strings, two EPG programs, a flag, a time value, a date format, a
 * list, a Modifier and three ints. It replays them with the invoke arguments into one of two
 * composable functions in LiveTvSelectOverlayKt. Both targets receive the same fourteen captured
 * values in the same order, so only mode decides which one runs.
 */
package com.nordavex.nerdypopcorn.ui.components;

import com.nordavex.nerdypopcorn.domain.Channel;
import com.nordavex.nerdypopcorn.domain.EpgProgram;

import java.text.SimpleDateFormat;
import java.util.List;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import kotlin.jvm.functions.Function2;

public final class LiveTvSelectLambda2 implements Function2 {
    public final int mode;
    public final Channel channel;

    public final String text;

    public final String secondText;

    public final String thirdText;

    public final EpgProgram program;

    public final EpgProgram secondProgram;

    public final boolean flag;

    public final long time;

    public final SimpleDateFormat timeFormat;

    public final List list;

    public final Modifier modifier;

    public final int changedFlags;

    /**
     * A second int of flags, passed right after changedFlags. The two must not be swapped, since
     * both are plain ints and the compiler cannot catch a mix-up.
     */
    public final int changedFlags1;

    public final int defaultFlags;

    /**
     * The mode comes from the caller as the last parameter, after the three flag ints.
     */
    public LiveTvSelectLambda2(Channel channel, String str, String str2, String str3, EpgProgram epgProgram, EpgProgram epgProgram2, boolean flag, long time, SimpleDateFormat simpleDateFormat, List list, Modifier modifier, int changedFlags, int changedFlags1, int defaultFlags, int mode) {
        this.mode = mode;
        this.channel = channel;
        this.text = str;
        this.secondText = str2;
        this.thirdText = str3;
        this.program = epgProgram;
        this.secondProgram = epgProgram2;
        this.flag = flag;
        this.time = time;
        this.timeFormat = simpleDateFormat;
        this.list = list;
        this.modifier = modifier;
        this.changedFlags = changedFlags;
        this.changedFlags1 = changedFlags1;
        this.defaultFlags = defaultFlags;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        // Mode 0 calls topPanelContent; any other value, such as 1, calls topPanel.
        switch (this.mode) {
            case 0:
                return LiveTvSelectOverlayKt.topPanelContent(this.channel, this.text, this.secondText, this.thirdText, this.program, this.secondProgram, this.flag, this.time, this.timeFormat, this.list, this.modifier, this.changedFlags, this.changedFlags1, this.defaultFlags, (Composer)obj, (Integer)obj2);
            default:
                return LiveTvSelectOverlayKt.topPanel(this.channel, this.text, this.secondText, this.thirdText, this.program, this.secondProgram, this.flag, this.time, this.timeFormat, this.list, this.modifier, this.changedFlags, this.changedFlags1, this.defaultFlags, (Composer)obj, (Integer)obj2);
        }
    }
}
