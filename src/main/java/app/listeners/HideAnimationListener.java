/*
 * Hides the thumbnail slider with View.GONE when its animation ends, so it no longer takes layout
 * space; start and repeat events are ignored.
 */
package app.listeners;

import android.view.View;
import android.view.animation.Animation;

import com.soldebex.pdf.controls.ThumbnailSlider;

public final class HideAnimationListener implements Animation.AnimationListener {

    public final ThumbnailSlider sliderControl;

    public HideAnimationListener(ThumbnailSlider slider) {
        sliderControl = slider;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        this.sliderControl.setVisibility(View.GONE);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
}
