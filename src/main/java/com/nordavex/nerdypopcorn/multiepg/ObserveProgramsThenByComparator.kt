/*
 * Orders programs by the given comparator first and falls back to start time when it ties.
 */
package com.nordavex.nerdypopcorn.multiepg

import com.nordavex.nerdypopcorn.domain.EpgProgram

  class ObserveProgramsThenByComparator(
  private val thenBy: Comparator<EpgProgram>,
    ) : Comparator<EpgProgram> {
        override fun compare(
    a: EpgProgram,
    b: EpgProgram,
        ): Int {
    val cmp = thenBy.compare(a, b)
    if (cmp != 0) return cmp
    // For example, on the same channel, starts of 1000 and 2000 give a negative result, so 1000
    // sorts first.
    return compareValues(a.startsAtEpochMillis, b.startsAtEpochMillis)
  }
}
