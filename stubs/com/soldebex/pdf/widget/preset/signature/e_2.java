// Stand-in for the PDF SDK's signature list observer (outside SDK UI library): shows the dialog once signatures are there.
package com.soldebex.pdf.widget.preset.signature;

import androidx.lifecycle.Observer;

import java.util.List;

public class e_2 implements Observer<List<String>> {
    public final f_2 presenter;

    public e_2(f_2 presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onChanged(List<String> signatures) {
        ((h_2) presenter.c).shown = signatures != null && !signatures.isEmpty();
    }
}
