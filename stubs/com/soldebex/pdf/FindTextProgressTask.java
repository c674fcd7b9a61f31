// Stand-in for the PDF engine's find-text progress thread body (outside SDK): posts progress to the view until the search ends.
package com.soldebex.pdf;

public class FindTextProgressTask implements Runnable {
    private final PDFViewCtrl ctrl;

    public FindTextProgressTask(PDFViewCtrl ctrl) {
        this.ctrl = ctrl;
    }

    @Override
    public void run() {
        try {
            while (!Thread.currentThread().isInterrupted()) {
                Thread.sleep(100L);
                ctrl.searchProgressHandler.sendEmptyMessage(0);
            }
        } catch (InterruptedException ignored) {
        }
    }
}
