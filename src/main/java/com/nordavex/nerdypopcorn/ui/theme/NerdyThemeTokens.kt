/*
 * Maps a theme family and an appearance mode to a complete NerdyThemePalette of Compose colours.
 * resolveNerdyThemePalette first settles light or dark, then dispatches to one of sixteen private
 * builders, one per family and brightness. Each builder passes raw Long colour literals by name to
 * palette, which fills omitted slots from defaults, converts the Longs to Color and feeds the
 * constructor in a fixed positional order. Nothing is cached or shared between calls: every call
 * builds a fresh palette from the literals.
 */
package com.nordavex.nerdypopcorn.ui.theme

import androidx.compose.ui.graphics.Color
import com.nordavex.nerdypopcorn.settings.NerdyAppearanceMode
import com.nordavex.nerdypopcorn.settings.NerdyThemeFamily

/**
 * The system dark flag matters only when the mode is System. Example: (CinematicAmber, Light,
 * true) gives cinematicAmberLight(), because Light forces dark to false whatever the system
 * reports.
 */
fun resolveNerdyThemePalette(
    family: NerdyThemeFamily,
    appearanceMode: NerdyAppearanceMode,
    isSystemDark: Boolean,
): NerdyThemePalette {
    // Reduces the three-way mode to one boolean, so the family switch below needs only two cases
    // per family.
    val dark = when (appearanceMode) {
        NerdyAppearanceMode.Dark -> true
        NerdyAppearanceMode.Light -> false
        NerdyAppearanceMode.System -> isSystemDark
    }
    // The when is the return value and has no else branch, so it compiles only while it names
    // every NerdyThemeFamily entry. Adding a family means adding a branch here plus a dark and a
    // light builder.
    return when (family) {
        NerdyThemeFamily.OceanBlue -> if (dark) oceanBlueDark() else oceanBlueLight()
        NerdyThemeFamily.ForestGreen -> if (dark) forestGreenDark() else forestGreenLight()
        NerdyThemeFamily.RoyalPurple -> if (dark) royalPurpleDark() else royalPurpleLight()
        NerdyThemeFamily.CinematicAmber -> if (dark) cinematicAmberDark() else cinematicAmberLight()
        NerdyThemeFamily.CinemaBlack -> if (dark) cinemaBlackDark() else cinemaBlackLight()
        NerdyThemeFamily.SlateGraphite -> if (dark) slateGraphiteDark() else slateGraphiteLight()
        NerdyThemeFamily.VelvetCrimson -> if (dark) velvetCrimsonDark() else velvetCrimsonLight()
        NerdyThemeFamily.AuroraTeal -> if (dark) auroraTealDark() else auroraTealLight()
    }
}

/**
 * Every builder goes through here. Each of surfaceVariant, surfaceRaised, danger and onAccentBlue
 * defaults to an earlier parameter, so a builder that omits one gets that parameter's literal. For
 * example, forestGreenDark omits all four: its surfaceVariant equals its background, surfaceRaised
 * its backgroundTop, danger its onAccentContainer and onAccentBlue its accentBlueContainer.
 * Compose's Color(Long) reads each Long as a packed ARGB value.
 */
