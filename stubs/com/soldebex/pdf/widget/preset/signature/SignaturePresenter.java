// Stand-in for the PDF SDK's signature presenter (outside SDK UI library): model, dialog and lifecycle owner.
package com.soldebex.pdf.widget.preset.signature;

import androidx.lifecycle.LifecycleOwner;

public class SignaturePresenter {
    public final SignatureViewModel model;
    public final Object view;
    public final LifecycleOwner owner;

    public SignaturePresenter(SignatureViewModel model, SignatureListDialog view, LifecycleOwner owner) {
        this.model = model;
        this.view = view;
        this.owner = owner;
    }
}
