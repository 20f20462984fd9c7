package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.domain.Channel
import kotlin.jvm.internal.PropertyReference1Impl

/** Property reference to [Channel.id], used as the item key. */
internal object GuideScreenGuideChannelGroupSelectionSummaryClosure1x1x1x1 :
    PropertyReference1Impl(Channel::class.java, "id", "getId()Ljava/lang/String;", 0) {
    /**
     * Channel ids act as LazyColumn keys, so they must be unique within the list.
     */
    override fun get(receiver: Any?): Any? = (receiver as Channel).id
}
