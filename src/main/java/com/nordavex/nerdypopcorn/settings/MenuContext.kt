/*
 * Five menu places with display labels, and MenuAction lists which of them each action supports.
 */
package com.nordavex.nerdypopcorn.settings

/**
 * Places that have a configurable button menu.
 */
enum class MenuContext(val label: String) {
    LeftNavigation("Left menu"),
    ChannelList("Channel list"),
    Guide("TV Guide"),
    Player("Player"),
    VodPlaceholder("Movies & TV Shows"),
}
