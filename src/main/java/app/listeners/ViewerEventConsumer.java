package app.listeners;

import io.reactivex.rxjava3.functions.Consumer;

import com.soldebex.pdf.PDFViewCtrl;
import com.soldebex.pdf.controls.e0_2;
import com.soldebex.pdf.controls.h1_2;

import app.annotation.viewmodel.MeasurementData;
import app.annotation.viewmodel.ActionEvent;
import app.dialogs.ViewerOptions;

public final class ViewerEventConsumer implements Consumer<Object> {

    private final h1_2 viewer;

    public ViewerEventConsumer(h1_2 viewer) {
        this.viewer = viewer;
    }

    @Override
    public final void accept(Object o) throws Exception {
        // The payload is an ActionEvent; its type is the event code, and codes other than 3 and 5
        // are ignored.
        ActionEvent event = (ActionEvent) o;
        int code = event.type;
        e0_2 fragment;
        // Code 3 opens the viewer options, code 5 shifts the offset.
        if (code != 3) {
            if (code == 5) {
                fragment = viewer.l1();
                // Both branches do nothing when viewer.l1() returns null.
                if (fragment != null) {
                    // The new value is the current l0 plus PAGE_OFFSET, so repeated code-5 events
                    // accumulate.
                    fragment.h1(ViewerOptions.PAGE_OFFSET + fragment.l0);
                }
            }
        } else {
            fragment = viewer.l1();
            if (fragment != null) {
                PDFViewCtrl viewCtrl = fragment.K0;
                // Options are built only when a PDFViewCtrl is attached.
                if (viewCtrl != null) {
                    ViewerOptions viewerOptions = new ViewerOptions();
                    viewerOptions.pdfViewCtrl = viewCtrl;
                    viewerOptions.setPageInfo(0, viewer.I0.a);
                    viewer.a2(viewerOptions);
                }
            }
        }

    }
}
