/*
 * Shared sizes, spacing, shape, line limit, disabled color, text sizes and text style for the
 * context menu, held as static constants; MenuIconLambda reads VERTICAL_PADDING and BORDER_WIDTH
 * from here.
 */
package ui.contextmenu;

import text.TextStyleTokens;

import uicore.Alignment;
import uicore.Shape;

import util.CloseUtil;

public abstract class ContextMenuDefaults {

    public static final float MAX_WIDTH = 280;
    public static final float MIN_WIDTH = 112;
    public static final float ITEM_HEIGHT = 48;
    public static final float ITEM_SPACING = 3;
    public static final float HORIZONTAL_PADDING = 8;
    /**
     * Tied to HORIZONTAL_PADDING, so changing that value changes both.
     */
    public static final float VERTICAL_PADDING = HORIZONTAL_PADDING;
    public static final float ICON_SIZE = 24;
    public static final float ICON_SPACING = 4;
    public static final float ITEM_TEXT_SIZE = 12;

    public static final Shape SHAPE = Alignment.DEFAULT;
    public static final int MAX_LINES = 5;
    public static final long DISABLED_COLOR = CloseUtil.pack(4294967296L, 0.1f);
    public static final long TEXT_SIZE_SMALL = CloseUtil.sp(14);
    public static final long TEXT_SIZE_LARGE = CloseUtil.sp(20);

    public static final TextStyleTokens TEXT_STYLE = TextStyleTokens.DEFAULT;
    public static final float BORDER_WIDTH = 1;
}
