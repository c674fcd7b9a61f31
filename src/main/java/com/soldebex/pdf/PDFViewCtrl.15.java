package com.soldebex.pdf;

import android.graphics.Paint;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.ViewGroup;
import android.widget.OverScroller;
import bitmaps.BitmapRecycler;
import com.soldebex.filters.FilterStream;
import com.soldebex.sdf.DictIterator;
import com.soldebex.sdf.Obj;
import thumbnails.ThumbnailStore;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

public class PDFViewCtrl extends ViewGroup
{
    public static final String TAG = PDFViewCtrl.class.getName();
    public static boolean DEBUG = false;
    public static int STACK_DEPTH = 2;

    public boolean mInitialized;
    public FilterStream mFilter;
    public float mScaleFactor;
    public ExternalAnnotManager mExternalAnnotManager;
    public boolean mSuspended;
    public boolean mBusy;
    public ArrayList<ViewListener> mViewListeners;
    public final ReentrantLock mTileLock;
    public final ReentrantLock mSecondaryLock;
    public int mRenderSequence;
    public SparseIntArray mPageMap;
    public final RenderHandler mRenderHandler;
    public final UpdateHandler mUpdateHandler;
    public final EventHandler mEventHandler;
    public int mPageNumber;
    public double mHorizontalOffset;
    public double mVerticalOffset;
    public int mViewWidth;
    public int mViewHeight;
    public Paint mPaint;
    public PDFDoc mDoc;
    public TileCache mTileCache;
    public ThumbnailStore mThumbnailStore;
    public OverScroller mScroller;
    public OverScroller mFlingScroller;
    public boolean mDirty;

    public enum ProgressState {
        FINISHED,
        PROGRESS,
        FAILED
    }

    public enum PagePresentationMode {
        SINGLE(1),
        SINGLE_CONT(2),
        FACING(3),
        FACING_CONT(4),
        FACING_COVER(5),
        FACING_COVER_CONT(6),
        SINGLE_VERT(7),
        FACING_VERT(8),
        FACING_COVER_VERT(9);

        // lookup from the numeric value to the mode
        public static SparseArray<PagePresentationMode> sValueMap = new SparseArray<>(9);
        public final int mValue;

        static {
            PagePresentationMode[] modes = values();
            for (PagePresentationMode mode : modes) {
                sValueMap.put(mode.mValue, mode);
            }
        }

        PagePresentationMode(int value) {
            mValue = value;
        }
    }

    public enum GestureType {
        SCROLLING,
        PINCH,
        FLING,
        DOUBLE_TAP,
        PAGE_SLIDING,
        OTHER
    }

    public class RenderCallback {

