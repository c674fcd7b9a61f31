/*
 * Handles the backward search button like the forward one, except that searchForward is set to
 * false and the host is asked for findText(false). Any status other than 2 leads to
 * showResult(-1), with no page-count case. Once search text is set, startSearch on the held
 * overlay always follows.
 */
package app.listeners;

import android.view.View;

import com.soldebex.pdf.controls.FindTextOverlay;
import com.soldebex.pdf.controls.DocumentTabFragment;
import com.soldebex.pdf.controls.ViewerFragment;

public final class FindTextPrevListener implements View.OnClickListener {

    public final FindTextOverlay overlay;

    public FindTextPrevListener(FindTextOverlay overlay) {
        this.overlay = overlay;
    }

    @Override
    public final void onClick(View view) {
        // Nothing happens unless searchText is set.
        if (this.overlay.searchText != null) {
            this.overlay.searchForward = false;
            if (this.overlay.searchListener != null) {
                DocumentTabFragment.SearchListener searchListener = (DocumentTabFragment.SearchListener) this.overlay.searchListener;
                // Starts at 1; only a return of 2 from findText skips the call to showResult(-1).
                int status = 1;
                if (this.overlay.hostSearch) {
                    DocumentTabFragment.HostCallbacks host = searchListener.fragment.hostCallbacks;
                    if (host != null) {
                        // findText is asked only when hostSearch is set and the fragment has host
                        // callbacks, which are cast to ViewerFragment.
                        status = ((ViewerFragment) host).findText(false);
                    }
                }
                if (status != 2) {
                    FindTextOverlay findTextOverlay = searchListener.fragment.findTextOverlay;
                    if (findTextOverlay != null) {
                        findTextOverlay.showResult(-1);
                    }
                }
            } else {
                this.overlay.showResult(-1);
            }
            this.overlay.startSearch();
        }
    }
}
