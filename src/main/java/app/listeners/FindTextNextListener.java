package app.listeners;

import android.view.View;

import com.soldebex.pdf.controls.FindTextOverlay;
import com.soldebex.pdf.controls.DocumentTabFragment;
import com.soldebex.pdf.controls.ViewerFragment;

public final class FindTextNextListener implements View.OnClickListener {

    public final FindTextOverlay overlay;

    public FindTextNextListener(FindTextOverlay m){
        overlay = m;
    }
    @Override
    public final void onClick(View view) {
        if (this.overlay.u != null) {
            // FindTextPrevListener sets this to false instead.
            this.overlay.x = true;
            if (this.overlay.r != null) {
                DocumentTabFragment.SearchListener searchListener = (DocumentTabFragment.SearchListener) this.overlay.r;
                // Starts at 1; only a return of 2 from findText skips moving the overlay.
                int status = 1;
                if (this.overlay.A) {
                    DocumentTabFragment.HostCallbacks h1Control = searchListener.fragment.hostCallbacks;
                    if (h1Control != null) {
                        status = ((ViewerFragment) h1Control).findText(true);
                    }
                }
                if (status != 2) {
                    FindTextOverlay findTextOverlayctrl = searchListener.fragment.findTextOverlay;
                    if (findTextOverlayctrl != null) {
                        // Status 4 passes the page count; every other status passes -1.
                        if (status == 4) {
                            findTextOverlayctrl.s(searchListener.fragment.pdfViewCtrl.getPageCount());
                        } else {
                            findTextOverlayctrl.s(-1);
                        }
                    }
                }
            } else {
                this.overlay.s(-1);
            }
            this.overlay.t();
        }
    }
}
