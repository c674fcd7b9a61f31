package app.listeners;

import android.content.DialogInterface;

import app.annotation.DocumentWriter;

import com.soldebex.pdf.controls.e0_2;
import com.soldebex.pdf.controls.h1_2;

public final class DialogFlattenClickListener implements DialogInterface.OnClickListener {
    public final h1_2 owner;

    public DialogFlattenClickListener(h1_2 owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Does nothing when l1() returns null.
        e0_2 fragment = this.owner.l1();
        if (fragment != null) {
            fragment.E2(false, true, true, false);
            // Exactly one of u1() or t1() is passed, depending on Q1(); the other argument stays
            // null.
            if (fragment.Q1()) {
                fragment.I1(null, fragment.u1(), "Flattened", DocumentWriter.FLATTEN, null);
            } else {
                fragment.I1(fragment.t1(), null, "Flattened", DocumentWriter.FLATTEN, null);
            }
        }
    }

}
