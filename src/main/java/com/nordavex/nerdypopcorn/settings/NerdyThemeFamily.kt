/*
 * Eight colour families, each with a spaced display label. The constant name is the label without
 * spaces, so OceanBlue shows as Ocean Blue and CinemaBlack as Cinema Black.
 */
package com.nordavex.nerdypopcorn.settings

/**
 * Colour themes; declaration order is the order offered in settings.
 */
enum class NerdyThemeFamily(val label: String) {
    OceanBlue("Ocean Blue"),
    ForestGreen("Forest Green"),
    RoyalPurple("Royal Purple"),
    CinematicAmber("Cinematic Amber"),
    CinemaBlack("Cinema Black"),
    SlateGraphite("Slate Graphite"),
    VelvetCrimson("Velvet Crimson"),
    AuroraTeal("Aurora Teal"),
}
