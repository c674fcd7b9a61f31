package app.listeners;

import android.content.DialogInterface;

import app.annotation.DocumentWriter;

import com.soldebex.pdf.controls.DocumentTabFragment;
import com.soldebex.pdf.controls.ViewerFragment;

public final class DialogFlattenClickListener implements DialogInterface.OnClickListener {
    public final ViewerFragment owner;

    public DialogFlattenClickListener(ViewerFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Does nothing when currentTab() returns null.
        DocumentTabFragment fragment = this.owner.currentTab();
        if (fragment != null) {
            fragment.prepareForCopy(false, true, true, false);
            // Exactly one of getUri() or getFile() is passed, depending on isContentUri(); the other argument stays
            // null.
            if (fragment.isContentUri()) {
                fragment.saveCopy(null, fragment.getUri(), "Flattened", DocumentWriter.FLATTEN, null);
            } else {
                fragment.saveCopy(fragment.getFile(), null, "Flattened", DocumentWriter.FLATTEN, null);
            }
        }
    }

}
