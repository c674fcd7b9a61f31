package app.ui2;

import android.view.View;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Holds the floating action button typed only as a View.
 */
public final class FabViewHolder implements com.soldebex.pdf.controls.h1_2.r_2 {
    public final View view;

    public FabViewHolder(FloatingActionButton fab) {
        this.view = fab;
    }
}