private fun palette(
    family: NerdyThemeFamily,
    dark: Boolean,
    background: Long,
    backgroundTop: Long,
    backgroundBottom: Long,
    surface: Long,
    surfaceVariant: Long = background,
    surfaceRaised: Long = backgroundTop,
    onSurface: Long,
    onSurfaceVariant: Long,
    outline: Long,
    accent: Long,
    accentBright: Long,
    onAccent: Long,
    accentMuted: Long,
    accentContainer: Long,
    onAccentContainer: Long,
    danger: Long = onAccentContainer,
    dangerContainer: Long,
    onDangerContainer: Long,
    resistContainer: Long,
    onResistContainer: Long,
    accentBlueContainer: Long,
    onAccentBlue: Long = accentBlueContainer,
    onAccentBlueContainer: Long,
    rarityContainer: Long,
    shadow: Long,
    surfaceVariantAlpha: Float,
    onSurfaceVariantAlpha: Float,
): NerdyThemePalette {
    // Some palette slots reuse the same resolved colours.
    val accentColor = Color(accent)
    // Passed as both the tenth and the twenty-fourth constructor argument, so those two slots
    // always hold the same colour.
    val onSurfaceVariantColor = Color(onSurfaceVariant)
    // Used for both the twentieth and the twenty-third arguments, so those slots cannot differ.
    // Giving them separate colours would need a new parameter here.
    val onDangerContainerColor = Color(onDangerContainer)
    // The 31 arguments are positional and must follow the constructor's parameter order. Two
    // positions that both take a Color can be swapped without a compile error, silently moving a
    // colour to the wrong slot. The last two use Color.copy(alpha = ...), which replaces the alpha
    // of the shadow literal and of black with the given fraction. For example, oceanBlueDark
    // yields its shadow colour at 0.82 alpha and black at 0.65.
    return NerdyThemePalette(
        family,
        dark,
        Color(background),
        Color(surfaceVariant),
        Color(surfaceRaised),
        Color(backgroundTop),
        Color(backgroundBottom),
        Color(surface),
        Color(onSurface),
        onSurfaceVariantColor,
        Color(outline),
        accentColor,
        Color(accentBright),
        Color(onAccent),
        Color(accentMuted),
        Color(accentContainer),
        Color(onAccentContainer),
        Color(danger),
        Color(dangerContainer),
        onDangerContainerColor,
        Color(resistContainer),
        Color(onResistContainer),
        onDangerContainerColor,
        onSurfaceVariantColor,
        accentColor,
        Color(accentBlueContainer),
        Color(onAccentBlue),
        Color(onAccentBlueContainer),
        Color(rarityContainer),
        Color(shadow).copy(alpha = surfaceVariantAlpha),
        Color.Black.copy(alpha = onSurfaceVariantAlpha),
    )
}

/**
 * Sets all four defaulted slots explicitly, so none falls back to another parameter. Its alphas,
 * 0.82 and 0.65, sit above the 0.72 and 0.55 of oceanBlueLight. In every family here the dark
 * builder uses higher alphas than the light one.
 */
private fun oceanBlueDark() = palette(
    family = NerdyThemeFamily.OceanBlue,
    dark = true,
    background = 4280764771,
    backgroundTop = 4281094250,
    backgroundBottom = 4280632927,
    surface = 4279775815,
    surfaceVariant = 4281226094,
    surfaceRaised = 4280171090,
    onSurface = 4280567391,
    onSurfaceVariant = 4279662568,
    outline = 4280632927,
    accent = 4284922623,
    accentBright = 4294310396,
    onAccent = 4292141290,
    accentMuted = 4289247944,
    accentContainer = 4284185750,
    onAccentContainer = 4282869631,
    danger = 4283396234,
    dangerContainer = 4284922623,
    onDangerContainer = 4294688548,
    resistContainer = 4294472049,
    onResistContainer = 4294919482,
    accentBlueContainer = 4282294783,
    onAccentBlue = 4284922623,
    onAccentBlueContainer = 4281094250,
    rarityContainer = 4279662568,
    shadow = 4279775815,
    surfaceVariantAlpha = 0.82f,
    onSurfaceVariantAlpha = 0.65f,
)

/**
 * Omits surfaceVariant, surfaceRaised, danger and onAccentBlue, so they copy background,
 * backgroundTop, onAccentContainer and accentBlueContainer. Changing one of those source literals
 * changes its paired slot too.
 */
private fun oceanBlueLight() = palette(
    family = NerdyThemeFamily.OceanBlue,
    dark = false,
    background = 4294309882,
    backgroundTop = 4294967295,
    backgroundBottom = 4294507519,
    surface = 4292932350,
    onSurface = 4278204518,
    onSurfaceVariant = 4280640491,
    outline = 4292667897,
    accent = 4279286145,
    accentBright = 4279049021,
    onAccent = 4281549141,
    accentMuted = 4284773515,
    accentContainer = 4292403951,
    onAccentContainer = 4293322989,
    dangerContainer = 4279286145,
    onDangerContainer = 4294286859,
    resistContainer = 4293870660,
    onResistContainer = 4294916912,
    accentBlueContainer = 4281893622,
    onAccentBlueContainer = 4292667897,
    rarityContainer = 4280640491,
    shadow = 4279049021,
    surfaceVariantAlpha = 0.72f,
    onSurfaceVariantAlpha = 0.55f,
)

/**
 * Relies on all four defaults. The onDangerContainer, resistContainer and onResistContainer
 * literals match those in oceanBlueDark, but each builder keeps its own copy. Editing one family's
 * value leaves the others unchanged.
 */
