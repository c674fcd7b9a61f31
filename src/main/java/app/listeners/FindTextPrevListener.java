package app.listeners;

import android.view.View;

import com.soldebex.pdf.controls.FindTextOverlay;
import com.soldebex.pdf.controls.DocumentTabFragment;
import com.soldebex.pdf.controls.ViewerFragment;

public final class FindTextPrevListener implements View.OnClickListener {

    public final FindTextOverlay overlay;

    public FindTextPrevListener(FindTextOverlay m) {
        overlay = m;
    }

    @Override
    public final void onClick(View view) {
        // Nothing happens unless searchText is set.
        if (this.overlay.searchText != null) {
            // FindTextNextListener sets this to true instead.
            this.overlay.searchForward = false;
            if (this.overlay.searchListener != null) {
                DocumentTabFragment.SearchListener searchListener = (DocumentTabFragment.SearchListener) this.overlay.searchListener;
                // Starts at 1; only a return of 2 from findText skips the call to showResult(-1).
                int status = 1;
                if (this.overlay.hostSearch) {
                    DocumentTabFragment.HostCallbacks h1Control = searchListener.fragment.hostCallbacks;
                    if (h1Control != null) {
                        status = ((ViewerFragment) h1Control).findText(false);
                    }
                }
                if (status != 2) {
                    FindTextOverlay findTextOverlayctrl = searchListener.fragment.findTextOverlay;
                    if (findTextOverlayctrl != null) {
                        findTextOverlayctrl.showResult(-1);
                    }
                }
            } else {
                this.overlay.showResult(-1);
            }
            this.overlay.startSearch();
        }
    }
}
