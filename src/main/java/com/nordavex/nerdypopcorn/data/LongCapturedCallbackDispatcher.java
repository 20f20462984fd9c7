/*
 * Pairs one captured long with a selector and applies both to the single argument. Cases 0 to 3
 * hand the long and the argument to age or due-time checks on a File, AppSettings, SportsReminder
 * or map entry. The higher cases use the long to build or deliver results for objects of other
 * types. The argument's runtime type must match the selector, or the cast throws
 * ClassCastException.
 */
package com.nordavex.nerdypopcorn.data;

import com.nordavex.nerdypopcorn.multiepg.MultiSourceEpgRepository;
import com.nordavex.nerdypopcorn.settings.AppSettings;
import com.nordavex.nerdypopcorn.sportsreminder.SportsReminder;
import com.nordavex.nerdypopcorn.sportsreminder.SportsReminderPolicyKt;
import com.nordavex.nerdypopcorn.ui.image.SafeImageLoader;

import java.io.File;
import java.util.Map;

import o1.l_2;

public final class LongCapturedCallbackDispatcher implements kotlin.jvm.functions.Function1 {

    public final long value;
    public final int selector;

    public LongCapturedCallbackDispatcher(long value, int selector) {
        this.selector = selector;
        this.value = value;
    }

    @Override
    public final Object invoke(Object argument) {
        switch (selector) {
            case 0:
                return M3uPlaylistClient.isOlderThan(this.value, (File) argument);
            case 1:
                return MultiSourceEpgRepository.isSourceRefreshDue(this.value, (AppSettings) argument);
            case 2:
                return SportsReminderPolicyKt.isReminderDue(this.value, (SportsReminder) argument);
            case 3:
                return SafeImageLoader.isImageFailureExpired(this.value, (Map.Entry) argument);
            case 4:
                l1.c_2 scope = (l1.c_2) argument;
                // Reads the high 32 bits of the long from scope.m.f() as raw float bits and halves
                // the result; for example, the bits of 100.0f give 50.0, which feeds both the
                // shape and the object built below.
                float halfSize = Float.intBitsToFloat((int) (scope.m.f() >> 32)) / 2.0f;
                o1.f_2 shape = a8.e0_2.D(scope, halfSize);
                long value = this.value;
                l_2 effect = new l_2(value, 5);
                return scope.a(new a0.d1_2(halfSize, shape, effect, 1));
            case 5:
                p2.x_2 target = (p2.x_2) argument;
                p2.w_2 anchor = o0.i0_2.c;
                d0.m0_2 mode = d0.m0_2.Cursor;
                o0.g0_2 placement = o0.g0_2.Middle;
                long value2 = this.value;
                // Wraps the captured long with fixed mode, placement and a true flag, then passes
                // it with anchor o0.i0_2.c to target.a; this case always returns Unit.
                target.a(anchor, new o0.h0_2(mode, value2, placement, true));
                return kotlin.Unit.INSTANCE;
            default:
                long value3 = this.value;
                r0.b_2 request = (r0.b_2) argument;
                kotlin.jvm.functions.Function1 callback = request.b;
                // Nothing runs unless both request.b and request.a are set. A throw from the
                // callback is turned by w7.a_2.j into the value passed to resumeWith, so the
                // continuation is resumed on success and failure alike.
                if (callback != null) {
                    ub.k_2 continuation = request.a;
                    if (continuation != null) {
                        Object result;
                        try {
                            Object invoked = callback.invoke(value3);
                            result = invoked;
                        } catch (Throwable error) {
                            result = w7.a_2.j(error);
                        }
                        continuation.resumeWith(result);
                    }
                }
                return kotlin.Unit.INSTANCE;
        }
    }
}
