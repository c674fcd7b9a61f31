package app.listeners;

import android.content.DialogInterface;

import com.soldebex.pdf.controls.DocumentTabFragment;
import com.soldebex.pdf.controls.ViewerFragment;

public final class DialogFlattenClickListener implements DialogInterface.OnClickListener {
    public final ViewerFragment owner;

    public DialogFlattenClickListener(ViewerFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        // Does nothing when currentTab() returns null.
        DocumentTabFragment p = this.owner.currentTab();
        if (p != null) {
            p.prepareForCopy(false, true, true, false);
            // Exactly one of getUri() or getFile() is passed, depending on isContentUri(); the other argument stays
            // null.
            if (p.isContentUri()) {
                p.saveCopy(null, p.getUri(), "Flattened", 2, null);
            } else {
                p.saveCopy(p.getFile(), null, "Flattened", 2, null);
            }
        }
    }

}