private fun forestGreenDark() = palette(
    family = NerdyThemeFamily.ForestGreen,
    dark = true,
    background = 4278391565,
    backgroundTop = 4278527513,
    backgroundBottom = 4278662431,
    surface = 4278929963,
    onSurface = 4279657780,
    onSurfaceVariant = 4280468830,
    outline = 4278926628,
    accent = 4281652121,
    accentBright = 4294443001,
    onAccent = 4291685335,
    accentMuted = 4287936673,
    accentContainer = 4279522093,
    onAccentContainer = 4279188772,
    dangerContainer = 4281652121,
    onDangerContainer = 4294688548,
    resistContainer = 4294472049,
    onResistContainer = 4294919482,
    accentBlueContainer = 4283096704,
    onAccentBlueContainer = 4278929963,
    rarityContainer = 4279673674,
    shadow = 4278391565,
    surfaceVariantAlpha = 0.78f,
    onSurfaceVariantAlpha = 0.65f,
)

/**
 * Relies on all four defaults. Uses the same backgroundTop literal as every light builder except
 * cinemaBlackLight, and the same onDangerContainer, resistContainer and onResistContainer literals
 * as oceanBlueLight.
 */
private fun forestGreenLight() = palette(
    family = NerdyThemeFamily.ForestGreen,
    dark = false,
    background = 4294441719,
    backgroundTop = 4294967295,
    backgroundBottom = 4293983732,
    surface = 4292672743,
    onSurface = 4279657780,
    onSurfaceVariant = 4280468830,
    outline = 4292868072,
    accent = 4279150057,
    accentBright = 4278922780,
    onAccent = 4281422399,
    accentMuted = 4284774764,
    accentContainer = 4292208858,
    onAccentContainer = 4293193703,
    dangerContainer = 4280468830,
    onDangerContainer = 4294286859,
    resistContainer = 4293870660,
    onResistContainer = 4294916912,
    accentBlueContainer = 4280468830,
    onAccentBlueContainer = 4292868072,
    rarityContainer = 4279673674,
    shadow = 4278529558,
    surfaceVariantAlpha = 0.72f,
    onSurfaceVariantAlpha = 0.55f,
)

/**
 * Relies on all four defaults, so danger ends up equal to onAccentContainer, not to
 * dangerContainer. The dangerContainer literal here is the one forestGreenDark passes as both
 * accent and dangerContainer.
 */
private fun royalPurpleDark() = palette(
    family = NerdyThemeFamily.RoyalPurple,
    dark = true,
    background = 4279044128,
    backgroundTop = 4279701551,
    backgroundBottom = 4280358727,
    surface = 4281147235,
    onSurface = 4283178389,
    onSurfaceVariant = 4286331629,
    outline = 4281147235,
    accent = 4294688548,
    accentBright = 4294637567,
    onAccent = 4292398325,
    accentMuted = 4289305548,
    accentContainer = 4282067576,
    onAccentContainer = 4281147740,
    dangerContainer = 4281652121,
    onDangerContainer = 4294688548,
    resistContainer = 4294472049,
    onResistContainer = 4294919482,
    accentBlueContainer = 4289170426,
    onAccentBlueContainer = 4281147235,
    rarityContainer = 4286331629,
    shadow = 4279044128,
    surfaceVariantAlpha = 0.78f,
    onSurfaceVariantAlpha = 0.65f,
)

/**
 * Also uses every default. surface, outline and onAccentBlueContainer all receive one literal, so
 * changing that colour means editing all three arguments.
 */
private fun royalPurpleLight() = palette(
    family = NerdyThemeFamily.RoyalPurple,
    dark = false,
    background = 4294638332,
    backgroundTop = 4294967295,
    backgroundBottom = 4294505983,
    surface = 4293782014,
    onSurface = 4283178389,
    onSurfaceVariant = 4286331629,
    outline = 4293782014,
    accent = 4294286859,
    accentBright = 4280292411,
    onAccent = 4283120496,
    accentMuted = 4285885071,
    accentContainer = 4292728574,
    onAccentContainer = 4293452792,
    dangerContainer = 4280468830,
    onDangerContainer = 4294286859,
    resistContainer = 4293870660,
    onResistContainer = 4294916912,
    accentBlueContainer = 4287323382,
    onAccentBlueContainer = 4293782014,
    rarityContainer = 4286331629,
    shadow = 4279634478,
    surfaceVariantAlpha = 0.72f,
    onSurfaceVariantAlpha = 0.55f,
)

