/*
 * Returns a programme's channel id, the key for owner lookups when filtering search results.
 */
package com.nordavex.nerdypopcorn.multiepg

import com.nordavex.nerdypopcorn.domain.EpgProgram

internal object MultiSourceEpgRepositorySearchOwnedProgramsClosure5 : (EpgProgram) -> String {
    override fun invoke(program: EpgProgram): String {
        return program.channelId
    }
}
