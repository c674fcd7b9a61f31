package app.listeners;

import android.view.View;

import com.soldebex.pdf.controls.StylePickerView;
import com.soldebex.pdf.controls.AnnotStyleDialogFragment;
import com.soldebex.pdf.controls.StylePickerTarget;

public final class StylePickerClickListener implements View.OnClickListener {
    public final StylePickerView picker;

    public StylePickerClickListener(StylePickerView picker) {
        this.picker = picker;
    }

    @Override
    public final void onClick(View view) {
        // Ignored when no listener is set; a listener that is not a StylePickerTarget fails the cast with
        // ClassCastException.
        StylePickerView.Listener listener = this.picker.listener;
        if (listener != null) {
            AnnotStyleDialogFragment.open(((StylePickerTarget) listener).dialog);
        }

    }
}