/**
 * Sets every defaulted slot. It passes one literal for onSurfaceVariant, accent, dangerContainer,
 * accentBlueContainer, onAccentBlue and rarityContainer, so all six slots resolve to a single
 * colour.
 */
private fun cinemaBlackDark() = palette(
    family = NerdyThemeFamily.CinemaBlack,
    dark = true,
    background = 4278585353,
    backgroundTop = 4278849045,
    backgroundBottom = 4279178265,
    surface = 4279507234,
    surfaceVariant = 4278849045,
    surfaceRaised = 4278453514,
    onSurface = 4278849045,
    onSurfaceVariant = 4283080447,
    outline = 4279507234,
    accent = 4283080447,
    accentBright = 4293980917,
    onAccent = 4289770426,
    accentMuted = 4286612880,
    accentContainer = 4280230958,
    onAccentContainer = 4279507231,
    danger = 4280230958,
    dangerContainer = 4283080447,
    onDangerContainer = 4294817616,
    resistContainer = 4294922834,
    onResistContainer = 4294919236,
    accentBlueContainer = 4283080447,
    onAccentBlue = 4283080447,
    onAccentBlueContainer = 4279179818,
    rarityContainer = 4283080447,
    shadow = 4278585353,
    surfaceVariantAlpha = 0.86f,
    onSurfaceVariantAlpha = 0.72f,
)

/**
 * Follows the dark builder's pattern: all four defaulted slots are given, and one literal fills
 * onSurfaceVariant, accent, dangerContainer, accentBlueContainer, onAccentBlue and
 * rarityContainer. Its alphas, 0.82 and 0.68, are the highest among the light builders.
 */
private fun cinemaBlackLight() = palette(
    family = NerdyThemeFamily.CinemaBlack,
    dark = false,
    background = 4278849045,
    backgroundTop = 4279178265,
    backgroundBottom = 4279507234,
    surface = 4279901994,
    surfaceVariant = 4279046426,
    surfaceRaised = 4278716687,
    onSurface = 4279178265,
    onSurfaceVariant = 4283080447,
    outline = 4279901994,
    accent = 4283080447,
    accentBright = 4293454573,
    onAccent = 4289243824,
    accentMuted = 4285889154,
    accentContainer = 4280954937,
    onAccentContainer = 4280230958,
    danger = 4280954937,
    dangerContainer = 4283080447,
    onDangerContainer = 4294817616,
    resistContainer = 4293874512,
    onResistContainer = 4294919236,
    accentBlueContainer = 4283080447,
    onAccentBlue = 4283080447,
    onAccentBlueContainer = 4279902256,
    rarityContainer = 4283080447,
    shadow = 4278849045,
    surfaceVariantAlpha = 0.82f,
    onSurfaceVariantAlpha = 0.68f,
)

/**
 * Relies on all four defaults. onSurfaceVariant and rarityContainer share one literal, surface,
 * outline and onAccentBlueContainer share another, and accent repeats the onDangerContainer
 * literal.
 */
private fun cinematicAmberDark() = palette(
    family = NerdyThemeFamily.CinematicAmber,
    dark = true,
    background = 4279372036,
    backgroundTop = 4280357129,
    backgroundBottom = 4281539340,
    surface = 4282918671,
    onSurface = 4288299022,
    onSurfaceVariant = 4294538006,
    outline = 4282918671,
    accent = 4294688548,
    accentBright = 4294965488,
    onAccent = 4294105277,
    accentMuted = 4290748547,
    accentContainer = 4284232984,
    onAccentContainer = 4282524944,
    dangerContainer = 4281652121,
    onDangerContainer = 4294688548,
    resistContainer = 4294472049,
    onResistContainer = 4294919482,
    accentBlueContainer = 4294818420,
    onAccentBlueContainer = 4282918671,
    rarityContainer = 4294538006,
    shadow = 4279372036,
    surfaceVariantAlpha = 0.78f,
    onSurfaceVariantAlpha = 0.65f,
)

/**
 * Relies on all four defaults. outline and onAccentBlueContainer share a literal, and
 * onSurfaceVariant and rarityContainer reuse the same value as in cinematicAmberDark.
 */
