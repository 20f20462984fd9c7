/*
 * Final step of the program combine: it receives the latest list from every combined flow and
 * emits one merged list per call.
 */
package com.nordavex.nerdypopcorn.multiepg

import com.nordavex.nerdypopcorn.domain.EpgProgram
import kotlinx.coroutines.flow.FlowCollector

/** Merges the per-playlist lists, drops duplicate programs and sorts them by channel and start time. */
class ObserveProgramsCombineTransform :
    suspend (FlowCollector<List<EpgProgram>>, Array<List<EpgProgram>>) -> Unit {
    override suspend fun invoke(
        collector: FlowCollector<List<EpgProgram>>,
        lists: Array<List<EpgProgram>>,
    ) {
        val flattened = mutableListOf<EpgProgram>()
        for (list in lists) {
            flattened.addAll(list)
        }

        val seen = hashSetOf<String>()
        val deduped = mutableListOf<EpgProgram>()

        for (program in flattened) {
            // Programs count as duplicates when channel, start, end and title all match, for
            // example "c1|1000|2000|News", and other fields are ignored.
            val key =
                program.channelId + "|" +
                        program.startsAtEpochMillis.toString() + "|" +
                        program.endsAtEpochMillis.toString() + "|" +
                        program.title

            // add returns false for a key already seen, so the first occurrence wins, in the order
            // of the lists array.
            if (seen.add(key)) {
                deduped.add(program)
            }
        }

        // sortedWith is stable, so programs equal on channel and start keep their merged order.
        val sorted =
            deduped.sortedWith(
                ObserveProgramsThenByComparator(ObserveProgramsChannelComparator())
            )

        // A list is emitted even when it is empty.
        collector.emit(sorted)
    }
}
