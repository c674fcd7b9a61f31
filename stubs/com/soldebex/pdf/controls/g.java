// Stand-in for the PDF SDK's style picker target (outside SDK UI library): the style dialog a picker opens.
package com.soldebex.pdf.controls;

public class g implements StylePickerView.b_2 {
    public final AnnotStyleDialogFragment a;

    public g(AnnotStyleDialogFragment a) {
        this.a = a;
    }
}
