package com.soldebex.pdf;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Debug;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.widget.OverScroller;
import com.soldebex.filters.FilterStream;
import java.util.ArrayList;
import java.util.Vector;
import java.util.concurrent.locks.ReentrantLock;

public class PDFViewCtrl extends ViewGroup {
    public static final String TAG = PDFViewCtrl.class.getName();

    // DEBUG Variables
    public static boolean DEBUG = false;
    public static boolean DEBUG_MEMORY = false;

    public AnnotPainterListener toolManager;
    public FilterStream pdfFilter;
    public float lastFocusX;
    public ExternalAnnotManager externalAnnotManager;
    public Bitmap pageBitmap;
    public int currentPage2;
    public int curCanvasId;
    public boolean animating;
    public boolean fitEnabled;
    public ArrayList<FindTextListener> pageChangeListeners;
    public final ReentrantLock renderLock2;
    public final ReentrantLock bitmapLock;
    public SparseArray<android.graphics.Rect> dirtyRects;
    public int docGeneration;
    public final ZoomHandler renderHandler;
    public final ScrollHandler renderHandler2;
    public final FlingHandler bitmapCleaner;
    public final ScrollEdgeHandler handlerPan;
    public final ScrollSettleHandler handlerFling;
    public final DoubleTapHandler doubleTapHandler;
    public final ScaleHandler scrollHandler;
    public final PageRefreshHandler errorReportHandler;
    public final OverScrollHandler handlerUpdate;
    public final AnnotationHandler actionCallbackHandler;
    public boolean partDownloaded;
    // delay used before the deferred render message is handled
    public int currentPageIndex;
    public boolean zoomEnabled;
    // set while tiles are being ignored because of low memory
    public boolean isPageCached;
    public DialogHost dialogHost;
    public double zoom;
    public double newZoom;
    public ArrayList annotations;
    public int currentPage;
    public Paint debugPaint;
    public Paint borderPaint;
    public PDFDoc pdfDoc;
    public TileCache tileCache;
    public cache.GestureHandler pageCache;
    public OverScroller scroller;
    public OverScroller scroller2;
    public RectF dstRectF;
    public FlingAnimator animator;
    public boolean rightToLeft;

    /**
     * Holds a native array handle and reads its values on demand.
     */
    public final class NativeArrayHolder {
        public long handle;

        public NativeArrayHolder(long handle) {
            this.handle = handle;
        }

        public final double[] getValues() {
            return getSelectionQuads(handle);
        }
    }

    public interface DialogHost {
    }

    /**
     * A scroll listener which reports the current scroll offsets.
     */
    public interface ScrollListener {
        /**
         * A callback indicating the current scroll amount.
         *
         * @param yMin The y-coordinate of the top of the visible region of the
         *             PDF view.
         * @param yMax The y-coordinate of the end/bottom of the visible region of
         *             the PDF view.
         */
        void onScrollOffsetChanged(int yMin, int yMax);
    }

    // Asynchronous message (tile addition || removal) handler.
    public class RenderCallback {
        private static final int TILE_TYPE_FINAL_RENDER = 0;
        private static final int TILE_TYPE_PROGRESSIVE_RENDER = 1;
        private static final int TILE_TYPE_OFFSCREEN_RENDER = 2;
        private static final int TILE_TYPE_LOW_RES_PREVIEW = 3;

