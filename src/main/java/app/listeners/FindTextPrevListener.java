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
        // Nothing happens unless u is set.
        if (this.overlay.u != null) {
            // FindTextNextListener sets this to true instead.
            this.overlay.x = false;
            if (this.overlay.r != null) {
                DocumentTabFragment.SearchListener searchListener = (DocumentTabFragment.SearchListener) this.overlay.r;
                // Starts at 1; only a return of 2 from findText skips the call to s(-1).
                int status = 1;
                if (this.overlay.A) {
                    DocumentTabFragment.HostCallbacks h1Control = searchListener.fragment.hostCallbacks;
                    if (h1Control != null) {
                        status = ((ViewerFragment) h1Control).findText(false);
                    }
                }
                if (status != 2) {
                    FindTextOverlay findTextOverlayctrl = searchListener.fragment.findTextOverlay;
                    if (findTextOverlayctrl != null) {
                        findTextOverlayctrl.s(-1);
                    }
                }
            } else {
                this.overlay.s(-1);
            }
            this.overlay.t();
        }
    }
}
