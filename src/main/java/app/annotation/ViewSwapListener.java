/*
 * Completes a view swap when an animation ends: the host's outgoing view is set to GONE and its
 * incoming view to VISIBLE, and either step is skipped when that view is null.
 */
package app.annotation;

import android.view.View;
import android.view.animation.Animation;

/** @noinspection EmptyMethod */
public final class ViewSwapListener implements Animation.AnimationListener {
    public final ViewSwapHost owner;

    public ViewSwapListener(ViewSwapHost owner) {
        this.owner = owner;
    }

    @Override
    public final void onAnimationStart(Animation animation) {

    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // Both fields are read from the host at the moment the animation ends, so views assigned
        // after construction are the ones used.
        if (owner.outgoingView != null) {
            owner.outgoingView.setVisibility(View.GONE);
        }
        if (owner.incomingView != null) {
            owner.incomingView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {

    }
}