        // This receives an annotation tile (to cache) and other render events.
        @SuppressLint("DefaultLocale")
        private void AnnotBitmapProc(PDFViewCtrl cookie, int operation, int[] buffer, int width, int height,
                                     int stride, int pageNum, int annot_id, final long annot_index, long annot_rect_x, long annot_rect_y, int offsetX,
                                     int offsetY, int annot_ptr, int sequence) {
            if (DEBUG) {
                Log.d("annotlayer", "operation: " + operation);
                Log.d("annotlayer", String.format("w: %d, h: %d, pg: %d", width, height, pageNum));
                Log.d("annotlayer", String.format("annot_index %d, key %d, x: %d, y: %d, xOff: %d, yOff: %d",
                        annot_id, annot_index, annot_rect_x, annot_rect_y, offsetX, offsetY));
            }

            // Operations 128 to 132 are control events and return before any buffer check. Only
            // the pixel operations fall through to the memory, facing and buffer checks below.
            if (operation == 128) {
                // only accept the batch if its sequence is not older than the last one
                boolean batchOk;
                // The difference is compared with zero rather than comparing the two values
                // directly, so the check keeps working when the sequence counter wraps. For
                // example, with batchSequence at Integer.MAX_VALUE, a sequence of
                // Integer.MIN_VALUE gives a difference of 1 and is accepted. An equal sequence is
                // accepted too, so several events from one batch all pass.
                if (sequence - tileCache.batchSequence >= 0) {
                    tileCache.batchSequence = sequence;
                    batchOk = true;
                } else {
                    batchOk = false;
                }
                if (batchOk) {
                    renderLock2.lock();
                    try {
                        tileCache.deleteAnnotTile(annot_index, pageNum, offsetX, offsetY, (int) annot_rect_x,
                                (int) annot_rect_y, width, height);
                    } catch (Exception e) {
                        if (DEBUG) {
                            e.printStackTrace();
                        }
                    } finally {
                        renderLock2.unlock();
                    }
                }
                return;
            } else if (operation == 132) {
                boolean batchOk;
                // Same wrap-safe sequence check as for operation 128. A stale width update is
                // dropped without taking the lock.
                if (sequence - tileCache.batchSequence >= 0) {
                    tileCache.batchSequence = sequence;
                    batchOk = true;
                } else {
                    batchOk = false;
                }
                if (batchOk) {
                    renderLock2.lock();
                    try {
                        // update the width of an existing annotation tile
                        TileCache tiles = tileCache;
                        // A negative page or annotation index makes this event a no-op; only the
                        // batch sequence has advanced.
                        if (pageNum >= 0 && annot_index >= 0L) {
                            Tile tile = tiles.findTile(pageNum, annot_index, 1);
                            if (tile != null) {
                                tile.width = width;
                                // The tile is its own key in the layer map, so after its width
                                // changes it is put back under itself.
                                tiles.getTileLayer(pageNum, 1).tiles.put(tile, tile);
                            }
                        }
                    } catch (Exception e) {
                        if (DEBUG) {
                            e.printStackTrace();
                        }
                    } finally {
                        renderLock2.unlock();
                    }
                }
                return;
            }

            if (operation == 129) {
                // Removes the tiles of one annotation on one page from layer 1.
                removeTileProc(-1, annot_index, pageNum, sequence, 1);
                return;
            }

            if (operation == 130) {
                // Passes -1 for both the annotation index and the page, instead of naming one
                // annotation as operation 129 does.
                removeTileProc(-1, -1L, -1, sequence, 1);
                return;
            }

            if (operation == 131) {
                // No tile is built here. The view is only nudged through message 0 and redrawn.
                renderHandler2.sendEmptyMessage(0);
                postInvalidate();
                return;
            }

            // Checked before the buffer is converted, so no bitmap is allocated while low memory
            // is flagged.
            if (isPageCached) {
                if (DEBUG_MEMORY) {
                    logMessage(Log.INFO,
                            String.format("Ignore annotation %d due to out of memory", annot_id),
                            getCallerLineNumber(false));
                } else {
                    Log.e("PDFNet", String.format("Ignore annotation %d due to out of memory", annot_id));
                }
                return;
            }

            if (isFacingPending()) {
                // Pages from currentPage2 through curCanvasId, both inclusive, are skipped while
                // facing mode is pending.
                if (pageNum >= currentPage2 && pageNum <= curCanvasId) {
                    return;
                }
            }

            // check if buffer is null
            if (buffer == null || buffer.length == 0) {
                if (DEBUG_MEMORY) {
                    logMessage(Log.INFO, String.format("Null buffer, will invoke purge memory", annot_id),
                            getCallerLineNumber(false));
                } else {
                    Log.e("PDFNet", "not enough memory to allocate the bitmap");
                }
                // invoke call back to purge cache
                bitmapCleaner.purgeMemory();
                return;
            }

            // convert PDFNet buffer result in to bitmap
            Bitmap b = null;
            TileBitmap data = null;
            // Operations 1 and 2 turn the pixels into a Bitmap. Operations 3 and 4 keep the raw
            // int buffer in the TileBitmap.
            if (operation == 1 || operation == 2) {
                // A pooled bitmap of the same size is reused when available. Its rows are copied
                // with width as the row stride.
                b = pool.BitmapPool.INSTANCE.obtain(width, height);
                if (b == null) {
                    try {
                        b = Bitmap.createBitmap(buffer, width, height, Bitmap.Config.ARGB_8888);
                    } catch (OutOfMemoryError oom) {
                        if (DEBUG_MEMORY) {
                            logMessage(Log.INFO, "Can't create bitmap due to out of memory:" + annot_id,
                                    getCallerLineNumber(false));
                        } else {
                            Log.e("PDFNet", "Can't create bitmap due to out of memory:" + annot_id);
                        }
                        // invoke call back to purge cache
                        bitmapCleaner.purgeMemory();
                        return;
                    }
                } else {
                    b.setPixels(buffer, 0, width, 0, 0, width, height);
                }
                data = new TileBitmap(b);

                // Bounds are the offset plus the size. For example, offsetX 10 and width 256 give
                // left 10 and right 266.
                data.bounds = new android.graphics.Rect((int) (offsetX + 0.5), (int) (offsetY + 0.5),
                        (int) (offsetX + width + 0.5), (int) (offsetY + height + 0.5));
            } else if (operation == 3 || operation == 4) {
                data = new TileBitmap(buffer);
                // Only operation 4 marks the raw buffer as ready.
                data.setReady(operation == 4);
                // Here offsetX and offsetY act as extents added to the annotation rectangle's
                // origin. For example, annot_rect_x 100 and offsetX 50 give left 100 and right
                // 150.
                data.bounds = new android.graphics.Rect((int) annot_rect_x, (int) annot_rect_y,
                        (int) (offsetX + annot_rect_x), (int) (offsetY + annot_rect_y));
            }

            // add tile to the caches
            renderLock2.lock();
            if (DEBUG)
                Log.i("annotlayer", String.format("Got tile: page %d - index %d - sequence %d",
                        pageNum, annot_id, sequence));

            try {
                Log.d("annotlayer", "addTile core w: " + width + " h:" + height);
                // Operations 2 and 4 are the ones that mark the tile ready; 1 and 3 add a tile
                // that is not yet ready.
                boolean ready = (operation == 2 || operation == 4);
                tileCache.addTile(annot_index, pageNum, offsetX, offsetY, (int) annot_rect_x,
                        (int) annot_rect_y, width, height, b, data, sequence, 1, ready, annot_id);
            } catch (Exception e) {
                if (DEBUG) {
                    e.printStackTrace();
                }
            } catch (OutOfMemoryError oom) {
                if (DEBUG_MEMORY) {
                    logMessage(Log.INFO, "Will invoke purge memory when batch of tiles is done",
                            getCallerLineNumber(false));
                } else {
                    Log.e("PDFNet", "Will invoke purge memory when batch of tiles is done");
                }
                // invoke call back to purge cache
                bitmapCleaner.purgeMemory();
            } finally {
                renderLock2.unlock();
            }

            // The field is read once into a local, so a concurrent reset to null between the check
            // and the call cannot fail. The listener is called even if addTile threw.
            AnnotPainterListener toolManager_listener = toolManager;
            if (toolManager_listener != null) {
                toolManager_listener.onAnnotPainterUpdated(pageNum, annot_index, TileBitmap.getHandle(data));
            }
        }

