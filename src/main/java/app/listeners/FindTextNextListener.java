/*
 * Handles the forward search button. When search text is set, it marks the overlay as searching
 * forward and, if host search is on, asks the host ViewerFragment to run findText(true). It then
 * updates the fragment's result overlay from the returned status and calls startSearch on the held
 * overlay. Without a search listener only showResult(-1) and startSearch run.
 */
package app.listeners;

import android.view.View;

import com.soldebex.pdf.controls.FindTextOverlay;
import com.soldebex.pdf.controls.DocumentTabFragment;
import com.soldebex.pdf.controls.ViewerFragment;

public final class FindTextNextListener implements View.OnClickListener {

    public final FindTextOverlay overlay;

    public FindTextNextListener(FindTextOverlay overlay){
        this.overlay = overlay;
    }
    @Override
    public final void onClick(View view) {
        if (this.overlay.searchText != null) {
            this.overlay.searchForward = true;
            if (this.overlay.searchListener != null) {
                DocumentTabFragment.SearchListener searchListener = (DocumentTabFragment.SearchListener) this.overlay.searchListener;
                // Starts at 1; only a return of 2 from findText skips moving the overlay.
                int status = 1;
                if (this.overlay.hostSearch) {
                    DocumentTabFragment.HostCallbacks host = searchListener.fragment.hostCallbacks;
                    if (host != null) {
                        status = ((ViewerFragment) host).findText(true);
                    }
                }
                if (status != 2) {
                    // This overlay is the fragment's own, read through the listener, and need not
                    // be the overlay this listener holds.
                    FindTextOverlay findTextOverlay = searchListener.fragment.findTextOverlay;
                    if (findTextOverlay != null) {
                        // A status of 4 reports the pdfViewCtrl page count to showResult; every
                        // other status except 2 reports -1.
                        if (status == 4) {
                            findTextOverlay.showResult(searchListener.fragment.pdfViewCtrl.getPageCount());
                        } else {
                            findTextOverlay.showResult(-1);
                        }
                    }
                }
            } else {
                this.overlay.showResult(-1);
            }
            this.overlay.startSearch();
        }
    }
}
