/*
 * Base for dialog fragments that show a subclass layout inside a scroll view, placed either as a
 * bottom sheet or next to an anchor rectangle. onCreateView picks the placement: a
 * BottomSheetBehavior on phones or when no anchor is set, otherwise an AnchorLayoutBehavior that
 * tries above, below and both sides of the anchor before clamping to the parent. The anchor rect
 * and its on-screen flag come from the arguments in onCreate and survive recreation through the
 * saved state bundle. Dismissal waits until the fragment is resumed; for bottom sheets it first
 * animates the sheet hidden, and the hidden-state callback then finishes the dismissal without
 * animation. showWithTarget forces the show transaction to run so it can preset the anchor
 * behavior's vertical side.
 */
package com.soldebex.pdf.dialog.base;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import app.annotation.DialogShowRecord;
import app.annotation.EventParams;
import app.annotation.EventTracker;
import app.annotation.FileUtils;
import app.annotation.ScreenModeHelper;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.soldebex.pdf.tools.R;

import androidx.core.view.ViewCompat;

public abstract class BaseBottomDialogFragment extends DialogFragment {

    public static final int DEFAULT_FLAG = 0;
    public NestedScrollView scrollView;
    /**
     * Either a BottomSheetBehavior or an AnchorLayoutBehavior, chosen in onCreateView; it is null
     * before the view exists, so callers test its type before casting.
     */
    public CoordinatorLayout.Behavior sheetBehavior;
    public SheetStateCallback sheetCallback;
    /**
     * Invoked only by dismissImmediately's non-animated branch; an animated dismissal reaches it
     * later through SheetStateCallback.
     */
    public DialogInterface.OnDismissListener dismissListener;
    /**
     * Anchor in the parent's coordinates, or in screen coordinates when anchorOnScreen is true;
     * null selects bottom-sheet placement.
     */
    public Rect anchorRect;
    public boolean anchorOnScreen;

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The anchor is stored as four ints in a nested bundle under "anchor". onViewStateRestored and onCreate read back
        // these same keys.
        if (anchorRect != null) {
            Bundle rectToBundle = new Bundle();
            rectToBundle.putInt("left", anchorRect.left);
            rectToBundle.putInt("top", anchorRect.top);
            rectToBundle.putInt("right", anchorRect.right);
            rectToBundle.putInt("bottom", anchorRect.bottom);
            outState.putBundle("anchor", rectToBundle);
        }
        // Written even without an anchor, so a restored bundle always carries this key.
        outState.putBoolean("anchor_screen", anchorOnScreen);
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // expand the bottom sheet after a short delay
        view.postDelayed(new ExpandSheetTask(this), 10);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        // Runs after onCreateView, so the behavior was already chosen from the anchor read in
        // onCreate; the values restored here are what AnchorLayoutBehavior reads at layout.
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("anchor")) {
                Bundle rectBundle = savedInstanceState.getBundle("anchor");
                if (rectBundle != null) {
                    // Any missing side reads as 0, the Bundle default for an absent int key.
                    anchorRect = new Rect(rectBundle.getInt("left")
                            , rectBundle.getInt("top")
                            , rectBundle.getInt("right")
                            , rectBundle.getInt("bottom"));
                }
            }
            if (savedInstanceState.containsKey("anchor_screen")) {
                anchorOnScreen = savedInstanceState.getBoolean("anchor_screen");
            }
        }
    }

    /**
     * Inflated into the scroll view by onCreateView; a NestedScrollView takes one direct child,
     * and adjustSheetLayout measures child 0.
     */
    public abstract @LayoutRes
    int getLayoutResId();

    /**
     * Tag passed to show by showIfNotSaved.
     */
    public abstract String getFragmentTag();

    @Override
    @SuppressLint("ClickableViewAccessibility")
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The base layout must provide a bottom_sheet NestedScrollView whose parent is a
        // CoordinatorLayout, plus a background view; neither lookup is null-checked, and the
        // layout params are cast to CoordinatorLayout.LayoutParams.
        View view = inflater.inflate(R.layout.fragment_base_bottomsheet_dialog, container, false);
        scrollView = view.findViewById(R.id.bottom_sheet);
        // Returning false leaves every touch to the scroll view's own handling.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // don't consume the event
                return false;
            }
        });

        inflater.inflate(getLayoutResId(), scrollView);

        // Must follow the inflation above, because it measures the scroll view's first child.
        adjustSheetLayout();

        sheetCallback = new SheetStateCallback();
        boolean isTablet = FileUtils.isTablet(scrollView.getContext());
        // Anchored placement needs both a tablet and an anchor; phones ignore anchorRect.
        if (!isTablet || anchorRect == null) {
            // phone => bottom positioning
            BottomSheetBehavior behavior = new BottomSheetBehavior();
            behavior.setHideable(true);
            // A 1 dp peek height keeps the collapsed sheet almost entirely off-screen until
            // ExpandSheetTask expands it.
            behavior.setPeekHeight((int) FileUtils.dpToPx(view.getContext(), 1));
            // replace all existing callbacks with the sheet callback
            Log.w("BottomSheetBehavior",
                    "BottomSheetBehavior now supports multiple callbacks. `setBottomSheetCallback()` removes all existing callbacks, including ones set internally by library authors, which may result in unintended behavior. This may change in the future. Please use `addBottomSheetCallback()` and `removeBottomSheetCallback()` instead to set your own callbacks.");
            behavior.setBottomSheetCallback(null);
            if (sheetCallback != null) {
                behavior.addBottomSheetCallback(sheetCallback);
            }
            sheetBehavior = behavior;
        } else {
            sheetBehavior = new AnchorLayoutBehavior();
        }
        ((CoordinatorLayout.LayoutParams) scrollView.getLayoutParams()).setBehavior(sheetBehavior);

        // Tapping the background goes through dismiss(), so the sheet slides out when it is a
        // bottom sheet.
        view.findViewById(R.id.background).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return view;
    }

    /**
     * Goes through dismissWhenResumed, so a dismissal requested while paused or stopped is
     * postponed instead of run at once.
     */
    @Override
    public void dismiss() {
        // try animated dismissal
        dismissWhenResumed(true);
    }

    @NonNull
    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // Subclasses supply the dialog; its window is then set to match the parent in both
        // directions so the sheet layout spans the screen.
        Dialog bottomSheetDialog = createBaseDialog(requireActivity());
        // use full screen width
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        if (bottomSheetDialog.getWindow() != null) {
            layoutParams.copyFrom(bottomSheetDialog.getWindow().getAttributes());
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            bottomSheetDialog.getWindow().setAttributes(layoutParams);

            FragmentActivity activity = requireActivity();
            boolean isFullScreen = activity != null && ScreenModeHelper.isFullScreen(activity);

            // FLAG_FULLSCREEN hides the status bar for this window, matching an activity the
            // helper reports as fullscreen.
            if (isFullScreen) {
                bottomSheetDialog.getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
        return bottomSheetDialog;
    }

    public abstract Dialog createBaseDialog(FragmentActivity activity);

    /**
     * Full width on phones in portrait, otherwise the fixed annot_style_picker_width; centered
     * unless anchored on a tablet, where left gravity makes AnchorLayoutBehavior's horizontal
     * offset count from the parent's left edge. Runs at view creation and on each configuration
     * change.
     */
    public final void adjustSheetLayout() {
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) scrollView.getLayoutParams();
        scrollView.getChildAt(0).measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int width;
        if (!FileUtils.isLandscape(scrollView.getContext()) && !FileUtils.isTablet(scrollView.getContext())) {
            width = CoordinatorLayout.LayoutParams.MATCH_PARENT;
        } else {
            width = scrollView.getContext().getResources().getDimensionPixelSize(R.dimen.annot_style_picker_width);
        }
        params.width = width;
        boolean isTablet = FileUtils.isTablet(scrollView.getContext());
        params.gravity = (!isTablet || anchorRect == null) ? Gravity.CENTER_HORIZONTAL : Gravity.LEFT;
        scrollView.setLayoutParams(params);
    }

    /**
     * When at least RESUMED it dismisses now; otherwise an observer waits for the next ON_RESUME,
     * dismisses then and removes itself so it fires once. Each call made while not resumed adds
     * its own observer.
     */
    public void dismissWhenResumed(final boolean animation) {
        if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            dismissImmediately(animation);
        } else {
            // dismiss once the fragment is resumed
            getLifecycle().addObserver(new LifecycleEventObserver() {
                @Override
                public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                    if (event == Lifecycle.Event.ON_RESUME) {
                        dismissImmediately(animation);
                        getLifecycle().removeObserver(this);
                    }
                }
            });
        }
    }

    public final void dismissImmediately(boolean animation) {
        // Hiding the sheet only starts the slide-out; SheetStateCallback sees STATE_HIDDEN and
        // calls back with animation false, reaching the other branch. Anchored dialogs always take
        // the immediate branch.
        if (animation && sheetBehavior instanceof BottomSheetBehavior) {
            // animated
            ((BottomSheetBehavior) sheetBehavior).setState(BottomSheetBehavior.STATE_HIDDEN);
        } else {
            // not animated
            dismissAllowingStateLoss();
            if (dismissListener != null) {
                dismissListener.onDismiss(getDialog());
            }
        }
    }

    /**
     * DialogFragment.show commits its transaction with commit(), which throws
     * IllegalStateException after the state is saved, so the call is skipped then.
     */
    public final void showIfNotSaved(FragmentManager fragmentManager) {
        if (isStateSaved()) {
            return;
        }
        show(fragmentManager, getFragmentTag());
    }

    @Override
    public final void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        adjustSheetLayout();
    }

    /**
     * Shows the dialog unless its state is already saved, and records how it was shown.
     *
     * @param manager     the fragment manager
     * @param fieldAnchor 2 places an anchored dialog below its anchor
     * @param flavor      recorded together with fieldAnchor
     */
    public final void showWithTarget(FragmentManager manager, int fieldAnchor, String flavor) {
        // Records fieldAnchor and flavor on the shared DialogShowRecord before showing; each call
        // overwrites the previous values.
        DialogShowRecord record = DialogShowRecord.getInstance();
        EventTracker.getInstance();
        EventParams.showParams(fieldAnchor, flavor);
        record.flavor = flavor;
        record.fieldAnchor = fieldAnchor;
        showIfNotSaved(manager);
        // The view, and with it sheetBehavior, is made when the show transaction runs.
        manager.executePendingTransactions();
        // Setting laidOut stops AnchorLayoutBehavior from re-deciding the vertical side:
        // fieldAnchor 2 starts from below and may still fall back to the sides, while any other
        // value keeps the sheet above, subject only to the final clamping.
        if (sheetBehavior != null && sheetBehavior instanceof AnchorLayoutBehavior) {
            AnchorLayoutBehavior behavior = (AnchorLayoutBehavior) sheetBehavior;
            behavior.flipVertical = fieldAnchor == 2;
            behavior.laidOut = true;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back presses and touches outside the window do not cancel the dialog; closing goes
        // through dismiss, for example from the background click.
        setCancelable(false);
        // Anchor values are read from the arguments using the same keys and nested layout that onSaveInstanceState
        // writes.
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        // The arguments are read on every creation; saved state, when present, replaces these
        // values later in onViewStateRestored.
        if (bundle.containsKey("anchor")) {
            Bundle rectBundle = bundle.getBundle("anchor");
            if (rectBundle != null) {
                anchorRect = new Rect(rectBundle.getInt("left")
                        , rectBundle.getInt("top")
                        , rectBundle.getInt("right")
                        , rectBundle.getInt("bottom"));
            }
        }
        if (bundle.containsKey("anchor_screen")) {
            anchorOnScreen = bundle.getBoolean("anchor_screen");
        }
    }

    /**
     * Places the sheet next to anchorRect, which onCreateView guarantees is non-null when it picks
     * this behavior. Above is tried first, then below, then to the anchor's left, then to its
     * right, and the first that fits is used; the result is then clamped to keep paddingMid at
     * both sides, twice that at the top and none at the bottom.
     */
    public final class AnchorLayoutBehavior extends CoordinatorLayout.Behavior<View> {
        /**
         * flipVertical true starts the search below the anchor; once laidOut is true, the vertical
         * side chosen is reused on every later layout.
         */
        public boolean flipVertical = false;
        public boolean laidOut = false;

        @Override
        public boolean onLayoutChild(@NonNull CoordinatorLayout parent, @NonNull View child, int layoutDirection) {
            if (ViewCompat.getFitsSystemWindows(parent) &&
                    !ViewCompat.getFitsSystemWindows(child)) {
                // Gives the child the parent's fitsSystemWindows setting before the parent lays it
                // out.
                child.setFitsSystemWindows(true);
            }
            // The parent places the child first; the offsets applied at the end are added to that
            // position.
            parent.onLayoutChild(child, layoutDirection);

            Resources res = scrollView.getContext().getResources();
            int paddingMid = res.getDimensionPixelSize(R.dimen.padding_large);

            Rect vRect = new Rect(anchorRect);
            // Converts to the parent's coordinates by subtracting its screen origin, e.g. anchor
            // left 300 with the parent at screen x 100 becomes 200.
            if (anchorOnScreen) {
                int[] origin = new int[2];
                parent.getLocationOnScreen(origin);
                vRect.offset(-origin[0], -origin[1]);
            }

            // anchorCenterX is the anchor's horizontal center. centeredTop is the top that centers the
            // child vertically on the anchor: top 100, height 40, child height 200 gives 20.
            int anchorCenterX = vRect.left + vRect.width() / 2;
            int centeredTop = vRect.top + vRect.height() / 2 - child.getHeight() / 2;
            int l = 0;
            int t = 0;

            // Left edge that centers the child on the anchor, e.g. anchor 200..300 with child
            // width 160 gives 250 - 80 = 170.
            int leftAdjusted = anchorCenterX - child.getWidth() / 2;
            int topAdjusted = centeredTop;

            boolean canPlaceAbove = !flipVertical;
            boolean canPlaceBelow = flipVertical;
            boolean canPlaceRight = false;
            boolean canPlaceLeft = false;

            if (!flipVertical) {
                // The child's bottom sits paddingMid above the anchor. On an undecided first
                // layout a top below paddingMid switches to below, e.g. padding 16, anchor top
                // 150, child height 200 gives -66.
                t = vRect.top - paddingMid - child.getHeight();
                l = leftAdjusted;
                if (!laidOut) {
                    // if it can't fit above, switch to below
                    canPlaceAbove = t >= paddingMid;
                    flipVertical = !canPlaceAbove;
                    canPlaceBelow = !canPlaceAbove;
                }
            }
            if (canPlaceBelow) {
                t = vRect.bottom + paddingMid;
                l = leftAdjusted;
                // Below fits only while the child's bottom stays inside the parent; failing that,
                // the anchor's left side is tried.
                canPlaceBelow = (t + child.getHeight()) <= parent.getHeight();
                canPlaceRight = !canPlaceBelow;
            }
            if (canPlaceRight) {
                l = vRect.left - paddingMid - child.getWidth();
                // Aligns with the anchor's top unless that top is within paddingMid of the
                // parent's top, in which case the child is centered vertically on the anchor.
                t = (vRect.top >= paddingMid) ? vRect.top : topAdjusted;
                canPlaceRight = l >= 0;
                canPlaceLeft = !canPlaceRight;
            }
            if (canPlaceLeft) {
                l = vRect.right + paddingMid;
                t = (vRect.top >= paddingMid) ? vRect.top : topAdjusted;
                // If this also fails, every flag is false and the anchor-centered position is
                // kept.
                canPlaceLeft = (l + child.getWidth()) <= parent.getWidth();
            }

            // A tried position is taken only when it fit, or when above was preset and never
            // checked.
            if (canPlaceAbove || canPlaceBelow || canPlaceRight || canPlaceLeft) {
                topAdjusted = t;
                leftAdjusted = l;
            }

            // Keeps paddingMid on both sides, e.g. parent 1000, child 300, padding 16 and left 800
            // gives 1000 - 300 - 16 = 684.
            if (leftAdjusted < paddingMid) {
                leftAdjusted = paddingMid;
            } else if (leftAdjusted + child.getWidth() > parent.getWidth() - paddingMid) {
                leftAdjusted = parent.getWidth() - child.getWidth() - paddingMid;
            }

            // try to balance padding on top/bottom of screen
            int paddingTop = paddingMid * 2;

            // The top keeps twice paddingMid of space, while an overflowing bottom is pulled flush
            // with the parent's bottom edge.
            if (topAdjusted < paddingTop) {
                topAdjusted = paddingTop;
            } else if (topAdjusted + child.getHeight() > parent.getHeight()) {
                topAdjusted = parent.getHeight() - child.getHeight();
            }
            // Fixes the vertical side so later layouts reuse it rather than re-testing the fit
            // above.
            laidOut = true;
            ViewCompat.offsetTopAndBottom(child, topAdjusted);
            ViewCompat.offsetLeftAndRight(child, leftAdjusted);
            return true;
        }
    }

    /**
     * Finishes the dismissal once the sheet is hidden, whether by dismissImmediately's animated
     * hide or by the user dragging the hideable sheet away; passing false avoids hiding it again.
     */
    public final class SheetStateCallback extends BottomSheetBehavior.BottomSheetCallback {
        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                dismissWhenResumed(false);
            }
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {

        }
    }
}