        @SuppressLint("DefaultLocale")
        private void DeluxeCreateTileProc(PDFViewCtrl cookie, int[] buffer, int width, int height, int stride,
                                          int pageNum, long tile_index_x, long tile_index_y, int row_and_col, int offsetX, int offsetY,
                                          int bufferIndex, int state, int type, int sequence) {
            // These stay null unless the tile is a low-res preview.
            Rect rect1 = null, rect2 = null;

            if (isPageCached) {
                if (DEBUG_MEMORY) {
                    logMessage(Log.INFO, String.format("Ignore Tile %d due to out of memory", row_and_col),
                            getCallerLineNumber(false));
                } else {
                    Log.e("PDFNet", String.format("Ignore Tile %d due to out of memory", row_and_col));
                }
                return;
            }

            // Low-res previews are exempt from the facing-pending skip, so thumbnails still arrive
            // for those pages.
            if (isFacingPending() && type != RenderCallback.TILE_TYPE_LOW_RES_PREVIEW) {
                if (pageNum >= currentPage2 && pageNum <= curCanvasId) {
                    return;
                }
            }

            // check if buffer is null
            if (buffer == null || buffer.length == 0) {
                if (DEBUG_MEMORY) {
                    logMessage(Log.INFO, String.format("Null buffer, will invoke purge memory", row_and_col),
                            getCallerLineNumber(false));
                } else {
                    Log.e("PDFNet", "not enough memory to allocate the bitmap");
                }
                // invoke call back to purge cache
                bitmapCleaner.purgeMemory();
                return;
            }

            // convert PDFNet buffer result in to bitmap
            Bitmap b = null;
            b = pool.BitmapPool.INSTANCE.obtain(width, height);
            if (b == null) {
                try {
                    b = Bitmap.createBitmap(buffer, width, height, Bitmap.Config.ARGB_8888);
                } catch (OutOfMemoryError oom) {
                    if (DEBUG_MEMORY) {
                        logMessage(Log.INFO, "Can't create bitmap due to out of memory:" + row_and_col,
                                getCallerLineNumber(false));
                    } else {
                        Log.e("PDFNet", "Can't create bitmap due to out of memory:" + row_and_col);
                    }
                    // invoke call back to purge cache
                    bitmapCleaner.purgeMemory();
                    return;
                }
            } else {
                b.setPixels(buffer, 0, width, 0, 0, width, height);
            }

            // see if it's thumbnail
            if (type == RenderCallback.TILE_TYPE_LOW_RES_PREVIEW) {
                boolean docLocked = false;
                try {
                    rect1 = new Rect();
                    rect2 = new Rect();

                    // the document stays read-locked while the page boxes are read
                    acquireDocReadLock();
                    // The flag is set only after the lock is acquired, so the finally block never
                    // releases a lock it did not take. Errors reading the page are swallowed, and
                    // the thumbnail is still added with whatever boxes were obtained.
                    docLocked = true;
                    Page page = getDoc().getPage(pageNum);
                    rect1 = page.getCropBox();
                    rect2 = page.getBox(getPageBox());
                } catch (Exception e) {
                } finally {
                    if (docLocked) {
                        releaseDocReadLock();
                    }
                }
            }

            renderLock2.lock();
            if (DEBUG)
                Log.i("TILES", String.format("Got tile: page %d - id %d - sequence %d",
                        pageNum, row_and_col, sequence));
            // The first tile after a reset fixes the base sequence one below its own. For example,
            // a first sequence of 40 gives baseSequence 39.
            if (!tileCache.isLowResTile) {
                tileCache.isLowResTile = true;
                tileCache.baseSequence = sequence - 1;
            }

            try {
                if (type == RenderCallback.TILE_TYPE_LOW_RES_PREVIEW) {
                    pageCache.addThumbnail(pageNum, b, rect1, rect2);
                    if (DEBUG) {
                        Log.d(TAG, "received thumbnails for page: " + pageNum);
                    }
                } else {
                    // The buffer slot is created on demand before the tile is added, so the first
                    // tile for a bufferIndex does not find an empty slot.
                    TileCache.TileBuffer cacheBuffer = (TileCache.TileBuffer) tileCache.buffers.get(bufferIndex);
                    if (cacheBuffer == null) {
                        tileCache.createBuffer(bufferIndex);
                    }
                    tileCache.addTile(row_and_col, pageNum, tile_index_x, tile_index_y,
                            offsetX, offsetY, width, height, b, null, sequence, 0, false, -1);
                }
            } catch (Exception e) {
                if (DEBUG) {
                    e.printStackTrace();
                }
            } catch (OutOfMemoryError oom) {
                if (DEBUG_MEMORY) {
                    logMessage(Log.INFO, "Will invoke purge memory when batch of tiles is done",
                            getCallerLineNumber(false));
                } else {
                    Log.e("PDFNet", "Will invoke purge memory when batch of tiles is done");
                }
                // invoke call back to purge cache
                bitmapCleaner.purgeMemory();
            } finally {
                renderLock2.unlock();
            }

            // Thumbnails only trigger a redraw. For other tiles, state 0 also settles the page's
            // dirty rectangle.
            if (type == RenderCallback.TILE_TYPE_LOW_RES_PREVIEW) {
                postInvalidate();
            } else if (state == 0) {
                bitmapLock.lock();
                try {
                    fitEnabled = true;
                    android.graphics.Rect dirtyrect = dirtyRects.get(pageNum);
                    if (dirtyrect != null) {
                        // While the animation runs, the page is queued in annotations instead of
                        // clearing its dirty rectangle.
                        if (animator != null && !animator.finished) {
                            annotations.add(pageNum);
                        } else {
                            // The rectangle goes back to the pool here, so it must not be used
                            // after it is removed from dirtyRects.
                            RectPool.Holder.INSTANCE.recycle(dirtyrect);
                            dirtyRects.remove(pageNum);
                            // Once no dirty rectangles remain, the queued pages are dropped as
                            // well.
                            if (dirtyRects.size() == 0)  // update UI
                            {
                                annotations.clear();
                            }
                        }
                    }
                } finally {
                    bitmapLock.unlock();
                }
                // Only final renders send message 1. Progressive and offscreen tiles just redraw.
                if (type == RenderCallback.TILE_TYPE_FINAL_RENDER) {
                    renderHandler2.sendEmptyMessage(1);
                }
                postInvalidate();
            }

            if (DEBUG_MEMORY || DEBUG) {
                ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
                ActivityManager activityManager = (ActivityManager) getContext().getSystemService(
                        Context.ACTIVITY_SERVICE);
                if (activityManager != null) {
                    activityManager.getMemoryInfo(memoryInfo);
                    if (DEBUG_MEMORY) {
                        // Dividing by 1048576, which is 1024 times 1024, turns bytes into
                        // megabytes.
                        logMessage(1, "available memory size: " + memoryInfo.availMem / 1048576L
                                + "MB, native heap allocated size: " + Debug.getNativeHeapAllocatedSize()
                                / 1048576L + "MB", getCallerLineNumber(false));
                    }
                }
                if (DEBUG) {
                    Log.v("MemorySize", "available memory size: " + memoryInfo.availMem / 1048576L + "MB");
                    Log.v("MemorySize", "native heap allocated size: " + Debug.getNativeHeapAllocatedSize()
                            / 1048576L + "MB");
                }
            }
        }

