// Stand-in for the PDF SDK's signature list dialog (outside SDK UI library): its shown state.
package com.soldebex.pdf.widget.preset.signature;

public class SignatureListDialog {
    public boolean t0;
    public boolean shown;

    public void setShown(boolean show) {
        shown = show;
    }
}
