/*
 * Holds two composable lambdas that are built once when the class loads, plus the offset helper
 * clampOffset.
 */
package ui.contextmenu;

import composable.ComposableLambdaImpl;

public abstract class MenuUtils {

    public static final ComposableLambdaImpl ITEM_CONTENT;
    public static final ComposableLambdaImpl ICON_CONTENT;

    static {
        MenuContentLambda menuContentLambda = new MenuContentLambda();
        ITEM_CONTENT = new ComposableLambdaImpl(-1571120048, false, menuContentLambda);
        MenuIconLambda menuIconLambda = new MenuIconLambda();
        ICON_CONTENT = new ComposableLambdaImpl(-1455401925, false, menuIconLambda);
    }

    /**
     * Without reverse, an offset below start gives 0 and any other offset gives offset - start
     * (start 10, end 20, offset 15 gives 5). With reverse, an offset under end - start is returned
     * as is; otherwise an offset at or past start gives offset - start, and any other gives end -
     * start.
     */
    public static final int clampOffset(int offset, int start, int end, boolean reverse) {
        // An empty or inverted range gives 0 with reverse and end - start without it.
        if (start >= end) {
            return reverse ? 0 : end - start;
        }
        if (!reverse ? start <= offset : end - start > offset) {
            if (!reverse) {
                return offset - start;
            }
        } else {
            if (!reverse || start > offset) {
                if (!reverse) {
                    return 0;
                }
                return end - start;
            }
            if (reverse) {
                return offset - start;
            }
        }
        return offset;
    }
}