        // removes tiles reported by the renderer
        private void RemoveTileProc(int odd_index, final long annot_index, int pageNum, int sequence) {
            removeTileProc(odd_index, annot_index, pageNum, sequence, 0);
        }

        private void RenderBegin(final PDFViewCtrl cookie, boolean pdfviewctrlRendering) {
            // Any pending message is removed first, so only one delayed message 0 is queued per
            // render. The delay comes from currentPageIndex.
            renderHandler.removeMessages(0);
            renderHandler.sendEmptyMessageDelayed(0, (long) currentPageIndex);
            // The message to handlerPan is sent only when dialogHost is set.
            if (pdfviewctrlRendering && dialogHost != null) {
                handlerPan.sendEmptyMessage(0);
            }
        }

        private void RenderEnd(boolean pdfviewctrlRendering) {
            // Cancels the delayed message if rendering ends before it fires.
            renderHandler.removeMessages(0);
            if (pdfviewctrlRendering && dialogHost != null) {
                handlerPan.sendEmptyMessage(1);
            }
        }

        private void PartDownloadedProcCallback(int current_part_num, long bytes_requested, int bytes_downloaded,
                                                int progress, String error_string, PDFViewCtrl cookie) {
            // Callbacks hand their data to a Handler, so the work runs on that handler's thread.
            // The vector order (part number, bytes requested, bytes downloaded, progress, error,
            // generation) is what the receiver indexes by.
            Thread.yield();
            Message msg = new Message();
            msg.setTarget(scrollHandler);
            Vector<Object> vec = new Vector<Object>();
            vec.add(current_part_num);
            vec.add(bytes_requested);
            vec.add(bytes_downloaded);
            vec.add(progress);
            vec.add(error_string);

            // Records the document generation that was current when the callback ran.
            vec.add(docGeneration);

            msg.obj = vec;
            msg.sendToTarget();
        }

