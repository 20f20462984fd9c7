/*
 * Serves one of two actions, fixed by the constructor rather than the caller. The first
 * constructor applies an EPG offset of count to AppSettings. The second calls an indexed method on
 * its input a number of times, starting at count.
 */
package com.nordavex.nerdypopcorn.data;

import com.nordavex.nerdypopcorn.settings.AppSettings;

public final class SettingsOrSportsCacheAction implements jb.c_2 {
    public final int caseIndex;
    public final int count;

    public SettingsOrSportsCacheAction(int count) {
        caseIndex = 0;
        this.count = count;
    }

    public SettingsOrSportsCacheAction(y.w_2 lazyState, int count) {
        caseIndex = 1;
        this.count = count;
    }

    @Override
    public final Object invoke(Object input) {
        switch (caseIndex) {
            case 0:
                // The count is passed as the first argument, with the incoming settings second.
                return SettingsUpdatesKt.withEpgOffset(count, (AppSettings) input);
            default:
                a0.w0_2 prefetchScope = (a0.w0_2) input;
                f1.g_2 activeMode = f1.v_2.e();
                jb.c_2 callback = activeMode != null ? activeMode.e() : null;
                f1.v_2.l(activeMode, f1.v_2.h(activeMode), callback);
                int itemCount = prefetchScope.a;
                // -1 means no count was set; fall back to two items
                if (itemCount == -1) {
                    itemCount = 2;
                }
                // The calls use count, count + 1 and so on. For example, count 5 with a field
                // value of -1 gives two calls, with 5 and 6, while 0 or any value below -1 gives
                // none.
                for (int i = 0; i < itemCount; i++) {
                    prefetchScope.a(count + i);
                }
                return wa.o_2.a;
        }
    }
}
