package event.bus;

import android.animation.ValueAnimator;
import android.view.View;

import animation.ViewAnimation;
import animation.ViewAnimations;

import app.bus.BusEvent;

import common.AnimationBounds;

/**
 * Runnable with two modes: 0 hands a message to an async handler's delegate,
 * 1 dispatches an animation start on a view and then starts the animator.
 */
public final class DispatchTask implements Runnable {
    public final Object target;
    public final Object payload;
    public final Object context;
    public final Object owner;
    public final int mode;

    /**
     * Mode 0: owner holds the AsyncHandler whose delegate receives target, payload and context.
     */
    public DispatchTask(AsyncHandler owner, Object target, Object payload, BusEvent context) {
        this.mode = 0;
        this.owner = owner;
        this.target = target;
        this.payload = payload;
        this.context = context;
    }

    /**
     * Mode 1: owner holds the animator, started only after dispatchStart returns.
     */
    public DispatchTask(View target, ViewAnimation payload, AnimationBounds context, ValueAnimator owner) {
        this.mode = 1;
        this.target = target;
        this.payload = payload;
        this.context = context;
        this.owner = owner;
    }

    @Override
    public void run() {
        switch (this.mode) {
            case 0:
                ((AsyncHandler)this.owner).delegate.handle(this.target, this.payload, (BusEvent)this.context);
                break;
            // Every mode other than 0 takes the animation path; the casts throw if the fields hold
            // other types.
            default:
                ViewAnimations.dispatchStart((View)this.target, (ViewAnimation)this.payload, (AnimationBounds)this.context);
                ((ValueAnimator)this.owner).start();
                break;
        }
    }
}
