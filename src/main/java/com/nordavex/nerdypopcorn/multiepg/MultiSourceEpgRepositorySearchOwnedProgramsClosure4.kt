/*
 * Key function that returns a program's start time in epoch milliseconds.
 */
package com.nordavex.nerdypopcorn.multiepg

import com.nordavex.nerdypopcorn.domain.EpgProgram

internal object MultiSourceEpgRepositorySearchOwnedProgramsClosure4 : (EpgProgram) -> Long {
  override fun invoke(program: EpgProgram): Long =
    program.startsAtEpochMillis
}
