/*
 * Exposes EpgProgram's channelId as a property-reference object whose get casts the receiver, so a
 * receiver that isn't an EpgProgram fails the cast.
 */
package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.domain.EpgProgram
import kotlin.jvm.internal.PropertyReference1Impl

// Property reference EpgProgram::channelId
internal object SqliteEpgCacheStoreQueryProgramsWithOverridesClosure3 : PropertyReference1Impl(
    EpgProgram::class.java,
    "channelId",
    "getChannelId()Ljava/lang/String;",
    0
) {
    override fun get(receiver: Any?): Any? {
        return (receiver as EpgProgram).channelId
    }
}