        // Called from native code to drop tiles or thumbnails that are no longer needed.
        private void removeTileProc(int region, long tileId, int pageNum, int sequence, int type) {
            // The tile lock is held for the whole removal, so tile and thumbnail maps are never
            // changed halfway while other code holds the same lock.
            PDFViewCtrl.this.mTileLock.lock();
            try {
                // Type 0 does not drop anything here yet; it only marks a pending remove-all with
                // its sequence and then falls through to the normal removal below.
                if (type == 0) {
                    TileCache cache = PDFViewCtrl.this.mTileCache;
                    cache.mRemoveAllPending = true;
                    cache.mPendingSequence = sequence;
                } else if (type == 1) {
                    TileCache cache = PDFViewCtrl.this.mTileCache;
                    // requests older than the last handled sequence are ignored
                    if (sequence - cache.mSequence >= 0) {
                        cache.mSequence = sequence;
                    } else {
                        return;
                    }
                }

                // A positive page with a non-positive tile id is a thumbnail request and goes to
                // the else branch; every other combination removes tile-cache entries.
                if (pageNum <= 0 || tileId > 0L) {
                    if (PDFViewCtrl.this.mTileCache.shouldSkipRemoval(type)) {
                        return;
                    }
                    // Negative region and negative tile id mean "everything of this type".
                    if (region < 0 && tileId < 0L) {
                        if (PDFViewCtrl.DEBUG) {
                            Log.i("TILES",
                                    String.format("Removing all tiles - sequence %d, doc %s",
                                    Integer.valueOf(sequence), PDFViewCtrl.this.mDoc.getIdentifier()));
                        }
                        PDFViewCtrl.this.mTileCache.removeAll(type);
                        // The accepted sequence is written again after clearing, so later requests
                        // are compared against this one.
                        if (type == 1) {
                            PDFViewCtrl.this.mTileCache.mSequence = sequence;
                        }
                    } else if (region < 0 && tileId >= 0L && pageNum > 0) {
                        if (type == 1) {
                            PDFViewCtrl.this.mTileCache.removeTile(pageNum, tileId, sequence, type);
                        }
                    } else if (region > 0 && tileId < 0L) {
                        // page entries are stored with a stride of 5 values, page number first
                        double[] pages = PDFViewCtrl.this.getPagesInRegion(region);
                        int length = pages.length;
                        // With 10 values, pages are read at indices 0 and 5; a length that is not
                        // a multiple of 5 still reads only every fifth value.
                        for (int index = 0; index < length; index += 5) {
                            if (PDFViewCtrl.DEBUG) {
                                Log.i("TILES",
                                        String.format("Removing page %d - sequence %d, doc %s",
                                        Integer.valueOf((int) pages[index]),
                                        Integer.valueOf(sequence),
                                        PDFViewCtrl.this.mDoc.getIdentifier()));
                            }
                            PDFViewCtrl.this.mTileCache.removePage((int) pages[index], type);
                        }
                    } else if (region >= 0 && tileId >= 0L) {
                        PDFViewCtrl.this.mTileCache.removeTile(pageNum, tileId, sequence, type);
                        if (PDFViewCtrl.DEBUG) {
                            TileCache cache = PDFViewCtrl.this.mTileCache;
                            int size = cache.mPages.size();
                            int tileCount = 0;
                            // The tile count is computed only for the log and visits every cached
                            // page.
                            for (int index = 0; index < size; index++) {
                                int key = cache.mPages.keyAt(index);
                                tileCount += cache.mPages.get(key).mTiles.size();
                            }
                            Log.i("TILES",
                                    String.format("Removing page %d - id %d, sequence %d, tile count %d, doc %s",
                                    pageNum, tileId, sequence, tileCount, PDFViewCtrl.this.mDoc.getIdentifier()));
                        }
                    }
                } else {
                    ThumbnailStore store = PDFViewCtrl.this.mThumbnailStore;
                    // The bitmap goes back to the recycler before the entry is dropped; a missing
                    // thumbnail still gets the remove call.
                    Thumbnail thumbnail = (Thumbnail) ((SparseArray) store.mThumbnails).get(pageNum);
                    if (thumbnail != null) {
                        BitmapRecycler.sInstance.recycle(thumbnail.mBitmap);
                    }
                    ((SparseArray) store.mThumbnails).remove(pageNum);
                    if (PDFViewCtrl.DEBUG) {
                        Log.i("TILES",
                                String.format("Removing thumb - id %d, thumb count %d, doc %s",
                                Integer.valueOf(pageNum),
                                Integer.valueOf(((SparseArray) PDFViewCtrl.this.mThumbnailStore.mThumbnails).size()),
                                PDFViewCtrl.this.mDoc.getIdentifier()));
                    }
                }
            } catch (Exception e) {
                // Errors are logged and not rethrown, so the native caller never sees a Java
                // exception.
                Log.e("TILES", "Error in remove tile proc!!!! " + e.toString());
            } finally {
                PDFViewCtrl.this.mTileLock.unlock();
            }
        }

        private void CreateTileProc(PDFViewCtrl ctrl, int[] pixels, int pageNum, int x, int y, int width, int height, long tileId,
                boolean isThumb, boolean isFinal, int sequence, boolean hasAlpha, int bufferX, int bufferY, int bufferWidth, int bufferHeight, int stride, int rotation) {}

        private void OnRequestRenderInWorkerThreadCallback() {}
    }

    public static class PrivateDownloader {

