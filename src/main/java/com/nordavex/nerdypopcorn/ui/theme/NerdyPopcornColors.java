/*
 * Holds the app's fixed color palette as packed long values, each built once through Compose's
 * ColorKt.Color when the class loads. It hands the values out through one getter per color on the
 * single INSTANCE. No field can change after loading, so every read of a given getter returns the
 * same number.
 */
package com.nordavex.nerdypopcorn.ui.theme;

import androidx.compose.ui.graphics.ColorKt;

public final class NerdyPopcornColors {
    public static final int $stable = 0;
    /**
     * The private constructor below makes INSTANCE the one object callers reach the getters
     * through. The values themselves are static, so they do not depend on which instance is used.
     */
    public static final NerdyPopcornColors INSTANCE = new NerdyPopcornColors();

/*
* Cinema Black
*/
    private static final long CinemaBlack = ColorKt.Color(4278519565L);

/*
* Blackened blue
*/
    private static final long Ink = ColorKt.Color(4278717720L);

/*
* Midnight Navy
*/
    private static final long MidnightNavy = ColorKt.Color(4278850086L);

    /**
     * Navy, SoftBlue, White, Warning, Error and ErrorSoft have no description comment; each is
     * read only through its matching getter, so changing one number recolors every caller of that
     * getter.
     */
    private static final long Navy = ColorKt.Color(4279049021L);

/*
* Deep Ink Panel
*/
    private static final long Panel = ColorKt.Color(4279312186L);

/*
* Panel Elevated
*/
    private static final long PanelElevated = ColorKt.Color(4279708237L);

/*
* Panel Overlay
*/
    private static final long PanelOverlay = ColorKt.Color(3859814441L);

    private static final long SoftBlue = ColorKt.Color(4292667897L);

/*
* Popcorn Cream
*/
    private static final long Cream = ColorKt.Color(4294374380L);

/*
* Sage Green
*/
    private static final long SageGreen = ColorKt.Color(4289119386L);

/*
* Cool Gray
*/
    private static final long CoolGray = ColorKt.Color(4293322989L);

    private static final long White = ColorKt.Color(4294769914L);

/*
* Muted Text
*/
    private static final long MutedText = ColorKt.Color(4290298838L);

/*
* Focus Glow
*/
    private static final long FocusGlow = ColorKt.Color(2581391865L);

    private static final long Warning = ColorKt.Color(4294955642L);

    private static final long Error = ColorKt.Color(4288294189L);

    private static final long ErrorSoft = ColorKt.Color(4294948020L);

    /**
     * Private, so no code outside the class can create a second palette object.
     */
    private NerdyPopcornColors() {
    }

    /**
     * Each getter returns its stored long unchanged, so no new value is built per call and
     * repeated calls compare equal.
     */
    public final long getCinemaBlack_0d7_KjU() {
        return CinemaBlack;
    }

    public final long getCoolGray_0d7_KjU() {
        return CoolGray;
    }

    public final long getCream_0d7_KjU() {
        return Cream;
    }

    public final long getError_0d7_KjU() {
        return Error;
    }

    public final long getErrorSoft_0d7_KjU() {
        return ErrorSoft;
    }

    public final long getFocusGlow_0d7_KjU() {
        return FocusGlow;
    }

    public final long getInk_0d7_KjU() {
        return Ink;
    }

    public final long getMidnightNavy_0d7_KjU() {
        return MidnightNavy;
    }

    public final long getMutedText_0d7_KjU() {
        return MutedText;
    }

    public final long getNavy_0d7_KjU() {
        return Navy;
    }

    public final long getPanel_0d7_KjU() {
        return Panel;
    }

    public final long getPanelElevated_0d7_KjU() {
        return PanelElevated;
    }

    public final long getPanelOverlay_0d7_KjU() {
        return PanelOverlay;
    }

    public final long getSageGreen_0d7_KjU() {
        return SageGreen;
    }

    public final long getSoftBlue_0d7_KjU() {
        return SoftBlue;
    }

    public final long getWarning_0d7_KjU() {
        return Warning;
    }

    public final long getWhite_0d7_KjU() {
        return White;
    }
}