private fun cinematicAmberLight() = palette(
    family = NerdyThemeFamily.CinematicAmber,
    dark = false,
    background = 4294966000,
    backgroundTop = 4294967295,
    backgroundBottom = 4294965222,
    surface = 4294898631,
    onSurface = 4287840270,
    onSurfaceVariant = 4294538006,
    outline = 4294961346,
    accent = 4279150057,
    accentBright = 4281013768,
    onAccent = 4284234270,
    accentMuted = 4287261519,
    accentContainer = 4294236084,
    onAccentContainer = 4294173904,
    dangerContainer = 4280468830,
    onDangerContainer = 4294286859,
    resistContainer = 4293870660,
    onResistContainer = 4294916912,
    accentBlueContainer = 4294677052,
    onAccentBlueContainer = 4294961346,
    rarityContainer = 4294538006,
    shadow = 4281013768,
    surfaceVariantAlpha = 0.72f,
    onSurfaceVariantAlpha = 0.55f,
)

/**
 * Sets all four defaulted slots. danger is given the accentContainer literal, while
 * dangerContainer, accentBlueContainer and onAccentBlue share another. Those slots stay matched
 * only if each argument is edited. Its alphas equal cinemaBlackDark's 0.86 and 0.72.
 */
private fun slateGraphiteDark() = palette(
    family = NerdyThemeFamily.SlateGraphite,
    dark = true,
    background = 4280033316,
    backgroundTop = 4280691505,
    backgroundBottom = 4280230953,
    surface = 4279506458,
    surfaceVariant = 4280493868,
    surfaceRaised = 4279638301,
    onSurface = 4281425545,
    onSurfaceVariant = 4282352334,
    outline = 4280694599,
    accent = 4287611374,
    accentBright = 4294112759,
    onAccent = 4291087572,
    accentMuted = 4287337887,
    accentContainer = 4282008139,
    onAccentContainer = 4281349951,
    danger = 4282008139,
    dangerContainer = 4284917996,
    onDangerContainer = 4294817616,
    resistContainer = 4294922834,
    onResistContainer = 4294919236,
    accentBlueContainer = 4284917996,
    onAccentBlue = 4284917996,
    onAccentBlueContainer = 4280694599,
    rarityContainer = 4282352334,
    shadow = 4279506458,
    surfaceVariantAlpha = 0.86f,
    onSurfaceVariantAlpha = 0.72f,
)

/**
 * Sets all four defaulted slots. danger repeats accentContainer and accentBlueContainer repeats
 * accent, while onAccentBlue reuses the literal that slateGraphiteDark passes as
 * accentBlueContainer.
 */
private fun slateGraphiteLight() = palette(
    family = NerdyThemeFamily.SlateGraphite,
    dark = false,
    background = 4294244346,
    backgroundTop = 4294967295,
    backgroundBottom = 4294310139,
    surface = 4293324534,
    surfaceVariant = 4294507260,
    surfaceRaised = 4293587189,
    onSurface = 4280572817,
    onSurfaceVariant = 4281299127,
    outline = 4292668150,
    accent = 4282352334,
    accentBright = 4279771692,
    onAccent = 4282667358,
    accentMuted = 4285364871,
    accentContainer = 4291811811,
    onAccentContainer = 4292995053,
    danger = 4291811811,
    dangerContainer = 4279286145,
    onDangerContainer = 4294286859,
    resistContainer = 4293870660,
    onResistContainer = 4294916912,
    accentBlueContainer = 4282352334,
    onAccentBlue = 4284917996,
    onAccentBlueContainer = 4292668150,
    rarityContainer = 4281299127,
    shadow = 4279638301,
    surfaceVariantAlpha = 0.72f,
    onSurfaceVariantAlpha = 0.55f,
)

/**
 * Gives surfaceVariant, surfaceRaised and onAccentBlue but omits danger, so danger takes the
 * onAccentContainer literal. onAccentBlue is set explicitly, yet to the same literal as
 * accentBlueContainer, which is what the default would have produced.
 */
private fun velvetCrimsonDark() = palette(
    family = NerdyThemeFamily.VelvetCrimson,
    dark = true,
    background = 4280422936,
    backgroundTop = 4281540646,
    backgroundBottom = 4280883488,
    surface = 4279568910,
    surfaceVariant = 4280948509,
    surfaceRaised = 4279963154,
    onSurface = 4286391611,
    onSurfaceVariant = 4291706458,
    outline = 4283047723,
    accent = 4294022054,
    accentBright = 4294702325,
    onAccent = 4293119442,
    accentMuted = 4289302422,
    accentContainer = 4283051831,
    onAccentContainer = 4281999914,
    dangerContainer = 4281652121,
    onDangerContainer = 4294688548,
    resistContainer = 4294929226,
    onResistContainer = 4294919482,
    accentBlueContainer = 4293881477,
    onAccentBlue = 4293881477,
    onAccentBlueContainer = 4283047723,
    rarityContainer = 4291706458,
    shadow = 4279568910,
    surfaceVariantAlpha = 0.78f,
    onSurfaceVariantAlpha = 0.65f,
)

