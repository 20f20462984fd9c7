/*
 * Four plain constants, running from no logo up to the largest size.
 */
package com.nordavex.nerdypopcorn.settings

/**
 * Size of channel logos; Hidden shows none.
 */
enum class ChannelLogoSize {
    Hidden,
    Small,
    Medium,
    Large,
}