        // Called from native code to perform an HTTP request described by the request dictionary
        // and to store the result in the response dictionary.
        public static void partDownloadRequested(long requestHandle, long responseHandle) {
            // With a zero handle nothing is read or written, not even a status.
            if (requestHandle != 0L && responseHandle != 0L) {
                Boolean readBody = Boolean.FALSE;
                String errorMessage = "";
                HttpURLConnection connection = null;
                Obj request = Obj.create(requestHandle, null);
                Obj response = Obj.create(responseHandle, null);
                try {
                    Obj urlObj = request.findObj("url");
                    // A request without a url returns with no status set; the finally block still
                    // runs.
                    if (urlObj == null) {
                        return;
                    }
                    String url = urlObj.getString();
                    String method = request.findObj("method").getString();
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    // HEAD leaves readBody false, so no body is stored for it.
                    if (method.equalsIgnoreCase("head")) {
                        connection.setRequestMethod("HEAD");
                    } else if (method.equalsIgnoreCase("get")) {
                        connection.setRequestMethod("GET");
                        readBody = Boolean.TRUE;
                    } else if (method.equalsIgnoreCase("post")) {
                        connection.setRequestMethod("POST");
                        connection.setDoOutput(true);
                        readBody = Boolean.TRUE;
                    } else {
                        // An unsupported method gets a message but no status.
                        response.putText("message", "Unsupported HTTP Method called");
                        return;
                    }

                    Obj headers = request.findObj("headers");
                    if (headers != null) {
                        DictIterator iterator = headers.getDictIterator();
                        while (iterator.hasNext()) {
                            connection.setRequestProperty(iterator.key().getName(),
                                    iterator.value().getString());
                            iterator.next();
                        }
                    }

                    Obj body = request.findObj("body");
                    if (body != null) {
                        byte[] bodyBytes = Obj.GetBuffer(body.mHandle);
                        // The fixed length must be set before getOutputStream, so the body is sent
                        // with a Content-Length instead of chunked.
                        connection.setFixedLengthStreamingMode(bodyBytes.length);
                        try (OutputStream stream = new BufferedOutputStream(connection.getOutputStream())) {
                            stream.write(bodyBytes);
                            stream.flush();
                        }
                    }

                    // Asking for the response code is what sends the request and waits for the
                    // reply.
                    int responseCode = connection.getResponseCode();
                    response.putNumber("status", responseCode);
                    Obj responseHeaders = response.putDict("headers");
                    for (Map.Entry<String, List<String>> entry : connection.getHeaderFields()
                            .entrySet()) {
                        String key = entry.getKey();
                        // getHeaderField returns the last value, so only one value of a repeated
                        // header is stored.
                        responseHeaders.putText(key, connection.getHeaderField(key));
                    }

                    // Only full (200) and partial-range (206) replies have their body copied;
                    // other codes keep just status and headers.
                    if (readBody && (responseCode == 200 || responseCode == 206)) {
                        byte[] responseBytes;
                        int contentLength = connection.getContentLength();
                        // getContentLength is -1 when the length is unknown, which takes the
                        // streaming path below.
                        if (contentLength > 0) {
                            responseBytes = new byte[contentLength];
                            try (DataInputStream stream = new DataInputStream(connection.getInputStream())) {
                                // readFully throws EOFException if the stream ends early; as an
                                // IOException it is handled by the error-stream branch.
                                stream.readFully(responseBytes);
                            }
                        } else {
                            // length unknown: read until the end of the stream
                            try (InputStream inputStream = connection.getInputStream()) {
                                ByteArrayOutputStream output = new ByteArrayOutputStream();
                                byte[] chunk = new byte[1024];
                                while (true) {
                                    int read = inputStream.read(chunk);
                                    if (read == -1) {
                                        break;
                                    }
                                    output.write(chunk, 0, read);
                                }
                                responseBytes = output.toByteArray();
                            }
                        }
                        if (responseBytes != null) {
                            Obj.PutString(response.mHandle, "response_body", responseBytes);
                            response.putNumber("response_length", responseBytes.length);
                        }
                    }
                } catch (IOException e) {
                    if (connection != null) {
                        // The server's error body becomes the message; if it is non-empty, the
                        // finally block turns the status into 400.
                        errorMessage = PDFViewCtrl.streamToString(connection.getErrorStream());
                        Log.e("PDFNet", errorMessage);
                    }
                } catch (Exception e) {
                    errorMessage = e.getMessage();
                    if (errorMessage != null) {
                        Log.e("PDFNet", errorMessage);
                    }
                } finally {
                    if (connection != null) {
                        // Disconnect runs only after the body has been fully read or an error
                        // handled.
                        connection.disconnect();
                    }
                    try {
                        // Any non-empty error message replaces an earlier real status with 400,
                        // even after headers were stored.
                        if (errorMessage != null && errorMessage.length() > 0) {
                            response.putNumber("status", 400.0);
                            response.putText("message", errorMessage);
                        }
                    } catch (Exception e) {
                        String message = e.getMessage();
                        if (message != null) {
                            Log.e("PDFNet", e.getMessage() + "\n" + message);
                        }
                    }
                }
            }
        }
    }
}