/**
 * Omits only danger, which therefore equals onAccentContainer. accent and accentBlueContainer
 * share a literal, and onAccentBlue reuses the literal that velvetCrimsonDark passes as
 * accentBlueContainer.
 */
private fun velvetCrimsonLight() = palette(
    family = NerdyThemeFamily.VelvetCrimson,
    dark = false,
    background = 4294965498,
    backgroundTop = 4294967295,
    backgroundBottom = 4294964727,
    surface = 4294764781,
    surfaceVariant = 4294966268,
    surfaceRaised = 4294438383,
    onSurface = 4287242039,
    onSurfaceVariant = 4290129739,
    outline = 4294499812,
    accent = 4291706458,
    accentBright = 4281472028,
    onAccent = 4284956746,
    accentMuted = 4287392114,
    accentContainer = 4293446610,
    onAccentContainer = 4293975522,
    dangerContainer = 4280468830,
    onDangerContainer = 4294286859,
    resistContainer = 4293417789,
    onResistContainer = 4294916912,
    accentBlueContainer = 4291706458,
    onAccentBlue = 4293881477,
    onAccentBlueContainer = 4294499812,
    rarityContainer = 4290129739,
    shadow = 4280948509,
    surfaceVariantAlpha = 0.72f,
    onSurfaceVariantAlpha = 0.55f,
)

/**
 * Sets all four defaulted slots. danger repeats the accentContainer literal rather than the
 * onAccentContainer value its default would supply. onAccentBlue repeats accentBlueContainer,
 * matching what its default would give.
 */
private fun auroraTealDark() = palette(
    family = NerdyThemeFamily.AuroraTeal,
    dark = true,
    background = 4279118126,
    backgroundTop = 4279713866,
    backgroundBottom = 4279383360,
    surface = 4278721054,
    surfaceVariant = 4279382840,
    surfaceRaised = 4278853412,
    onSurface = 4279136618,
    onSurfaceVariant = 4279544219,
    outline = 4279385927,
    accent = 4285523928,
    accentBright = 4293983225,
    onAccent = 4291224286,
    accentMuted = 4287607983,
    accentContainer = 4280639593,
    onAccentContainer = 4279978835,
    danger = 4280639593,
    dangerContainer = 4281652121,
    onDangerContainer = 4294688548,
    resistContainer = 4294472049,
    onResistContainer = 4294919482,
    accentBlueContainer = 4282373830,
    onAccentBlue = 4282373830,
    onAccentBlueContainer = 4279385927,
    rarityContainer = 4279544219,
    shadow = 4278721054,
    surfaceVariantAlpha = 0.78f,
    onSurfaceVariantAlpha = 0.65f,
)

/**
 * Omits only danger, which becomes onAccentContainer. accentBlueContainer repeats accent, and
 * onAccentBlue reuses the literal that auroraTealDark passes as accentBlueContainer.
 */
private fun auroraTealLight() = palette(
    family = NerdyThemeFamily.AuroraTeal,
    dark = false,
    background = 4294245370,
    backgroundTop = 4294967295,
    backgroundBottom = 4293983225,
    surface = 4292473839,
    surfaceVariant = 4294508028,
    surfaceRaised = 4293326323,
    onSurface = 4278937183,
    onSurfaceVariant = 4279078787,
    outline = 4292276717,
    accent = 4279544219,
    accentBright = 4279249962,
    onAccent = 4281884250,
    accentMuted = 4284908158,
    accentContainer = 4291421665,
    onAccentContainer = 4292866028,
    dangerContainer = 4279286145,
    onDangerContainer = 4294286859,
    resistContainer = 4293870660,
    onResistContainer = 4294916912,
    accentBlueContainer = 4279544219,
    onAccentBlue = 4282373830,
    onAccentBlueContainer = 4292276717,
    rarityContainer = 4279078787,
    shadow = 4278853412,
    surfaceVariantAlpha = 0.72f,
    onSurfaceVariantAlpha = 0.55f,
)
