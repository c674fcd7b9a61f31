package app.listeners;

import io.reactivex.rxjava3.functions.Consumer;

import com.soldebex.pdf.PDFViewCtrl;
import com.soldebex.pdf.controls.DocumentTabFragment;
import com.soldebex.pdf.controls.ViewerFragment;

import app.annotation.viewmodel.MeasurementData;
import app.annotation.viewmodel.ActionEvent;
import app.dialogs.ViewerOptions;

public final class ViewerEventConsumer implements Consumer<Object> {

    private final ViewerFragment viewer;

    public ViewerEventConsumer(ViewerFragment viewer) {
        this.viewer = viewer;
    }

    @Override
    public final void accept(Object o) throws Exception {
        // The payload is an ActionEvent; its type is the event code, and codes other than 3 and 5
        // are ignored.
        ActionEvent event = (ActionEvent) o;
        int code = event.type;
        DocumentTabFragment fragment;
        // Code 3 opens the viewer options, code 5 opens the options stored under PAGE_OFFSET + documentUri.
        if (code != 3) {
            if (code == 5) {
                fragment = viewer.currentTab();
                // Both branches do nothing when viewer.currentTab() returns null.
                if (fragment != null) {
                    // The key is PAGE_OFFSET followed by the document's uri; nothing is stored, so repeated
                    // code-5 events pass the same key.
                    fragment.openOptions(ViewerOptions.PAGE_OFFSET + fragment.documentUri);
                }
            }
        } else {
            fragment = viewer.currentTab();
            if (fragment != null) {
                PDFViewCtrl viewCtrl = fragment.pdfViewCtrl;
                // Options are built only when a PDFViewCtrl is attached.
                if (viewCtrl != null) {
                    ViewerOptions viewerOptions = new ViewerOptions();
                    viewerOptions.pdfViewCtrl = viewCtrl;
                    viewerOptions.setPageInfo(0, viewer.pageInfo.pageCount);
                    viewer.showDialog(viewerOptions);
                }
            }
        }

    }
}
