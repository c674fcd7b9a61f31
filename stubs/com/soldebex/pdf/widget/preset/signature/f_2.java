// Stand-in for the PDF SDK's signature presenter (outside SDK UI library): model, dialog and lifecycle owner.
package com.soldebex.pdf.widget.preset.signature;

import androidx.lifecycle.LifecycleOwner;

public class f_2 {
    public final m_2 b;
    public final Object c;
    public final LifecycleOwner e;

    public f_2(m_2 model, h_2 view, LifecycleOwner owner) {
        this.b = model;
        this.c = view;
        this.e = owner;
    }
}
