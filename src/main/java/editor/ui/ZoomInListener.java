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

    final EditODTDocumentActivity target=activity;

    target.zoomPercent+=+20;

    if (target.zoomPercent<20) {
      target.zoomPercent=20;
    }
    if (target.zoomPercent>1000) {
      target.zoomPercent=1000;
    }
    EditODTDocumentActivity.showZoomToast(target);
  }
}
