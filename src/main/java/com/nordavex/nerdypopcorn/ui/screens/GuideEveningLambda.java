/*
 * Takes one argument and forwards it, together with the captured callback and state, to either a
 * guide load-error handler or a channel focus handler, depending on the selector.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import java.io.IOException;

import kotlin.jvm.functions.Function1;

public final class GuideEveningLambda implements Function1 {
    public final Function1 callback;
    public final runtime.MutableObjectState state;
    public final int selector;

    public GuideEveningLambda(Function1 callback, runtime.MutableObjectState state, int selector) {
        this.callback = callback;
        this.state = state;
        this.selector = selector;
    }

    @Override
    public final Object invoke(Object value) {
        // Selector 0 expects an IOException and any other value expects a FocusStatus, so an
        // argument of the wrong type throws ClassCastException.
        switch (selector) {
            case 0: return GuideScreenKt.onGuideLoadError(callback, state, (IOException)value);
            default: return HomeEveningVisualsKt.onChannelFocusChanged(callback, state, (focus.FocusStatus)value);
        }
    }
}
