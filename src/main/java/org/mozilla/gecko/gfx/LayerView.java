package org.mozilla.gecko.gfx;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.gesture.LayerClient;
import app.gesture.PanZoomController;
import app.gesture.TouchEventHandler;

/**
 * The document's drawing surface: shows the client's images, stacked, where the pan/zoom
 * controller has moved them, and feeds touches to the TouchEventHandler in blocks.
 */
public class LayerView extends View {
    public LayerClient client;
    public PanZoomController panZoom;
    public TouchEventHandler touchHandler;

    public LayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setLayerClient(LayerClient client) {
        this.client = client;
        panZoom = new PanZoomController(client, this);
        touchHandler = new TouchEventHandler(getContext(), this, panZoom);
    }

    /**
     * Queues a copy of the event; a block is processed when none is pending or a new gesture starts.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchHandler == null) {
            return super.onTouchEvent(event);
        }
        int action = event.getActionMasked();
        touchHandler.eventQueue.add(MotionEvent.obtain(event));
        if (touchHandler.ready || action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN) {
            touchHandler.ready = false;
            post(touchHandler.eventBlockRunnable);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.LTGRAY);
        if (client == null || client.bitmaps == null) {
            return;
        }
        canvas.save();
        canvas.translate(-panZoom.x, -panZoom.y);
        canvas.scale(panZoom.zoom, panZoom.zoom);
        int top = 0;
        for (Bitmap bitmap : client.bitmaps) {
            canvas.drawBitmap(bitmap, 0f, top, null);
            top += bitmap.getHeight();
        }
        canvas.restore();
    }
}