        private void ThumbAsyncHandlerProc(int pageNum, boolean isDotMatrix, int[] rgb, int width, int height) {
            Thread.yield();
            Message msg = new Message();
            msg.setTarget(handlerUpdate);
            // Thumbnails that are not dot-matrix are dropped, and the message built above is never
            // sent.
            if (isDotMatrix) {
                Vector<Object> vec = new Vector<Object>();
                vec.add(pageNum);
                vec.add(rgb);
                vec.add(width);
                vec.add(height);

                msg.obj = vec;
                msg.sendToTarget();
            }
        }

        private void ErrorReportProcCallback(String error_string) {
            Thread.yield();
            Message msg = new Message();
            msg.setTarget(errorReportHandler);
            Vector<String> vec = new Vector<String>();
            vec.add(error_string);

            msg.obj = vec;
            msg.sendToTarget();
        }

        private void DoActionCompletedCallback(PDFViewCtrl cookie, long action_ptr) {
            // post a function to invoke this on the GUI (main) thread
            Thread.yield();
            // Wraps the native action pointer. The message carries the wrapper to
            // actionCallbackHandler.
            Action a = new Action(action_ptr, null);
            Message msg = new Message();
            msg.setTarget(actionCallbackHandler);
            Vector<Action> vec = new Vector<Action>();
            vec.add(a);

            msg.obj = vec;
            msg.sendToTarget();
        }

