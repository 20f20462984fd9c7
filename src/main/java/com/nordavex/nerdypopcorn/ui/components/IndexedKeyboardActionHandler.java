/*
 * Routes one IME action event to the matching BrandedInputFieldKt handler, together with the
 * field's captured callbacks and state. The caller passes the tag to the single constructor, and
 * every branch forwards the same six captured values plus the event cast to w0_2.
 */
package com.nordavex.nerdypopcorn.ui.components;

import app.support.w0_2;

import i2.j2;

import jb.a_2;

import kotlin.jvm.functions.Function1;

import m1.k_2;

import r0.a1_2;

public final class IndexedKeyboardActionHandler implements Function1 {
    // Selects which keyboard action this shared lambda handles.
    public final int arguments;
    public final boolean enabled;
    public final Function1 onChange;
    public final a_2 content;
    public final k_2 style;
    public final j2 interactionSource;
    public final a1_2 textStyle;

    /**
     * The tag picks the handler: 0 goes to onGoImeAction, 1 to onSearchImeAction, 2 to
     * onSendImeAction and 3 to onNextImeAction; anything else goes to onDoneImeAction.
     */
    public IndexedKeyboardActionHandler(a_2 content, boolean enabled, Function1 onChange, k_2 style, j2 interactionSource, a1_2 textStyle, int i) {
        this.arguments = i;
        this.content = content;
        this.enabled = enabled;
        this.onChange = onChange;
        this.style = style;
        this.interactionSource = interactionSource;
        this.textStyle = textStyle;
    }

    @Override
    public Object invoke(Object event) {
        switch(this.arguments) {
            case 0:
                return BrandedInputFieldKt.onGoImeAction(this.content, this.enabled, this.onChange, this.style, this.interactionSource, this.textStyle, ((w0_2)event));
            case 1:
                return BrandedInputFieldKt.onSearchImeAction(this.content, this.enabled, this.onChange, this.style, this.interactionSource, this.textStyle, ((w0_2)event));
            case 2:
                return BrandedInputFieldKt.onSendImeAction(this.content, this.enabled, this.onChange, this.style, this.interactionSource, this.textStyle, ((w0_2)event));
            case 3:
                return BrandedInputFieldKt.onNextImeAction(this.content, this.enabled, this.onChange, this.style, this.interactionSource, this.textStyle, ((w0_2)event));
            // Because default catches every other value, tag 4 and an out-of-range tag such as 7
            // both reach onDoneImeAction rather than being rejected.
            default:
                return BrandedInputFieldKt.onDoneImeAction(this.content, this.enabled, this.onChange, this.style, this.interactionSource, this.textStyle, ((w0_2)event));
        }
    }
}
