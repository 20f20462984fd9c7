/*
 * Comparator that sorts programs newest first.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.domain.EpgProgram

// Orders programs by start time, newest first.
class GuideScreenGuideScreenOpenCatchupPickerInvokeSuspendInlinedSortedByDescendingClosure1x1 : Comparator<EpgProgram> {
    /**
     * Arguments are swapped: starts 2000 and 1000 give compareValues(1000, 2000) < 0, so 2000
     * sorts first.
     */
    override fun compare(a: EpgProgram, b: EpgProgram): Int = compareValues(b.startsAtEpochMillis, a.startsAtEpochMillis)
}