        private void FindTextProcCallback(boolean found, long results_array) {
            Thread.yield();

            Message msg = new Message();
            msg.setTarget(doubleTapHandler);
            // Only the native handle is passed. The values are read later through getValues on the
            // receiving side.
            NativeArrayHolder holder = new NativeArrayHolder(results_array);
            Vector<Object> vec = new Vector<Object>();
            vec.add(found);
            vec.add(holder);

            msg.obj = vec;
            msg.sendToTarget();
        }

        private long GetAvailableTileBytes() {
            long rtnValue = 0L;
            long freeMemSize = 0L;

            rtnValue = Runtime.getRuntime().maxMemory();
            if (DEBUG_MEMORY)
                logMessage(1, "getAllowedMaxHeapSize: " + rtnValue, getCallerLineNumber(true));
            // Despite its name, freeMemSize holds the heap in use, which is total minus free.
            freeMemSize = (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory());
            if (DEBUG_MEMORY)
                logMessage(1, "getAllocatedHeapSize: " + freeMemSize, getCallerLineNumber(true));
            // Headroom is the maximum heap minus the heap in use.
            rtnValue = rtnValue - freeMemSize;

            // below 10 MB nothing is offered for tiles
            if (rtnValue < 10485760L) {
                rtnValue = 0L;
            }

            if (DEBUG_MEMORY)
                logMessage(1, "getAvailableHeapSize: " + rtnValue, getCallerLineNumber(true));
            return rtnValue;
        }

    }

    /**
     * An enum to represent gestures that are currently being performed in
     * the document viewing mode.
     */
    public enum GestureType {
        /**
         * Indicates a scrolling gesture.
         */
        SCROLLING,
        /**
         * Indicates a pinching gesture.
         */
        PINCH,
        /**
         * Indicates a fling gesture.
         */
        FLING,
        /**
         * Indicates a double-tap gesture.
         */
        DOUBLE_TAP,
        /**
         * Indicates a page sliding gesture.
         */
        PAGE_SLIDING,
        /**
         * Indicates some other, unspecified gesture.
         */
        OTHER
    }

    /**
     * An enum to represent the phase of a scroll.
     */
    public enum ScrollPhase {
        /**
         * Indicates the beginning of a scrolling gesture.
         */
        BEGIN,
        /**
         * Indicates the continuation of a scrolling gesture.
         */
        ONGOING,
        /**
         * Indicates the end of a scrolling gesture.
         */
        END,

        /**
         * Indicates a silent scroll.
         */
        SILENT
    }

    /**
     * An enum to represent the status of a page being rendered.
     */
    public enum RenderStatus {
        /**
         * Indicates the page has been fully rendered.
         */
        FINISHED,
        /**
         * Indicates the page is currently rendering.
         */
        PROGRESS,
        /**
         * Indicates the page rendering has failed.
         */
        FAILED
    }
}
