/*
 * Click listener that hands each click to the dismiss listener of the AnnotStyleView it was built
 * with.
 */
package app.listeners;

import android.view.View;

import com.soldebex.pdf.controls.AnnotStyleView;

public final class AnnotStyleDismissClickListener implements View.OnClickListener {
    /**
     * The dismiss listener is read from this view at click time, so one set after construction is
     * still reached.
     */
    public final AnnotStyleView styleView;

    public AnnotStyleDismissClickListener(AnnotStyleView view) {
        styleView = view;
    }

    @Override
    public final void onClick(View v) {
        // Clicks do nothing while dismissListener is null.
        if (styleView.dismissListener != null) {
            styleView.dismissListener.onDialogDismiss();
        }
    }
}
