// Stand-in for the PDF SDK's style picker target (outside SDK UI library): the style dialog a picker opens.
package com.soldebex.pdf.controls;

public class StylePickerTarget implements StylePickerView.Listener {
    public final AnnotStyleDialogFragment dialog;

    public StylePickerTarget(AnnotStyleDialogFragment dialog) {
        this.dialog = dialog;
    }
}
