/*
 * Counts returned by EpgParser.parse, each defaulting to zero when not set.
 */
package com.nordavex.nerdypopcorn.epg

data class EpgParseStats(
    val channels: Int = 0,
    val programmeElements: Int = 0,
    val emittedProgrammes: Int = 0,
    val skippedProgrammes: Int = 0
)
