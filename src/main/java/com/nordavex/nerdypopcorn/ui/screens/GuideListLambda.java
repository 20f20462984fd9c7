/*
 * Holds a channel list and a program list. On a no-argument invoke it passes both to one of eight
 * GuideScreenKt helpers picked by the switch value and returns that helper's result as an Object.
 * The constructor takes the switch first, before the two lists.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import java.util.List;

public final class GuideListLambda implements jb.a_2 {
    public final List channels;
    public final List programs;
    // Selects which lambda body invoke() runs.
    public final int $switching;

    public GuideListLambda(int i, List channels, List programs) {
        this.$switching = i;
        this.channels = channels;
        this.programs = programs;
    }

    @Override
    public final Object invoke() {
        switch (this.$switching) {
            case 0:
                return GuideScreenKt.channelsWithPrograms(this.channels, this.programs);
            case 1:
                return GuideScreenKt.channelsWithoutPrograms(this.channels, this.programs);
            case 2:
                return GuideScreenKt.programsForChannels(this.channels, this.programs);
            case 3:
                return GuideScreenKt.firstChannelWithPrograms(this.channels, this.programs);
            case 4:
                return GuideScreenKt.programCount(this.channels, this.programs);
            case 5:
                return GuideScreenKt.channelIndex(this.channels, this.programs);
            case 6:
                return GuideScreenKt.currentPrograms(this.channels, this.programs);
            // Values other than 0 to 6, such as 7 or -1, all call upcomingPrograms.
            default:
                return GuideScreenKt.upcomingPrograms(this.channels, this.programs);
        }
    }
}
