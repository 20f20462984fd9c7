/*
 * Serves three callbacks from one class using a payload and a start/end pair. Selectors 0 and 1
 * treat payload as a String and parse a catalog or series search page from the JSON argument. Any
 * other selector treats payload as a builder and appends the selection outline between start and
 * end of the layout argument. That outline is fetched, shifted by the paragraph's top offset,
 * translated, and added to builder.a.
 */
package com.nordavex.nerdypopcorn.data;

import android.graphics.Matrix;
import android.graphics.Path;

import k9.m_2;

import org.json.JSONObject;

import t2.j_2;

public final class TextSelectionPathDispatcher implements jb.c_2 {

    public final int selector;
    public final Object payload;
    public final int start;
    public final int end;

    public TextSelectionPathDispatcher(int start, int end, int selector, Object payload) {
        this.selector = selector;
        this.payload = payload;
        this.start = start;
        this.end = end;
    }

    @Override
    public final Object invoke(Object argument) {
        switch (selector) {
            case 0:
                return VodMiddlewareClient.toCatalogPage((String) payload, start, end, (JSONObject) argument);
            case 1:
                return VodMiddlewareClient.parseSeriesSearchPage((String) payload, start, end, (JSONObject) argument);
            default:
                return appendSelectionPath((o1.i_2) payload, (s2.q_2) argument, start, end);
        }
    }

    private static Object appendSelectionPath(o1.i_2 builder, s2.q_2 layout, int startIndex, int endIndex) {
        s2.a_2 paragraph = layout.a;
        // Both indexes pass through layout.d first, and only the converted offsets are checked
        // against the paragraph text.
        int startOffset = layout.d(startIndex);
        int endOffset = layout.d(endIndex);
        CharSequence charSequence = paragraph.e;
        if (startOffset < 0 || startOffset > endOffset || endOffset > charSequence.length()) {
            y2.a_2.a(m_2.s("start(", startOffset, ") or end(", endOffset, ") is out of range [0..").append(charSequence.length()).append("], or start > end!").toString());
        }
        Path path = new Path();
        j_2 paragraphLayout = paragraph.d;
        paragraphLayout.f.getSelectionPath(startOffset, endOffset, path);
        int topOffset = paragraphLayout.h;
        // Skipping the shift for a zero offset or an empty path changes nothing in the result.
        if (topOffset != 0 && !path.isEmpty()) {
            path.offset(0.0f, topOffset);
        }
        float horizontalOffset = layout.f;
        // Packs 0 into the high 32 bits and layout.f into the low 32, so the matrix translates by
        // x = 0 and y = layout.f; for example, layout.f = 12.5 moves every point 12.5 down.
        long packed = ((long) Float.floatToRawIntBits(0.0f)) << 32 | (((long) Float.floatToRawIntBits(horizontalOffset)) & 4294967295L);
        Matrix matrix = new Matrix();
        matrix.setTranslate(Float.intBitsToFloat((int) (packed >> 32)), Float.intBitsToFloat((int) (packed & 4294967295L)));
        path.transform(matrix);
        builder.a.addPath(path, Float.intBitsToFloat((int) 0L), Float.intBitsToFloat((int) 0L));
        return wa.o_2.a;
    }
}
