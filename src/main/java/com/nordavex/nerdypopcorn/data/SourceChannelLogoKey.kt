/*
 * Value-equality key made of a source id and a channel id.
 */
package com.nordavex.nerdypopcorn.data

data class SourceChannelLogoKey(val sourceId: String, val channelId: String)
