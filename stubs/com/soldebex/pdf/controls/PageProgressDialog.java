// Stand-in for the SDK's download/conversion progress host (outside SDK): a progress bar over the viewer and a download dialog.
package com.soldebex.pdf.controls;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import com.soldebex.pdf.PDFViewCtrl;
import com.soldebex.pdf.Rect;

public class PageProgressDialog implements PDFViewCtrl.DialogHost, PDFViewCtrl.ControlHost {
    public final ViewGroup container;
    public ProgressBar progressBar;
    public Dialog downloadDialog;
    public PDFViewCtrl.DownloadEvent downloadEvent;

    public PageProgressDialog(ViewGroup container) {
        this.container = container;
    }

    public void addProgressBar() {
        if (progressBar == null) {
            progressBar = new ProgressBar(container.getContext());
        }
        if (progressBar.getParent() == null) {
            container.addView(progressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public void positionProgressBar(Rect rect) {
        if (progressBar != null) {
            progressBar.setX((float) rect.getX1());
            progressBar.setY((float) rect.getY1());
        }
    }
}
