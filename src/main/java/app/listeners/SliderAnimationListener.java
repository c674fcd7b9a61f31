/*
 * Makes the thumbnail slider visible as soon as an animation starts, so it shows while animating.
 * End and repeat events do nothing and leave visibility as it is.
 */
package app.listeners;

import android.view.View;
import android.view.animation.Animation;

import com.soldebex.pdf.controls.ThumbnailSlider;

public final class SliderAnimationListener implements Animation.AnimationListener {
    public final ThumbnailSlider slider;

    public SliderAnimationListener(ThumbnailSlider slider) {
        this.slider = slider;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        this.slider.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onAnimationEnd(Animation animation) { }

    @Override
    public final void onAnimationRepeat(Animation animation) { }

}
