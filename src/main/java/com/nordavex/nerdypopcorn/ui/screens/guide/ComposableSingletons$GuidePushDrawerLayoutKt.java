/*
 * Holds four composable lambdas created once in the static initializer. Each is a
 * ComposableLambdaImpl with a fixed key, the false flag and a SourceRefreshTrailingBlock built
 * with index 6 to 9. The getters hand out those shared instances, so every caller sees the same
 * object for a key. The four public $lambda methods forward to private bodies that are identical:
 * each tests the low bits of its int argument and calls a0 only when X returns false.
 */
package com.nordavex.nerdypopcorn.ui.screens.guide;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerImpl;
import androidx.compose.runtime.internal.ComposableLambdaImpl;

import app.lambdas.SourceRefreshTrailingBlock;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ComposableSingletons$GuidePushDrawerLayoutKt {
    public static final ComposableSingletons$GuidePushDrawerLayoutKt INSTANCE = new ComposableSingletons$GuidePushDrawerLayoutKt();
    private static Function2 drawerContent0Lambda;
    private static Function2 drawerContent1Lambda;
    private static Function2 drawerContent2Lambda;
    private static Function2 drawerContent3Lambda;

    static {
        ComposableLambdaImpl composableLambdaInstance;
        // Each key is mirrored in its getter's name, with an underscore standing for the minus
        // sign, so changing a key leaves that name stale.
        composableLambdaInstance = new ComposableLambdaImpl(-1100980616, false, new SourceRefreshTrailingBlock(6));
        drawerContent0Lambda = composableLambdaInstance;
        composableLambdaInstance = new ComposableLambdaImpl(1134735246, false, new SourceRefreshTrailingBlock(7));
        drawerContent1Lambda = composableLambdaInstance;
        composableLambdaInstance = new ComposableLambdaImpl(990307763, false, new SourceRefreshTrailingBlock(8));
        drawerContent2Lambda = composableLambdaInstance;
        composableLambdaInstance = new ComposableLambdaImpl(810106697, false, new SourceRefreshTrailingBlock(9));
        drawerContent3Lambda = composableLambdaInstance;
    }

    /**
     * Public forwarders let code outside the class reach the private bodies, and each returns what
     * its body returns, always Unit.INSTANCE.
     */
    public static final Unit drawerContent0$lambda$0(Composer composer, int changed) {
        return drawerContent0$lambda$0$lambda(composer, changed);
    }

    public static final Unit drawerContent1$lambda$1(Composer composer, int changed) {
        return drawerContent1$lambda$1$lambda(composer, changed);
    }

    public static final Unit drawerContent2$lambda$2(Composer composer, int changed) {
        return drawerContent2$lambda$2$lambda(composer, changed);
    }

    public static final Unit drawerContent3$lambda$3(Composer composer, int changed) {
        return drawerContent3$lambda$3$lambda(composer, changed);
    }

    private static final Unit drawerContent1$lambda$1$lambda(Composer $this$ComposableLambda, int it) {
        // Worked cases: it = 2 gives changed false and flags 0, and it = 3 gives changed true and
        // flags 1. It = 6 also gives changed false, because only the low two bits are tested.
        boolean changed = (it & 3) != 2;
        int flags = it & 1;
        ComposerImpl composerImpl = (ComposerImpl) $this$ComposableLambda;
        // a0 runs only when X returns false for this pair; otherwise the body returns at once.
        if (!composerImpl.X(flags, changed)) {
            composerImpl.a0();
        }
        return Unit.INSTANCE;
    }

    private static final Unit drawerContent3$lambda$3$lambda(Composer $this$ComposableLambda, int it) {
        boolean changed = (it & 3) != 2;
        int flags = it & 1;
        ComposerImpl composerImpl = (ComposerImpl) $this$ComposableLambda;
        if (!composerImpl.X(flags, changed)) {
            composerImpl.a0();
        }
        return Unit.INSTANCE;
    }

    private static final Unit drawerContent2$lambda$2$lambda(Composer $this$ComposableLambda, int it) {
        boolean changed = (it & 3) != 2;
        int flags = it & 1;
        ComposerImpl composerImpl = (ComposerImpl) $this$ComposableLambda;
        if (!composerImpl.X(flags, changed)) {
            composerImpl.a0();
        }
        return Unit.INSTANCE;
    }

    private static final Unit drawerContent0$lambda$0$lambda(Composer $this$ComposableLambda, int it) {
        boolean changed = (it & 3) != 2;
        int flags = it & 1;
        ComposerImpl composerImpl = (ComposerImpl) $this$ComposableLambda;
        if (!composerImpl.X(flags, changed)) {
            composerImpl.a0();
        }
        return Unit.INSTANCE;
    }

    public final Function2 getLambda$_1100980616$app_release() {
        return drawerContent0Lambda;
    }

    public final Function2 getLambda$1134735246$app_release() {
        return drawerContent1Lambda;
    }

    public final Function2 getLambda$990307763$app_release() {
        return drawerContent2Lambda;
    }

    public final Function2 getLambda$810106697$app_release() {
        return drawerContent3Lambda;
    }
}
