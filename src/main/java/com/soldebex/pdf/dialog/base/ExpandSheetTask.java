/*
 * Runnable posted from onViewCreated that opens a bottom-sheet dialog fully by setting its
 * behavior to STATE_EXPANDED; a dialog whose behavior is not a BottomSheetBehavior, such as an
 * anchored one, is left untouched.
 */
package com.soldebex.pdf.dialog.base;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public final class ExpandSheetTask implements Runnable {
    public final BaseBottomDialogFragment fragment;

    public ExpandSheetTask(BaseBottomDialogFragment baseBottomDialogFragment) {
        fragment = baseBottomDialogFragment;
    }

    @Override
    public final void run() {
        CoordinatorLayout.Behavior sheetBehavior = fragment.sheetBehavior;
        if (sheetBehavior instanceof BottomSheetBehavior) {
            ((BottomSheetBehavior) sheetBehavior).setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }
}
