// Stand-in for the PDF SDK's signature list observer (outside SDK UI library): shows the dialog once signatures are there.
package com.soldebex.pdf.widget.preset.signature;

import androidx.lifecycle.Observer;

import java.util.List;

public class SignatureListObserver implements Observer<List<String>> {
    public final SignaturePresenter presenter;

    public SignatureListObserver(SignaturePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onChanged(List<String> signatures) {
        ((SignatureListDialog) presenter.view).shown = signatures != null && !signatures.isEmpty();
    }
}
