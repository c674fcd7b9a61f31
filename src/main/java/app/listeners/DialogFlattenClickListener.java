package app.listeners;

import android.content.DialogInterface;

import com.soldebex.pdf.controls.e0_2;
import com.soldebex.pdf.controls.h1_2;

public final class DialogFlattenClickListener implements DialogInterface.OnClickListener {
    public final h1_2 owner;

    public DialogFlattenClickListener(h1_2 owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        // Does nothing when l1() returns null.
        e0_2 p = this.owner.l1();
        if (p != null) {
            p.E2(false, true, true, false);
            // Exactly one of u1() or t1() is passed, depending on Q1(); the other argument stays
            // null.
            if (p.Q1()) {
                p.I1(null, p.u1(), "Flattened", 2, null);
            } else {
                p.I1(p.t1(), null, "Flattened", 2, null);
            }
        }
    }

}
