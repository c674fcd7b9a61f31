/*
 * Zooms in one step: posts a SetZoomRunnable with +0.1 to the UI thread, raises the displayed zoom
 * percentage by 20, keeps it within 20 to 1000 and shows it in a toast.
 */
package editor.ui;

import android.view.View;

import org.sollerix.EditODTDocumentActivity;

public final class ZoomInListener implements View.OnClickListener {
  public final EditODTDocumentActivity activity;

  public ZoomInListener(
         EditODTDocumentActivity activity) {
    this.activity=activity;
  }

  public final void onClick(View view) {
    SetZoomRunnable zoomRunnable=new SetZoomRunnable(activity, +0.1F);
    activity.runOnUiThread(zoomRunnable);

    activity.zoomPercent+=+20;

    // At the 1000 limit a click still posts the zoom step, but the shown percentage stays 1000.
    if (activity.zoomPercent<20) {
      activity.zoomPercent=20;
    }
    if (activity.zoomPercent>1000) {
      activity.zoomPercent=1000;
    }
    EditODTDocumentActivity.showZoomToast(activity);
  }
}
