package app.listeners;

import android.view.View;

import com.soldebex.pdf.controls.FindTextOverlay;
import com.soldebex.pdf.controls.e0_2;
import com.soldebex.pdf.controls.h1_2;

public final class FindTextPrevListener implements View.OnClickListener {

    public final FindTextOverlay overlay;

    public FindTextPrevListener(FindTextOverlay overlay) {
        this.overlay = overlay;
    }

    @Override
    public final void onClick(View view) {
        // Nothing happens unless u is set.
        if (this.overlay.u != null) {
            // FindTextNextListener sets this to true instead.
            this.overlay.x = false;
            if (this.overlay.r != null) {
                e0_2.g searchListener = (e0_2.g) this.overlay.r;
                // Starts at 1; only a return of 2 from M1 skips the call to s(-1).
                int status = 1;
                if (this.overlay.A) {
                    e0_2.l0_2 host = searchListener.fragment.E1;
                    if (host != null) {
                        status = ((h1_2) host).M1(false);
                    }
                }
                if (status != 2) {
                    FindTextOverlay findTextOverlay = searchListener.fragment.f0_3;
                    if (findTextOverlay != null) {
                        findTextOverlay.s(-1);
                    }
                }
            } else {
                this.overlay.s(-1);
            }
            this.overlay.t();
        }
    }
}
