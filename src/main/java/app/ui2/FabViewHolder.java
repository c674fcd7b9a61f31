/*
 * Wraps a floating action button as the viewer fragment's floating button holder, exposing it as a
 * plain View.
 */
package app.ui2;

import android.view.View;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class FabViewHolder implements com.soldebex.pdf.controls.ViewerFragment.FloatingButtonHolder {
    public final View view;

    public FabViewHolder(FloatingActionButton fab) {
        this.view = fab;
    }
}
