/*
 * Extensions on SportsRepository that do no work: refresh returns an empty list, event queries
 * return null, memory pressure is ignored.
 */
package com.nordavex.nerdypopcorn.data

suspend fun SportsRepository.refreshUnavailable(): Any = emptyList<String>()

fun SportsRepository.onMemoryPressure(
    level: AppMemoryPressureLevel,
    ) = Unit

suspend fun SportsRepository.queryEventsUnavailable(query: SportsEventsQuery): Any? =
    null
