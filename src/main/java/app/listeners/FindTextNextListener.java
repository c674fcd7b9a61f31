package app.listeners;

import android.view.View;

import com.soldebex.pdf.controls.FindTextOverlay;
import com.soldebex.pdf.controls.e0_2;
import com.soldebex.pdf.controls.h1_2;

public final class FindTextNextListener implements View.OnClickListener {

    public final FindTextOverlay overlay;

    public FindTextNextListener(FindTextOverlay overlay){
        this.overlay = overlay;
    }
    @Override
    public final void onClick(View view) {
        if (this.overlay.u != null) {
            // FindTextPrevListener sets this to false instead.
            this.overlay.x = true;
            if (this.overlay.r != null) {
                e0_2.g searchListener = (e0_2.g) this.overlay.r;
                // Starts at 1; only a return of 2 from M1 skips moving the overlay.
                int status = 1;
                if (this.overlay.A) {
                    e0_2.l0_2 host = searchListener.fragment.E1;
                    if (host != null) {
                        status = ((h1_2) host).M1(true);
                    }
                }
                if (status != 2) {
                    FindTextOverlay findTextOverlay = searchListener.fragment.f0_3;
                    if (findTextOverlay != null) {
                        // Status 4 passes the page count; every other status passes -1.
                        if (status == 4) {
                            findTextOverlay.s(searchListener.fragment.K0.getPageCount());
                        } else {
                            findTextOverlay.s(-1);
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
