/*
 * Runs an EpgParser for callers that want only programmes: channels go to a no-op sink, each
 * programme reaches the caller's callback, and the emitted-programme count from the parser's
 * result is returned.
 */
package com.nordavex.nerdypopcorn.epg

import com.nordavex.nerdypopcorn.domain.EpgProgram
import java.io.InputStream

object EpgParseHelper {
    @JvmStatic
    fun parseProgrammes(
        parser: EpgParser,
        inputStream: InputStream,
        onProgram: (EpgProgram) -> Unit,
    ): Int {
        // Channels are ignored; only programmes are reported.
        val result = parser.parse(inputStream, ::discardChannel, onProgram)
        return result.emittedProgrammes
    }

    /**
     * Delegates to [parseProgrammes].
     */
    @JvmStatic
    fun countProgrammes(
        parser: EpgParser,
        stream: InputStream,
        filter: (EpgProgram) -> Unit,
    ): Int = parseProgrammes(parser, stream, filter)

    /**
     * Passed by function reference to parse so that every channel is accepted and dropped.
     */
    @JvmStatic
    fun discardChannel(channel: EpgChannel) {
    }
}
