package com.soldebex.pdf;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Debug;
import android.os.Handler;
import android.os.Message;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.GestureDetector;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.PointerIcon;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.OverScroller;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;
import com.soldebex.common.Matrix2D;
import com.soldebex.common.PDFNetException;
import com.soldebex.filters.ContentUriFilter;
import com.soldebex.filters.Filter;
import com.soldebex.filters.FilterSource;
import com.soldebex.filters.FilterStream;
import com.soldebex.pdf.controls.PageProgressDialog;
import com.soldebex.sdf.DictIterator;
import com.soldebex.sdf.Obj;
import com.soldebex.sdf.ObjSet;
import com.soldebex.sdf.SecurityHandler;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.Bidi;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;

/**
 * View group that shows a PDFDoc and turns touch input into scrolling, zooming and page turns. It
 * hands gestures to the ToolManager when one is set. In non-continuous presentation modes, drags
 * move pages through the PageSlider instead of scrolling freely. The native control and renderer
 * handles are created in the constructor.
 */
public class PDFViewCtrl extends ViewGroup {


    /**
     * Like the other handlers here, this holds the view through a weak reference, so a queued
     * message does not keep a discarded view alive. Once the view is collected, the message does
     * nothing.
     */
    public static final class ContentUpdateHandler extends Handler {
        public final WeakReference<PDFViewCtrl> viewRef;

        public ContentUpdateHandler(PDFViewCtrl ctrl) {
            viewRef = new WeakReference<>(ctrl);
        }

        @Override
        public final void handleMessage(Message message) {
            PDFViewCtrl ctrl = viewRef.get();
            if (ctrl != null) {
                ctrl.requestRenderSafe();
            }
        }
    }


    /**
     * Dismisses the host's dialog once a page or the whole document has been downloaded.
     */
    public static final class DialogDismissHandler extends Handler {
        public final WeakReference<PDFViewCtrl> viewRef;

        public DialogDismissHandler(PDFViewCtrl ctrl) {
            viewRef = new WeakReference<>(ctrl);
        }

        @Override
        public final void handleMessage(Message message) {
            PDFViewCtrl ctrl = viewRef.get();
            if (ctrl != null) {
                DialogHost dialogHost = ctrl.dialogHost;
                if (dialogHost != null) {
                    // Message 0 leaves any dialog as it is. Any other message assumes the host is
                    // a DocumentDialogHost.
                    if (message.what == 0) {
                        return;
                    }
                    com.soldebex.pdf.controls.DocumentDialogHost docView = (com.soldebex.pdf.controls.DocumentDialogHost) dialogHost;
                    Dialog dialog = docView.progressDialog;
                    if (dialog != null && dialog.isShowing()) {
                        DownloadEvent lastEvent = docView.lastDownloadEvent;
                        // While the last download event is anything other than PAGE or FINISHED,
                        // the dialog stays up, since the document is not yet viewable.
                        if (lastEvent == DownloadEvent.PAGE || lastEvent == DownloadEvent.FINISHED) {
                            docView.progressDialog.dismiss();
                        }
                    }
                }
            }
        }
    }


    public static final class UpdateNotifyHandler extends Handler {
        public final WeakReference<PDFViewCtrl> viewRef;

        public UpdateNotifyHandler(PDFViewCtrl ctrl) {
            viewRef = new WeakReference<>(ctrl);
        }

        @Override
        public final void handleMessage(Message message) {
            PDFViewCtrl ctrl = viewRef.get();
            if (ctrl != null) {
                CopyOnWriteArrayList<UpdateListener> list = ctrl.updateListeners;
                if (list != null && ctrl.updatePending) {
                    // The flag is cleared before the listeners run, so a listener that marks
                    // another update pending during onUpdate gets its own later round instead of
                    // having it wiped.
                    ctrl.updatePending = false;
                    // The copy-on-write list lets a listener add or remove listeners during
                    // onUpdate without disturbing this loop.
                    for (UpdateListener listener : list) {
                        listener.onUpdate();
                    }
                }
                // This runs on every message, even when no update was pending or there is no
                // listener list, so the tracker is told the message was handled either way.
                ctrl.conversion.renderPendingPages();
            }
        }
    }


    public static final class DocUpdateHandler extends Handler {
        public final WeakReference<PDFViewCtrl> viewRef;

        public DocUpdateHandler(PDFViewCtrl ctrl) {
            viewRef = new WeakReference<>(ctrl);
        }

        public final void requestUpdate() {
            PDFViewCtrl ctrl = viewRef.get();
            if (ctrl != null) {
                ctrl.lowMemory = true;
                // Requests coalesce: while a message 0 is still queued, further calls only set the
                // flag, so a burst of requests leads to one purge and update.
                if (!hasMessages(0)) {
                    sendEmptyMessage(0);
                }
            }
        }

        @Override
        public final void handleMessage(Message message) {
            PDFViewCtrl ctrl = viewRef.get();
            // A zero native handle means the native view is already gone, so the queued update is
            // dropped rather than purging and updating a released view.
            if (ctrl != null && ctrl.nativeHandle != 0L) {
                ctrl.purgeMemory();
                try {
                    // An update failure is swallowed here. The message carries no result, so there
                    // is nowhere to report it.
                    ctrl.update(false);
                } catch (PDFNetException exception) {
                    // ignored
                }
            }
        }
    }


    public static final class RenderFinishedHandler extends Handler {
        public final WeakReference<PDFViewCtrl> viewRef;

        public RenderFinishedHandler(PDFViewCtrl ctrl) {
            viewRef = new WeakReference<>(ctrl);
        }

        @Override
        public final void handleMessage(Message message) {
            PDFViewCtrl ctrl = viewRef.get();
            if (ctrl != null) {
                ctrl.requestRenderSafe();
                // The view is refreshed for every message, but the rendering listener is told only
                // when what is 1.
                if (message.what == 1) {
                    RenderingListener listener = ctrl.renderingListener;
                    if (listener != null) {
                        listener.onRenderingFinished();
                    }
                }
            }
        }
    }


    public static final class PeriodicHandler extends Handler {
        public final WeakReference<PDFViewCtrl> viewRef;

        public PeriodicHandler(PDFViewCtrl ctrl) {
            viewRef = new WeakReference<>(ctrl);
        }

        @Override
        public final void handleMessage(Message message) {
            PDFViewCtrl ctrl = viewRef.get();
            if (ctrl != null) {
                PDFViewCtrl.progressiveRender(ctrl);
                // The handler queues its own next tick, so the loop runs until the view is garbage
                // collected. The interval is read on each tick, in milliseconds, so a change to
                // periodicInterval applies from the next tick.
                sendEmptyMessageDelayed(0, ctrl.periodicInterval);
            }
        }
    }


    public interface UpdateListener {
        void onUpdate();
    }


    /** FindTextListener contains listeners used for various events related to finding text on a document.
     * See {@link PDFViewCtrl#findText(String, boolean, boolean, boolean, int)}
     */
    public interface FindTextListener {
        /**
         * Called with the result of a search.
         *
         * @param result The result of the search
         */
        void onSearchResult(SearchResult result);

        /**
         * Called when a search starts.
         */
        void onRenderStart();

        /**
         * Called when the search ends.
         */
        void onEnd();

        void onSearchStart();

        void onSearchProgress();
    }


    /** CanvasSizeListener notifies the client when the canvas size changed.
     *
     */
    public interface CanvasSizeListener {
        /**
         * Called when the size of the canvas changes
         */
        void onCanvasSizeChanged();
    }

    public interface CanvasSizeChangeListener {
        void onCanvasSizeChanged();
    }


  public static abstract interface PageChangeListener {
    abstract void onPageChanged(int oldPage, int newPage, ScrollPhase phase);
  }


  public static abstract interface ActionCompletedListener {
    abstract void onActionCompleted(Action action);
  }


    public interface PagesChangedListener {
        void onPagesChanged(int[] pages, int start, int end, int count);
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

    public interface ScrollChangeListener {
        void onScrollOffsetChanged(int x, int y);
    }


  public static abstract interface ConversionListener {
    abstract void onConversionStatus(RenderStatus status, int total);
  }


  public static abstract interface DocumentLoadListener {
    abstract void onDownloadEvent(DownloadEvent event, int page, String message);

        void onDownloadEvent(DownloadState state, int pageNum, String message);
  }


    // Enumerations for view mode.
    /**
     * Page View Mode options.
     */
    public enum PageViewMode {
        FIT_PAGE(0),
        FIT_WIDTH(1),
        FIT_HEIGHT(2),
        ZOOM(3),
        /**
         * Uses -1 so that it can never clash with a real mode code, which starts at 0.
         */
        NOT_DEFINED(-1);

        /**
         * Lookup table from numeric code to mode, filled once when the enum loads. The capacity of
         * 5 matches the number of constants.
         */
        public static SparseArray<PageViewMode> BY_CODE = new SparseArray<>(5);
        public final int value;

        static {
            PageViewMode[] modes = values();
            for (PageViewMode mode : modes) {
                BY_CODE.put(mode.value, mode);
            }
        }

        PageViewMode(int value) {
            this.value = value;
        }

        /**
         * Returns null for a code that no constant uses. For example, 3 gives ZOOM, -1 gives
         * NOT_DEFINED and 7 gives null.
         */
        public static PageViewMode fromValue(int rawValue) {
            return BY_CODE.get(rawValue);
        }
    }


    public static class LinkInfo {
        /**
         * Until they are assigned, the corners are all 0, giving a zero-size rect at the origin,
         * and the URL is the empty string.
         */
        private double mX1 = 0;
        private double mX2 = 0;
        private double mY1 = 0;
        private double mY2 = 0;
        private String mUrl = "";

        /**
         * The constructor is private, so code outside PDFViewCtrl cannot create a LinkInfo. The
         * native GetLinkAt is declared to return one.
         */
        private LinkInfo() {
        }

        /**
         * @return the URL of the LinkInfo.
         */
        public String getURL() {
            return mUrl;
        }

        /**
         * @return the Rect of the LinkInfo, or null if it cannot be created.
         */
        public Rect getRect() {
            try {
                // The Rect constructor can throw PDFNetException. Its arguments are passed as x1,
                // y1, x2, y2, which is not the order the fields are declared in.
                return new Rect(mX1, mY1, mX2, mY2);
            } catch (PDFNetException ex) {
                // Ignore
            }
            // This is reached only when Rect construction failed, so callers of getRect must
            // handle null.
            return null;
        }
    }


    public interface RegionListener {
        void onBitmapRegion(int[] region, int paramInt1, int paramInt2, int paramInt3);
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
     * <p>
     * Indicates the presentation mode of the control.
     * </p>
     * <p>
     * Affects the way the pages are laid out.
     * </p>
     */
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

        /**
         * The initial capacity of 9 equals the number of constants. The map is keyed by each
         * constant's value, not its ordinal; here value is always ordinal() + 1, so SINGLE is 1
         * and FACING_COVER_VERT is 9.
         */
        public static SparseArray<PagePresentationMode> BY_CODE = new SparseArray<>(9);

        static {
            // Enum constants are all constructed before this static block runs, so values() is
            // complete here. Looking up a code in BY_CODE that no constant uses returns null from
            // SparseArray.get.
            for (PagePresentationMode mode : PagePresentationMode.values()) {
                BY_CODE.put(mode.value, mode);
            }
        }

        public final int value;

        PagePresentationMode(int value) {
            this.value = value;
        }
    }


    /**
     * Wraps a native handle. getValues reads the selection quads through it on every call.
     */
    public final class NativeArrayHolder {
        public long handle;

        public NativeArrayHolder(long handle) {
            this.handle = handle;
        }

        public final double[] getValues() {
            // Reads from the native handle on every call, so each call returns a new array.
            return PDFViewCtrl.getSelectionQuads(handle);
        }
    }


  public interface StateListener {}


    public enum DownloadEvent {
        PAGE(0),
        THUMB(1),
        NAMED_DESTS(2),
        OUTLINE(3),
        FINISHED(4),
        FAILED(5),
        OPENED(6);

        /**
         * Maps integer codes from events back to enum values. An unknown code yields null, which
         * matches no branch in DownloadEventHandler.
         */
        public static SparseArray<DownloadEvent> BY_CODE = new SparseArray<>(7);
        public final int code;

        static {
            DownloadEvent[] events = values();
            for (DownloadEvent event : events) {
                BY_CODE.put(event.code, event);
            }
        }

        DownloadEvent(int code) {
            this.code = code;
        }
    }

    public enum DownloadState {
        PAGE(0),
        THUMB(1),
        NAMED_DESTS(2),
        OUTLINE(3),
        FINISHED(4),
        FAILED(5),
        OPENED(6);

        // Mapping int values to enum constants
        public static SparseArray<DownloadState> BY_CODE = new SparseArray<>(7);
        public final int value;

        static {
            for (DownloadState state : DownloadState.values()) {
                BY_CODE.put(state.value, state);
            }
        }

        DownloadState(final int code) {
            value = code;
        }
    }


    public interface ControlHost {
    }


    /**
     * Unlike Runnable, run here may throw checked exceptions. Callers must catch Exception, or
     * pass it on, for example with rethrow.
     */
    public interface CheckedRunnable {
        void run() throws Exception;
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

    public enum ProgressState {
        FINISHED,
        PROGRESS,
        FAILED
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
     * Errors while building the dictionary are printed and not thrown, so objSet or obj can stay
     * null.
     */
    public static final class HTTPRequestOptions {
        public ObjSet objSet;
        public Obj obj;

        public HTTPRequestOptions() {
            try {
                ObjSet set = new ObjSet();
                objSet = set;
                obj = Obj.create(ObjSet.CreateDict(set.handle), set);
            } catch (PDFNetException e) {
                System.err.println("Error Occurred when creating HTTPRequestOptions.");
            }
        }
    }

  public static final class HttpRequestOptions {
    public ObjSet objSet;
    public Obj dictObj;

    public HttpRequestOptions() {
      try {
        this.objSet = new ObjSet();
        // The dictionary is created inside objSet, so objSet must exist first. If creation throws,
        // the error is printed and dictObj stays null.
        this.dictObj = Obj.create(ObjSet.CreateDict(this.objSet.handle), this.objSet);
      } catch (PDFNetException ex) {
        System.err.println("Error Occurred when creating HTTPRequestOptions.");
      }
    }

  }


  public static abstract interface DialogHost {
  }

    public interface DownloadDialogListener {}


    /** Admin undo modes. */
    public enum AdminUndoMode
    {
        ADMIN_UNDO_OTHERS(1),
        ADMIN_UNDO_OWN(2);

        /**
         * Maps each native code back to its constant. A code with no constant gives null from get.
         */
        public static final SparseArray<AdminUndoMode> lookup = new SparseArray<>(2);
        public final int value;

        //populate
        static
        {
            for( AdminUndoMode x : AdminUndoMode.values() )
            {
                lookup.put(x.value, x);
            }
        }

        AdminUndoMode(int value) {
            this.value = value;
        }
    }


    /** Overprint simulation options.*/
    public enum OverprintMode
    {
        OFF(0),
        ON(1),
        PDFX(2);

        public final int value;

        OverprintMode(int value) {
            this.value = value;
        }
    }


    /** Text selection modes. */
    public enum SelectionMode
    {
        STRUCTURAL(0),
        RECTANGULAR(1);

        public final int value;

        SelectionMode(int value) {
            this.value = value;
        }
    }


    /**
     * SearchResult indicates the state of the search.
     */
    public enum SearchResult {
        /** pattern not found */
        NOT_FOUND,
        /** pattern found */
        FOUND,
        /** search canceled */
        CANCELED,
        /** incorrect parameters passed */
        INVALID_INPUT
    };


    /**
     * LayoutListener notifies the user if the layout has changed.
     */
    public interface LayoutListener {
        /**
         * Called when the layout changes.
         */
        void onLayoutChanged();
    }



    /**
     * This is a single no-argument callback. setErrorReportListener accepts one but does not keep
     * it.
     */
    public interface CompletionListener {
        void onComplete();
    }


    /**
     * Prompts for a document password and hands the unlocked document to the owning view.
     */
    public static final class PasswordDialog extends AlertDialog {
        public final PDFViewCtrl viewCtrl;
        public int attempts = 0;
        public PDFDoc doc = null;
        public EditText passwordField;

        public PasswordDialog(Context context, PDFViewCtrl ctrl) {
            super(context);
            viewCtrl = ctrl;
            setTitle("Password");
            (passwordField = new EditText(context)).setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
            passwordField.setSingleLine();
            passwordField.setTransformationMethod(new PasswordTransformationMethod());
            passwordField.setOnEditorActionListener(new PasswordEditorActionListener(this));
            setOnShowListener(new PasswordDialogShowListener(this));
            setView(passwordField, 8, 8, 8, 8);
            // -1 and -2 are the dialog's positive and negative button ids.
            setButton(-1, "OK", new PasswordOkClickListener());
            setButton(-2, "Cancel", new PasswordCancelClickListener());
        }

        // Tries the entered password; gives up after the third wrong attempt.
        public static void submitPassword(PasswordDialog dialog) {
            // attempts counts every submission since construction. show() clears only the text
            // field.
            dialog.attempts++;
            String password = dialog.passwordField.getText().toString();
            try {
                PDFDoc doc = dialog.doc;
                // With no document set, submitting just closes the dialog.
                if (doc != null) {
                    if (doc.unlockWithPassword(password)) {
                        dialog.dismiss();
                        // The dialog is closed before the view takes the unlocked document.
                        dialog.viewCtrl.setDocumentInternal(dialog.doc, false);
                        return;
                    }
                    dialog.passwordField.setText("");
                    if (dialog.attempts >= 3) {
                        dialog.dismiss();
                        // 0 is Toast.LENGTH_SHORT, and gravity 17 is Gravity.CENTER.
                        Toast toast = Toast.makeText(dialog.getContext(), "Opening document failed - incorrect password.",
                                0);
                        toast.setGravity(17, 0, 0);
                        toast.show();
                        return;
                    }
                } else {
                    dialog.dismiss();
                }
                return;
            } catch (Exception e) {
                dialog.dismiss();
                Toast toast = Toast.makeText(dialog.getContext(), "Opening document failed - unknown reason.", 0);
                toast.setGravity(17, 0, 0);
                toast.show();
            }
        }

        @Override
        public final void show() {
            // Clears text left over from an earlier showing.
            passwordField.setText("");
            super.show();
        }
    }


    /**
     * Handlers hold the view weakly so queued messages do not keep it alive. Each handler does
     * nothing once the view is collected.
     */
    public static final class SearchProgressHandler extends Handler {
        public final WeakReference<PDFViewCtrl> viewRef;

        public SearchProgressHandler(PDFViewCtrl ctrl) {
            viewRef = new WeakReference<>(ctrl);
        }

        @Override
        public final void handleMessage(Message message) {
            PDFViewCtrl ctrl = viewRef.get();
            if (ctrl != null) {
                // Progress is truncated to a whole percent, and a negative percent suppresses the
                // callback. For example, -0.5 becomes -50 and nothing is sent, while -0.004
                // becomes 0 and is still sent.
                if (ctrl.findTextListener != null && (int) (PDFViewCtrl.findTextProgress(ctrl) * 100.0F) >= 0) {
                    ctrl.findTextListener.onEnd();
                }
                ArrayList<FindTextListener> listeners = ctrl.findTextListeners;
                if (listeners != null) {
                    for (FindTextListener listener : listeners) {
                        // Progress is sampled again for each listener, so listeners in one message
                        // can see different values.
                        if ((int) (PDFViewCtrl.findTextProgress(ctrl) * 100.0F) >= 0) {
                            listener.onEnd();
                        }
                    }
                }
            }
        }
    }


    public static final class ActionCompletedHandler extends Handler {
        public final WeakReference<PDFViewCtrl> viewRef;

        public ActionCompletedHandler(PDFViewCtrl ctrl) {
            viewRef = new WeakReference<>(ctrl);
        }

        @Override
        public final void handleMessage(Message message) {
            PDFViewCtrl ctrl = viewRef.get();
            if (ctrl != null && ctrl.actionCompletedListener != null) {
                Object obj = message.obj;
                if (obj instanceof Vector) {
                    // Only the first element is used, as the completed action.
                    Action action = (Action) ((Vector) obj).elementAt(0);
                    ctrl.actionCompletedListener.onActionCompleted(action);
                }
            }
        }
    }


    public static final class BitmapRegionHandler extends Handler {
        public final WeakReference<PDFViewCtrl> viewRef;

        public BitmapRegionHandler(PDFViewCtrl ctrl) {
            viewRef = new WeakReference<>(ctrl);
        }

        @Override
        public final void handleMessage(Message message) {
            PDFViewCtrl ctrl = viewRef.get();
            if (ctrl != null && ctrl.regionListeners != null) {
                Object obj = message.obj;
                if (obj instanceof Vector) {
                    Vector vector = (Vector) obj;
                    // The slot order is offset X, pixels, offset Y, page number, which differs
                    // from the listener's parameter order.
                    int offsetX = (Integer) vector.elementAt(0);
                    int[] intArray = (int[]) vector.elementAt(1);
                    int offsetY = (Integer) vector.elementAt(2);
                    int pageNum = (Integer) vector.elementAt(3);
                    for (RegionListener listener : ctrl.regionListeners) {
                        listener.onBitmapRegion(intArray, offsetX, offsetY, pageNum);
                    }
                }
            }
        }
    }


    public static final class IgnoredMessageHandler extends Handler {
        public final WeakReference<PDFViewCtrl> viewRef;

        public IgnoredMessageHandler(PDFViewCtrl ctrl) {
            viewRef = new WeakReference<>(ctrl);
        }

        @Override
        public final void handleMessage(Message message) {
            // Messages sent here need no handling.
        }
    }


    public static final class DownloadEventHandler extends Handler {
        public final WeakReference<PDFViewCtrl> viewRef;

        public DownloadEventHandler(PDFViewCtrl ctrl) {
            viewRef = new WeakReference<>(ctrl);
        }

        @Override
        public final void handleMessage(Message message) {
            PDFViewCtrl ctrl = viewRef.get();
            if (ctrl != null) {
                Object obj = message.obj;
                if (obj instanceof Vector) {
                    // The slots hold, in order: event code, document handle, page number, a second
                    // integer, message text and sequence number. The casts below throw if a sender
                    // changes that layout.
                    Vector vector = (Vector) obj;
                    int eventCode = (Integer) vector.elementAt(0);
                    DownloadEvent event = DownloadEvent.BY_CODE.get(eventCode);
                    Long handle = (Long) vector.elementAt(1);
                    Integer pageNum = (Integer) vector.elementAt(2);
                    Integer extraValue = (Integer) vector.elementAt(3);
                    String text = (String) vector.elementAt(4);
                    // Each event carries the sequence number of the conversion that sent it in
                    // slot 5. An event whose number differs from conversionSequence belongs to an
                    // earlier load and is dropped before any state changes.
                    if (((Integer) vector.elementAt(5)).intValue() != ctrl.docGeneration) {
                        Log.i("UNIVERSAL", "Got Event for conversion but sequence number doesn't match");
                        return;
                    }
                    // FAILED skips the document check, so a failure is still handled when its
                    // handle no longer matches the shown document.
                    if (event != DownloadEvent.FAILED && !PDFViewCtrl.onDownloaderIsCorrectDoc(ctrl, handle)) {
                        return;
                    }
                    if (event == DownloadEvent.PAGE) {
                        ConversionProgress tracker = ctrl.conversion;
                        long pageHandle = handle;
                        int first = pageNum;
                        int second = extraValue;
                        tracker.renderQueue.add(new ConversionProgress.RenderTask(pageHandle, first, second));
                        // While a pinch zoom or a pending layout is in progress, pages stay queued
                        // in the tracker instead of being applied now.
                        if (!ctrl.gestureTracker.scaling && !ctrl.layoutPending) {
                            ctrl.conversion.renderPendingPages();
                        }
                        if (ctrl.conversionTracker.conversion == null) {
                            // Pages are counted only when no conversion is active. The count is
                            // clamped to totalPageCount, so a twelfth page event against a total
                            // of 11 leaves it at 11.
                            int downloaded = ++ctrl.downloadedPageCount;
                            int total = ctrl.totalPageCount;
                            if (downloaded > total) {
                                ctrl.downloadedPageCount = total;
                            }
                        }
                    } else if (event == DownloadEvent.THUMB) {
                        PDFViewCtrl.onDownloaderUpdateThumb(ctrl, handle, pageNum, extraValue);
                    } else if (event == DownloadEvent.OUTLINE) {
                        PDFViewCtrl.onDownloaderUpdateOutline(ctrl, handle);
                    } else if (event == DownloadEvent.FINISHED) {
                        ctrl.conversion.currentRendering = handle;
                        // The handle is stored first, so finishing can still use it later when it
                        // is deferred during scaling or a pending layout.
                        if (!ctrl.gestureTracker.scaling && !ctrl.layoutPending) {
                            ctrl.conversion.finishConversion();
                        }
                    } else if (event == DownloadEvent.FAILED) {
                        ConversionProgress tracker = ctrl.conversion;
                        if (tracker.conversion != null) {
                            tracker.hideProgress();
                            CopyOnWriteArrayList<ConversionListener> list = ctrl.conversionListeners;
                            if (list != null) {
                                for (ConversionListener listener : list) {
                                    listener.onConversionStatus(RenderStatus.FAILED, 0);
                                }
                            }
                        }
                    } else if (event == DownloadEvent.OPENED) {
                        PDFViewCtrl.onDownloaderOpened(ctrl, handle);
                        try {
                            PDFViewCtrl.openDocFromHandle(ctrl, handle);
                        } catch (PDFNetException e) {
                            e.printStackTrace();
                        }
                    }
                    if (event == DownloadEvent.FINISHED || event == DownloadEvent.FAILED) {
                        ctrl.docDownloading = false;
                    }
                    // Listeners and the tool manager hear about download events only when no
                    // conversion is active. OPENED is never forwarded to them.
                    if (ctrl.conversionTracker.conversion == null) {
                        if (event == DownloadEvent.PAGE || event == DownloadEvent.FINISHED
                                || event == DownloadEvent.NAMED_DESTS || event == DownloadEvent.THUMB
                                || event == DownloadEvent.OUTLINE || event == DownloadEvent.FAILED) {
                            CopyOnWriteArrayList<DocumentLoadListener> list = ctrl.docListeners;
                            if (list != null) {
                                for (DocumentLoadListener listener : list) {
                                    listener.onDownloadEvent(event, ctrl.totalPageCount, text);
                                }
                            }
                            AnnotPainterListener toolManager = ctrl.toolManager;
                            if (toolManager != null) {
                                toolManager.onDocumentDownloadEvent(event, pageNum, ctrl.downloadedPageCount,
                                        ctrl.totalPageCount, text);
                            }
                        }
                        // At most one delayed render request is queued, so a burst of events
                        // within 200 ms yields a single redraw.
                        if (!ctrl.renderFinishedHandler.hasMessages(0)) {
                            ctrl.renderFinishedHandler.sendEmptyMessageDelayed(0, 200L);
                        }
                    }
                }
            }
        }
    }


    public static final class FindTextResultHandler extends Handler {
        public final WeakReference<PDFViewCtrl> viewRef;

        public FindTextResultHandler(PDFViewCtrl ctrl) {
            viewRef = new WeakReference<>(ctrl);
        }

        @Override
        public final void handleMessage(Message message) {
            PDFViewCtrl ctrl = viewRef.get();
            if (ctrl != null) {
                Object obj = message.obj;
                if (obj instanceof Vector) {
                    Vector vector = (Vector) obj;
                    boolean invalidInput = false;
                    boolean found = (Boolean) vector.elementAt(0);
                    NativeArrayHolder selection = (NativeArrayHolder) vector.elementAt(1);
                    // The count is guarded by the view object's monitor. Other code changing it
                    // must take the same lock.
                    synchronized (viewRef.get()) {
                        ctrl.pendingSearchCount--;
                    }
                    Thread thread = ctrl.findTextThread;
                    if (thread != null) {
                        // The search thread is interrupted and queued progress messages are
                        // removed, so no progress callback arrives after the result.
                        thread.interrupt();
                    }
                    ctrl.searchProgressHandler.removeMessages(0);
                    if (found) {
                        ctrl.selectBySelection(selection);
                        if (!PDFViewCtrl.isContinuous(ctrl.presentationMode)) {
                            ctrl.updatePageOffsets();
                        }
                        ctrl.scrollTo(ctrl.getHScrollInt(), ctrl.getVScrollInt());
                        ctrl.invalidate();
                        FindTextListener listener = ctrl.findTextListener;
                        if (listener != null) {
                            listener.onSearchResult(SearchResult.FOUND);
                        }
                        ArrayList<FindTextListener> listeners = ctrl.findTextListeners;
                        if (listeners != null) {
                            for (FindTextListener item : listeners) {
                                item.onSearchResult(SearchResult.FOUND);
                            }
                            // This returns straight after notifying the list. With a null list,
                            // control falls out of the found branch instead, with the same effect.
                            return;
                        }
                    } else {
                        boolean canceled;
                        // Each flag is read and reset together, so one cancel or invalid-input
                        // signal colours exactly one result.
                        synchronized (this) {
                            if (ctrl.searchCanceled) {
                                ctrl.searchCanceled = false;
                                canceled = true;
                            } else {
                                canceled = false;
                            }
                            if (ctrl.searchInvalidInput) {
                                ctrl.searchInvalidInput = false;
                                invalidInput = true;
                            }
                        }
                        FindTextListener listener = ctrl.findTextListener;
                        if (listener != null) {
                            // Cancel outranks invalid input, which outranks a plain miss.
                            if (canceled) {
                                listener.onSearchResult(SearchResult.CANCELED);
                            } else if (invalidInput) {
                                listener.onSearchResult(SearchResult.INVALID_INPUT);
                            } else {
                                listener.onSearchResult(SearchResult.NOT_FOUND);
                            }
                        }
                        ArrayList<FindTextListener> listeners = ctrl.findTextListeners;
                        if (listeners != null) {
                            for (FindTextListener item : listeners) {
                                if (canceled) {
                                    item.onSearchResult(SearchResult.CANCELED);
                                    continue;
                                }
                                if (invalidInput) {
                                    item.onSearchResult(SearchResult.INVALID_INPUT);
                                    continue;
                                }
                                item.onSearchResult(SearchResult.NOT_FOUND);
                            }
                        }
                    }
                }
            }
        }
    }


    public static final class CustomEventHandler extends Handler {
        public final WeakReference<PDFViewCtrl> viewRef;

        public CustomEventHandler(PDFViewCtrl ctrl) {
            viewRef = new WeakReference<>(ctrl);
        }

        @Override
        public final void handleMessage(Message message) {
            PDFViewCtrl ctrl = viewRef.get();
            if (ctrl != null) {
                AnnotPainterListener toolManager = ctrl.toolManager;
                if (toolManager != null) {
                    // The tool manager receives null; nothing from the message is passed on.
                    toolManager.onCustomEvent(null);
                }
            }
        }
    }


    public static final class PostSingleTapHandler extends Handler {
        public final WeakReference<PDFViewCtrl> viewRef;

        public PostSingleTapHandler(PDFViewCtrl ctrl) {
            viewRef = new WeakReference<>(ctrl);
        }

        @Override
        public final void handleMessage(Message message) {
            PDFViewCtrl ctrl = viewRef.get();
            if (ctrl != null) {
                AnnotPainterListener toolManager = ctrl.toolManager;
                if (toolManager != null) {
                    toolManager.onPostSingleTapConfirmed();
                }
            }
        }
    }


    public static final class RequestRenderHandler extends Handler {
        public final WeakReference<PDFViewCtrl> viewRef;

        public RequestRenderHandler(PDFViewCtrl ctrl) {
            viewRef = new WeakReference<>(ctrl);
        }

        @Override
        public final void handleMessage(Message message) {
            PDFViewCtrl ctrl = viewRef.get();
            if (ctrl != null) {
                ctrl.requestRenderSafe();
            }
        }
    }


    public static final class LongPressHandler extends Handler {
        public final WeakReference<PDFViewCtrl> viewRef;

        public LongPressHandler(PDFViewCtrl ctrl) {
            viewRef = new WeakReference<>(ctrl);
        }

        @Override
        public final void handleMessage(Message message) {
            PDFViewCtrl ctrl = viewRef.get();
            if (ctrl != null) {
                MotionEvent event = ctrl.lastMotionEvent;
                if (!ctrl.gestureTracker.scaling && ctrl.longPressEnabled && !ctrl.multiTouchActive
                        && !ctrl.dragInProgress) {
                    AnnotPainterListener toolManager = ctrl.toolManager;
                    if (toolManager != null) {
                        toolManager.onLongPress(event);
                    }
                }
                // This flag is set even when the press was not passed to the tool manager, for
                // example during scaling or a drag.
                ctrl.longPressed = true;
            }
        }
    }


    public static final class DownloadDialogHandler extends Handler {
        public final WeakReference<PDFViewCtrl> viewRef;

        public DownloadDialogHandler(PDFViewCtrl ctrl) {
            viewRef = new WeakReference<>(ctrl);
        }

        @Override
        public final void handleMessage(Message message) {
            PDFViewCtrl ctrl = viewRef.get();
            if (ctrl != null) {
                DialogHost listener = ctrl.dialogHost;
                if (listener != null) {
                    // Message code 0 is ignored. Only other codes may close the dialog.
                    if (message.what == 0) {
                        return;
                    }
                    // This cast assumes the listener is a PageProgressDialog. Any other
                    // implementation throws ClassCastException here.
                    PageProgressDialog progressDialog = (PageProgressDialog) listener;
                    Dialog dialog = progressDialog.downloadDialog;
                    if (dialog != null && dialog.isShowing()) {
                        DownloadEvent event = progressDialog.downloadEvent;
                        // The dialog closes only once its last recorded event was PAGE or
                        // FINISHED.
                        if (event == DownloadEvent.PAGE || event == DownloadEvent.FINISHED) {
                            progressDialog.downloadDialog.dismiss();
                        }
                    }
                }
            }
        }
    }


    public static final class PageChangeHandler extends Handler {
        public final WeakReference<PDFViewCtrl> viewRef;

        public PageChangeHandler(PDFViewCtrl ctrl) {
            viewRef = new WeakReference<>(ctrl);
        }

        @Override
        public final void handleMessage(Message message) {
            PDFViewCtrl ctrl = viewRef.get();
            if (ctrl != null && ctrl.pageListeners != null) {
                int currentPage = ctrl.getCurrentPage();
                ctrl.currentPageNum = currentPage;
                int lastPage = ctrl.lastReportedPage;
                // When the page is unchanged, only a BEGIN or END phase still produces a callback.
                // ONGOING and SILENT stop here.
                if (lastPage == currentPage) {
                    ScrollPhase phase = ctrl.scrollPhase;
                    if (phase != ScrollPhase.BEGIN && phase != ScrollPhase.END) {
                        return;
                    }
                }
                // A page change with no scroll in progress is reported as a finished scroll.
                if (lastPage != currentPage && ctrl.scrollPhase == ScrollPhase.SILENT) {
                    ctrl.scrollPhase = ScrollPhase.END;
                }
                ctrl.lastReportedPage = currentPage;
                ScrollPhase phase = ctrl.scrollPhase;
                if (phase == ScrollPhase.BEGIN) {
                    for (PageChangeListener listener : ctrl.pageListeners) {
                        // BEGIN reports the last page as both old and new, then moves the phase to
                        // ONGOING for later messages.
                        listener.onPageChanged(lastPage, lastPage, ScrollPhase.BEGIN);
                    }
                    ctrl.scrollPhase = ScrollPhase.ONGOING;
                    return;
                }
                if (phase == ScrollPhase.ONGOING) {
                    for (PageChangeListener listener : ctrl.pageListeners) {
                        listener.onPageChanged(lastPage, ctrl.currentPageNum, ScrollPhase.ONGOING);
                    }
                    return;
                }
                if (phase == ScrollPhase.END) {
                    // The phase is set back to SILENT before the callbacks run, so listeners
                    // already observe the resting state.
                    ctrl.scrollPhase = ScrollPhase.SILENT;
                    for (PageChangeListener listener : ctrl.pageListeners) {
                        // END reports the current page as both old and new.
                        int page = ctrl.currentPageNum;
                        listener.onPageChanged(page, page, ScrollPhase.END);
                    }
                }
            }
        }
    }


    public static final class LayoutChangeHandler extends Handler {
        public final WeakReference<PDFViewCtrl> viewRef;

        public LayoutChangeHandler(PDFViewCtrl ctrl) {
            viewRef = new WeakReference<>(ctrl);
        }

        @Override
        public final void handleMessage(Message message) {
            PDFViewCtrl ctrl = viewRef.get();
            if (ctrl != null) {
                CopyOnWriteArrayList<LayoutListener> list = ctrl.layoutListeners;
                if (list != null && ctrl.layoutChangedPending) {
                    ctrl.layoutChangedPending = false;
                    for (LayoutListener listener : list) {
                        listener.onLayoutChanged();
                    }
                }
                // The tracker is told on every layout message, even when listeners are not
                // notified. layoutChangedPending is cleared only when a listener list exists.
                ctrl.conversion.renderPendingPages();
            }
        }
    }


    public static final class UpdateHandler extends Handler {
        public final WeakReference<PDFViewCtrl> viewRef;

        public UpdateHandler(PDFViewCtrl ctrl) {
            viewRef = new WeakReference<>(ctrl);
        }

        public final void requestUpdate() {
            PDFViewCtrl ctrl = viewRef.get();
            if (ctrl != null) {
                ctrl.updatePending = true;
                // Requests coalesce: updatePending records the need, and at most one message is
                // queued.
                if (!hasMessages(0)) {
                    sendEmptyMessage(0);
                }
            }
        }

        @Override
        public final void handleMessage(Message message) {
            PDFViewCtrl ctrl = viewRef.get();
            // Nothing runs once nativeHandle is 0, so no native call is made without a native
            // view.
            if (ctrl != null && ctrl.nativeHandle != 0L) {
                ctrl.purgeMemory();
                try {
                    ctrl.update(false);
                } catch (PDFNetException e) {
                    // Ignored.
                }
            }
        }
    }


    public static final class ProgressiveRenderHandler extends Handler {
        public final WeakReference<PDFViewCtrl> viewRef;

        public ProgressiveRenderHandler(PDFViewCtrl ctrl) {
            viewRef = new WeakReference<>(ctrl);
        }

        @Override
        public final void handleMessage(Message message) {
            PDFViewCtrl ctrl = viewRef.get();
            if (ctrl != null) {
                PDFViewCtrl.progressiveRender(ctrl);
                // The handler reschedules itself on every run. Progressive rendering repeats every
                // progressiveRenderInterval milliseconds until its messages are removed or the
                // view is collected.
                sendEmptyMessageDelayed(0, ctrl.progressiveRenderInterval);
            }
        }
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
                                tiles.getTileGrid(pageNum, 1).tiles.put(tile, tile);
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
            if (lowMemory) {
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
                docUpdateHandler.requestUpdate();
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
                b = BitmapPool.INSTANCE.obtain(width, height);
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
                        docUpdateHandler.requestUpdate();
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
                docUpdateHandler.requestUpdate();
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

            if (lowMemory) {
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
                docUpdateHandler.requestUpdate();
                return;
            }

            // convert PDFNet buffer result in to bitmap
            Bitmap b = null;
            b = BitmapPool.INSTANCE.obtain(width, height);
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
                    docUpdateHandler.requestUpdate();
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
                    TileCache.TileBuffer cacheBuffer = tileCache.buffers.get(bufferIndex);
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
                docUpdateHandler.requestUpdate();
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
            // render.
            renderHandler.removeMessages(0);
            renderHandler.sendEmptyMessageDelayed(0, renderDelay);
            // The message to dialogDismissHandler is sent only when dialogHost is set.
            if (pdfviewctrlRendering && dialogHost != null) {
                dialogDismissHandler.sendEmptyMessage(0);
            }
        }

        private void RenderEnd(boolean pdfviewctrlRendering) {
            // Cancels the delayed message if rendering ends before it fires.
            renderHandler.removeMessages(0);
            if (pdfviewctrlRendering && dialogHost != null) {
                dialogDismissHandler.sendEmptyMessage(1);
            }
        }

        private void PartDownloadedProcCallback(int current_part_num, long bytes_requested, int bytes_downloaded,
                                                int progress, String error_string, PDFViewCtrl cookie) {
            // Callbacks hand their data to a Handler, so the work runs on that handler's thread.
            // The vector order (part number, bytes requested, bytes downloaded, progress, error,
            // generation) is what the receiver indexes by.
            Thread.yield();
            Message msg = new Message();
            msg.setTarget(downloadEventHandler);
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
            msg.setTarget(thumbAsyncHandler);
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
            msg.setTarget(findTextHandler);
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
        private static final int ANNOT_OPERATION_ANNOT_RENDERS_COMPLETE = 131;
        private static final int ANNOT_OPERATION_CLEAR_ALL_ANNOT_BITMAPS = 130;
        private static final int ANNOT_OPERATION_MULT_BLEND_ANNOT_BITMAP = 2;
        private static final int ANNOT_OPERATION_MULT_BLEND_ANNOT_VECTOR = 4;
        private static final int ANNOT_OPERATION_NORMAL_ANNOT_BITMAP = 1;
        private static final int ANNOT_OPERATION_NORMAL_ANNOT_VECTOR = 3;
        private static final int ANNOT_OPERATION_REINDEX_ANNOT_BITMAP = 132;
        private static final int ANNOT_OPERATION_REMOVE_ANNOT_BITMAP = 129;
        private static final int ANNOT_OPERATION_RESIZE_ANNOT_BITMAP = 128;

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
                    cache.removeAllPending = true;
                    cache.pendingSequence = sequence;
                } else if (type == 1) {
                    TileCache cache = PDFViewCtrl.this.mTileCache;
                    // requests older than the last handled sequence are ignored
                    if (sequence - cache.batchSequence >= 0) {
                        cache.batchSequence = sequence;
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
                                    Integer.valueOf(sequence), PDFViewCtrl.this.pdfDoc.getIdentifier()));
                        }
                        PDFViewCtrl.this.mTileCache.removeAll(type);
                        // The accepted sequence is written again after clearing, so later requests
                        // are compared against this one.
                        if (type == 1) {
                            PDFViewCtrl.this.tileCache.batchSequence = sequence;
                        }
                    } else if (region < 0 && tileId >= 0L && pageNum > 0) {
                        if (type == 1) {
                            PDFViewCtrl.this.mTileCache.removeTile(pageNum, tileId, sequence, type);
                        }
                    } else if (region > 0 && tileId < 0L) {
                        // page entries are stored with a stride of 5 values, page number first
                        double[] pages = PDFViewCtrl.this.getPageRectsOnCanvas(region);
                        int length = pages.length;
                        // With 10 values, pages are read at indices 0 and 5; a length that is not
                        // a multiple of 5 still reads only every fifth value.
                        for (int index = 0; index < length; index += 5) {
                            if (PDFViewCtrl.DEBUG) {
                                Log.i("TILES",
                                        String.format("Removing page %d - sequence %d, doc %s",
                                        Integer.valueOf((int) pages[index]),
                                        Integer.valueOf(sequence),
                                        PDFViewCtrl.this.pdfDoc.getIdentifier()));
                            }
                            PDFViewCtrl.this.mTileCache.removePage((int) pages[index], type);
                        }
                    } else if (region >= 0 && tileId >= 0L) {
                        PDFViewCtrl.this.mTileCache.removeTile(pageNum, tileId, sequence, type);
                        if (PDFViewCtrl.DEBUG) {
                            TileCache cache = PDFViewCtrl.this.mTileCache;
                            int size = cache.pages.size();
                            int tileCount = 0;
                            // The tile count is computed only for the log and visits every cached
                            // page.
                            for (int index = 0; index < size; index++) {
                                int key = cache.pages.keyAt(index);
                                tileCount += cache.pages.get(key).tiles.size();
                            }
                            Log.i("TILES",
                                    String.format("Removing page %d - id %d, sequence %d, tile count %d, doc %s",
                                    pageNum, tileId, sequence, tileCount, PDFViewCtrl.this.pdfDoc.getIdentifier()));
                        }
                    }
                } else {
                    ThumbnailStore store = PDFViewCtrl.this.mThumbnailStore;
                    // The bitmap goes back to the recycler before the entry is dropped; a missing
                    // thumbnail still gets the remove call.
                    PageBitmap thumbnail = store.bitmaps.get(pageNum);
                    if (thumbnail != null) {
                        BitmapPool.INSTANCE.recycle(thumbnail.bitmap);
                    }
                    store.bitmaps.remove(pageNum);
                    if (PDFViewCtrl.DEBUG) {
                        Log.i("TILES",
                                String.format("Removing thumb - id %d, thumb count %d, doc %s",
                                Integer.valueOf(pageNum),
                                Integer.valueOf(PDFViewCtrl.this.pageCache.bitmaps.size()),
                                PDFViewCtrl.this.pdfDoc.getIdentifier()));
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
                        byte[] bodyBytes = Obj.GetBuffer(body.handle);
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
                            Obj.PutString(response.handle, "response_body", responseBytes);
                            response.putNumber("response_length", responseBytes.length);
                        }
                    }
                } catch (IOException e) {
                    if (connection != null) {
                        // The server's error body becomes the message; if it is non-empty, the
                        // finally block turns the status into 400.
                        errorMessage = PDFViewCtrl.readStreamToString(connection.getErrorStream());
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


  /**
   * Tracks the progress of a running document conversion and shows it in the control host.
   */
  public static final class ConversionProgress {
    public DocumentConversion conversion = null;
    public int nextPageIndex = -1;
    public Handler delayHandler = new Handler();
    public long currentRendering = 0L;
    public boolean progressVisible = false;
    public boolean isViewable = false;
    public boolean isSuspended = false;
    /**
     * Holds RenderTask entries, consumed in FIFO order by renderPendingPages.
     */
    public LinkedList renderQueue = new LinkedList<>();
    public final WeakReference<PDFViewCtrl> viewRef;
    public Rect progressRect;

    public ConversionProgress(PDFViewCtrl parent) {
      // The view is held weakly so this helper does not keep it alive. Every method returns early
      // once the view has been collected.
      viewRef = new WeakReference<PDFViewCtrl>(parent);
      try {
        progressRect = new Rect();
      } catch (Exception ex) {
      }
    }

    public static void updateProgressRect(ConversionProgress progress, float x1, float y1, float x2, float y2) {
      try {
        if (progress.isConversionReady() && progress.progressVisible) {
          PDFViewCtrl parent = progress.viewRef.get();
          if (parent == null) {
            return;
          }
          progress.progressRect.set(x1, y1, x2, y2);
          ControlHost host = parent.hookHandler;
          Rect rect = progress.progressRect;
          ((PageProgressDialog) host).positionProgressBar(rect);
        }
      } catch (PDFNetException ex) {
      }
    }

    public static void setProgressVisible(ConversionProgress progress, boolean visible) {
      try {
        // Acts only when the requested visibility differs from isViewable. isViewable is updated
        // even if the bar is null.
        if (progress.isConversionReady() && progress.progressVisible && visible != progress.isViewable) {
          PDFViewCtrl parent = progress.viewRef.get();
          if (parent == null) {
            return;
          }
          View bar = ((PageProgressDialog) parent.hookHandler).progressBar;
          if (bar != null) {
            if (visible) {
              bar.setVisibility(View.VISIBLE);
            } else {
              bar.setVisibility(View.INVISIBLE);
            }
          }
          progress.isViewable = visible;
        }
      } catch (PDFNetException ex) {
      }
    }

    public final void hideProgress() {
      PDFViewCtrl parent = viewRef.get();
      if (parent == null) {
        return;
      }
      if (progressVisible) {
        ControlHost host = parent.hookHandler;
        if (host != null) {
          PageProgressDialog dialog = (PageProgressDialog) host;
          ProgressBar bar = dialog.progressBar;
          if (bar != null) {
            ViewGroup container = dialog.container;
            // removeView is called only when the bar is actually a child of the container, so a
            // bar that was already detached is skipped.
            if (container != null && container.indexOfChild(bar) >= 0) {
              dialog.container.removeView(dialog.progressBar);
            }
          }
          // The flags are cleared only when a host exists. Without a host, progressVisible stays
          // true.
          progressVisible = false;
          isViewable = false;
        }
      }
    }

    public final void showProgress() {
      // The bar is always removed first, so it is re-added and starts hidden even if it was
      // showing before.
      hideProgress();
      try {
        PDFViewCtrl parent = viewRef.get();
        if (parent == null) {
          return;
        }
        if (isConversionReady()) {
          if (!progressVisible) {
            ((PageProgressDialog) parent.hookHandler).addProgressBar();
            progressVisible = true;

            // the bar starts hidden until it is explicitly made visible
            View bar = ((PageProgressDialog) parent.hookHandler).progressBar;
            if (bar != null) {
              bar.setVisibility(View.INVISIBLE);
            }

            isViewable = false;
          }
        }
      } catch (PDFNetException ex) {
      }
    }

    public final boolean isConversionReady() throws PDFNetException {
      final PDFViewCtrl parent = viewRef.get();
      if (conversion == null) {
        return false;
      }
      // Ready means the native status is exactly 1, the view has not been collected, and a host is
      // set. A null conversion returns false before the view is checked.
      return (DocumentConversion.GetConversionStatus(conversion.handle) == 1
          && parent != null && parent.hookHandler != null);
    }

    public final void finishConversion() {
      // A zero currentRendering means nothing is running. Resetting it to 0 below makes a second
      // call do nothing.
      if (currentRendering != 0) {
        PDFViewCtrl parent = viewRef.get();
        if (parent == null) {
          return;
        }
        PDFViewCtrl.onDownloaderFinishedDownload(parent, currentRendering);

        parent.conversion.hideProgress();
        currentRendering = 0;
        setSuspended(false);
        // Listeners hear FINISHED only while a conversion object is still attached. The progress
        // bar is hidden and suspension is cleared either way.
        if (parent.conversion.conversion != null) {
          CopyOnWriteArrayList<ConversionListener> listeners = parent.conversionListeners;
          if (listeners != null) {
            for (ConversionListener listener : listeners) {
              listener.onConversionStatus(RenderStatus.FINISHED, 0);
            }
          }
        }
      }
    }

    public final void setSuspended(boolean suspendRequest) {
      PDFViewCtrl parent = viewRef.get();
      if (parent == null) {
        return;
      }
      try {
        // Suspending needs a ready conversion. Resuming needs only a host. Any other combination
        // leaves isSuspended unchanged.
        if (isConversionReady() && suspendRequest == true && isSuspended == false) {
          isSuspended = true;
        } else if (suspendRequest == false && isSuspended == true) {
          if (parent.hookHandler != null) {
            isSuspended = false;
          }
        }
      } catch (PDFNetException ex) {
      }
    }

    public final void renderPendingPages() {
      if (renderQueue.size() > 0) {
        PDFViewCtrl parent = viewRef.get();
        if (parent == null) {
          return;
        }

        boolean delayMore = false;

        boolean lockedRead = false;
        try {
          // Waits at most 50 ms for the document read lock. If the lock is not acquired, the queue
          // is left untouched for this pass, but the page count, listeners and redraw steps below
          // still run.
          lockedRead = parent.tryLockDocRead(50);

          if (lockedRead) {
            int updates = 0;
            while (renderQueue.size() > 0) {

              // Batching only applies when no conversion is attached. After 100 updates the loop
              // stops and the rest of the queue is retried 50 ms later, so a long queue does not
              // hold the read lock in one go.
              if (updates >= 100 && parent.conversion.conversion == null) {
                delayMore = true;
                break;
              }

              // Each task updates one page at its stored render coordinates.
              RenderTask task = (RenderTask) renderQueue.remove();
              PDFViewCtrl.onDownloaderUpdatePage(parent, task.pageId, task.renderX, task.renderY);
              ++updates;
            }
          }

        } catch (PDFNetException ex) {
          // ignored
        } finally {
          // The lock is released only if tryLockDocRead succeeded. An unconditional release would
          // unlock a lock this thread does not hold.
          if (lockedRead) {
            parent.releaseDocReadLock();
          }
        }

        if (delayMore) {
          // Continue updating later
          delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
              renderPendingPages();
            }
          }, 50L);
        }

        int realPageCount = parent.getPageCount();
        parent.cachedPageCount = realPageCount;

        CopyOnWriteArrayList<ConversionListener> listeners = parent.conversionListeners;
        if (listeners != null) {
          for (ConversionListener listener : listeners) {
            listener.onConversionStatus(RenderStatus.PROGRESS, realPageCount);
          }
        }

        setSuspended(false);
        // The next page expected from the conversion is one past the current count. For example,
        // with 12 pages the next index is 13.
        nextPageIndex = realPageCount + 1;

        parent.resetCanvasState();
        // Scroll positions are re-applied after the canvas state reset.
        parent.setHScrollPos(parent.getHScrollInt());
        parent.setVScrollPos(parent.getVScrollInt());
        // baseZoom3 takes the reference zoom, and defaultZoom is that value passed through
        // clampToMinZoom.
        parent.defaultZoom = parent.clampToMinZoom(parent.baseZoom3 = parent.getReferenceZoom());

        parent.conversion.showProgress();

        parent.requestRenderSafe();

        // Once the queue is empty the conversion is finished here. finishConversion is a no-op
        // unless currentRendering is non-zero.
        if (renderQueue.size() == 0) {
          finishConversion();
        }

        // schedule a render unless one is already pending
        if (!parent.renderHandler2.hasMessages(0)) {
          parent.renderHandler2.sendEmptyMessageDelayed(0, 200L);
        }
      }
    }

    public static final class RenderTask {
      public long pageId;
      public int renderX;
      public int renderY;

      public RenderTask(long pageId, int renderX, int renderY) {
        this.pageId = pageId;
        this.renderX = renderX;
        this.renderY = renderY;
      }
    }
  }


  public static final class ConstantsHolder {
    public static final int[] idValues = new int[]{1, 2, 3, 4};

    protected ConstantsHolder() {
    }
  }


  public static final class ActionHandler extends Handler {

    public final WeakReference<PDFViewCtrl> viewRef;

    public ActionHandler(PDFViewCtrl parent) {
      viewRef = new WeakReference(parent);
    }

    @Override
    public final void handleMessage(Message message) {
      PDFViewCtrl parent = viewRef.get();
      // Nothing is delivered when the view has been collected or no action listener is set.
      if (parent != null && parent.actionCompletedListener != null) {
        Action action = null;
        Object actions = message.obj;
        // Only a Vector payload is handled, and only its first element is reported. Any other
        // message object is ignored.
        if (actions instanceof Vector) {
          action = (Action) ((Vector) actions).elementAt(0);
          parent.actionCompletedListener.onActionCompleted(action);
        }
      }
    }
  }


  public interface AnnotPainterListener {

    void onDraw(Canvas canvas, Matrix tfm);

    void onClose();

    void onAnnotPainterUpdated(int w, long h, TileBitmap painter);

    void onPageTurning(int old, int pag);

    boolean onDown(MotionEvent e);

    boolean onScale(float scale, float v);

    boolean onScaleBegin(float scaleFactor, float px);

    boolean onFlingStop();

    boolean onShowPress(MotionEvent e);

    boolean onSingleTapUp(MotionEvent e);

    boolean onScaleEnd(float scale,float v);

    boolean onMove(MotionEvent e1, MotionEvent e2, float v, float distanceY);

    boolean onLongPress(MotionEvent e);

    void onPullEdgeEffects(int prevTileIndex, float yOverscroll);
    
    boolean onDrawEdgeEffects(Canvas canvas, int viewWidthPx, int viewHeightPx);

    void onReleaseEdgeEffects();

    boolean onSingleTapConfirmed(MotionEvent e);

    boolean onDoubleTap(MotionEvent e);

    boolean onDoubleTapEvent(MotionEvent e);

    boolean onPointerDown(MotionEvent e);

    boolean onUp(MotionEvent e, GestureType fling);

    void onRenderingFinished();

    boolean isCreatingAnnotation();

    void onControlReady();

    void onConfigurationChanged(Configuration newConfig);

    void onDoubleTapEnd(MotionEvent e);

    void onDoubleTapZoomAnimationBegin();

    void onDoubleTapZoomAnimationEnd();

    void onPostSingleTapConfirmed();

    boolean onKeyUp(int keyCode, KeyEvent event);

    void onDocumentDownloadEvent(DownloadEvent downloadEvent, int page, int xrefPosition, int fileNotLinearized, String message);

    void onCustomEvent(Object arg);

    void onSetDoc();

    void onScrollChanged(int l, int t, int oldl, int oldt);

    void onChangePointerIcon(PointerIcon newIcon);

    boolean onGenericMotionEvent(MotionEvent event);

    void onDestroy();

    void onLayout(boolean changed, int l, int t, int r, int b);

    void onResume();

    void onPause();
  }

    public static final String TAG = PDFViewCtrl.class.getName();

    // DEBUG Variables
    public static boolean DEBUG = false;

    public static boolean DEBUG_MEMORY = false;
    public boolean dragging;

    public static boolean DEBUG_STACK = false;

    /**
     * The constructor raises this to 3 when DEBUG_STACK is set.
     */
    public static int STACK_DEPTH = 2;
    public boolean scrollLocked;
    public boolean mLayoutPending;
    public CopyOnWriteArrayList<ConversionListener> mDocumentListeners;
    /**
     * Walked with a plain for-each in onScroll, so it must not be changed from inside
     * onScrollOffsetChanged.
     */
    public ArrayList<ScrollListener> mScrollListeners;
    public AnnotPainterListener mToolManager;
    public boolean mFlag;
    public float mFloatValue;
    public int mIntValue;
    public CopyOnWriteArrayList<LayoutListener> layoutListeners;
    public PasswordDialog activeDialog;
    public LifecycleListener lifecycleListener;
    public float pinchScale;
    public Runnable pendingTask;
    public DocumentLoadListener downloadListener;
    public boolean pageSlidingEnabled;
    public boolean pageSlidingState;

    /**
     * Told when the view resumes.
     */
    public interface LifecycleListener {
        void onResume();
    }

    /**
     * Told when a render pass has finished.
     */
    public interface RenderingListener {
        void onRenderingFinished();
    }

    /**
     * Takes the page thumbnails the engine made (page, pixels, width, height) into the thumbnail
     * store, which draws them until the page's tiles arrive.
     */
    public static final class ThumbAsyncHandler extends Handler {
        public final WeakReference<PDFViewCtrl> viewRef;

        public ThumbAsyncHandler(PDFViewCtrl ctrl) {
            viewRef = new WeakReference<>(ctrl);
        }

        @Override
        public final void handleMessage(Message message) {
            PDFViewCtrl ctrl = viewRef.get();
            if (ctrl != null && message.obj instanceof Vector) {
                Vector vector = (Vector) message.obj;
                int page = (Integer) vector.elementAt(0);
                int[] pixels = (int[]) vector.elementAt(1);
                int width = (Integer) vector.elementAt(2);
                int height = (Integer) vector.elementAt(3);
                ctrl.pageCache.addThumbnail(page, Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888), null, null);
                ctrl.invalidate();
            }
        }
    }

    public static final class PasswordEditorActionListener implements TextView.OnEditorActionListener {
        public final PasswordDialog dialog;

        public PasswordEditorActionListener(PasswordDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
            PasswordDialog.submitPassword(dialog);
            return true;
        }
    }

    public static final class PasswordDialogShowListener implements DialogInterface.OnShowListener {
        public final PasswordDialog dialog;

        public PasswordDialogShowListener(PasswordDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onShow(DialogInterface d) {
            dialog.passwordField.requestFocus();
            // OK submits without closing, so a wrong password leaves the dialog asking again.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PasswordDialog.submitPassword(dialog);
                }
            });
        }
    }

    public static final class PasswordOkClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface d, int which) {
            PasswordDialog.submitPassword((PasswordDialog) d);
        }
    }

    public static final class PasswordCancelClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface d, int which) {
            d.dismiss();
        }
    }

    /**
     * Scrolls the view itself, without the page offsets the overridden scrollTo adds.
     */
    public final void superScrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    /**
     * A pinch has ended: the canvas has its new size, so offsets are refreshed and the pages are
     * rendered at the new zoom.
     */
    public final void finishScale() {
        resetCanvasState();
        requestRenderSafe();
    }

    /**
     * The layout stays as it is while a zoom animation runs.
     */
    public final boolean isLayoutFrozen() {
        return animator.running;
    }

    public final boolean isPageSliding() {
        return pageState.turning;
    }

    public final boolean isRenderSuspended() {
        return isPaused;
    }

    /**
     * Height in pixels of a page rectangle held as {page, x1, y1, x2, y2}.
     */
    public final int getPixelExtent(double[] position) {
        return (int) Math.abs(position[4] - position[2]);
    }

    public final int getPageMidOffset(int page) {
        return computeScrollOffsetForPage(page) + (isVertical(presentationMode) ? pageCellHeight : pageCellWidth) / 2;
    }

    public final void setZoomPivot(float x, float y) {
        zoomPivotX = x;
        zoomPivotY = y;
    }

    /**
     * Converts a screen point to the coordinates of the given page.
     */
    public final double[] convScreenPtToPagePt(double x, double y, int page) {
        return ConvScreenPtToPagePt(nativeHandle, x, y, page);
    }

    // Page rects come as groups of five values: page, x1, y1, x2, y2. Like getPageRight, for the
    // bottom edge.
    public static int getPageBottom(double[] rects) {
        if (rects != null && rects.length >= 5) {
            int bottom = (int) rects[4];
            return rects.length > 5 && rects[1] < rects[6] ? (int) rects[9] : bottom;
        }
        return 0;
    }
    public final ActionHandler actionCompletedHandler;
    public final BitmapRegionHandler annotationChangedHandler;
    public boolean destroyed;
    public boolean scrollingEnabled;
    public boolean verticalScroll;
    public boolean horizontalScroll;
    public final ContentUpdateHandler contentUpdateHandler;
    public final ActionHandler actionHandler;
    public final UpdateHandler uiHandler;
    public final CustomEventHandler customEventHandler;
    public final DialogDismissHandler dialogDismissHandler;
    public final UpdateHandler docUpdateHandler;
    public final DownloadEventHandler downloadEventHandler;
    public final IgnoredMessageHandler errorReportHandler;
    public final ActionHandler actionCallbackHandler;
    public boolean partDownloaded;
    public final FindTextResultHandler findTextHandler;
    public final LayoutChangeHandler layoutChangedHandler;
    public final LongPressHandler longPressHandler;
    public final PageChangeHandler pageChangeHandler;
    public final ProgressiveRenderHandler periodicHandler;
    public final RenderFinishedHandler renderFinishedHandler;
    public final RequestRenderHandler requestRenderHandler;
    public final SearchProgressHandler searchProgressHandler;
    public int renderPriority;
    public final PostSingleTapHandler singleTapHandler;
    public final ThumbAsyncHandler thumbAsyncHandler;
    public final UpdateNotifyHandler updateNotifyHandler;
    public PDFDoc pdfDoc;
    public boolean mInitialized;
    public FilterStream mFilter;
    public float mScaleFactor;
    public boolean mSuspended;
    public boolean mBusy;
    public final ReentrantLock mTileLock;
    public final ReentrantLock mSecondaryLock;
    public int mRenderSequence;
    public SparseIntArray mPageMap;
    public int mPageNumber;
    public double mHorizontalOffset;
    public double mVerticalOffset;
    public Paint mPaint;
    public PDFDoc mDoc;
    public TileCache mTileCache;
    public ThumbnailStore mThumbnailStore;
    public OverScroller mFlingScroller;
    public boolean mDirty;
    public boolean asyncDocumentOpened;
    public ActionCompletedListener actionListener;
    public boolean docLocked;
    public boolean annotsLoaded;
    public boolean isLayoutDirty;
    public boolean dirty;
    public boolean downloadInProgress;
    public boolean zoomEnabled;
    public int scrollStartX;
    public int scrollStartY;
    public float zoomStart;
    public float zoomTarget;
    public int currentTileNum;

    /**
     * Kept as a CopyOnWriteArrayList so a listener can remove itself while the list is being
     * walked, as the filter cleanup listener does. Iteration works on a snapshot, so the removal
     * does not disturb it.
     */
    public CopyOnWriteArrayList<ConversionListener> conversionListeners;
    public boolean renderingActive;
    public boolean scrollEnabled;
    public boolean docDownloading;
    public ArrayList<RegionListener> annotListeners;

    /**
     * A copy-on-write list, so UpdateNotifyHandler can iterate it while listeners are added or
     * removed.
     */
    public CopyOnWriteArrayList<UpdateListener> updateListeners;
    public ArrayList<PagesChangedListener> pagesChangedListeners;
    public ArrayList<ScrollChangeListener> scrollChangeListeners;

    /**
     * Walked with a plain for-each in onScroll, so it must not be changed from inside
     * onScrollOffsetChanged.
     */
    public ArrayList<ScrollListener> scrollListeners;
    public float baseZoom;
    public float pivotX;
    public AnnotPainterListener annotPainterListener;
    public ArrayList<RegionListener> regionListeners;
    public ActionCompletedListener actionCompletedListener;
    public float touchDownX;
    public float touchDownY;
    public float anchorZoom;
    public float anchorScreenX;
    public AnnotPainterListener listener;
    public AnnotPainterListener toolManager;
    public boolean renderingStopped;
    public boolean dragInProgress;
    public boolean multiTouchActive;
    public float accumulatedScale;
    public boolean doubleTapping;
    public boolean quickScaleEnabled;
    public int renderState;
    public FilterSource filterSource;
    public float lastFocusY;
    public float densityScale;
    public boolean animating;
    public float pivotY;
    public float canvasX;
    public float canvasY;
    public float anchorX;
    public boolean isPinchPending;
    public float anchorY;
    public int anchorPage;
    public float displayScale;
    public int contentCount;
    public float anchorScreenY;
    public int[] pageOffsetTable;
    public boolean doubleTapped;
    public float anchorCanvasX;
    public boolean isFlinging;
    public float anchorCanvasY;
    public boolean isScrolling;
    public float anchorPageX;
    public boolean isScaling;
    public boolean centeringEnabled;
    public boolean isParenting;
    public PointF focusPoint;
    public float lastSpan;
    public float anchorPageY;
    public boolean layoutChanged;
    public int anchorPageNumber;
    public int anchorCurrentPage;
    public boolean mDoubleTapDown;
    public float mRestoreZoom;
    public boolean mScaling;
    public boolean mQuickScaled;
    public float mScaleStartZoom;
    public float mFocusX;
    public float mFocusY;
    public com.soldebex.filters.DocFilter mDocFilter;
    public float focusX;
    public float focusY;
    public float snapshotZoom;
    public float snapshotFocusX;
    public float snapshotFocusY;
    public RenderingListener renderingListener;
    public float lastTouchX;
    public int[] visiblePages;
    public boolean scaleBegun;
    public float lastTouchY;
    public boolean flingActive;
    public float scaleFocusX;
    public boolean doubleTapActive;
    public float scaleFocusY;
    public boolean longPressActive;
    public float scaleFactor;
    public float minZoom;
    public FilterStream filterStream;
    public Filter pdfFilter;
    public float lastFocusX;
    public float zoomPivotX;
    public com.soldebex.filters.DocumentFilter documentFilter;
    public FilterStream customFilter;
    public float zoomPivotY;
    public ContentUriFilter uriFilter;

    /**
     * A negative value means "no previous focus yet". The next onScale then seeds it from the
     * current focus, so the first pan step is zero.
     */
    public float mPrevFocusX;
    public ExternalAnnotManager mExternalAnnotManager;
    public ExternalAnnotManager externalAnnotManager;
    public Bitmap snapshotBitmap;
    public int touchStartX;
    public boolean docReady;
    public MotionEvent longPressEvent;
    public float mPrevFocusY;
    public boolean mScaleBegun;
    public int mAnchorPage;

    // 4: undecided, 3: horizontal, 2: vertical, 1: scaling
    public int mTwoFingerScrollMode;
    public float mAnchorX;
    public float mTwoFingerDistY;
    public int mPageIndex;
    public float mAnchorY;
    public float mTwoFingerDistX;
    public int mPageOffset;
    public boolean mAnchorDirty;

    /**
     * Product of the scale factors during one two-finger gesture while an annotation is being
     * created. It is reset to 1 on each onDown.
     */
    public float mTwoFingerScale;
    public MotionEvent lastMotionEvent;
    public boolean gestureHandled;
    public int touchMode;
    public int currentRotation;
    public boolean fitEnabled;
    public boolean longPressed;
    public InteractionState gestureTracker;
    public float maxZoom;
    public boolean touchIgnored;
    public Bitmap backgroundBitmap;
    public int pageGap;
    public int currentCanvasHeight;
    public int currentCanvasWidth;
    public Bitmap pageBitmap;
    public boolean scrolling;
    public PageViewMode preferredViewMode;
    public boolean docLoading;
    public ArrayList<FindTextListener> textSearchListeners;
    public boolean flinging4;
    public int pendingPage;
    public CopyOnWriteArrayList<DocumentLoadListener> documentLoadListeners;
    public boolean rightToLeft;
    public ConversionProgress conversionState;
    public ConversionProgress thumbnailHighlight;
    public long nativePtr;
    public int pageSpacing;
    public float marginLeft;
    public float marginRight;
    public Thread renderThread;
    public int pageSpacingHorizontal;
    public float flingVelocityX;
    public float flingVelocityY;
    public int touchStartY;
    public boolean zoomInProgress;
    public int currentPage2;
    public float lastScale;
    public int curCanvasId;
    public boolean isDragging;
    public boolean flinging;
    public SparseArray<double[]> pageRectCache;
    public double coverZoom2;
    public boolean hitMinZoom;
    public boolean hitMaxZoom;
    public boolean snapshotInvalid;
    public final ReentrantLock cacheLock;
    public final ReentrantLock snapshotLock;
    public Thread findTextThread;
    public boolean scrollPending;
    public boolean viewReady;
    public boolean paused;
    public boolean scrollStarted;
    public boolean isAnimating;
    public boolean isProgressive;
    public boolean isPanEnabled;
    public int viewWidth;
    public float marginTop;
    public int viewHeight;
    public boolean dragActive;
    public float marginBottom;
    public float overscrollAmount;
    public PointF zoomFocusPoint;
    public float lastZoom;
    public boolean snapEnabled;
    public boolean rtlMode;
    public PointF mDoubleTapPoint;
    public boolean scaleAboveFocus;

    /**
     * A negative value means unset. onScale then seeds it with the current factor. During a quick
     * scale it holds the last factor accepted before a zoom limit was hit.
     */
    public float mLastScaleFactor;
    public boolean mScaleUp;
    public boolean mAtMinZoom;
    public boolean mAtMaxZoom;
    public boolean mViewReady;
    public final ReentrantLock mRenderLock;
    public final ReentrantLock mCacheLock;
    public PointF mScrollOrigin;
    public final ReentrantLock mLayoutLock;
    public PageViewMode pageViewMode;
    public boolean pageBorderVisible;
    public boolean attached;
    public CopyOnWriteArrayList<CanvasSizeChangeListener> canvasSizeChangeListeners;


    /**
     * Notifies the user if the canvas gets larger/smaller on the screen.
     */
    public CopyOnWriteArrayList<CanvasSizeListener> canvasSizeListeners;
    public ArrayList<FindTextListener> findTextListeners;
    public final ReentrantLock renderLock;
    public final ReentrantLock docLock;
    public PointF scrollOrigin;
    public int pageMargin;
    public int touchSlop;
    public boolean isDoubleTapZoom;
    public final ReentrantLock renderLock2;
    public int horizontalOffsetStart;
    public int horizontalOffsetEnd;
    public int horizontalScrollOffset;
    public int horizontalContentOffset;
    public int verticalOffsetStart;
    public int verticalOffsetEnd;
    public int verticalScrollOffset;
    public int verticalContentOffset;
    public int columnSpacing;
    public int rowSpacing;
    public int horizontalPadding;
    public HashSet hiddenAnnots;
    public final ReentrantLock bitmapLock;
    public int backgroundColor;
    public int borderColor;
    public int highlightColor;
    public boolean dragging2;
    public PointF mousePosition;
    public final ReentrantLock layoutLock;
    public int canvasWidth;
    public int canvasHeight;

    // delay used before the deferred render message is handled
    public int renderDelay;
    public FilterStream pdfFilter2;
    public int cachedPageCount;
    public boolean docColorChanged;
    public int currentCanvasId;
    public int mVisiblePageStart;
    public int mVisiblePageEnd;
    public int mPagesAhead;
    public int mPagesBehind;
    public int mRenderRequestCount;
    public SparseArray<android.graphics.Rect> mPageRects;
    public HashSet mPendingPages;
    public int mViewWidth;
    public int mViewHeight;
    public SparseArray<android.graphics.Rect> dirtyRects;
    public HashSet pendingPages;
    public int pageCellWidth;
    public int pageCellHeight;
    public int tilingRegionWidth;
    public int tilingRegionHeight;
    public int startOffsetX;
    public int contentWidth;
    public int contentHeight;
    public int mCanvasOffsetY;
    public int horizontalOffset;
    public int layoutWidth;
    public int mCanvasOffsetY2;
    public int visibleLeft;
    public int visibleTop;
    public int visibleRight;
    public int visibleBottom;
    public int mViewPaddingX;
    public int mViewPaddingY;
    public int mCanvasWidth;
    public int mFullCanvasWidth;
    public int mCanvasOffsetX;
    public int canvasOffsetX;
    public int contentWidthAlt;
    public int mSlideOffsetX;
    public int mCanvasHeight;
    public int startOffsetY;
    public int layoutOffset;
    public RectF zoomStartRect;
    public int mFullCanvasHeight;
    public int canvasExtentY;
    public int canvasOffsetY;
    public int contentHeightAlt;
    public int verticalOffset;
    public int canvasPaddingVert;
    public int mSlideOffsetY;
    public RectF mContentRect;
    public RectF mPageRect;
    public SparseArray<RectF> mPageBounds;
    public SparseArray<RectF> mCropBounds;
    public int offsetX;
    public int offsetY;
    public int currentPage;
    public ScrollPhase pageTurnState;
    public int pageCount;
    public int columnCount;
    public int rowCount;
    public int leftPage;
    public int rightPage;
    public int thumbnailSize;
    public int defaultPageColor;
    public RectF viewportRect;
    public RectF visibleRect;
    public android.graphics.Rect tempRect;
    public RectF tempRectF;
    public RectF pageRectF;
    public RectF scrollRectF;
    public RectF contentRectFAlt;
    public double minZoom2;
    public boolean forceInvalidate;
    public double minimumRefZoomForMaximumZoomLimit;
    public RectF zoomEndRect;
    public SparseArray<RectF> zoomStartPageRects;
    public SparseArray<RectF> pageRects;
    public HashSet visiblePageSet;
    public int firstVisiblePage;
    public int lastVisiblePage;
    /**
     * This value is compared with the sequence slot of each download event. Events carrying
     * another value are ignored.
     */
    public int conversionSequence;
    public SparseArray<RectF> pageRectCacheAlt;
    public int pagePaddingY;
    public double currentZoom;
    public final ReentrantLock thumbnailLock;
    public double previousZoom;
    public SparseArray<RectF> zoomEndPageRects;
    public double refZoom;
    public int renderedPageCount;
    public double mZoomScale;
    public final ReentrantLock mThumbLock;
    public final ReentrantLock thumbLock;
    public boolean thumbsEnabled;
    public boolean thumbsPending;
    public int thumbWidth;
    public int thumbHeight;
    public boolean reflowEnabled;
    public boolean reflowPending;
    public int reflowPage;
    public boolean annotsEnabled;
    public SparseIntArray pageRotations;
    public SparseIntArray pageIndices;
    public boolean nightMode;
    public int pendingScrollX;
    public int pendingScrollY;
    public boolean pendingAnimated;
    public int touchPhase;
    public boolean multiCanvasMode;
    public int targetPage;
    public boolean maintainZoomEnabled;
    public boolean layoutPending;
    public boolean sizeChanged;
    public boolean documentClosed;
    public boolean isBusy;
    public RenderCallback renderCallback;
    public boolean doDim;
    public boolean pageBlending;
    public boolean continuousMode;
    public final UpdateHandler bitmapCleaner;
    public boolean coverMode;
    public SparseArray<double[]> pageMatrices;
    public boolean periodicEnabled;
    public int progressiveDelay;
    public int zoomMode;
    public boolean variablePageSizes;
    public boolean isPaused;
    public int minPageSize;
    public boolean isPageMode;
    public SparseIntArray savedScrollX;
    public SparseIntArray savedScrollY;
    public final UpdateHandler memoryCleaner;
    public boolean mZoomEnabled;
    public boolean mLocked;
    public int mHorizontalPadding;
    public int mVerticalPadding;
    public boolean mMaintainZoom;
    public boolean mDirectionalLockEnabled;

    // 4: undecided, 1: vertical only, 2: horizontal only, 3: free
    public int mDirectionalLock;
    public boolean mPagedCanvas;
    public SparseIntArray mCanvasWidths;
    public SparseIntArray mCanvasHeights;
    public SparseIntArray pageOffsetsX;
    public SparseIntArray pageColumnOffsets;
    public SparseIntArray pageOffsetsY;
    public SparseIntArray pageRowOffsets;
    public boolean undoRedoEnabled;
    public boolean annotHideMode;
    public boolean isAnnotationMode;
    public boolean hideAnnotsLocally;

    /**
     * This value is compared with the sequence slot of each download event. Events carrying
     * another value are ignored.
     */
    public int docGeneration;
    public Paint s_bitmapPaint;
    public Paint debugGreenPaint;
    public boolean pageOffsetTableValid;
    public final ProgressiveRenderHandler renderHandler;
    public final ThumbAsyncHandler thumbHandler;
    public boolean mShowPageShadow;
    public boolean mShowPageBorder;
    public boolean mDrawBackground;
    public int mBackgroundMode;
    public android.graphics.Rect mVisibleRegion;
    public android.graphics.Rect mCanvasRegion;
    public android.graphics.Rect mPageRegion;
    public android.graphics.Rect mDrawRegion;
    public android.graphics.Rect mClipRegion;
    public android.graphics.Rect mDirtyRegion;
    public android.graphics.Rect mThumbRegion;
    public RectF mPageRectF;
    public RectF mVisibleRectF;
    public boolean imageSmoothing;
    public boolean antiAliasing;
    public int maxTileSize;
    public android.graphics.Rect clipRect;
    public android.graphics.Rect drawRect;
    public android.graphics.Rect tileRect;
    public android.graphics.Rect dirtyRect;
    public android.graphics.Rect invalidRect;
    public android.graphics.Rect rectPage2;
    public android.graphics.Rect pageRect;
    public android.graphics.Rect intersectRect;
    public android.graphics.Rect rectPage5;
    public RectF rectFPage1;
    public android.graphics.Rect canvasRect;
    public SparseArray<RectF> pageBounds;
    public SparseArray<RectF> pageCropBounds;
    public double zoomScale;
    public android.graphics.Rect gapRect;
    public RectF thumbnailBorder;
    public RectF rectFPage2;
    public RectF rectFPage3;
    public RectF mCanvasRectF;

    /**
     * The four previous pointer coordinates start at ±1.7014117E38 as "no sample yet". On the
     * first two-finger move, dx0 is then hugely negative and dx1 hugely positive. That counts as
     * fingers moving apart, so the first sample clears the accumulated distance and never picks a
     * direction.
     */
    public float mPrevX0;
    public float mPrevX1;
    public float mPrevY0;
    public float mPrevY1;
    public ConversionListener mFilterCleanupListener;
    public ConversionListener internalConversionListener;
    public ScaleGestureDetector scaleDetector;
    public final PageChangeHandler pageTurnHandler;
    public boolean mDetached;
    public boolean zoomAnimating;
    public GestureDetector gestureDetector;
    public ScaleGestureDetector scaleGestureDetector;
    public SparseArray<double[]> pagePositions;
    public GestureDetector mGestureDetector;
    public ScaleGestureDetector mScaleGestureDetector;
    public final RequestRenderHandler mRenderRequestHandler;
    public final ThumbAsyncHandler mThumbnailHandler;
    public final ProgressiveRenderHandler mRenderProgressHandler;
    public final DownloadEventHandler mDocLoadHandler;
    public final PageChangeHandler mScrollStateHandler;
    public final PageChangeHandler mPageChangeHandler;
    public final LayoutChangeHandler mLayoutChangeHandler;
    public final ContentUpdateHandler mZoomEndHandler;
    public final PostSingleTapHandler mTapHandler;
    public final UpdateHandler mUpdateHandler;
    public final CustomEventHandler mConversionHandler;
    public final DialogDismissHandler mDownloadHandler;
    public final IgnoredMessageHandler mErrorHandler;
    public final BitmapRegionHandler mAnnotationHandler;
    public final ActionHandler mActionHandler;
    public final FindTextResultHandler mFindTextHandler;
    public boolean controlReadyNotified;
    public int progressiveRenderInterval;
    public boolean interactionEnabled;
    public boolean facingPending;
    public boolean suppressScroll;
    public boolean docSetupPending;
    public int renderFlags;
    public boolean layoutDone;
    public boolean isScaleStarted;
    public boolean pinchPending;

    /**
     * Checked and cleared by UpdateNotifyHandler. Listeners are notified only while this is true.
     */
    public boolean updatePending;
    public double minScale;
    public double maxScale;
    public boolean isAutoLayout;
    public boolean isPageSnapEnabled;
    public boolean isDocumentOpen;
    public boolean converting;
    public boolean cancelRequested;
    public boolean needsRedraw;
    public boolean scaling;
    public boolean doubleTapZoom;
    public FindTextListener textSearchListener;
    public boolean flinging2;
    public SparseArray<double[]> doubleCache;
    public boolean isDoubleTapping;
    public boolean doubleTapZoomAnimationPending;
    public boolean hasPendingUpdate;
    public boolean pageChanged;
    public boolean zoomChanged;
    public boolean scrollChanged;
    public boolean layoutRequested;
    public boolean pinching;
    public boolean gestureActive;
    public FindTextListener activeFindTextListener;
    public boolean mSnapOnDown;
    public boolean mScaleConsumed;
    public boolean mRenderPaused;
    public boolean mThumbnailsEnabled;
    public boolean mProgressiveRendering;
    public SparseArray<double[]> mPageMatrices;
    public boolean progressiveRendering;
    public int snapshotCanvasId;
    public boolean zoomPending;
    public boolean isPurging;
    public int lastX;
    /** The current user to notify during text searches */
    public FindTextListener currentPageRef;
    public boolean toDownload;
    public boolean mHighQuality;
    public int mFlingThreshold;
    public int mSlideThreshold;
    public boolean mTouchScrolling;
    public boolean mFlinging;
    public boolean mScaleOccurred;
    public boolean mScaleEnded;
    public boolean mScaleCancelled;
    public boolean mScaleBlocked;
    public boolean mFlingInterrupted;
    public boolean mZoomLimited;
    public int mTouchMode;
    public Runnable mPendingTask;

    /**
     * Delay in milliseconds between PeriodicHandler ticks.
     */
    public int periodicInterval;
    public boolean wasFling;
    public boolean wasScale;
    public boolean wasScroll;
    public boolean wasTap;
    public boolean zoomLimitsEnabled;
    public boolean highlightFields;
    public boolean pageBoxVisible;

    /**
     * Set by DocUpdateHandler.requestUpdate before it queues the purge and update.
     */
    // set while tiles are being ignored because of low memory
    public boolean lowMemory;
    public int renderMode;


    /** The current user to notify during text searches */
    public FindTextListener findTextListener;
    public int searchPage;
    public boolean searchActive;
    public boolean searchCaseSensitive;
    public CopyOnWriteArrayList<PageChangeListener> pageChangeListeners;
    public int previousPage;
    public int pendingSearchCount;
    public boolean searchCanceled;
    public boolean searchInvalidInput;
    public int lastPage;
    public int pendingFindText;
    public boolean findTextCancelled;
    public boolean findTextWrap;
    public int mPendingTaskCount;
    public boolean mTaskRunning;
    public boolean mTaskQueued;
    public CopyOnWriteArrayList<PageChangeListener> mPageChangeListeners;
    public int mCurrentPage;
    public CopyOnWriteArrayList<PageChangeListener> pageListeners;
    public int lastScrollX;
    public int lastScrollY;
    public ScrollPhase pageChangeState;
    public int lastReportedPage;
    public int currentPageNum;
    public int mPreviousPage;
    public ScrollPhase mScrollState;
    public CopyOnWriteArrayList<RenderingListener> mRenderingListeners;
    public DocumentLoadListener mDownloadListener;
    public FindTextListener mTextSearchListener;
    public ScrollPhase scrollPhase;
    public DownloadDialogListener downloadDialogListener;
    public CopyOnWriteArrayList<DocumentLoadListener> docListeners;
    public StateListener stateListener;
    public boolean initialized;
    public double minZoomFactor;
    public double maxZoomFactor;
    public boolean layoutDirty;
    public boolean layoutChangedPending;
    public double zoom;
    public double newZoom;
    public double minZoomLimit;
    public double maxZoomLimit;
    public double zoomStep;
    public double initialZoom;

    /**
     * Read by DialogDismissHandler, which does nothing while this is null.
     */
    public DialogHost dialogHost;
    public ControlHost hookHandler;
    public ConversionProgress conversion;
    public boolean mSearchRunning;
    public double mMinZoom;
    public double prevZoom;
    public double mMaxZoom;
    public int mZoomLimitMode;
    public double mRefZoom;
    public double baseZoom3;
    public double defaultZoom;
    public double zoomLimitMin;
    public int lastRenderedPage;
    public double zoomLimitMax;
    public double coverZoom;
    public double densityScaleAlt;
    public PageViewMode currentViewMode;
    public int zoomLimitMode;
    public double minRelativeScale;
    public double maxRelativeScale;
    public double horizontalPosition;
    public double verticalPosition;
    public PageViewMode defaultPageViewMode;
    public PageViewMode refPageViewMode;
    public ArrayList pendingAnnots;
    public int tileWidth;
    public int tileHeight;
    public Paint pagePaint;
    public double refZoomMin;
    public double refZoomMax;
    public double pageModeRefZoomMin;
    public double pageModeRefZoomMax;
    public PagePresentationMode pagePresentationMode;
    public double refZoomForMaxLimit;
    public double maintainZoomRefZoom;
    public double maintainZoomRefZoomForMaxLimit;
    public double clampedRefZoom;
    public double minRefZoom;
    public double maxRefZoom;
    public double mPageRefZoom;
    public double mDefaultZoom;
    public double mDefaultRefZoom;
    public PageViewMode mPageViewMode;
    public PageViewMode mPreferredViewMode;
    public PagePresentationMode mPagePresentationMode;
    public ArrayList mRenderQueue;
    public PageViewMode refViewMode;
    public PageViewMode defaultViewMode;
    public PagePresentationMode presentationMode;
    public int currentPage3;
    public ArrayList zoomHistory;
    public boolean longPressEnabled;
    public Paint boundsPaint;
    public TileCache.TileBuffer[] tileBuffers;
    public ArrayList annotations;
    public int effectivePageColor;
    public boolean stylusScaleEnabled;
    public Paint debugBlueFillPaint;
    public Paint debugRedFillPaint;
    public int postProcessColor;
    public Paint postProcessPaint;
    public boolean renderingPaused;
    public boolean thumbnailsEnabled;
    public int mPageBackgroundColor;
    public int mDefaultPageColor;
    public Paint mPagePaint;
    public Paint mPageMultiplyPaint;
    public boolean mLongPressEnabled;
    public Paint bitmapPaint;
    public Paint thumbPaint;
    public Paint placeholderPaint;
    public Paint overlayPaint;
    public PDFDoc doc;
    public int pageWidth;
    public Paint borderPaint;
    public boolean drawShadows;
    public boolean drawBackground;
    public int shadowWidth;
    public Paint shadowPaint;
    public Paint backgroundPaint;
    public Paint highlightPaint;
    public Paint selectionPaint;
    public Paint textPaint;
    public Paint linkPaint;
    public Paint gridPaint;
    public Paint debugPaint;
    public Paint debugTextPaint;
    public Paint debugGreenAltPaint;
    public Paint debugRectPaint;
    public Paint borderPaint2;
    public Paint borderPaint3;
    public boolean mPageTurnEnabled;
    public int mBackgroundColor;
    public Paint bitmapPaint2;
    public Paint debugBluePaint;
    public Paint backgroundPaint2;
    public Paint mBackgroundPaint;
    public Paint mDebugPagePaint;
    public Paint mDebugBorderPaint;
    public Paint mDebugCanvasPaint;
    public Paint mDebugCachePaint;
    public Paint mDebugDirtyPaint;
    public Paint mDebugVisiblePaint;
    public Paint mDebugTextPaint;
    public Paint mDebugTilePaint;
    public Paint mDebugThumbPaint;
    public Paint mDebugPendingPaint;
    public Paint mDebugDonePaint;
    public PDFDoc mPdfDoc;
    public OverScroller mScroller;
    public OverScroller mHorizontalScroller;
    public OverScroller mVerticalScroller;
    public Matrix mDrawMatrix;
    public Matrix mViewMatrix;
    public android.graphics.Rect mSrcRect;
    public android.graphics.Rect mDstRect;
    public RectF mSrcRectF;
    public RectF mDstRectF;
    public TileCache tileCache;
    public ThumbnailStore thumbQueue;
    public OverScroller horizontalScroller;
    public Matrix viewMatrix;
    public boolean drawPageBorder;
    public boolean drawPageShadow;
    public InteractionState pageLayout;
    public FlingAnimator zoomAnimator;
    public ThumbnailStore pageCache;
    public OverScroller scroller;
    public OverScroller flingScroller;
    public OverScroller zoomScroller;
    public OverScroller pageScroller;
    public PageSlideState pageSlideState;
    public int conversionDone;
    public OverScroller scroller2;
    public OverScroller verticalScroller;
    public boolean annotEditing;
    public Matrix drawMatrix;
    public Matrix inverseMatrix;
    public android.graphics.Rect srcRect;
    public android.graphics.Rect clipRect2;
    public android.graphics.Rect dstRect;
    public RectF srcRectF;
    public RectF canvasRectF;
    public boolean isDoubleTapZoomEnabled;
    public boolean pageSnapEnabled;
    public RectF dstRectF;
    public boolean renderPaused;
    public boolean touchActive;
    public boolean flinging3;
    public boolean inLayout;
    public boolean mAutoCenter;
    public boolean mSkipNextTap;
    public boolean mSlideEnabled;
    public boolean mFlingEnabled;
    public InteractionState mPageSlider;
    public FlingAnimator mViewAnimator;

    /**
     * Holds the slide state in non-continuous modes. turning means a page slide owns the drag.
     * zoomRequested means a scale cut a short slide off.
     */
    public InteractionState pageState;
    public final RenderFinishedHandler renderHandler2;
    public final ContentUpdateHandler delayedHandler;

    /**
     * The download handler keeps this at or below totalPageCount.
     */
    public int downloadedPageCount;
    public int totalPageCount;
    public boolean viewSuspended;
    public ConversionProgress conversionTracker;
    public FlingAnimator animator;
    public boolean isVerticalLocked;
    public int mLastWidth;
    public int mLastHeight;
    public boolean mRightToLeft;
    public ConversionProgress mViewStateNotifier;
    public long mNativeCtrl;
    public long mNativeRenderer;
    public int pageHeight;
    public boolean docModified;
    public ConversionProgress updateTracker;

    /**
     * Zero means there is no native view, and DocUpdateHandler skips its work in that state.
     */
    public long nativeHandle;
    public long nativeDocHandle;
    public long nativeFilterHandle;
    public long annotTilesHandle;
    public long jsCallbackHandle;
    public long renderDataHandle;
    public long thumbCallbackHandle;


    /**
     * The gesture detectors, handlers and defaults are set up first. The native control comes
     * next, then the rect pool. If native creation throws, the constructor returns at once,
     * leaving mNativeCtrl at 0 and skipping the cache size and pool fill.
     */
    public PDFViewCtrl(Context context, AttributeSet set) {
        super(context, set, 0);
        renderLock = new ReentrantLock();
        mRenderLock = new ReentrantLock();
        bitmapLock = new ReentrantLock();
        mCacheLock = new ReentrantLock();
        mousePosition = new PointF(0.0F, 0.0F);
        mScrollOrigin = new PointF(0.0F, 0.0F);
        layoutLock = new ReentrantLock();
        mLayoutLock = new ReentrantLock();
        mVisiblePageStart = 0;
        mVisiblePageEnd = 0;
        mPagesAhead = 3;
        mPagesBehind = 3;
        mRenderRequestCount = 0;
        dirtyRects = new SparseArray<>();
        mPageRects = new SparseArray<>();
        pendingPages = new HashSet<>();
        hiddenAnnots = pendingPages;
        mPendingPages = new HashSet<>();
        viewWidth = 0;
        mViewWidth = 0;
        viewHeight = 0;
        mViewHeight = 0;
        mViewPaddingX = 0;
        mViewPaddingY = 0;
        mCanvasWidth = 0;
        mFullCanvasWidth = 0;
        canvasOffsetX = 0;
        mCanvasOffsetX = 0;
        mSlideOffsetX = 0;
        mCanvasHeight = 0;
        mFullCanvasHeight = 0;
        mCanvasOffsetY = 0;
        mSlideOffsetY = 0;
        visibleRect = new RectF();
        mContentRect = new RectF();
        zoomEndRect = new RectF();
        contentRectFAlt = zoomEndRect;
        mPageRect = new RectF();
        pageRects = new SparseArray<>();
        mPageBounds = new SparseArray<>();
        zoomEndPageRects = new SparseArray<>();
        mCropBounds = new SparseArray<>();
        mZoomScale = 1.0;
        thumbLock = new ReentrantLock();
        mThumbLock = new ReentrantLock();
        docLock = thumbLock;
        cacheLock = renderLock;
        snapshotLock = bitmapLock;
        thumbnailLock = new ReentrantLock();
        renderLock2 = renderLock;
        mTileLock = renderLock;
        mSecondaryLock = new ReentrantLock();
        mZoomEnabled = true;
        mLocked = false;
        mHorizontalPadding = 0;
        mVerticalPadding = 0;
        mMaintainZoom = false;
        mDirectionalLockEnabled = false;
        mDirectionalLock = 4;
        mPagedCanvas = false;
        pageOffsetsX = new SparseIntArray();
        savedScrollX = pageOffsetsX;
        mCanvasWidths = new SparseIntArray();
        pageOffsetsY = new SparseIntArray();
        pageColumnOffsets = pageOffsetsY;
        savedScrollY = pageOffsetsY;
        mCanvasHeights = new SparseIntArray();
        mShowPageShadow = false;
        mShowPageBorder = false;
        mDrawBackground = true;
        mBackgroundMode = 0;
        clipRect = new android.graphics.Rect();
        mVisibleRegion = new android.graphics.Rect();
        rectPage2 = new android.graphics.Rect();
        mCanvasRegion = new android.graphics.Rect();
        pageRect = new android.graphics.Rect();
        mPageRegion = new android.graphics.Rect();
        intersectRect = new android.graphics.Rect();
        mDrawRegion = new android.graphics.Rect();
        rectPage5 = new android.graphics.Rect();
        mClipRegion = new android.graphics.Rect();
        canvasRect = new android.graphics.Rect();
        mDirtyRegion = new android.graphics.Rect();
        gapRect = new android.graphics.Rect();
        mThumbRegion = new android.graphics.Rect();
        rectFPage2 = new RectF();
        mPageRectF = new RectF();
        rectFPage3 = new RectF();
        mVisibleRectF = new RectF();
        mCanvasRectF = new RectF();
        // Sentinels; see the field note. Only this constructor writes these values, and onScroll
        // overwrites them with real positions.
        mPrevX0 = 1.7014117E38F;
        mPrevX1 = -1.7014117E38F;
        mPrevY0 = 1.7014117E38F;
        mPrevY1 = -1.7014117E38F;
        final PDFViewCtrl owner = this;
        // releases the document filter and unregisters itself once the document event arrives
        internalConversionListener = new ConversionListener() {
            @Override
            public final void onConversionStatus(RenderStatus event, int arg) {
                switch (event) {
                    case FINISHED:
                        {
                            com.soldebex.filters.Filter filter = owner.pdfFilter;
                            if (filter != null) {
                                filter.release();
                                owner.pdfFilter = null;
                            }
                            PDFViewCtrl ctrl = owner;
                            ConversionListener listener = ctrl.internalConversionListener;
                            CopyOnWriteArrayList<ConversionListener> list = ctrl.conversionListeners;
                            if (list != null) {
                                list.remove(listener);
                            }
                            return;
                        }
                    case FAILED:
                        {
                            com.soldebex.filters.Filter filter = owner.pdfFilter;
                            if (filter != null) {
                                filter.release();
                                owner.pdfFilter = null;
                            }
                            PDFViewCtrl ctrl = owner;
                            ConversionListener listener = ctrl.internalConversionListener;
                            CopyOnWriteArrayList<ConversionListener> list = ctrl.conversionListeners;
                            if (list != null) {
                                list.remove(listener);
                            }
                            break;
                        }
                    default:
                        break;
                }
            }
        };
        mFilterCleanupListener = internalConversionListener;
        mDetached = false;
        mGestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            // button state 2 is the secondary (right) mouse button
            @Override
            public final boolean onDoubleTap(MotionEvent event) {
                int buttonState = event.getButtonState();
                boolean handled = false;
                if (buttonState == MotionEvent.BUTTON_SECONDARY) {
                    return false;
                }
                PDFViewCtrl ctrl = owner;
                // While a page slide is in progress, taps are swallowed so the slide is not
                // disturbed.
                if (ctrl.mPageSlider.turning) {
                    return true;
                }
                if (ctrl.mScaleGestureDetector.isQuickScaleEnabled()) {
                    ctrl.mDoubleTapPoint = new PointF(event.getX(), event.getY());
                } else {
                    ctrl.handleDoubleTap(event);
                    AnnotPainterListener toolManager = ctrl.toolManager;
                    if (toolManager != null) {
                        toolManager.onDoubleTapEnd(event);
                    }
                    handled = true;
                }
                return handled;
            }

            @Override
            public final boolean onDoubleTapEvent(MotionEvent event) {
                if (event.getButtonState() == MotionEvent.BUTTON_SECONDARY) {
                    return false;
                }
                PDFViewCtrl ctrl = owner;
                if (ctrl.mPageSlider.turning) {
                    return true;
                }
                AnnotPainterListener toolManager = ctrl.toolManager;
                boolean consumed;
                if (toolManager != null) {
                    consumed = toolManager.onDoubleTapEvent(event);
                } else {
                    consumed = false;
                }
                if (!consumed) {
                    // Masked action 0 is ACTION_DOWN and 1 is ACTION_UP. mDoubleTapDown marks the
                    // finger held after the second tap, which onScale treats as a quick scale.
                    int actionMasked = event.getActionMasked();
                    if (actionMasked != MotionEvent.ACTION_DOWN) {
                        if (actionMasked == MotionEvent.ACTION_UP) {
                            ctrl.mDoubleTapDown = false;
                            boolean quickScaleEnabled = ctrl.mScaleGestureDetector.isQuickScaleEnabled();
                            // If a scale started while the finger was down, the up only ends that
                            // scale and no double-tap zoom is done.
                            if (!ctrl.mScaling && quickScaleEnabled) {
                                ctrl.handleDoubleTap(event);
                                AnnotPainterListener upToolManager = ctrl.toolManager;
                                if (upToolManager != null) {
                                    upToolManager.onDoubleTapEnd(event);
                                }
                                return true;
                            }
                        }
                    } else {
                        ctrl.mDoubleTapDown = true;
                    }
                }
                return consumed;
            }

            @Override
            public final boolean onDown(MotionEvent event) {
                if (event.getButtonState() == MotionEvent.BUTTON_SECONDARY) {
                    return false;
                }
                PDFViewCtrl ctrl = owner;
                ctrl.mTwoFingerScrollMode = 4;
                ctrl.mTwoFingerScale = 1.0F;
                ctrl.mTwoFingerDistX = 0.0F;
                ctrl.mTwoFingerDistY = 0.0F;
                ctrl.mFlingInterrupted = false;
                if (!ctrl.mScroller.isFinished()) {
                    ctrl.mFlingInterrupted = true;
                    ctrl.mScroller.forceFinished(true);
                }
                // When no slide is running, snap-on-down is on and a document is open, the scroll
                // position shown is compared with the engine's own (getHScrollInt/getVScrollInt);
                // scrollBy moves the engine onto the shown one by the difference. In paged-canvas
                // mode the current canvas offset is refreshed first.
                if (!ctrl.pageState.turning && ctrl.mSnapOnDown && ctrl.pdfDoc != null) {
                    int scrollX = ctrl.getScrollX();
                    int scrollY = ctrl.getScrollY();
                    if (PDFViewCtrl.isVertical(ctrl.presentationMode)) {
                        if (ctrl.mPagedCanvas) {
                            ctrl.mCanvasOffsetY = ctrl.computeScrollOffsetForPage(ctrl.getCurCanvasId());
                        }
                        // The canvas offset is subtracted only when the scroll is at or past it,
                        // so the compared position never goes negative.
                        if (scrollY >= ctrl.mCanvasOffsetY && ctrl.isPageOffsetActive()) {
                            scrollY -= ctrl.mCanvasOffsetY;
                        }
                    } else {
                        if (ctrl.mPagedCanvas) {
                            ctrl.canvasOffsetX = ctrl.computeScrollOffsetForPage(ctrl.getCurCanvasId());
                        }
                        if (scrollX >= ctrl.canvasOffsetX && ctrl.isPageOffsetActive()) {
                            scrollX -= ctrl.canvasOffsetX;
                        }
                    }
                    int dx = scrollX - ctrl.getHScrollInt();
                    int dy = scrollY - ctrl.getVScrollInt();
                    if (dx != 0 || dy != 0) {
                        ctrl.scrollBy(dx, dy);
                    }
                }
                // The scroll anchor is the page point under this touch. onScroll later scrolls so
                // that point stays under the finger.
                ctrl.mAnchorDirty = false;
                ctrl.saveZoomAnchor(event.getX(), event.getY());
                AnnotPainterListener toolManager = ctrl.toolManager;
                if (toolManager != null) {
                    toolManager.onDown(event);
                }
                // In non-continuous modes, each touch cancels any slide animation left on that
                // axis's scroller. It then restarts the slider at the touch point. onScroll
                // measures its totals from startX/startY.
                if (ctrl.pdfDoc != null && !PDFViewCtrl.isContinuous(ctrl.presentationMode)) {
                    OverScroller scroller;
                    if (PDFViewCtrl.isVertical(ctrl.presentationMode)) {
                        scroller = ctrl.mVerticalScroller;
                    } else {
                        scroller = ctrl.mHorizontalScroller;
                    }
                    if (!scroller.isFinished()) {
                        scroller.abortAnimation();
                    }
                    InteractionState slider = ctrl.pageState;
                    slider.startX = event.getX();
                    slider.startY = event.getY();
                    slider.lastX = event.getX();
                    slider.lastY = event.getY();
                    slider.begin();
                }
                return true;
            }

            @Override
            public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (e2.getButtonState() == MotionEvent.BUTTON_SECONDARY) {
                    return false;
                }
                PDFViewCtrl ctrl = owner;
                ctrl.mTouchScrolling = false;
                ctrl.flinging4 = true;
                return ctrl.onFlingGesture(e2, velocityX, velocityY);
            }

            @Override
            public final void onLongPress(MotionEvent event) {
                if (event.getButtonState() == MotionEvent.BUTTON_SECONDARY) {
                    return;
                }
                PDFViewCtrl ctrl = owner;
                // The detector only calls this after long press is enabled again, since it is
                // switched off in the constructor. The call is then also gated by
                // mLongPressEnabled, and by no slide, scale or held double tap.
                if (!ctrl.pageState.turning && ctrl.longPressEnabled && !ctrl.mScaling && !ctrl.mDoubleTapDown) {
                    AnnotPainterListener toolManager = ctrl.toolManager;
                    if (toolManager != null) {
                        toolManager.onLongPress(event);
                    }
                }
            }

            @Override
            public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (e2.getButtonState() == MotionEvent.BUTTON_SECONDARY) {
                    return false;
                }
                InputDevice device;
                if (e1 != null) {
                    device = InputDevice.getDevice(e1.getDeviceId());
                } else {
                    device = null;
                }
                if (device == null || (device.getSources() & InputDevice.SOURCE_MOUSE) != InputDevice.SOURCE_MOUSE) {
                    // Mouse drags leave mTouchScrolling unchanged. Touch or unknown sources set
                    // it.
                    owner.mTouchScrolling = true;
                }
                PDFViewCtrl ctrl = owner;
                // Moves are ignored while the view animator is in state 1, or after a scale has
                // cut a slide short.
                if (ctrl.mViewAnimator.getState() != 1 && !ctrl.mPageSlider.zoomRequested) {
                    AnnotPainterListener toolManager = ctrl.toolManager;
                    // While an annotation is being drawn, two fingers may scroll, unless the scale
                    // detector has claimed the gesture. The direction is decided once, while the
                    // mode is still 4.
                    if (toolManager != null && toolManager.isCreatingAnnotation() && e2.getPointerCount() == 2 && !ctrl.mScaleConsumed) {
                        if (ctrl.mTwoFingerScrollMode == 4) {
                            // The slop is 16 dp in pixels. For example, it is 16 px at 160 dpi and
                            // 48 px at 480 dpi.
                            float slop = Resources.getSystem().getDisplayMetrics().densityDpi / 160.0F * 16.0F;
                            ctrl.mTwoFingerDistX += distanceX;
                            ctrl.mTwoFingerDistY += distanceY;
                            float dx0 = e2.getX(0) - ctrl.mPrevX0;
                            float dx1 = e2.getX(1) - ctrl.mPrevX1;
                            float dy0 = e2.getY(0) - ctrl.mPrevY0;
                            float dy1 = e2.getY(1) - ctrl.mPrevY1;
                            ctrl.mPrevX0 = e2.getX(0);
                            ctrl.mPrevX1 = e2.getX(1);
                            ctrl.mPrevY0 = e2.getY(0);
                            ctrl.mPrevY1 = e2.getY(1);
                            // fingers moving in opposite directions do not count as a scroll
                            if (dx0 <= 0.0F && dx1 >= 0.0F || dx0 >= 0.0F && dx1 <= 0.0F) {
                                ctrl.mTwoFingerDistX = 0.0F;
                            }
                            if (dy0 <= 0.0F && dy1 >= 0.0F || dy0 >= 0.0F && dy1 <= 0.0F) {
                                ctrl.mTwoFingerDistY = 0.0F;
                            }
                            // Horizontal wins only when it is past the slop and larger than
                            // vertical. Vertical only has to pass the slop.
                            if (Math.abs(ctrl.mTwoFingerDistX) > slop && Math.abs(ctrl.mTwoFingerDistX) > Math.abs(ctrl.mTwoFingerDistY)) {
                                ctrl.mTwoFingerScrollMode = 3;
                                // On the event that decides the direction, the whole accumulated
                                // distance is used. That way the content catches up with the
                                // fingers in one step.
                                distanceX = ctrl.mTwoFingerDistX;
                            } else if (Math.abs(ctrl.mTwoFingerDistY) > slop) {
                                ctrl.mTwoFingerScrollMode = 2;
                                distanceY = ctrl.mTwoFingerDistY;
                            }
                        }
                        // Only the locked axis moves. Mode 1 (scaling) and 4 (undecided) fall
                        // through without scrolling here.
                        if (!ctrl.mPageSlider.turning && ctrl.isTwoFingerScrolling()) {
                            int mode = ctrl.mTwoFingerScrollMode;
                            if (mode != 3) {
                                distanceX = 0.0F;
                            }
                            if (mode != 2) {
                                distanceY = 0.0F;
                            }
                            ctrl.scrollBy((int) distanceX, (int) distanceY);
                        }
                    }
                    AnnotPainterListener moveToolManager = ctrl.toolManager;
                    // The ToolManager gets the move first. Only an unconsumed move with a document
                    // open scrolls or slides the view.
                    if ((moveToolManager == null || !moveToolManager.onMove(e1, e2, distanceX, distanceY)) && ctrl.pdfDoc != null) {
                        if (ctrl.mSlideEnabled && !PDFViewCtrl.isContinuous(ctrl.presentationMode)) {
                            InteractionState startSlider = ctrl.pageState;
                            if (!startSlider.turning) {
                                // The reported X offset is 0 unless extended bounds or a paged
                                // canvas is in use.
                                startSlider.scrollOffsetX = !startSlider.useExtendedBounds && !ctrl.mPagedCanvas ? 0 : ctrl.getScrollX();
                                ctrl.mPageSlider.scrollOffsetY = ctrl.getScrollY();
                                ArrayList<ScrollListener> listeners = ctrl.scrollListeners;
                                if (listeners != null) {
                                    for (ScrollListener listener : listeners) {
                                        InteractionState current = ctrl.pageState;
                                        listener.onScrollOffsetChanged(current.scrollOffsetX, current.scrollOffsetY);
                                    }
                                }
                            }
                            InteractionState slider = ctrl.pageState;
                            slide: {
                                // Sliding needs the slider enabled and at least one page.
                                if (slider.enabled && slider.pageCount != 0) {
                                    float x = e2.getX();
                                    float y = e2.getY();
                                    PDFViewCtrl view = slider.view;
                                    int scrollX = view.getScrollX();
                                    int scrollY = view.getScrollY();
                                    // The deltas are last minus current, so a positive delta means
                                    // the finger moved left or up (forward). The totals are
                                    // current minus start, over the whole drag.
                                    float deltaX = slider.lastX - x;
                                    float deltaY = slider.lastY - y;
                                    float totalX = x - slider.startX;
                                    float totalY = y - slider.startY;
                                    slider.lastX = x;
                                    slider.lastY = y;
                                    // In paged-canvas mode, the current canvas's offset becomes
                                    // the slide origin for this move.
                                    if (view.mPagedCanvas) {
                                        view.updatePageOffsets();
                                        if (PDFViewCtrl.isVertical(view.presentationMode)) {
                                            view.mCanvasOffsetY = view.computeScrollOffsetForPage(view.getCurCanvasId());
                                            view.mSlideOffsetY = view.mCanvasOffsetY;
                                        } else {
                                            view.canvasOffsetX = view.computeScrollOffsetForPage(view.getCurCanvasId());
                                            view.mSlideOffsetX = view.canvasOffsetX;
                                        }
                                    }
                                    boolean extended = slider.useExtendedBounds;
                                    int relScrollX;
                                    if (extended && !view.mPagedCanvas) {
                                        relScrollX = scrollX;
                                    } else {
                                        relScrollX = scrollX - view.mSlideOffsetX;
                                    }
                                    int slideScrollX;
                                    if (!extended && !view.mPagedCanvas) {
                                        slideScrollX = view.getScrollX();
                                    } else {
                                        // This is the target scroll for a slide: the slide origin
                                        // plus the distance already slid. For example, with origin
                                        // 2000 and slideOffset -150, the target is 2150.
                                        slideScrollX = view.mSlideOffsetX + Math.abs(slider.slideOffset);
                                    }
                                    int relScrollY;
                                    if (extended && !view.mPagedCanvas) {
                                        relScrollY = scrollY;
                                    } else {
                                        relScrollY = scrollY - view.mSlideOffsetY;
                                    }
                                    int slideScrollY;
                                    if (!extended && !view.mPagedCanvas) {
                                        slideScrollY = view.getScrollY();
                                    } else {
                                        slideScrollY = view.mSlideOffsetY + Math.abs(slider.slideOffset);
                                    }
                                    // A turn starts only on the dominant axis, after at least 3 px
                                    // of total travel, with the view within 1 px of the edge it is
                                    // pulling away from. If the view is not at the slide target
                                    // and the canvas is not paged, it is moved there once. The
                                    // animating flag stops it being moved a second time.
                                    if (!slider.turning) {
                                        if (!PDFViewCtrl.isVertical(view.presentationMode) && Math.abs(totalX) > Math.abs(totalY)) {
                                            if (totalX >= 3.0F) {
                                                if (relScrollX <= 1.0F) {
                                                    if (scrollX != slideScrollX) {
                                                        if (!view.mPagedCanvas && !slider.animating) {
                                                            slider.animating = true;
                                                            PDFViewCtrl.callSuperScrollTo(view, slideScrollX, 0);
                                                        }
                                                    }
                                                    slider.turning = true;
                                                }
                                            } else if (totalX <= -3.0F) {
                                                if (relScrollX + view.viewWidth >= view.getViewCanvasWidth() - 1.0F) {
                                                    if (scrollX != slideScrollX) {
                                                        if (!view.mPagedCanvas && !slider.animating) {
                                                            slider.animating = true;
                                                            PDFViewCtrl.callSuperScrollTo(view, slideScrollX, 0);
                                                        }
                                                    }
                                                    slider.turning = true;
                                                }
                                            }
                                        } else if (PDFViewCtrl.isVertical(view.presentationMode) && Math.abs(totalY) > Math.abs(totalX)) {
                                            if (totalY >= 3.0F) {
                                                if (relScrollY <= 1.0F) {
                                                    if (scrollY != slideScrollY) {
                                                        if (!view.mPagedCanvas && !slider.animating) {
                                                            slider.animating = true;
                                                            PDFViewCtrl.callSuperScrollTo(view, 0, slideScrollY);
                                                        }
                                                    }
                                                    slider.turning = true;
                                                }
                                            } else if (totalY <= -3.0F) {
                                                if (relScrollY + view.viewHeight >= view.getViewCanvasHeight() - 1.0F) {
                                                    if (scrollY != slideScrollY) {
                                                        if (!view.mPagedCanvas && !slider.animating) {
                                                            slider.animating = true;
                                                            PDFViewCtrl.callSuperScrollTo(view, 0, slideScrollY);
                                                        }
                                                    }
                                                    slider.turning = true;
                                                }
                                            }
                                        } else if (slider.turning) {
                                            break slide;
                                        }
                                    }
                                    boolean moved;
                                    // The current canvas and its neighbours are prepared so either
                                    // neighbour can be drawn as it slides in.
                                    if (slider.turning) {
                                        slider.prepareCanvas(slider.curCanvas);
                                        if (slider.hasPrevious(slider.curPage, slider.curCanvas)) {
                                            slider.prepareCanvas(slider.previousCanvas(slider.curCanvas));
                                        }
                                        if (slider.hasNext(slider.curPage, slider.curCanvas)) {
                                            slider.prepareCanvas(slider.nextCanvas(slider.curCanvas));
                                        }
                                        if (PDFViewCtrl.isVertical(view.presentationMode)) {
                                            // A backward step is clamped so the scroll never goes
                                            // past the slide origin. For example, with
                                            // slideScrollY 40 and deltaY -100, the step is -40.
                                            if (deltaY < 0.0F) {
                                                slider.forwardY = false;
                                                int step;
                                                if (slideScrollY > 0) {
                                                    step = Math.max(-slideScrollY, (int) deltaY);
                                                    slider.slideOffset += step;
                                                } else {
                                                    int page = slider.curPage;
                                                    // Pages 1 and 2 both count as the start edge. The
                                                    // edge-effect pull is the drag as a fraction of the
                                                    // view height.
                                                    if (page == 1 || page == 2) {
                                                        AnnotPainterListener edgeToolManager = view.toolManager;
                                                        if (edgeToolManager != null) {
                                                            edgeToolManager.onPullEdgeEffects(-1, Math.abs(deltaY) / view.viewHeight);
                                                        }
                                                    }
                                                    step = 0;
                                                }
                                                int currentScrollY = view.getScrollY();
                                                // A zero-duration startScroll makes the step land on
                                                // the next time the scroller is read, so the slide
                                                // follows the finger with no easing.
                                                view.mVerticalScroller.startScroll(0, currentScrollY, 0, step, 0);
                                                moved = true;
                                            } else if (!(deltaY > 0.0F)) {
                                                moved = false;
                                            } else {
                                                slider.forwardY = true;
                                                int limit;
                                                int subtract;
                                                if (view.mPagedCanvas) {
                                                    // The remaining forward room is measured from the
                                                    // current scroll in paged mode, and from the slide
                                                    // target otherwise. For example, canvas 3000, target
                                                    // 1000 and view 800 give 1200 remaining, so a deltaY
                                                    // of 50 steps 50.
                                                    limit = view.mCanvasHeight - view.viewHeight - (int) view.pageState.edgeOffset;
                                                    subtract = view.getScrollY();
                                                } else {
                                                    limit = (slider.useExtendedBounds ? view.mFullCanvasHeight : view.mCanvasHeight) - slideScrollY;
                                                    subtract = view.viewHeight;
                                                }
                                                int remaining = limit - subtract;
                                                int step;
                                                if (remaining > 0) {
                                                    step = Math.min(remaining, (int) deltaY);
                                                    slider.slideOffset += step;
                                                } else {
                                                    // The end-edge pull and setEdgeReached happen only
                                                    // on the last page, and only when a ToolManager is
                                                    // set.
                                                    if (slider.curPage == slider.pageCount) {
                                                        AnnotPainterListener edgeToolManager = view.toolManager;
                                                        if (edgeToolManager != null) {
                                                            edgeToolManager.onPullEdgeEffects(1, Math.abs(deltaY) / view.viewHeight);
                                                            view.conversion.setSuspended(true);
                                                        }
                                                    }
                                                    step = 0;
                                                }
                                                int currentScrollY = view.getScrollY();
                                                view.mVerticalScroller.startScroll(0, currentScrollY, 0, step, 0);
                                                moved = true;
                                            }
                                            // movedFar becomes true once the scroll is more than
                                            // one view length from the start canvas's offset.
                                            // Nothing in this method clears it.
                                            if (!slider.movedFar && Math.abs(view.computeScrollOffsetForPage(slider.startCanvas) - view.getScrollY()) > view.viewHeight) {
                                                slider.movedFar = true;
                                            }
                                        } else {
                                            if (deltaX < 0.0F) {
                                                slider.forwardX = false;
                                                int step;
                                                if (slideScrollX > 0) {
                                                    step = Math.max(-slideScrollX, (int) deltaX);
                                                    slider.slideOffset += step;
                                                } else {
                                                    boolean atEdge;
                                                    // In right-to-left layouts, the first and last pages
                                                    // swap which drag direction meets the edge.
                                                    if (!view.rightToLeft) {
                                                        int page = slider.curPage;
                                                        atEdge = page == 1 || page == 2;
                                                    } else {
                                                        atEdge = slider.curPage == slider.pageCount;
                                                    }
                                                    if (atEdge) {
                                                        AnnotPainterListener edgeToolManager = view.toolManager;
                                                        if (edgeToolManager != null) {
                                                            edgeToolManager.onPullEdgeEffects(-1, Math.abs(deltaX) / view.viewWidth);
                                                            if (view.rightToLeft) {
                                                                view.conversion.setSuspended(true);
                                                            }
                                                        }
                                                    }
                                                    step = 0;
                                                }
                                                int currentScrollX = view.getScrollX();
                                                view.mHorizontalScroller.startScroll(currentScrollX, 0, step, 0, 0);
                                                moved = true;
                                            } else if (!(deltaX > 0.0F)) {
                                                moved = false;
                                            } else {
                                                slider.forwardX = true;
                                                int remaining;
                                                if (view.mPagedCanvas) {
                                                    remaining = view.mCanvasWidth - view.viewWidth - (int) view.pageState.edgeOffset - view.getScrollX();
                                                } else {
                                                    remaining = (slider.useExtendedBounds ? view.mFullCanvasWidth : view.mCanvasWidth) - slideScrollX - view.viewWidth;
                                                }
                                                int step;
                                                if (remaining > 0) {
                                                    step = Math.min(remaining, (int) deltaX);
                                                    slider.slideOffset += step;
                                                } else {
                                                    boolean atEdge;
                                                    if (!view.rightToLeft) {
                                                        atEdge = slider.curPage == slider.pageCount;
                                                    } else {
                                                        int page = slider.curPage;
                                                        atEdge = page == 1 || page == 2;
                                                    }
                                                    if (atEdge) {
                                                        AnnotPainterListener edgeToolManager = view.toolManager;
                                                        if (edgeToolManager != null) {
                                                            edgeToolManager.onPullEdgeEffects(1, Math.abs(deltaX) / view.viewWidth);
                                                            if (!view.rightToLeft) {
                                                                view.conversion.setSuspended(true);
                                                            }
                                                        }
                                                    }
                                                    step = 0;
                                                }
                                                int currentScrollX = view.getScrollX();
                                                view.mHorizontalScroller.startScroll(currentScrollX, 0, step, 0, 0);
                                                moved = true;
                                            }
                                            if (!slider.movedFar && Math.abs(view.computeScrollOffsetForPage(slider.startCanvas) - view.getScrollX()) > view.viewWidth) {
                                                slider.movedFar = true;
                                            }
                                        }
                                        // BEGIN is posted once per slide. Removing pending
                                        // messages first keeps only one queued.
                                        if (!slider.scrollNotified) {
                                            view.scrollPhase = ScrollPhase.BEGIN;
                                            view.mScrollStateHandler.removeMessages(0);
                                            view.mScrollStateHandler.sendEmptyMessage(0);
                                            slider.scrollNotified = true;
                                        }
                                        // targetPage is clamped to the range 1 to pageCount.
                                        if (slider.targetPage <= 0) {
                                            slider.targetPage = 1;
                                        }
                                        if (slider.targetPage > slider.pageCount) {
                                            slider.targetPage = slider.pageCount;
                                        }
                                    } else {
                                        moved = false;
                                    }
                                    if (moved) {
                                        view.invalidate();
                                    }
                                }
                            }
                            // While a slide is active, the drag belongs to the slider and no free
                            // scroll happens.
                            if (ctrl.isPageSliding()) {
                                return true;
                            }
                        }
                        // After a scale has moved the content, the anchor is picked again under
                        // the finger. This stops the next scroll from jumping.
                        if (ctrl.mAnchorDirty) {
                            ctrl.saveZoomAnchor(e2.getX(), e2.getY());
                            ctrl.mAnchorDirty = false;
                        }
                        if (ctrl.mPageSlider.turning) {
                            AnnotPainterListener turnToolManager = ctrl.toolManager;
                            // A two-finger drawing gesture during a turn returns early, before
                            // turning is cleared.
                            if (turnToolManager != null && turnToolManager.isCreatingAnnotation() && e2.getPointerCount() == 2) {
                                return true;
                            }
                        }
                        ctrl.mPageSlider.turning = false;
                        float x = e2.getX();
                        float y = e2.getY();
                        // keep the page point under the finger
                        double[] screenPoint = ctrl.getPageOffsets(ctrl.anchorPageX, ctrl.anchorPageY, ctrl.anchorPageNumber);
                        // Scrolling by the anchor's screen position minus the finger's puts the
                        // anchor back under the finger. For example, anchor at 300 and finger at
                        // 260 gives scrollBy 40.
                        float dx = (float) screenPoint[0] - x;
                        float dy = (float) screenPoint[1] - y;
                        if (ctrl.mDirectionalLockEnabled) {
                            if (ctrl.mDirectionalLock == 4) {
                                // One axis wins only if it moves at least 1.4 times the other. For
                                // example, distanceY 14 against distanceX 9 is above 12.6, which
                                // locks vertical. Mode 1 then drops dx, 2 drops dy, and 3 moves
                                // freely.
                                if (Math.abs(distanceY) > Math.abs(distanceX) * 1.4F) {
                                    ctrl.mDirectionalLock = 1;
                                } else if (Math.abs(distanceX) > Math.abs(distanceY) * 1.4F) {
                                    ctrl.mDirectionalLock = 2;
                                } else {
                                    ctrl.mDirectionalLock = 3;
                                }
                            }
                            switch (ctrl.mDirectionalLock) {
                                case 1:
                                    dx = 0.0F;
                                    break;
                                case 2:
                                    dy = 0.0F;
                                    break;
                                default:
                                    break;
                            }
                        }
                        ctrl.scrollBy((int) dx, (int) dy);
                    }
                }
                return true;
            }

            @Override
            public final void onShowPress(MotionEvent event) {
                if (event.getButtonState() == MotionEvent.BUTTON_SECONDARY) {
                    return;
                }
                AnnotPainterListener toolManager = owner.toolManager;
                if (toolManager != null) {
                    toolManager.onShowPress(event);
                }
            }

            @Override
            public final boolean onSingleTapConfirmed(MotionEvent event) {
                if (event.getButtonState() == MotionEvent.BUTTON_SECONDARY) {
                    return false;
                }
                PDFViewCtrl ctrl = owner;
                if (ctrl.mPageSlider.turning) {
                    return true;
                }
                // mSkipNextTap swallows exactly one confirmed tap and then clears. A tap that
                // stopped a fling is dropped without clearing it.
                if (!ctrl.mSkipNextTap) {
                    if (!ctrl.mFlingInterrupted) {
                        AnnotPainterListener toolManager = ctrl.toolManager;
                        if (toolManager != null) {
                            toolManager.onSingleTapConfirmed(event);
                            // The tap message is posted 200 ms later, and only when a ToolManager
                            // received the tap.
                            ctrl.mTapHandler.sendEmptyMessageDelayed(0, 200L);
                        }
                    }
                    return false;
                }
                ctrl.mSkipNextTap = false;
                return false;
            }

            @Override
            public final boolean onSingleTapUp(MotionEvent event) {
                // Unlike the other callbacks, a secondary-button event is reported as handled
                // here.
                if (event.getButtonState() == MotionEvent.BUTTON_SECONDARY) {
                    return true;
                }
                PDFViewCtrl ctrl = owner;
                if (ctrl.mPageSlider.turning) {
                    return true;
                }
                AnnotPainterListener toolManager = ctrl.toolManager;
                if (toolManager != null) {
                    toolManager.onSingleTapUp(event);
                }
                return false;
            }
        }, null, true);
        gestureDetector = mGestureDetector;
        mScaleGestureDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public final boolean onScale(ScaleGestureDetector detector) {
                PDFViewCtrl ctrl = owner;
                ctrl.mScaleEnded = false;
                if (ctrl.mZoomEnabled && ctrl.mViewAnimator.getState() != 1) {
                    boolean slideActive;
                    // A short, uncommitted slide, below minSlideDistance, is given up for the
                    // scale. The view jumps to the page under the focus, and zoomRequested makes
                    // later moves ignore the slider. A longer or committed slide wins: the scale
                    // is ignored and true is returned.
                    if (!ctrl.pageState.zoomRequested && ctrl.mSlideEnabled && !PDFViewCtrl.isContinuous(ctrl.presentationMode)) {
                        InteractionState slider = ctrl.pageState;
                        if (slider.turning && ctrl.pdfDoc != null) {
                            float offset = Math.abs(slider.slideOffset);
                            InteractionState current = ctrl.pageState;
                            if (!(offset < current.minSlideDistance) || current.committed) {
                                slideActive = true;
                            } else {
                                ctrl.updateCurrentPage(ctrl.getPageNumberFromScreenPt(detector.getFocusX(), detector.getFocusY()));
                                ctrl.mPageSlider.zoomRequested = true;
                                slideActive = false;
                            }
                        } else {
                            slideActive = false;
                        }
                    } else {
                        slideActive = false;
                    }
                    if (!slideActive) {
                        if (!ctrl.mScaleBlocked && ctrl.pdfDoc != null) {
                            ctrl.mAnchorDirty = true;
                            ctrl.focusX = detector.getFocusX();
                            float focusY = detector.getFocusY();
                            ctrl.focusY = focusY;
                            float prevFocusX = ctrl.mPrevFocusX;
                            float zero = 0.0F;
                            // Negative previous focus values mean unset; see the field note.
                            if (prevFocusX < 0.0F) {
                                ctrl.mPrevFocusX = ctrl.focusX;
                            }
                            if (ctrl.mPrevFocusY < 0.0F) {
                                ctrl.mPrevFocusY = focusY;
                            }
                            float focusX = ctrl.focusX;
                            // The pan is previous focus minus current, so the content follows the
                            // fingers' midpoint.
                            float dx = -focusX + ctrl.mPrevFocusX;
                            float dy = -focusY + ctrl.mPrevFocusY;
                            ctrl.mPrevFocusX = focusX;
                            ctrl.mPrevFocusY = focusY;
                            float scaleFactor = detector.getScaleFactor();
                            if (ctrl.mLastScaleFactor < 0.0F) {
                                ctrl.mLastScaleFactor = scaleFactor;
                            }
                            AnnotPainterListener toolManager = ctrl.toolManager;
                            // While drawing, the gesture stays undecided only if all of these
                            // hold: the total scale stays within 0.5 to 2, each step stays within
                            // 0.8 to 1.25, and the span changes by less than 10% (1.1 and 1/1.1,
                            // about 0.909). Any step outside these limits locks it into scaling
                            // (mode 1) for the rest of the gesture.
                            if (toolManager != null && toolManager.isCreatingAnnotation() && ctrl.mTwoFingerScrollMode == 4) {
                                float totalScale = ctrl.mTwoFingerScale * scaleFactor;
                                ctrl.mTwoFingerScale = totalScale;
                                if (!(totalScale > 2.0F) && !(totalScale < 0.5F) && !(scaleFactor > 1.25F) && !(scaleFactor < 0.8F)) {
                                    if (detector.getCurrentSpan() < detector.getPreviousSpan() * 1.1
                                            && detector.getCurrentSpan() > detector.getPreviousSpan() * 0.9090909F) {
                                        // The scroll slop here is 32 dp, twice the one in
                                        // onScroll. For example, it is 64 px at 320 dpi.
                                        float slop = Resources.getSystem().getDisplayMetrics().densityDpi / 160.0F * 32.0F;
                                        float distX = ctrl.mTwoFingerDistX += dx;
                                        ctrl.mTwoFingerDistY += dy;
                                        if (Math.abs(distX) > slop && Math.abs(ctrl.mTwoFingerDistX) > Math.abs(ctrl.mTwoFingerDistY)) {
                                            ctrl.mTwoFingerScrollMode = 3;
                                        } else if (Math.abs(ctrl.mTwoFingerDistY) > slop) {
                                            ctrl.mTwoFingerScrollMode = 2;
                                        }
                                    }
                                } else {
                                    ctrl.mTwoFingerScrollMode = 1;
                                }
                            }
                            if (ctrl.isTwoFingerScrolling()) {
                                int mode = ctrl.mTwoFingerScrollMode;
                                // While two-finger scrolling, only the locked axis pans and no
                                // zoom is applied.
                                ctrl.scrollBy((int) (mode != 3 ? 0.0F : dx), (int) (mode == 2 ? dy : zero));
                                return true;
                            }
                            ctrl.scrollBy((int) dx, (int) dy);
                            float factor;
                            // During a quick scale that has reached a zoom limit, the last
                            // accepted factor is reused so the zoom does not go past it.
                            if (ctrl.mDoubleTapDown) {
                                if (ctrl.mScaleUp && ctrl.mAtMinZoom) {
                                    factor = ctrl.mLastScaleFactor;
                                    if (PDFViewCtrl.DEBUG) {
                                        Log.d(PDFViewCtrl.TAG, "scale: HIT MIN AND ABOVE");
                                    }
                                } else {
                                    factor = scaleFactor;
                                }
                                if (!ctrl.mScaleUp && ctrl.mAtMaxZoom) {
                                    factor = ctrl.mLastScaleFactor;
                                    if (PDFViewCtrl.DEBUG) {
                                        Log.d(PDFViewCtrl.TAG, "scale: HIT MAX AND BELOW");
                                    }
                                }
                                ctrl.mLastScaleFactor = factor;
                            } else {
                                factor = scaleFactor;
                            }
                            double zoom;
                            if (ctrl.mDoubleTapDown) {
                                ctrl.mQuickScaled = true;
                                zoom = ctrl.clampZoom(ctrl.anchorZoom * factor);
                            } else {
                                zoom = ctrl.clampZoom(ctrl.anchorZoom * scaleFactor);
                            }
                            // Changes smaller than 0.01 are skipped, so 1.004 against a current
                            // 1.0 does not call setZoom.
                            double newZoom = (float) zoom;
                            if (Math.abs(newZoom - ctrl.getZoom()) >= 0.01) {
                                // A quick scale zooms without a focal point. A pinch zooms about
                                // the focus, rounded to the nearest pixel.
                                if (ctrl.mDoubleTapDown) {
                                    ctrl.setZoom(newZoom);
                                } else {
                                    ctrl.setZoomAt((int) (ctrl.focusX + 0.5), (int) (ctrl.focusY + 0.5), newZoom);
                                }
                                // Each zoom change pushes the zoom-end message back to 1 second
                                // after the latest change.
                                ctrl.mZoomEndHandler.removeMessages(0);
                                ctrl.mZoomEndHandler.sendEmptyMessageDelayed(0, 1000L);
                                ctrl.invalidate();
                            }
                        }
                        AnnotPainterListener scaleToolManager = ctrl.toolManager;
                        // With ScaleGestureDetector, returning false keeps it accumulating from
                        // the previous span. The next factor is then measured from the last event
                        // that returned true.
                        if (scaleToolManager == null || !scaleToolManager.onScale(detector.getFocusX(), detector.getFocusY())) {
                            return false;
                        }
                    }
                }
                return true;
            }

            @Override
            public final boolean onScaleBegin(ScaleGestureDetector detector) {
                PDFViewCtrl ctrl = owner;
                // These flags are set before handleScaleBegin, so it sees a scale in progress.
                ctrl.mScaleOccurred = true;
                ctrl.mScaleBegun = true;
                ctrl.mScaleBlocked = false;
                ctrl.mScaling = true;
                return ctrl.onScaleGesture(detector);
            }

            @Override
            public final void onScaleEnd(ScaleGestureDetector detector) {
                PDFViewCtrl ctrl = owner;
                boolean slideActive = true;
                ctrl.mScaleEnded = true;
                ctrl.mScaling = false;
                ctrl.mScaleConsumed = false;
                // A gesture that ended as a two-finger scroll skips finishScale and the final
                // zoom.
                if (!ctrl.isTwoFingerScrolling()) {
                    ctrl.finishScale();
                    if (ctrl.mZoomEnabled) {
                        if (!ctrl.pageState.zoomRequested && ctrl.mSlideEnabled && !PDFViewCtrl.isContinuous(ctrl.presentationMode)) {
                            InteractionState slider = ctrl.pageState;
                            if (slider.turning && ctrl.pdfDoc != null) {
                                float offset = Math.abs(slider.slideOffset);
                                InteractionState current = ctrl.pageState;
                                if (offset < current.minSlideDistance && !current.committed) {
                                    ctrl.updateCurrentPage(ctrl.getPageNumberFromScreenPt(detector.getFocusX(), detector.getFocusY()));
                                    ctrl.mPageSlider.zoomRequested = true;
                                    slideActive = false;
                                }
                            } else {
                                slideActive = false;
                            }
                        } else {
                            slideActive = false;
                        }
                        if (!slideActive) {
                            if (!ctrl.mScaleBlocked && ctrl.pdfDoc != null) {
                                ctrl.focusX = detector.getFocusX();
                                ctrl.focusY = detector.getFocusY();
                                float scaleFactor = detector.getScaleFactor();
                                // The final zoom uses the same rule as onScale. A quick scale
                                // reuses the last accepted factor; a pinch uses the detector's
                                // factor.
                                float zoom = (float) (ctrl.mQuickScaled ? ctrl.clampZoom(ctrl.anchorZoom * ctrl.mLastScaleFactor) : ctrl.clampZoom(ctrl.anchorZoom * scaleFactor));
                                // The pending zoom-end message is dropped because the zoom is
                                // settled here.
                                ctrl.mZoomEndHandler.removeMessages(0);
                                if (ctrl.mQuickScaled) {
                                    ctrl.setZoom(zoom);
                                } else {
                                    ctrl.setZoomAt((int) ctrl.focusX, (int) ctrl.focusY, zoom);
                                }
                            }
                            // The slide-cut flag and the double-tap point are cleared once the
                            // scale finishes, ready for the next gesture.
                            ctrl.mPageSlider.zoomRequested = false;
                            ctrl.mDoubleTapPoint = null;
                            if (ctrl.toolManager != null && !ctrl.isTwoFingerScrolling()) {
                                ctrl.toolManager.onScaleEnd(detector.getFocusX(), detector.getFocusY());
                                ctrl.invalidate();
                            }
                            ctrl.invalidate();
                            ctrl.conversion.setSuspended(false);
                        }
                    }
                }
            }
        });
        scaleDetector = mScaleGestureDetector;
        // Each handler is bound to this view. They are created after the gesture detectors and
        // before the native control.
        requestRenderHandler = new RequestRenderHandler(this);
        mRenderRequestHandler = requestRenderHandler;
        thumbAsyncHandler = new ThumbAsyncHandler(this);
        mThumbnailHandler = thumbAsyncHandler;
        thumbHandler = thumbAsyncHandler;
        periodicHandler = new ProgressiveRenderHandler(this);
        mRenderProgressHandler = periodicHandler;
        renderHandler = periodicHandler;
        downloadEventHandler = new DownloadEventHandler(this);
        mDocLoadHandler = downloadEventHandler;
        pageChangeHandler = new PageChangeHandler(this);
        mScrollStateHandler = pageChangeHandler;
        pageTurnHandler = pageChangeHandler;
        mPageChangeHandler = new PageChangeHandler(this);
        longPressHandler = new LongPressHandler(this);
        layoutChangedHandler = new LayoutChangeHandler(this);
        mLayoutChangeHandler = new LayoutChangeHandler(this);
        contentUpdateHandler = new ContentUpdateHandler(this);
        mZoomEndHandler = contentUpdateHandler;
        delayedHandler = contentUpdateHandler;
        singleTapHandler = new PostSingleTapHandler(this);
        mTapHandler = singleTapHandler;
        docUpdateHandler = new UpdateHandler(this);
        bitmapCleaner = docUpdateHandler;
        memoryCleaner = docUpdateHandler;
        uiHandler = docUpdateHandler;
        mUpdateHandler = new UpdateHandler(this);
        customEventHandler = new CustomEventHandler(this);
        mConversionHandler = customEventHandler;
        dialogDismissHandler = new DialogDismissHandler(this);
        mDownloadHandler = dialogDismissHandler;
        errorReportHandler = new IgnoredMessageHandler(this);
        mErrorHandler = errorReportHandler;
        annotationChangedHandler = new BitmapRegionHandler(this);
        mAnnotationHandler = annotationChangedHandler;
        actionCompletedHandler = new ActionHandler(this);
        actionHandler = actionCompletedHandler;
        actionCallbackHandler = actionCompletedHandler;
        mActionHandler = new ActionHandler(this);
        findTextHandler = new FindTextResultHandler(this);
        mFindTextHandler = findTextHandler;
        renderFinishedHandler = new RenderFinishedHandler(this);
        renderHandler2 = renderFinishedHandler;
        updateNotifyHandler = new UpdateNotifyHandler(this);
        searchProgressHandler = new SearchProgressHandler(this);
        mInitialized = false;
        mSnapOnDown = true;
        mScaleConsumed = false;
        mRenderPaused = false;
        mThumbnailsEnabled = false;
        progressiveRendering = false;
        mProgressiveRendering = false;
        doubleCache = new SparseArray<>();
        pagePositions = doubleCache;
        pageRectCache = doubleCache;
        mPageMatrices = new SparseArray<>();
        mHighQuality = true;
        mFlingThreshold = 2000;
        mSlideThreshold = 750;
        mTouchScrolling = false;
        flinging4 = false;
        mFlinging = false;
        mScaleOccurred = false;
        mScaleEnded = false;
        mScaleCancelled = false;
        mScaleBlocked = false;
        mFlingInterrupted = false;
        mZoomLimited = false;
        mTouchMode = 0;
        pendingTask = null;
        mPendingTask = null;
        mPendingTaskCount = 0;
        mTaskRunning = false;
        mTaskQueued = false;
        pageListeners = null;
        mPageChangeListeners = null;
        currentPage = 1;
        mCurrentPage = 1;
        mPreviousPage = 1;
        scrollPhase = ScrollPhase.END;
        mScrollState = ScrollPhase.END;
        docListeners = null;
        mRenderingListeners = null;
        downloadListener = null;
        mDownloadListener = null;
        findTextListener = null;
        mTextSearchListener = null;
        mSearchRunning = false;
        mMinZoom = 0.0;
        mMaxZoom = 500000.0;
        zoomLimitMode = 3;
        mZoomLimitMode = 3;
        refZoom = 1.0;
        mRefZoom = 1.0;
        mPageRefZoom = 1.0;
        defaultZoom = 1.0;
        mDefaultZoom = 1.0;
        mDefaultRefZoom = 1.0;
        refViewMode = PageViewMode.FIT_PAGE;
        mPageViewMode = PageViewMode.FIT_PAGE;
        defaultViewMode = PageViewMode.NOT_DEFINED;
        mPreferredViewMode = PageViewMode.NOT_DEFINED;
        this.presentationMode = PagePresentationMode.SINGLE;
        mPagePresentationMode = PagePresentationMode.SINGLE;
        // Two bitmap slots.
        tileBuffers = new TileCache.TileBuffer[2];
        annotations = new ArrayList<>(10);
        zoomHistory = annotations;
        mRenderQueue = new ArrayList<>(10);
        mPageBackgroundColor = Color.argb(255, 255, 255, 255);
        mDefaultPageColor = Color.argb(255, 255, 255, 255);
        (mPagePaint = new Paint()).setColor(mPageBackgroundColor);
        mPagePaint.setStyle(Paint.Style.FILL);
        mPagePaint.setAntiAlias(true);
        mPagePaint.setFilterBitmap(false);
        (mPageMultiplyPaint = new Paint(mPagePaint)).setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
        bitmapPaint = mPagePaint;
        postProcessPaint = bitmapPaint;
        s_bitmapPaint = bitmapPaint;
        borderPaint = mPageMultiplyPaint;
        backgroundPaint = borderPaint;
        debugGreenPaint = borderPaint;
        highlightPaint = borderPaint;
        longPressEnabled = true;
        mLongPressEnabled = true;
        mPageTurnEnabled = true;
        backgroundColor = -1709592;
        mBackgroundColor = -1709592;
        // The view background and mBackgroundPaint share mBackgroundColor and must be changed
        // together.
        setBackgroundColor(-1709592);
        (mBackgroundPaint = new Paint()).setColor(mBackgroundColor);
        backgroundPaint2 = mBackgroundPaint;
        mBackgroundPaint.setStyle(Paint.Style.FILL);
        mBackgroundPaint.setAntiAlias(true);
        mBackgroundPaint.setFilterBitmap(false);
        // Debug paints are created only if DEBUG is true at construction. Otherwise they stay
        // null.
        if (DEBUG) {
            (mDebugPagePaint = new Paint()).setColor(Color.argb(50, 240, 177, 114));
            mDebugPagePaint.setStyle(Paint.Style.FILL);
            mDebugPagePaint.setAntiAlias(true);
            mDebugPagePaint.setFilterBitmap(false);
            (mDebugBorderPaint = new Paint()).setColor(Color.argb(50, 255, 0, 0));
            mDebugBorderPaint.setStyle(Paint.Style.STROKE);
            mDebugBorderPaint.setAntiAlias(true);
            mDebugBorderPaint.setFilterBitmap(false);
            (mDebugCanvasPaint = new Paint(mDebugPagePaint)).setColor(Color.argb(50, 10, 186, 181));
            (mDebugCachePaint = new Paint(mDebugCanvasPaint)).setColor(Color.argb(50, 255, 198, 123));
            (mDebugDirtyPaint = new Paint()).setColor(Color.argb(50, 255, 0, 0));
            mDebugDirtyPaint.setStyle(Paint.Style.FILL);
            mDebugDirtyPaint.setAntiAlias(true);
            mDebugDirtyPaint.setFilterBitmap(false);
            (mDebugVisiblePaint = new Paint()).setColor(Color.argb(50, 0, 0, 255));
            mDebugVisiblePaint.setStyle(Paint.Style.FILL);
            mDebugVisiblePaint.setAntiAlias(true);
            mDebugVisiblePaint.setFilterBitmap(false);
            (mDebugTextPaint = new Paint()).setColor(Color.BLACK);
            mDebugTextPaint.setStrokeJoin(Paint.Join.ROUND);
            mDebugTextPaint.setStrokeCap(Paint.Cap.ROUND);
            mDebugTextPaint.setStyle(Paint.Style.STROKE);
            mDebugTextPaint.setTextAlign(Paint.Align.LEFT);
            mDebugTextPaint.setTextSize(30.0F);
            (mDebugTilePaint = new Paint()).setColor(Color.argb(100, 0, 255, 0));
            mDebugTilePaint.setStyle(Paint.Style.FILL);
            mDebugTilePaint.setAntiAlias(true);
            mDebugTilePaint.setFilterBitmap(false);
            (mDebugThumbPaint = new Paint()).setColor(Color.argb(100, 0, 255, 100));
            mDebugThumbPaint.setStyle(Paint.Style.FILL);
            mDebugThumbPaint.setAntiAlias(true);
            mDebugThumbPaint.setFilterBitmap(false);
            (mDebugPendingPaint = new Paint()).setColor(Color.argb(100, 100, 255, 0));
            mDebugPendingPaint.setStyle(Paint.Style.FILL);
            mDebugPendingPaint.setAntiAlias(true);
            mDebugPendingPaint.setFilterBitmap(false);
            (mDebugDonePaint = new Paint()).setColor(Color.argb(100, 100, 255, 100));
            mDebugDonePaint.setStyle(Paint.Style.FILL);
            mDebugDonePaint.setAntiAlias(true);
            mDebugDonePaint.setFilterBitmap(false);
        }
        borderPaint3 = mDebugPagePaint;
        debugTextPaint = mDebugTextPaint;
        this.pdfDoc = null;
        this.mPdfDoc = null;
        tileCache = new TileCache();
        mTileCache = tileCache;
        pageCache = new ThumbnailStore();
        thumbQueue = pageCache;
        mThumbnailStore = pageCache;
        mScroller = new OverScroller(context);
        this.scroller = mScroller;
        mHorizontalScroller = new OverScroller(context);
        scroller2 = mHorizontalScroller;
        horizontalScroller = scroller2;
        mVerticalScroller = new OverScroller(context);
        verticalScroller = mVerticalScroller;
        drawMatrix = new Matrix();
        mDrawMatrix = new Matrix();
        inverseMatrix = new Matrix();
        mViewMatrix = new Matrix();
        clipRect2 = new android.graphics.Rect();
        mSrcRect = new android.graphics.Rect();
        dstRect = new android.graphics.Rect();
        mDstRect = new android.graphics.Rect();
        canvasRectF = new RectF();
        srcRectF = canvasRectF;
        mSrcRectF = new RectF();
        dstRectF = new RectF();
        mDstRectF = new RectF();
        // Long press starts switched off, so onLongPress is not called until it is enabled again.
        mGestureDetector.setIsLongpressEnabled(false);
        mAutoCenter = true;
        mSkipNextTap = false;
        setFocusable(true);
        setFocusableInTouchMode(true);
        setVerticalScrollBarEnabled(true);
        setHorizontalScrollBarEnabled(true);
        setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        setWillNotDraw(false);
        mSlideEnabled = true;
        interactionEnabled = true;
        mFlingEnabled = true;
        int longAnimTime = context.getResources().getInteger(android.R.integer.config_longAnimTime);
        // The slider is given the platform's long animation time, and the view animator the short
        // one.
        pageState = new InteractionState(longAnimTime);
        mPageSlider = pageState;
        pageLayout = pageState;
        gestureTracker = pageState;
        pageState.owner = this;
        pageState.view = this;
        pageSlideState = new PageSlideState();
        int shortAnimTime = context.getResources().getInteger(android.R.integer.config_shortAnimTime);
        animator = new FlingAnimator(shortAnimTime);
        zoomAnimator = animator;
        mViewAnimator = animator;
        mLastWidth = 0;
        mLastHeight = 0;
        rightToLeft = false;
        mRightToLeft = false;
        conversion = new ConversionProgress(this);
        conversionTracker = conversion;
        mViewStateNotifier = conversion;
        conversionState = conversion;
        thumbnailHighlight = conversion;
        updateTracker = conversion;
        try {
            // handles[0] is the control and handles[1] the renderer. Every native call below
            // depends on handles[0].
            long[] handles = PDFViewCtrlCreate(new RenderCallback());
            long nativeCtrl = mNativeCtrl = handles[0];
            nativeHandle = nativeCtrl;
            thumbCallbackHandle = handles[1];
            mNativeRenderer = handles[1];
            jsCallbackHandle = SetJavaScriptEventCallback(nativeCtrl, new com.soldebex.pdf.JavaScriptCallback(), null);
            setImageSmoothing(false);
            setCaching(false);
            setOverprint(OverprintMode.PDFX);
            setPageViewMode(refViewMode);
            setPageRefViewMode(refViewMode);
            // The field is first set to what getPagePresentationMode() reports. Then the saved
            // mode is applied through the setter.
            PagePresentationMode presentationMode = mPagePresentationMode;
            this.presentationMode = getPagePresentationMode();
            mPagePresentationMode = getPagePresentationMode();
            setPagePresentationMode(presentationMode);
            // a quarter of the available heap, in megabytes
            setRenderedContentCacheSize((long) (Runtime.getRuntime().maxMemory() / 1048576L * 0.25));
        } catch (Exception e) {
            return;
        }
        boolean debugStack = PDFViewCtrl.DEBUG_STACK;
        if (debugStack && debugStack && getCallerLineNumber(true) == getCallerLineNumber(true)) {
            STACK_DEPTH = 3;
        }
        // pre-fill the shared rect pool, up to its capacity of 4096
        RectPool pool = RectPool.Holder.INSTANCE;
        // Adds at most 64 rects, never past the pool's 4096. For example, size 4070 gives 26. A
        // full pool gives a count of zero or less, so nothing is added.
        int count = 4096 - pool.size;
        if (64 <= count) {
            count = 64;
        }
        for (int i = 0; i < count; i++) {
            pool.recycle(new android.graphics.Rect());
        }
    }


    public static float findTextProgress(PDFViewCtrl ctrl) {
        return (float) GetFindTextProgress(ctrl.nativeHandle);
    }


    // Page rects come as groups of five values: page, x1, y1, x2, y2.
    public static int getPageRight(double[] rects) {
        if (rects != null && rects.length >= 5) {
            int right = (int) rects[3];
            // Only the first two rects are looked at. If the second one starts lower (y1 at index
            // 7 greater than y1 at index 2), its x2 at index 8 is the right edge. For
            // {1,0,0,600,800, 2,0,810,620,1610} this gives 620, not 600.
            return rects.length > 5 && rects[2] < rects[7] ? (int) rects[8] : right;
        }
        return 0;
    }


    public static void onDownloaderUpdateThumb(PDFViewCtrl ctrl, long downloader, int page, int count) {
        try {
            DownloaderUpdateThumb(ctrl.nativeHandle, downloader, page, count);
        } catch (Exception e) {
        }
    }


    public static boolean onDownloaderIsCorrectDoc(PDFViewCtrl ctrl, long downloader) {
        // Stays false when the native call throws.
        boolean correct = false;
        try {
            correct = DownloaderIsCorrectDoc(ctrl.nativeHandle, downloader);
        } catch (Exception e) {
        }
        return correct;
    }


    public static double[] getSelectionQuads(long selection) {
        return SelectionGetQuads(selection);
    }


    public static String getSelectionAsUnicode(long selection) {
        return SelectionGetAsUnicode(selection);
    }


    public static void onDownloaderUpdateOutline(PDFViewCtrl ctrl, long downloader) {
        try {
            DownloaderUpdateOutline(ctrl.nativeHandle, downloader);
        } catch (Exception e) {
        }
    }


    public static boolean isContinuous(PagePresentationMode mode) {
        // Vertical modes are not counted as continuous here, and isVertical checks them on its
        // own.
        return mode == PagePresentationMode.SINGLE_CONT
                || mode == PagePresentationMode.FACING_CONT
                || mode == PagePresentationMode.FACING_COVER_CONT;
    }


    public static void progressiveRender(PDFViewCtrl ctrl) {
        try {
            // Runs only when progressive rendering is on and colour post-processing mode is 0.
            if (ctrl.progressiveRendering && ctrl.getColorPostProcessMode() == 0) {
                DoProgressiveRender(ctrl.nativeHandle);
            }
        } catch (Exception e) {
        } catch (OutOfMemoryError e) {
            if (DEBUG_MEMORY) {
                logNative(4, "progressive render ran out of memory", getLineNumber(true));
            } else {
                Log.e("PDFNet", "progressive render ran out of memory");
            }
            // Running out of memory is logged and answered by freeing memory, not rethrown.
            ctrl.docUpdateHandler.requestUpdate();
        }
    }


    public static int getLineNumber(boolean callerFrame) {
        if (DEBUG_STACK) {
            // callerFrame true reads the frame at STACK_DEPTH, false reads one frame deeper.
            int offset = !callerFrame ? 1 : 0;
            StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
            int depth = STACK_DEPTH;
            // The index is kept inside the stack array: with STACK_DEPTH 2 and offset 1 on a
            // 10-frame stack it reads frame 3, but on a 3-frame stack 2 + 1 >= 3, so it falls back
            // to the last frame (index 2).
            return stackTrace[depth + (depth + offset >= stackTrace.length ? stackTrace.length - 1 - depth : offset)].getLineNumber();
        }
        return 0;
    }


    /** Calls getLineNumber from one stack frame deeper; with DEBUG_STACK on it reads another frame than a direct call. */
    public static int getCallerLineNumber(boolean callerFrame) {
        return getLineNumber(callerFrame);
    }


    public static void onDownloaderOpened(PDFViewCtrl ctrl, long downloader) {
        try {
            DownloaderOpened(ctrl.nativeHandle, downloader);
        } catch (Exception e) {
        }
    }


    public static void logNative(int level, String message, int line) {
        try {
            PDFNetInternalTools.LogMessage(level, "WRAPPER - " + android.os.Process.myTid() + " - " + line + ": " + message,
                    "PDFViewCtrl.java", line);
        } catch (Exception e) {
        }
    }


    /** Same as logNative. */
    public static void logMessage(int level, String message, int line) {
        logNative(level, message, line);
    }


    public static void callSuperScrollTo(PDFViewCtrl ctrl, int x, int y) {
        ctrl.superScrollTo(x, y);
    }


    public static void onDownloaderFinishedDownload(PDFViewCtrl ctrl, long downloader) {
        try {
            DownloaderFinishedDownload(ctrl.nativeHandle, downloader);
        } catch (Exception e) {
        }
    }


    public static void openDocFromHandle(PDFViewCtrl ctrl, long pdfDoc) throws PDFNetException {
        // An already set document is reused and the handle is wrapped only when none exists.
        if (ctrl.pdfDoc == null) {
            ctrl.setDocumentInternal(new PDFDoc(pdfDoc), true);
        } else {
            ctrl.setDocumentInternal(ctrl.pdfDoc, true);
        }
        // A null document after setup is reported as an error, and the page count is cached only
        // on success.
        if (ctrl.pdfDoc == null) {
            throw (new PDFNetException("Unknown", 0, "com.soldebex.pdf.PDFViewCtrl", "openURL()", "openURL(): unknow error, missing password?"));
        } else {
            ctrl.cachedPageCount = ctrl.getPageCount();
        }
    }


    public static void onDownloaderUpdatePage(PDFViewCtrl ctrl, long downloader, int page, int count) {
        try {
            DownloaderUpdatePage(ctrl.nativeHandle, downloader, page, count);
        } catch (Exception e) {
        }
    }


    public static boolean isVertical(PagePresentationMode mode) {
        return mode == PagePresentationMode.SINGLE_VERT
                || mode == PagePresentationMode.FACING_VERT
                || mode == PagePresentationMode.FACING_COVER_VERT;
    }


    // Follows the action chain; the visited set guards against cycles.
    public static boolean containsHandledAction(Obj obj, HashSet visited) {
        if (obj != null) {
            try {
                Long objHandle = obj.handle;
                if (!visited.contains(objHandle)) {
                    visited.add(objHandle);
                    Action action = new Action(obj);
                    int type = action.getType();
                    // True if this action or any later one in its chain has type 13, 0 or 9. A
                    // handle already visited ends that branch with false.
                    return type == 13 || type == 0 || type == 9
                            || containsHandledAction(Obj.create(Action.GetNext(action.handle), action.ref), visited);
                }
            } catch (PDFNetException e) {
                // A native error ends the search and counts as not found.
                e.printStackTrace();
            }
        }
        return false;
    }


    public static String readStreamToString(InputStream stream) {
        if (stream == null) {
            // A null stream yields an empty string rather than an error.
            return "";
        }
        StringBuilder builder = new StringBuilder();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(stream));
            while (true) {
                // readLine drops line endings, so the lines are joined with no separator. An
                // IOException returns what was read so far.
                String line = reader.readLine();
                if (line == null) {
                    break;
                }
                builder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return builder.toString();
    }


    public final void addPageChangeListener(PageChangeListener listener) {
        // Created on first use. Duplicates are kept, unlike region and conversion listeners.
        if (pageListeners == null) {
            pageListeners = new CopyOnWriteArrayList<>();
        }
        pageListeners.add(listener);
    }


    public final int getAnnotTypeUnder(double x, double y) {
        try {
            return GetAnnotTypeUnder(nativeHandle, x, y);
        } catch (Exception e) {
            e.printStackTrace();
            // 28 is the fallback type returned when the native call throws.
            return 28;
        }
    }


    public final String redo() throws PDFNetException {
        // An external annotation manager, when set, takes over redo from the viewer.
        ExternalAnnotManager manager = externalAnnotManager;
        if (manager != null) {
            return ExternalAnnotManager.Redo(manager.handle);
        }
        return Redo(nativeHandle);
    }


    public final void addRegionListener(RegionListener listener) {
        if (annotListeners == null) {
            annotListeners = new ArrayList<>();
        }
        // A listener that is already registered is not added again.
        if (!annotListeners.contains(listener)) {
            annotListeners.add(listener);
        }
    }


    public final Annot getAnnotationAt(int x, int y) {
        if (pdfDoc != null) {
            // The thresholds are given in dp so hit tolerance scales with screen density.
            double distanceThreshold = dpToPx(15.0f);
            double minimumLineWeight = dpToPx(7.0f);
            try {
                return new Annot(GetAnnotationAt(nativeHandle, x, y, distanceThreshold, minimumLineWeight), this);
            } catch (Exception e) {
            }
        }
        return null;
    }


    public final void refreshAndUpdate(ViewChangeCollection collection) throws PDFNetException {
        RefreshAndUpdate(nativeHandle, collection.handle);
    }


    public final void addConversionListener(ConversionListener listener) {
        if (conversionListeners == null) {
            conversionListeners = new CopyOnWriteArrayList<>();
        }
        if (!conversionListeners.contains(listener)) {
            conversionListeners.add(listener);
        }
    }


    public final ArrayList<Annot> getAnnotationListAt(int x1, int y1, int x2, int y2) {
        ArrayList<Annot> list = new ArrayList<>();
        try {
            for (long annot : GetAnnotationListAt(nativeHandle, x1, y1, x2, y2)) {
                list.add(new Annot(annot, this));
            }
        } catch (Exception e) {
        }
        return list;
    }


    public final void requestRender() {
        long ptr = nativeHandle;
        // No render is asked for without a native view or while paused.
        if (ptr != 0L && !isPaused) {
            try {
                RequestRender(ptr);
            } catch (Exception e) {
                Log.e("PDFNet", "RR1 " + e.getMessage());
                // After a failure the renderer is reset and the request is tried once more. A
                // second failure is only logged.
                cancelRendering();
                try {
                    RequestRender(nativeHandle);
                } catch (Exception e2) {
                    if (e2.getMessage() != null) {
                        Log.e("PDFNet", "RR2 " + e2.getMessage());
                    }
                }
            }
        }
    }


    /** Same as requestRender. */
    public final void requestRenderSafe() {
        requestRender();
    }


    public final TileRegion getTileRegion(int page, long key) {
        // The tile and its region are read while cacheLock is held.
        this.cacheLock.lock();
        try {
            Tile tile = tileCache.findTile(page, key, 1);
            if (tile == null) {
                return null;
            }
            TileRegion region = tile.region;
            if (region == null) {
                return null;
            }
            return TileRegion.copy(region);
        } finally {
            this.cacheLock.unlock();
        }
    }


    public final void resume() {
        // isPaused must be cleared before requestRender, which does nothing while paused.
        isPaused = false;
        if (layoutDirty) {
            requestLayout();
        }
        if (nativeHandle != 0L && pdfDoc != null) {
            requestRenderSafe();
        }
        LifecycleListener listener = lifecycleListener;
        if (listener != null) {
            listener.onResume();
        }
    }


    public final double clampZoom(double zoom) {
        int mode = this.zoomLimitMode;
        // Mode 3 turns clamping off and leaves the hit flags as they were.
        if (mode == 3) {
            return zoom;
        }
        double minZoom;
        double maxZoom;
        // In mode 2 the limits are factors of a reference zoom, e.g. minZoomLimit 0.5 with
        // refZoomMin 2.0 gives a floor of 1.0. Page mode uses its own reference pair.
        if (mode == 2) {
            if (isPageMode) {
                minZoom = minZoomLimit * pageModeRefZoomMin;
                maxZoom = maxZoomLimit * pageModeRefZoomMax;
            } else {
                minZoom = minZoomLimit * refZoomMin;
                maxZoom = maxZoomLimit * refZoomMax;
            }
        } else {
            minZoom = minZoomLimit;
            maxZoom = maxZoomLimit;
        }
        // A negative limit turns that bound off. The max check comes last, so if min exceeds max,
        // max wins.
        if (minZoom >= 0.0 && zoom < minZoom) {
            if (DEBUG) {
                Log.d(TAG, "scale: hit MIN_ZOOM");
            }
            hitMinZoom = true;
            zoom = minZoom;
        } else {
            hitMinZoom = false;
        }
        if (maxZoom >= 0.0 && zoom > maxZoom) {
            if (DEBUG) {
                Log.d(TAG, "scale: hit MAX_ZOOM");
            }
            hitMaxZoom = true;
            return maxZoom;
        }
        hitMaxZoom = false;
        return zoom;
    }


    public final ArrayList<Annot> getAnnotationsOnPage(int page) {
        ArrayList<Annot> list = new ArrayList<>();
        try {
            for (long annot : GetAnnotationsOnPage(nativeHandle, page)) {
                list.add(new Annot(annot, this));
            }
        } catch (Exception e) {
        }
        return list;
    }


    public final void rotateClockwise() {
        RotateClockwise(nativeHandle);
    }


    // Bounding box of all page rects in the content area, plus page spacing on both sides.
    public final void getCanvasSize(int[] outSize) {
        double[] rects = getPageRects(0.0, 0.0, contentWidth, contentHeight);
        int minX;
        int maxX;
        int minY;
        int maxY;
        if (rects.length > 0) {
            minX = (int) Math.min(rects[1], rects[3]);
            maxX = (int) Math.max(rects[1], rects[3]);
            minY = (int) Math.min(rects[2], rects[4]);
            maxY = (int) Math.max(rects[2], rects[4]);
            int length = rects.length;
            for (int idx = 5; idx < length; idx += 5) {
                int x1Idx = idx + 1;
                int x2Idx = idx + 3;
                minX = (int) Math.min(rects[x1Idx], Math.min(rects[x2Idx], minX));
                maxX = (int) Math.max(rects[x1Idx], Math.max(rects[x2Idx], maxX));
                int y1Idx = idx + 2;
                int y2Idx = idx + 4;
                minY = (int) Math.min(rects[y1Idx], Math.min(rects[y2Idx], minY));
                maxY = (int) Math.max(rects[y1Idx], Math.max(rects[y2Idx], maxY));
            }
        } else {
            // With no page rects the size is just twice the spacing.
            minX = 0;
            maxX = 0;
            minY = 0;
            maxY = 0;
        }
        // Each axis gets page spacing on both sides. Pages spanning x 10..610 with spacing 5 give
        // a width of 610.
        int[] spacing = GetPageSpacing(nativeHandle);
        int spacingX = spacing[2];
        outSize[0] = maxX - minX + spacingX + spacingX;
        int spacingY = spacing[3];
        outSize[1] = maxY - minY + spacingY + spacingY;
    }


    public final void rotateCounterClockwise() {
        RotateCounterClockwise(nativeHandle);
    }


    public final void takeSnapshot(float focusX, float focusY) {
        snapshotZoom = (float) getZoom();
        snapshotFocusX = focusX;
        snapshotFocusY = focusY;
        // An existing snapshot is reused while it is valid and dirty rects are pending. Zoom and
        // focus above are still updated, so they always describe the latest request.
        if (!snapshotInvalid && this.pageBitmap != null && dirtyRects.size() > 0) {
            return;
        }
        try {
            snapshotLock.lock();
            try {
                Bitmap bitmap = this.pageBitmap;
                // The bitmap is replaced only when its size no longer matches the view. The old
                // one goes back to the pool first, and a fresh ARGB_8888 bitmap is made only when
                // the pool gives none.
                if (bitmap == null || bitmap.getWidth() != viewWidth || this.pageBitmap.getHeight() != viewHeight) {
                    BitmapPool pool = BitmapPool.INSTANCE;
                    pool.recycle(this.pageBitmap);
                    Bitmap pooled = pool.obtain(viewWidth, viewHeight);
                    this.pageBitmap = pooled == null ? Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888) : pooled;
                }
                boolean taken = takeSnapshot(this.pageBitmap);
                if (taken) {
                    snapshotInvalid = false;
                    snapshotCanvasId = getCurCanvasId();
                    if (dirtyRects.size() == 0) {
                        Log.e("DRAW", "Error, we got a snapshot, but rects are empty");
                    }
                } else {
                    Log.e("DRAW", "Error, couldn't take a snapshot");
                    // A failed render is treated like memory pressure, and snapshotInvalid stays
                    // set so the next call tries again.
                    docUpdateHandler.requestUpdate();
                }
            } finally {
                snapshotLock.unlock();
            }
        } catch (Exception e) {
            return;
        } catch (OutOfMemoryError e) {
            if (DEBUG_MEMORY) {
                logNative(4, "No snapshot due to out of memory", getLineNumber(true));
            } else {
                Log.e("PDFNet", "No snapshot due to out of memory");
            }
            // Running out of memory is logged and answered by freeing memory, not rethrown.
            docUpdateHandler.requestUpdate();
        }
    }


    public final LinkInfo getLinkAt(int x, int y) throws PDFNetException {
        return GetLinkAt(nativeHandle, x, y);
    }


    public final void select(double x1, double y1, double x2, double y2) {
        Select(nativeHandle, x1, y1, x2, y2);
    }


    public final void updateCurrentPage(int page) {
        int minScroll = 0;
        turnPage(0, page, false);
        InteractionState state = this.pageState;
        state.targetPage = page;
        state.pendingPage = -1;
        PDFViewCtrl owner = state.owner;
        OverScroller scroller;
        if (isVertical(owner.presentationMode)) {
            scroller = owner.verticalScroller;
        } else {
            scroller = owner.horizontalScroller;
        }
        // Only the scroller for the current orientation is stopped, so no pending fling moves the
        // view after the page change.
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
        state.pendingFling = false;
        state.needsAdjust = false;
        state.busy = false;
        state.ready = false;
        state.scrollStarted = false;
        state.scrolling = false;
        state.needsScrollX = false;
        state.needsScrollY = false;
        state.scrollOffsetX = 0;
        state.scrollOffsetY = 0;
        ArrayList<ScrollListener> listeners = state.owner.scrollListeners;
        if (listeners != null) {
            for (ScrollListener listener : listeners) {
                // Listeners are told the offsets are back to zero.
                listener.onScrollOffsetChanged(state.scrollOffsetX, state.scrollOffsetY);
            }
        }
        state.scrollDirection = 0;
        PDFViewCtrl stateOwner = state.owner;
        stateOwner.scrollPhase = ScrollPhase.END;
        // Removing queued messages first leaves at most one END notification pending.
        stateOwner.pageChangeHandler.removeMessages(0);
        state.owner.pageChangeHandler.sendEmptyMessage(0);
        state.settled = false;
        // Cached page rects belong to the old position and are cleared before redraw.
        state.owner.pageRectCache.clear();
        state.owner.conversion.setSuspended(false);
        state.owner.invalidate();
        // From here on only page mode repositions. Going back to an earlier page lands at its far
        // end (max scroll), going forward lands at its start.
        if (isPageMode) {
            if (isVertical(presentationMode)) {
                int maxScrollY = contentHeight - viewHeight;
                int maxScrollX = Math.max(0, getPageRight(getPageRectsOnCanvas(this.pageState.currentPage)) - viewWidth);
                int previousPage = this.pageState.previousPage;
                int currentPage = this.pageState.currentPage;
                if (previousPage > currentPage) {
                    scrollTo(maxScrollX, maxScrollY);
                } else if (previousPage < currentPage) {
                    scrollTo(0, 0);
                }
                // Integer.MIN_VALUE marks a page with no saved horizontal offset. A saved one wins
                // over the edge chosen above when the page changed.
                int saved = savedScrollX.get(this.pageState.currentPage, Integer.MIN_VALUE);
                int prev = this.pageState.previousPage;
                if (prev != this.pageState.currentPage) {
                    if (saved != Integer.MIN_VALUE) {
                        scrollTo(saved, getVScrollInt());
                        return;
                    }
                } else if (this.pageState.hasPendingScroll) {
                    this.pageState.hasPendingScroll = false;
                    if (saved != Integer.MIN_VALUE) {
                        scrollTo(saved, this.pageState.targetScrollY - computeScrollOffsetForPage(prev));
                        return;
                    }
                    int mid = getPageMidOffset(prev);
                    scrollTo(this.pageState.anchorOffset >= mid ? maxScrollX : minScroll,
                            this.pageState.targetScrollY - computeScrollOffsetForPage(this.pageState.previousPage));
                }
                return;
            }
            int maxScrollX = contentWidth - viewWidth;
            int maxScrollY = Math.max(0, getPageBottom(getPageRectsOnCanvas(this.pageState.currentPage)) - viewHeight);
            int previousPage = this.pageState.previousPage;
            int currentPage = this.pageState.currentPage;
            // In right-to-left layout the horizontal ends are swapped, so moving forward starts at
            // maxScrollX.
            if (rightToLeft) {
                if (previousPage > currentPage) {
                    scrollTo(0, maxScrollY);
                } else if (previousPage < currentPage) {
                    scrollTo(maxScrollX, 0);
                }
            } else {
                if (previousPage > currentPage) {
                    scrollTo(maxScrollX, maxScrollY);
                } else if (previousPage < currentPage) {
                    scrollTo(0, 0);
                }
            }
            // Integer.MIN_VALUE marks a page with no saved vertical offset.
            int saved = this.savedScrollY.get(this.pageState.currentPage, Integer.MIN_VALUE);
            int prev = this.pageState.previousPage;
            if (prev != this.pageState.currentPage) {
                if (saved != Integer.MIN_VALUE) {
                    scrollTo(getHScrollInt(), saved);
                    return;
                }
            } else if (this.pageState.hasPendingScroll) {
                this.pageState.hasPendingScroll = false;
                if (saved != Integer.MIN_VALUE) {
                    scrollTo(this.pageState.targetScrollX - computeScrollOffsetForPage(prev), saved);
                    return;
                }
                int mid = getPageMidOffset(prev);
                int y = this.pageState.anchorOffset >= mid ? maxScrollY : minScroll;
                scrollTo(this.pageState.targetScrollX - computeScrollOffsetForPage(this.pageState.previousPage), y);
            }
        }
    }


  public final int getPageNumberAt(double x, double y) {
    return GetPageNumberFromScreenPt(this.nativeHandle, x, y);
  }


  /** Same as getPageNumberAt. */
  public final int getPageNumberFromScreenPt(double x, double y) {
    return getPageNumberAt(x, y);
  }


  public final void selectByHighlights(Highlights highlights) {
    if (SelectByHighlights(this.nativeHandle, highlights.handle)) {
      if (!isContinuous(this.presentationMode)) {
        updatePageOffsets();
      }
      // Runs only when the native selection succeeded. Outside continuous modes the layout is
      // recomputed before the scroll position is reapplied.
      scrollTo(getHScrollInt(), getVScrollInt());
      invalidate();
    }
  }


  public final Rect getPageRectForAnnot(Annot annot, int page) throws PDFNetException {
    Rect rect = getScreenRectForAnnot(annot, page);
    double[] first = convScreenPtToPagePt(rect.getX1(), rect.getY1(), page);
    double x1 = first[0];
    double y1 = first[1];
    double[] second = convScreenPtToPagePt(rect.getX2(), rect.getY2(), page);
    double x2 = second[0];
    double y2 = second[1];
    // Converting to page coordinates can swap which corner is lower or further left, so the
    // corners are put back in order.
    double minX = x1 < x2 ? x1 : x2;
    double maxX = x1 > x2 ? x1 : x2;
    double minY = y1 < y2 ? y1 : y2;
    double maxY = y1 > y2 ? y1 : y2;
    return new Rect(minX, minY, maxX, maxY);
  }


  public final boolean selectByRect(double x1, double y1, double x2, double y2) {
    return SelectByRect(this.nativeHandle, x1, y1, x2, y2);
  }


  public final ColorPt getPostProcessedColor(ColorPt color) {
    return new ColorPt(GetPostProcessedColor(this.nativeHandle, color.handle));
  }


  public final boolean selectByStructWithSmartSnapping(double x1, double y1, double x2, double y2) {
    return SelectByStructWithSmartSnapping(this.nativeHandle, x1, y1, x2, y2);
  }


  public final Rect getScreenRectForAnnot(Annot annot, int page) throws PDFNetException {
    return new Rect(GetScreenRectForAnnot(this.nativeHandle, annot.handle, page));
  }


  public final void selectBySelection(NativeArrayHolder selection) {
    SelectBySelection(this.nativeHandle, selection.handle);
  }


  public final int getPageCanvasOffset(int page) {
    PagePresentationMode mode = getPagePresentationMode();
    boolean vertical = isVertical(mode);
    int offset = 0;
    int reversed;
    if (!vertical && this.rightToLeft) {
      reversed = 1;
    } else {
      reversed = 0;
    }
    int pageCount = getPageCount();
    if (this.variablePageSizes) {
      // Pages differ in size, so offsets come from a table built from the per-page canvas sizes.
      int lastSlot;
      // Odd-count FACING and even-count FACING_COVER layouts leave one spread half empty, so the
      // table needs a slot past the last page (pageCount + 1). The table is sized pageCount + 2
      // below so that slot always fits.
      if ((mode != PagePresentationMode.FACING_COVER && mode != PagePresentationMode.FACING_COVER_VERT
          || !isCoverPage(pageCount))
          && (mode != PagePresentationMode.FACING && mode != PagePresentationMode.FACING_VERT || isCoverPage(pageCount))) {
        lastSlot = pageCount;
      } else {
        lastSlot = pageCount + 1;
      }
      int step;
      // Every mode except SINGLE and SINGLE_VERT fills only every second slot, one entry per
      // two-page spread.
      if (mode != PagePresentationMode.SINGLE && mode != PagePresentationMode.SINGLE_VERT) {
        step = 2;
      } else {
        step = 1;
      }
      // The table is built once and reused until handleCanvasSizeChanged clears
      // pageOffsetTableValid. While the layout is frozen the previous table is read as is.
      if (!isLayoutFrozen() && !this.pageOffsetTableValid) {
        int spacing = (int) this.pageLayout.pageSpacing;
        long[] sizes = getAllCanvasPixelSizes();
        // With no canvas sizes yet there is nothing to measure, so every page sits at offset 0 and
        // the table stays invalid.
        if (sizes == null || sizes.length == 0) {
          return 0;
        }
        (this.pageOffsetTable = new int[pageCount + 2])[0] = 0;
        int slot;
        if (mode != PagePresentationMode.FACING && mode != PagePresentationMode.FACING_VERT) {
          slot = 1;
        } else {
          slot = 2;
        }
        int sizeIndex;
        if (reversed == 0) {
          sizeIndex = 1;
        } else {
          // The sizes array is read in groups of three, taking the middle value of each group.
          // Forward it reads 1, 4, 7 and so on; right-to-left it starts at the middle of the last
          // group and steps back by three.
          sizeIndex = sizes.length - 2;
        }
        int sizeStep = reversed == 0 ? 3 : -3;
        int total = 0;
        // Each filled slot holds the running total of size plus spacing. For example, sizes 100
        // and 120 with spacing 10 in SINGLE give table[1] = 110 and table[2] = 240, with table[0]
        // = 0.
        while (slot <= lastSlot) {
          int[] table = this.pageOffsetTable;
          total += (int) sizes[sizeIndex] + spacing;
          table[slot] = total;
          slot += step;
          sizeIndex += sizeStep;
        }
        this.pageOffsetTableValid = true;
      }
      int[] table = this.pageOffsetTable;
      if (table != null && table.length != 0) {
        if (reversed != 0) {
          // Right-to-left counts from the far end of the table. FACING_COVER ends one slot earlier
          // because its extra slot is not used from that side.
          int lastIndex = mode == PagePresentationMode.FACING_COVER ? lastSlot - 1 : lastSlot;
          return table[Math.min(table.length - 1, Math.max(0, lastIndex - page))];
        }
        // Clamped to the table bounds, so out-of-range pages get the first or last offset instead
        // of an exception. In SINGLE, page 1 reads table[0] = 0 and page 2 reads table[1].
        return table[Math.min(table.length - 1, Math.max(0, page - step))];
      }
      return 0;
    }
    // With uniform page sizes, right-to-left is handled by mirroring the page number, then using
    // the same cell arithmetic as left-to-right.
    if (reversed != 0) {
      int firstSlot;
      if (getPagePresentationMode() == PagePresentationMode.FACING) {
        if (!isCoverPage(pageCount)) {
          pageCount++;
        }
        firstSlot = 2;
      } else {
        if (getPagePresentationMode() == PagePresentationMode.FACING_COVER && isCoverPage(pageCount)) {
          pageCount++;
        }
        firstSlot = 1;
      }
      // In FACING the count is rounded up to even and mirroring starts at 2. With 5 pages, page 1
      // becomes 2 + (6 - 1) = 7, which is spread index 2, and page 5 becomes 3, which is index 0.
      // In FACING_COVER the count is rounded up to odd, so 4 pages map page 1 to 5 and page 4 to
      // 2.
      page = firstSlot + (pageCount - page);
    }
    int index;
    float cellOffset;
    float spacing;
    if (mode != PagePresentationMode.SINGLE && mode != PagePresentationMode.SINGLE_VERT) {
      if (mode != PagePresentationMode.FACING && mode != PagePresentationMode.FACING_VERT) {
        if (mode != PagePresentationMode.FACING_COVER && mode != PagePresentationMode.FACING_COVER_VERT) {
          // Modes not tested in this chain fall through to offset 0.
          return offset;
        }
        int cellSize = vertical ? this.pageCellHeight : this.pageCellWidth;
        // Cover mode puts page 1 alone in the first cell, so pages 1 | 2,3 | 4,5 map to cells 0, 1
        // and 2.
        index = (page + 1) / 2 - 1;
        cellOffset = cellSize * index;
        spacing = this.pageLayout.pageSpacing;
      } else {
        int cellSize = vertical ? this.pageCellHeight : this.pageCellWidth;
        // Plain facing pairs pages 1,2 | 3,4, so page / 2 - 1 gives cells 0, 1 and so on. Page 1
        // would give -1, so it is expected to arrive already mapped to its even partner.
        index = page / 2 - 1;
        cellOffset = cellSize * index;
        spacing = this.pageLayout.pageSpacing;
      }
    } else {
      int cellSize = vertical ? this.pageCellHeight : this.pageCellWidth;
      index = page - 1;
      cellOffset = cellSize * index;
      spacing = this.pageLayout.pageSpacing;
    }
    // The offset is index × (cell size + spacing). For example, SINGLE page 3 with an 800-pixel
    // cell and 20 spacing gives 2 × 820 = 1640.
    offset = (int) (spacing * index + cellOffset);
    return offset;
  }


  /** Same as getPageCanvasOffset. */
  public final int computeScrollOffsetForPage(int page) {
    return getPageCanvasOffset(page);
  }


  public final void setClientBackgroundColor(int r, int g, int b) throws PDFNetException {
    // Alpha is always forced to 255. Repeating the current colour returns early without a refresh.
    int argb = Color.argb(255, r, g, b);
    if (this.backgroundColor != argb) {
      int red = Color.red(argb);
      int green = Color.green(argb);
      int blue = Color.blue(argb);
      int alpha = Color.alpha(argb);
      // Components are passed as Java bytes, so values above 127 arrive as negative numbers with
      // the same bit pattern.
      SetBackgroundColor(this.nativeHandle, (byte) red, (byte) green, (byte) blue, (byte) alpha);
      this.backgroundColor = argb;
      setBackgroundColor(argb);
      this.mBackgroundPaint.setColor(this.backgroundColor);
      invalidate();
      update(false);
    }
  }


  public final void handleCanvasSizeChanged() {
    // The offset caches are dropped before recalculateLayout, so the new layout never reads
    // offsets from the old canvas size.
    this.pageOffsetTableValid = false;
    this.pageOffsetsX.clear();
    this.pageOffsetsY.clear();
    this.contentWidth = GetTilingRegionWidth(this.nativeHandle);
    this.contentHeight = GetTilingRegionHeight(this.nativeHandle);
    this.tileCache.setCurrentCanvas(getCurCanvasId());
    this.conversion.showProgress();
    // With variable page sizes and a frozen layout, the layout is kept as is. The caches are still
    // invalidated and rebuilt once it unfreezes.
    if (!this.variablePageSizes || !isLayoutFrozen()) {
      updatePageOffsets();
    }
    // Listeners run last, so they see the new tiling size, canvas id and layout.
    CopyOnWriteArrayList<CanvasSizeListener> listeners = this.canvasSizeListeners;
    if (listeners != null) {
      for (CanvasSizeListener sizeListener : listeners) {
        sizeListener.onCanvasSizeChanged();
      }
    }
  }


  /** Same as handleCanvasSizeChanged. */
  public final void resetCanvasState() {
    handleCanvasSizeChanged();
  }


  public final int getPageOffsetAdjustmentX(int page) {
    if (this.variablePageSizes) {
      InteractionState layout = this.pageState;
      if (layout.active) {
        int anchor = layout.anchorPage;
        // The anchor spread gets the stored X offset directly. Every other spread gets that offset
        // minus the anchor page's canvas offset.
        return anchor == getSpreadEndPage(page) ? this.pageLayout.offsetX : this.pageLayout.offsetX - getPageCanvasOffset(anchor);
      }
    }
    return 0;
  }


  public final void setColorPostProcessColors(int whiteColor, int blackColor) throws PDFNetException {
    SetColorPostProcessColors(this.nativeHandle, whiteColor, blackColor);
    this.postProcessColor = whiteColor;
    this.postProcessPaint.setColor(whiteColor);
    update(false);
  }


  public final void saveZoomAnchor(float x, float y) {
    // Conversion updates are stopped first. The anchor is then recorded in screen, canvas and page
    // coordinates, using the page under the point.
    this.conversion.hideProgress();
    this.anchorZoom = (float) getZoom();
    this.anchorScreenX = x;
    this.anchorScreenY = y;
    this.anchorCurrentPage = getCurrentPage();
    double screenX = this.anchorScreenX;
    double screenY = this.anchorScreenY;
    double[] canvasPt = ConvScreenPtToCanvasPt(this.nativeHandle, screenX, screenY);
    this.anchorCanvasX = (float) canvasPt[0];
    this.anchorCanvasY = (float) canvasPt[1];
    int page = this.anchorPageNumber = getPageNumberAt(this.anchorScreenX, this.anchorScreenY);
    double[] pagePt = convScreenPtToPagePt(this.anchorScreenX, this.anchorScreenY, page);
    this.anchorPageX = (float) pagePt[0];
    this.anchorPageY = (float) pagePt[1];
  }


  public final int getPageOffsetAdjustmentY(int page) {
    boolean variable = this.variablePageSizes;
    int adjustment = 0;
    if (variable) {
      InteractionState layout = this.pageState;
      if (layout.active) {
        int anchor = layout.anchorPage;
        int spreadPage = getSpreadEndPage(page);
        if (spreadPage == anchor) {
          adjustment = this.pageLayout.offsetY;
        } else if (spreadPage < anchor) {
          double[] position = this.pagePositions.get(spreadPage);
          if (position != null) {
            // Spreads before the anchor are shifted by how much their pixel extent exceeds the
            // uniform cell height, never by a negative amount.
            adjustment = Math.max(0, getPixelExtent(position) - this.pageCellHeight);
          }
        }
        if (spreadPage != anchor) {
          // Integer.MIN_VALUE marks "nothing stored". A stored value for a non-anchor spread
          // overrides whatever was computed above.
          int stored = this.pageOffsetsY.get(spreadPage, Integer.MIN_VALUE);
          if (stored != Integer.MIN_VALUE) {
            adjustment = stored;
          }
        }
      }
    }
    return adjustment;
  }


  public final void setDevicePixelDensity(double dpi, double scaleFactor) {
    SetDevicePixelDensity(this.nativeHandle, dpi, scaleFactor);
  }


  public final NativeArrayHolder getSelection(int page) {
    return new NativeArrayHolder(GetSelection(this.nativeHandle, page));
  }


  public final void setPageSpacing(int columnSpacing, int rowSpacing, int horizontalPadding, int verticalPadding) {
    this.columnSpacing = columnSpacing;
    this.rowSpacing = rowSpacing;
    this.horizontalPadding = horizontalPadding;
    // verticalPadding is only forwarded to the native side and not kept in a field.
    SetPageSpacing(this.nativeHandle, columnSpacing, rowSpacing, horizontalPadding, verticalPadding);
  }


  public final boolean canRedo() throws PDFNetException {
    return CanRedo(this.nativeHandle);
  }


  public final void getThumbAsync(int page) throws PDFNetException {
    GetThumbAsync(this.nativeHandle, page, this.thumbCallbackHandle);
  }


  public final void setPageViewModeAt(PageViewMode mode, int x, int y, boolean animate) {
    if (!animate) {
      setPageViewMode(mode);
      return;
    }
    // Start rectangles and the zoom anchor must be captured before the mode changes. The end
    // rectangles are captured only after updateLayout has applied it.
    this.zoomAnimator.running = true;
    if (this.variablePageSizes) {
      if (isVertical(this.presentationMode)) {
        this.startOffsetY = getPageCanvasOffset(getCurCanvasId());
      } else {
        this.startOffsetX = getPageCanvasOffset(getCurCanvasId());
      }
    }
    updatePageRects(this.startOffsetY);
    float focusX = x;
    float focusY = y;
    saveZoomAnchor(focusX, focusY);
    saveZoomAnchor(focusX, focusY);
    this.annotations.clear();
    setPageViewMode(mode);
    updateViewRects();
    updateRenderedRects(this.startOffsetY);
    requestInvalidateOnAnimation();
    boolean continuous = isContinuous(this.presentationMode);
    boolean vertical = isVertical(this.presentationMode);
    // Outside continuous modes the end rectangles come back relative to the current scroll, so
    // they are shifted along the scrolling axis to match the start rectangles.
    if (!continuous) {
      if (vertical) {
        this.zoomEndRect.top += (float) getScrollY();
        this.zoomEndRect.bottom += (float) getScrollY();
      } else {
        this.zoomEndRect.left += (float) getScrollX();
        this.zoomEndRect.right += (float) getScrollX();
      }
      for (int idx = 0; idx < this.zoomEndPageRects.size(); idx++) {
        RectF pageRect = this.zoomEndPageRects.valueAt(idx);
        if (vertical) {
          pageRect.top += (float) getScrollY();
          pageRect.bottom += (float) getScrollY();
        } else {
          pageRect.left += (float) getScrollX();
          pageRect.right += (float) getScrollX();
        }
      }
    }
    AnnotPainterListener painterListener = this.toolManager;
    if (painterListener != null) {
      painterListener.onDoubleTapZoomAnimationBegin();
    }
    this.animator.start(this.visibleRect, this.zoomEndRect, this.pageRects, this.zoomEndPageRects);
    this.zoomAnimating = true;
  }


  public final boolean canUndo() throws PDFNetException {
    return CanUndo(this.nativeHandle);
  }


  public final double getZoomForViewMode(PageViewMode viewMode) throws PDFNetException {
    // Only the three fit modes have a reference zoom. ZOOM and NOT_DEFINED throw.
    if (viewMode != PageViewMode.FIT_PAGE && viewMode != PageViewMode.FIT_WIDTH && viewMode != PageViewMode.FIT_HEIGHT) {
      throw new PDFNetException("", 0L, "PDFViewCtrl", "getZoomForViewMode",
          "viewMode must be one of PageViewMode.FIT_PAGE, PageViewMode.FIT_WIDTH, or PageViewMode.FIT_HEIGHT");
    }
    return GetRefZoom(this.nativeHandle, viewMode.value);
  }


  public final void setZoom(double zoom) {
    // The zoom is clamped first. The canvas-size handling must run before scrollTo so that the
    // scroll uses the new canvas extents.
    double clamped = clampZoom(zoom);
    SetZoom(this.nativeHandle, clamped, false);
    resetCanvasState();
    scrollTo(getHScrollInt(), getVScrollInt());
  }


  /** Same as setZoom. */
  public final void setZoomLevel(double zoom) {
    setZoom(zoom);
  }


  public final void cancelAllThumbRequests() throws PDFNetException {
    long handle = this.nativeHandle;
    if (handle != 0L) {
      CancelAllThumbRequests(handle);
    }
  }


  /**
   * Returns the page that closes the spread holding the given page in facing modes.
   */
  public final int getSpreadEndPage(int page) {
    PagePresentationMode mode = getPagePresentationMode();
    // FACING and FACING_VERT move odd pages to the next page (3 → 4). FACING_COVER and
    // FACING_COVER_VERT move even pages (2 → 3). Every other mode returns the page unchanged.
    return (mode != PagePresentationMode.FACING && mode != PagePresentationMode.FACING_VERT
        ? (mode == PagePresentationMode.FACING_COVER || mode == PagePresentationMode.FACING_COVER_VERT) && isCoverPage(page)
        : !isCoverPage(page)) ? page + 1 : page;
  }


  public final void zoomTo(int x, int y, double zoom, boolean smooth, boolean animate) {
    if (!animate) {
      if (!smooth) {
        setZoomAt(x, y, zoom);
      } else {
        setZoomAt(x, y, zoom);
      }
      return;
    }
    this.zoomAnimator.running = true;
    if (this.variablePageSizes) {
      if (isVertical(this.presentationMode)) {
        this.startOffsetY = getPageCanvasOffset(getCurCanvasId());
      } else {
        this.startOffsetX = getPageCanvasOffset(getCurCanvasId());
      }
    }
    updatePageRects(this.startOffsetY);
    float focusX = x;
    float focusY = y;
    saveZoomAnchor(focusX, focusY);
    saveZoomAnchor(focusX, focusY);
    // The animation starts only when the zoom call reports a change. Otherwise the new zoom has
    // already been applied without animation.
    if (!smooth ? setZoomAt(x, y, zoom) : setZoomAtPoint(focusX, focusY, zoom)) {
      updateViewRects();
      updateRenderedRects(this.startOffsetY);
      requestInvalidateOnAnimation();
      // Outside continuous modes the end rectangles are shifted by the saved start offsets on both
      // axes.
      if (!isContinuous(this.presentationMode)) {
        RectF endRect = this.zoomEndRect;
        float left = endRect.left;
        float offsetX = this.startOffsetX;
        endRect.left = left + offsetX;
        endRect.right += offsetX;
        float top = endRect.top;
        float offsetY = this.startOffsetY;
        endRect.top = top + offsetY;
        endRect.bottom += offsetY;
        for (int idx = 0; idx < this.zoomEndPageRects.size(); idx++) {
          RectF pageRect = this.zoomEndPageRects.valueAt(idx);
          float pageLeft = pageRect.left;
          float pageOffsetX = this.startOffsetX;
          pageRect.left = pageLeft + pageOffsetX;
          pageRect.right += pageOffsetX;
          float pageTop = pageRect.top;
          float pageOffsetY = this.startOffsetY;
          pageRect.top = pageTop + pageOffsetY;
          pageRect.bottom += pageOffsetY;
        }
      }
      AnnotPainterListener painterListener = this.toolManager;
      if (painterListener != null) {
        painterListener.onDoubleTapZoomAnimationBegin();
      }
      this.animator.start(this.visibleRect, this.zoomEndRect, this.pageRects, this.zoomEndPageRects);
      this.zoomAnimating = true;
    }
  }


  public final void cancelFindText() {
    synchronized (this) {
      // Only acts while a search is pending. The thread is interrupted and queued messages are
      // dropped before the native cancel, and the flag is set last.
      if (this.pendingFindText > 0) {
        Thread thread = this.findTextThread;
        if (thread != null) {
          thread.interrupt();
        }
        this.searchProgressHandler.removeMessages(0);
        CancelFindText(this.nativeHandle);
        this.findTextCancelled = true;
      }
    }
  }


  public final void requestInvalidateOnAnimation() {
    postInvalidateOnAnimation();
  }


  public final boolean setZoomAt(int x, int y, double zoom) {
    double clamped = clampZoom(zoom);
    boolean changed = SetZoom(this.nativeHandle, x, y, clamped, false);
    resetCanvasState();
    scrollTo(getHScrollInt(), getVScrollInt());
    return changed;
  }


  public final void cancelRendering() {
    // Render requests still queued are discarded. The native cancel is skipped for a zero handle
    // and its exceptions are ignored.
    this.renderHandler.removeMessages(0);
    long handle = this.nativeHandle;
    if (handle != 0L) {
      try {
        CancelRendering(handle);
      } catch (Exception e) {}
    }
  }


  public final void handleDoubleTap(MotionEvent event) {
    this.doubleTapped = true;
    AnnotPainterListener painterListener = this.toolManager;
    // A listener that returns true from onDoubleTap consumes the tap. Nothing happens either
    // without a document.
    if ((painterListener != null ? !painterListener.onDoubleTap(event) : true) && this.pdfDoc != null) {
      cancelRendering();
      double zoom = getZoom();
      // When the zoom is more than about 0.01 away from the reference mode's zoom, a double tap
      // returns to that mode. Otherwise it doubles the zoom, clamped, so 1.0 goes to 2.0 and the
      // next tap goes back.
      if (Math.abs(zoom - getReferenceZoom()) > 0.009999999776482582) {
        applyPageViewMode(this.refViewMode, true);
      } else {
        double newZoom = clampZoom(zoom * 2.0);
        setZoomAtPoint(event.getX(), event.getY(), newZoom);
      }
    }
  }


  protected final void initZoomDefaults() throws PDFNetException {
    this.zoomMode = 2;
    this.defaultViewMode = PageViewMode.NOT_DEFINED;
    // Default zoom range is 1.0 to 20.0, and zoomMode starts at 2.
    this.mMinZoom = 1.0;
    this.mMaxZoom = 20.0;
  }


  public final void cancelRenderingAsync() {
    this.renderHandler.removeMessages(0);
    long handle = this.nativeHandle;
    if (handle != 0L) {
      try {
        CancelRenderingAsync(handle);
      } catch (Exception e) {}
    }
  }


  public final boolean hasSelection() {
    return HasSelection(this.nativeHandle);
  }


  public final void setupThumbnails(boolean embedded, boolean runtime, boolean diskCache, int maxSideLength, long maxCacheSize, double maxCachePercent) throws PDFNetException {
    // Rendering is cancelled and the thumbnail queue is emptied before thumbnails are
    // reconfigured. The handler message then restarts thumbnail processing.
    cancelRendering();
    this.thumbQueue.clear();
    SetupThumbnails(this.nativeHandle, embedded, runtime, diskCache, maxSideLength, maxCacheSize, maxCachePercent);
    this.thumbHandler.sendEmptyMessage(0);
  }


  public final void clearSelection() {
    ClearSelection(this.nativeHandle);
  }


  public final boolean hasSelectionOnPage(int page) {
    return HasSelectionOnPage(this.nativeHandle, page);
  }


  public final void showAnnotation(Annot annot) {
    // In local mode the annotation is only removed from the hidden set and the view redrawn. The
    // native side is never told.
    if (this.hideAnnotsLocally) {
      this.hiddenAnnots.remove(annot.handle);
      invalidate();
      return;
    }
    ShowAnnotation(this.nativeHandle, annot.handle);
  }


  public final void closeDoc() throws PDFNetException {
    this.docLock.lock();
    // Lock order is docLock, then renderLock. The tile cache and thumbnail queue are cleared under
    // renderLock so rendering never sees them half emptied.
    try {
      if (this.pdfDoc != null || this.conversionState.conversion != null) {
        cancelAllOperations();
        this.renderLock.lock();
        try {
          this.tileCache.purge(2);
          this.thumbQueue.clear();
        } finally {
          this.renderLock.unlock();
        }
        CloseDoc(this.nativeHandle);
        // docGeneration increases by one on every close, even when only a conversion was open.
        this.docGeneration++;
        ConversionProgress state = this.conversion;
        state.hideProgress();
        state.nextPageIndex = -1;
        state.progressVisible = false;
        state.conversion = null;
        state.renderQueue.clear();
        state.currentRendering = 0L;
        state.isSuspended = false;
        state.delayHandler.removeCallbacksAndMessages(null);
        this.pdfDoc = null;
        cancelAllOperations();
        if (this.pdfDoc != null) {
          this.layoutRequested = true;
          requestLayout();
        }
      }
    } finally {
      this.docLock.unlock();
    }
  }


  /** Same as closeDoc. */
  public final void closeDocument() throws PDFNetException {
    closeDoc();
  }


  public final void hideAnnotation(Annot annot) {
    if (this.hideAnnotsLocally) {
      this.hiddenAnnots.add(annot.handle);
      invalidate();
      return;
    }
    HideAnnotation(this.nativeHandle, annot.handle);
  }


  public final boolean smartZoom(int x, int y) {
    cancelRendering();
    boolean zoomed = false;
    try {
      // A false result and an exception both go to handleZoomFailure, and both return false.
      zoomed = SmartZoom(this.nativeHandle, x, y);
      if (zoomed) {
        resetCanvasState();
        scrollTo(getHScrollInt(), getVScrollInt());
      } else {
        requestRenderSafe();
      }
    } catch (Exception e) {
      requestRenderSafe();
    }
    return zoomed;
  }


  public final void notifyClose() {
    AnnotPainterListener painterListener = this.toolManager;
    if (painterListener != null) {
      painterListener.onClose();
    }
  }


  public final void cancelAllOperations() {
    // Any exception stops the remaining cancellation steps and is swallowed, so callers never see
    // a failure here.
    try {
      // Listeners are told about a pending download with FAILED, page 0 and "cancelled" before the
      // document is closed.
      if (this.downloadInProgress) {
        CopyOnWriteArrayList<DocumentLoadListener> list = this.docListeners;
        if (list != null) {
          for (DocumentLoadListener docListener : list) {
            docListener.onDownloadEvent(DownloadEvent.FAILED, 0, "cancelled");
          }
        }
        CloseDoc(this.nativeHandle);
        this.downloadInProgress = false;
      }
      cancelAllThumbRequests();
      cancelRendering();
      cancelFindText();
      notifyClose();
      invalidate();
    } catch (Exception e) {}
  }


  public final PointF snapToNearestInDoc(double x, double y) {
    double[] snapped = SnapToNearestInDoc(this.nativeHandle, x, y);
    return new PointF((float) snapped[0], (float) snapped[1]);
  }


  public final double[] convPagePtToCanvasPt(double x, double y, int page) {
    return ConvPagePtToCanvasPt(this.nativeHandle, x, y, page);
  }


  public final String takeSnapshot(String path) throws PDFNetException {
    ExternalAnnotManager manager = this.externalAnnotManager;
    if (manager != null) {
      // With an external annotation manager the snapshot goes through it and its result is
      // returned. Otherwise this returns null.
      return ExternalAnnotManager.TakeSnapshot(manager.handle, path);
    }
    TakeSnapshot(this.nativeHandle, path);
    return null;
  }


	/**
	 * Converts a point from page coordinates to screen coordinates and adds the scrolled position.
	 *
	 * @param x The x coordinate of <i>pt</i>.
	 * @param y The y coordinate of <i>pt</i>.
	 * @param page_num The page number.
	 *
	 * @return the point in an array of 2 elements.
	 */
	public final double[] pagePtToScrollPt(double x, double y, int page_num) {
		boolean scrollClamped = false;
		int adjustedPage = getSpreadEndPage(page_num);

		double[] result = getPageOffsets(x, y, page_num);

		// In single-page modes, when the page fits the view along the scroll axis or a page scroll
		// is running, the offset of the target page is used on that axis instead of the live
		// scroll position.
		if (!isContinuous(presentationMode)) {
			if (isVertical(presentationMode)) {
				if (viewHeight == contentHeight || pageState.scrolling) {
					result[0] += getScrollX();
					result[1] += computeScrollOffsetForPage(adjustedPage);
					scrollClamped = true;
				}
			} else {
				if (viewWidth == contentWidth || pageState.scrolling) {
					result[0] += computeScrollOffsetForPage(adjustedPage);
					result[1] += getScrollY();
					scrollClamped = true;
				}
			}
			if (!scrollClamped) {
				result[0] += getScrollX();
				result[1] += getScrollY();
			}
		} else {
			result[0] += getScrollX();
			result[1] += getScrollY();
		}

		return result;
	}


	/**
	 * Returns true when the request was handled. Continuous modes never handle it.
	 */
	public final boolean advancePage(int currentPage, boolean forward) {
		if (isContinuous(presentationMode)) {
			return false;
		}
		if (isVertical(presentationMode)) {
			// When the page fits the view, this steps one page in the requested direction, but
			// only within 1..getPageCount().
			if (viewHeight == contentHeight) {
				if (forward) {
					if (currentPage < getPageCount()) {
						turnPage(1, 0, false);
						return true;
					}
				} else if (currentPage > 1) {
					turnPage(-1, 0, false);
					return true;
				}
				return false;
			}
			if (currentPage > 0) {
				if (continuousMode) {
					verticalOffset = computeScrollOffsetForPage(getCurCanvasId());
				}
				// The scroll position relative to the current page. A page turn happens only
				// within 1px of the far or near edge.
				int pivot = getScrollY() - verticalOffset;
				if (forward) {
					if (getHeight() + pivot >= contentHeight - 1.0F) {
						if (currentPage < getPageCount()) {
							pageState.resetState();
							pageState.scrollToPage(pageState.nextPage(getCurCanvasId()), 0);
						}
						// At the edge this returns true even on the last page, so the request is
						// consumed without a page change.
						return true;
					}
				} else if (pivot <= 1.0F) {
					if (currentPage > 1) {
						pageState.resetState();
						pageState.resetState();
						pageState.scrollToPage(pageState.previousPage(getCurCanvasId()), 0);
					}
					return true;
				}
			}
		} else {
			if (viewWidth == contentWidth) {
				if (forward) {
					if (currentPage < getPageCount()) {
						turnPage(1, 0, false);
						return true;
					}
				} else if (currentPage > 1) {
					turnPage(-1, 0, false);
					return true;
				}
				return false;
			}
			if (currentPage > 0) {
				if (continuousMode) {
					horizontalOffset = computeScrollOffsetForPage(getCurCanvasId());
				}
				int pivot = getScrollX() - horizontalOffset;
				if (forward) {
					if (getWidth() + pivot >= contentWidth - 1.0F) {
						if (currentPage < getPageCount()) {
							// In right-to-left mode, moving forward goes to the previous page
							// index and moving back goes to the next one.
							if (!rightToLeft) {
								pageState.resetState();
								pageState.scrollToPage(pageState.nextPage(getCurCanvasId()), 0);
							} else {
								pageState.resetState();
								pageState.scrollToPage(pageState.previousPage(getCurCanvasId()), 0);
							}
						}
						return true;
					}
				} else if (pivot <= 1.0F) {
					if (currentPage > 1) {
						pageState.resetState();
						if (!rightToLeft) {
							pageState.resetState();
							pageState.scrollToPage(pageState.previousPage(getCurCanvasId()), 0);
						} else {
							pageState.resetState();
							pageState.scrollToPage(pageState.nextPage(getCurCanvasId()), 0);
						}
					}
					return true;
				}
			}
		}
		return false;
	}


	public final double[] getPageOffsets(double x, double y, int page_num) {
		return ConvPagePtToScreenPt(nativeHandle, x, y, page_num);
	}


	public final boolean isPageCurrent(int current_page) {
		return pageState.startCanvasId == getSpreadEndPage(current_page);
	}


	public final String undo() throws PDFNetException {
		// An attached external annotation manager takes precedence over the viewer's own undo
		// stack.
		if (externalAnnotManager != null) {
			return ExternalAnnotManager.Undo(externalAnnotManager.handle);
		}
		return Undo(nativeHandle);
	}


	public final double clampToMinZoom(double zoom) {
		// Zoom is never reduced below currentZoom.
		return zoom < currentZoom ? currentZoom : zoom;
	}


	public final double[] screenPtToPagePt(double x, double y) {
		return ConvScreenPtToPagePt(nativeHandle, x, y, -1);
	}


	public final boolean isFlinging() {
		if (scroller.getCurrX() != 0 || scroller.getCurrY() != 0) {
			// A fling counts only while the scroller is off its origin and fling page bounds are
			// set.
			if (pageState.flingMinPage != 0 || pageState.flingMaxPage != 0) {
				return true;
			}
		}
		return false;
	}


	public final void updateAnnot(Annot annot, int oldPage) throws PDFNetException {
		Update(nativeHandle, annot.handle, oldPage);
	}


	public final float dpToPx(float dp) {
		DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
		// For example, density 2.0 turns 16dp into 32px.
		return dp * metrics.density;
	}


	/**
	 * Converts a point from screen coordinates to the coordinates of the given page.
	 *
	 * @param x The x coordinate of <i>pt</i>.
	 * @param y The y coordinate of <i>pt</i>.
	 * @param page_num The page number.
	 *
	 * @return The page point in an array of 2 elements.
	 */
	public final double[] getPagePositions(double x, double y, int page_num) {
		return ConvScreenPtToPagePt(nativeHandle, x, y, page_num);
	}


	public final boolean isAnnotEditing() {
		return pageState.scrolling && (pageState.needsScrollX || pageState.needsScrollY || pageState.needsAdjust);
	}


	public final void updateField(Field field) throws PDFNetException {
		UpdateField(nativeHandle, field.handle);
	}


	@Override
	public final boolean canScrollHorizontally(int direction) {
		final int offset = computeHorizontalScrollOffset();
		// The range check applies only when the offset is exactly 1. Any other offset is left to
		// the superclass. A zero range cannot scroll.
		if (offset != 1) {
			return super.canScrollHorizontally(direction);
		}
		final int range = computeHorizontalScrollRange() - computeHorizontalScrollExtent();
		if (range == 0) return false;
		if (direction < 0) {
			return offset > 1;
		} else {
			return offset < range - 1;
		}
	}


	@Override
	public final int computeHorizontalScrollRange() {
		if (continuousMode) return canvasOffsetX;
		if (isDoubleTapZoomEnabled && !isContinuous(presentationMode) && (viewWidth == contentWidth || pageState.scrolling)) {
			return contentWidthAlt;
		}
		return contentWidth;
	}


	@Override
	public final void computeScroll() {
		// scroller2 is advanced first. Because of short-circuiting, verticalScroller is only
		// advanced while scroller2 is idle.
		boolean pageScrolling = scroller2.computeScrollOffset();
		boolean shouldEndFling = true;

		if (!pageScrolling && !verticalScroller.computeScrollOffset()) {
			// A page change that was deferred is applied only once both page scrollers have
			// stopped.
			if (pageState.pendingPage != -1) {
				updateCurrentPage(pageState.minPage);
			}

			if (!flinging4) {
				if (scroller.computeScrollOffset()) {
					int scrollDeltaX = scroller.getCurrX() - getScrollX();
					int scrollDeltaY = scroller.getCurrY() - getScrollY();
					if (scrollDeltaX != 0 || scrollDeltaY != 0) {
						scrollBy(scrollDeltaX, scrollDeltaY);
					}
					// While the fling scroller still runs, the end-of-fling work below is held
					// back. It happens on the first call after the scroller finishes.
					shouldEndFling = false;
				}
			} else if (scroller.computeScrollOffset()) {
				int offsetX = 0;
				int offsetY = 0;
				if (isPageOffsetActive()) {
					if (isVertical(presentationMode)) {
						if (continuousMode) {
							verticalOffset = computeScrollOffsetForPage(getCurCanvasId());
						}
						offsetY = verticalOffset;
					} else {
						if (continuousMode) {
							horizontalOffset = computeScrollOffsetForPage(getCurCanvasId());
						}
						offsetX = horizontalOffset;
					}
				}

				if (scrollListeners != null) {
					for (ScrollListener sl : scrollListeners) {
						sl.onScrollOffsetChanged(pageState.scrollOffsetX, pageState.scrollOffsetY);
					}
				}

				// The scroller works relative to the current page, so the page offset is added
				// back before the absolute scroll position is set.
				super.scrollTo(scroller.getCurrX() + offsetX, scroller.getCurrY() + offsetY);
				postInvalidateOnAnimation();
				shouldEndFling = false;
			}

			if (flinging4 && shouldEndFling) {
				flinging4 = false;
				if (!pageState.scrolling) {
					conversion.renderPendingPages();
				}

				if (toolManager != null) {
					toolManager.onFlingStop();
				}

				// Clearing these bounds makes isFlinging() return false after the fling ends.
				pageState.flingMinPage = 0;
				pageState.flingMaxPage = 0;

				if (scrollListeners != null) {
					for (ScrollListener sl : scrollListeners) {
						sl.onScrollOffsetChanged(pageState.scrollOffsetX, pageState.scrollOffsetY);
					}
				}
			}
			return;
		}

		OverScroller currentScroller = isVertical(presentationMode) ? verticalScroller : scroller2;

		if (currentScroller == scroller2) {
			// During a page scroll the current page is the one under the centre of the viewport.
			pageState.maxPage = getPageAtPosition(viewWidth / 2 + scroller2.getCurrX());
		} else if (currentScroller == verticalScroller) {
			pageState.maxPage = getPageAtPosition(viewHeight / 2 + verticalScroller.getCurrY());
		}

		if (isVertical(presentationMode)) {
			if (contentHeight > viewHeight) {
				if (pageState.flingUp) {
					pageState.maxPage = InteractionState.minLeftOf(pageState, pageState.maxPage);
				} else {
					pageState.maxPage = InteractionState.maxLeftOf(pageState, pageState.maxPage);
				}
			}
		} else if (contentWidth > viewWidth) {
			if (pageState.flingLeft) {
				pageState.maxPage = InteractionState.minLeftOf(pageState, pageState.maxPage);
			} else {
				pageState.maxPage = InteractionState.maxLeftOf(pageState, pageState.maxPage);
			}
		}

		// The page is clamped to 1..getPageCount() whatever the position lookup or the fling
		// adjustment returned.
		pageState.maxPage = Math.max(1, Math.min(pageState.maxPage, getPageCount()));

		if (pageState.scrollStarted && (!pageState.pendingFling || pageState.maxPage != pageState.startCanvasId) && pageState.wasShown) {
			SetCurrentPage(nativeHandle, pageState.maxPage);
			requestRenderSafe();
		}

		super.scrollTo(currentScroller.getCurrX(), currentScroller.getCurrY());
		postInvalidateOnAnimation();
	}


	@Override
	public final int computeVerticalScrollRange() {
		if (continuousMode) return mCanvasOffsetY;
		if (isDoubleTapZoomEnabled && !isContinuous(presentationMode)) {
			if (isVertical(presentationMode)) {
				if (viewHeight == contentHeight || pageState.scrolling) {
					return contentHeightAlt;
				}
			} else {
				// Horizontal single-page modes return the view height during a page scroll, so
				// there is no vertical scroll range then.
				if (pageState.scrolling) {
					return viewHeight;
				}
			}
		}

		return contentHeight;
	}


	public final void updateViewRects() {
		float zoom = (float) getZoom();
		float scaledX = canvasX * zoom;
		float scaledY = canvasY * zoom;

		float[] pan = {0f, 0f};
		float scrollX = getScrollX();
		float scrollY = getScrollY();
		if (isPageOffsetActive()) {
			if (isVertical(presentationMode)) {
				if (continuousMode) {
					verticalOffset = computeScrollOffsetForPage(getCurCanvasId());
				}
				scrollY -= verticalOffset;
			} else {
				if (continuousMode) {
					horizontalOffset = computeScrollOffsetForPage(getCurCanvasId());
				}
				scrollX -= horizontalOffset;
			}
		}

		float diffAlignedLeft = 0f;
		// At or before the scroll origin, the canvas origin can sit inside the view. That positive
		// shift is added so the rectangle follows where the canvas is drawn.
		if (scrollX <= 0 || scrollY <= 0) {
			double[] positions = ConvCanvasPtToScreenPt(nativeHandle, 0, 0);
			float canvasShiftX = (float) positions[0];
			float canvasShiftY = (float) positions[1];

			if (scrollX <= 0 && canvasShiftX > 0) {
				pan[0] = canvasShiftX;
			}
			if (scrollY <= 0 && canvasShiftY > 0) {
				pan[1] = canvasShiftY;
			}
		}

		scaledX += pan[0];
		scaledY += pan[1];

		// The edges scale about the pivot. With zoom 2, baseZoom 1, pivotX 100 and scaledX 300,
		// left = 300 - 2*100 = 100.
		float zoomRatio = zoom / baseZoom;
		float left = scaledX - (zoomRatio * pivotX);
		float top = scaledY - (zoomRatio * pivotY);
		float right = ZoomMath.scaleEdge(viewWidth, pivotX, zoomRatio, scaledX);
		float bottom = ZoomMath.scaleEdge(viewHeight, pivotY, zoomRatio, scaledY);

		float diffAlignedTop;
		// With more than one page in a continuous mode, the rectangle is moved by the zoomed
		// distance between the canvas point and the anchor page point.
		if (contentCount > 1 && isContinuous(presentationMode)) {
			double[] positions = convPagePtToCanvasPt(anchorX, anchorY, anchorPage);
			diffAlignedLeft = (canvasX - (float) positions[0]) * zoom;
			diffAlignedTop = (canvasY - (float) positions[1]) * zoom;
		} else {
			diffAlignedTop = 0f;
		}

		visibleRect.set(
				getScrollX(),
				getScrollY(),
				getScrollX() + viewWidth,
				getScrollY() + viewHeight);

		contentRectFAlt.set(
				left - diffAlignedLeft,
				top - diffAlignedTop,
				right - diffAlignedLeft,
				bottom - diffAlignedTop);
	}


	/**
	 * Returns whether text is present inside the rectangle defined by (x1, y1), (x2, y2).
	 *
	 * @param x1 First point's x coordinate.
	 * @param y1 First point's y coordinate.
	 * @param x2 Second point's x coordinate.
	 * @param y2 Second point's y coordinate.
	 *
	 * @return True if text was found
	 */
	public final boolean isTextInRect(double x1, double y1, double x2, double y2) {
		boolean result;
		// Any failure is logged and reported as "no text".
		try {
			result = IsThereTextInRect(nativeHandle, x1, y1, x2, y2);
			return result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}


	public final void updateRect(Rect annotInfo) throws PDFNetException {
		Update(nativeHandle, annotInfo.handle);
	}


	public final int getPageFromPoints(double[] points) {
		// Layout is [.., .., .., x, page] for one entry, and a second entry at indices 5..9 when
		// there are more. Arrays longer than 5 must hold at least 10 values. Null or short input
		// gives 0.
		if (points != null && points.length >= 5) {
			int page = (int) points[4];
			if (points.length > 5) {
				boolean useSecondOffset = false;
				if (rightToLeft) {
					if (points[3] > points[8]) {
						useSecondOffset = true;
					}
				} else {
					// The second entry's page wins when its x lies after the first one's in
					// reading order. In right-to-left mode that comparison is reversed.
					if (points[3] < points[8]) {
						useSecondOffset = true;
					}
				}

				if (useSecondOffset) {
					page = (int) points[9];
				}
			}
			return page;
		}
		return 0;
	}


	// Fills pageRects with the view-relative rectangles of the pages around the current scroll position.
	public final void updatePageRects(int scrollOffset) {
		pageRects.clear();
		int top = getScrollY() - scrollOffset;
		int height = viewHeight;
		// Pages are queried from five view heights above to five below the visible band. With
		// height 1000 and top 2000, that is y -3000..8000.
		double[] rects = getPageRects(0.0, top - height * 5, contentWidth, height * 6 + top);
		// Each page takes 5 doubles: page number, x1, y1, x2, y2. A repeated page number
		// overwrites the earlier rectangle.
		int count = rects.length / 5;
		int offsetX;
		int offsetY;
		if (isVertical(presentationMode)) {
			if (continuousMode) {
				verticalOffset = computeScrollOffsetForPage(getCurCanvasId());
			}
			offsetY = isPageOffsetActive() ? verticalOffset : 0;
			offsetX = 0;
		} else {
			if (continuousMode) {
				horizontalOffset = computeScrollOffsetForPage(getCurCanvasId());
			}
			offsetX = isPageOffsetActive() ? horizontalOffset : 0;
			offsetY = 0;
		}
		for (int i = 0; i < count; i++) {
			int base = i * 5;
			int page = (int) rects[base];
			float x1 = (float) rects[base + 1];
			float y1 = (float) rects[base + 2];
			float x2 = (float) rects[base + 3];
			float y2 = (float) rects[base + 4];
			float shiftX = offsetX;
			float shiftY = offsetY;
			pageRects.put(page,
					new RectF(x1 - getScrollX() + shiftX, y1 - getScrollY() + shiftY, x2 - getScrollX() + shiftX,
							y2 - getScrollY() + shiftY));
		}
	}


	public final boolean isDocOpen() {
		// A zero handle means no native view is attached.
		return nativeHandle != 0L;
	}


	public final void update(boolean needsRerendering) throws PDFNetException {
		Update(nativeHandle, needsRerendering);
	}


	/**
	 * Returns a cropped bitmap corresponding to the cached thumbnail image of the given page.
	 * <p>
	 * dstRectF receives the position of the cropped thumbnail, adjusted to the page's rotation.
	 *
	 * @param dstRectF Return value - destination rectangle.
	 * @param page The page number.
	 *
	 * @return The cropped bitmap, the uncropped bitmap if cropping failed, or <b><code>null</code></b> if no
	 * thumbnail is cached.
	 */
	public final Bitmap getRotatedThumbnail(RectF dstRectF, int page) {

		// A page with no cached entry, or an entry without a bitmap, returns null, and dstRectF is
		// left untouched in that case.
		PageBitmap value = pageCache.bitmaps.get(page);
		if (value == null) {
			return null;
		}
		Bitmap bitmap = value.bitmap;
		Rect pageRect = value.pageRect;
		Rect cropRect = value.cropRect;
		if (bitmap == null) {
			return null;
		}

		int pageRotation = getPageRotation();

		int posLeft, posTop;
		int width, height;

		width = bitmap.getWidth();
		height = bitmap.getHeight();
		posLeft = 0;
		posTop = 0;

		// Calculate crop region for page rotation of 0. Other cropping is necessary when rotation is not 0.
		boolean didLock = false;
		try {
			acquireDocReadLock();
			didLock = true;

			if (GetPageBox(nativeHandle) != 1 && pageRect != null && cropRect != null) {
				if (pageRect.getHeight() > 0.0 && cropRect.getWidth() > 0.0) {
					// Crop margins as fractions of the page box, measured from each edge. For
					// example, a box 0..600 wide cropped to 60..540 gives 0.1 at both the start
					// and the end of x.
					double crop_ratio_x_beg = (cropRect.getX1() - pageRect.getX1()) /
							pageRect.getWidth();
					double crop_ratio_x_end = (pageRect.getX2() - cropRect.getX2()) /
							pageRect.getWidth();
					double crop_ratio_y_beg = (pageRect.getY2() - cropRect.getY2()) /
							pageRect.getHeight();
					double crop_ratio_y_end = (cropRect.getY1() - pageRect.getY1()) /
							pageRect.getHeight();

					int pageRot = pdfDoc.getPage(page).getRotation();
					// Rotation codes 1, 2 and 3 turn the four margins so they match how the page
					// is stored in the thumbnail bitmap. Code 0 keeps them as they are.
					switch (pageRot) {
						case 1: {
							double tmp = crop_ratio_x_beg;
							crop_ratio_x_beg = crop_ratio_x_end;
							crop_ratio_x_end = tmp;
							tmp = crop_ratio_x_beg;
							crop_ratio_x_beg = crop_ratio_y_end;
							crop_ratio_y_end = tmp;
							tmp = crop_ratio_x_end;
							crop_ratio_x_end = crop_ratio_y_beg;
							crop_ratio_y_beg = tmp;
						} break;
						case 2: {
							double tmp = crop_ratio_y_beg;
							crop_ratio_y_beg = crop_ratio_y_end;
							crop_ratio_y_end = tmp;
							tmp = crop_ratio_x_beg;
							crop_ratio_x_beg = crop_ratio_x_end;
							crop_ratio_x_end = tmp;
						} break;
						case 3: {
							double tmp = crop_ratio_y_beg;
							crop_ratio_y_beg = crop_ratio_y_end;
							crop_ratio_y_end = tmp;
							tmp = crop_ratio_x_beg;
							crop_ratio_x_beg = crop_ratio_y_end;
							crop_ratio_y_end = tmp;
							tmp = crop_ratio_x_end;
							crop_ratio_x_end = crop_ratio_y_beg;
							crop_ratio_y_beg = tmp;
						} break;
					}

					double l = crop_ratio_x_beg * width;
					double r = (1.0 - crop_ratio_x_end) * width;
					double t = crop_ratio_y_beg * height;
					double b = (1.0 - crop_ratio_y_end) * height;

					// The crop rounds outward, taking the floor of the start and the ceiling of
					// the end, so no cropped pixel is lost. With width 101 and margins of 0.1:
					// l=10.1 becomes 10 and r=90.9 becomes 91, giving a crop 81 pixels wide.
					int left = (int) l;
					int right = (int) Math.ceil(r);
					int topEdge = (int) t;
					int bottom = (int) Math.ceil(b);

					// dstRectF receives only the fractional pixels that the outward rounding added
					// on each side (0.1 and 0.1 in the example above). It does not receive
					// absolute coordinates.
					dstRectF.set((float) (l - left), (float) (t - topEdge), (float) (right - r),
							(float) (bottom - b));
					posLeft = left;
					posTop = topEdge;
					width = right - left;
					height = bottom - topEdge;
				}
			} else {
				dstRectF.set(0, 0, 0, 0);
			}
		} catch (Exception e) {
			dstRectF.set(0, 0, 0, 0);
		} finally {
			// The lock is released only if it was acquired, so a throw inside acquireDocReadLock
			// does not release a lock this thread never held.
			if (didLock) {
				releaseDocReadLock();
			}
		}

		// Adjust RectF based on page rotation.
		float degrees;
		// The viewer's own rotation turns the insets one more time, and sets the angle the cropped
		// bitmap is turned by.
		if (pageRotation == 1) {
			float mtmp = dstRectF.left;
			dstRectF.left = dstRectF.bottom;
			dstRectF.bottom = dstRectF.right;
			dstRectF.right = dstRectF.top;
			dstRectF.top = mtmp;
			degrees = 90;
		} else if (pageRotation == 2) {
			float mtmp = dstRectF.left;
			dstRectF.left = dstRectF.right;
			dstRectF.right = mtmp;
			mtmp = dstRectF.top;
			dstRectF.top = dstRectF.bottom;
			dstRectF.bottom = mtmp;
			degrees = 180;
		} else if (pageRotation == 3) {
			float mtmp = dstRectF.left;
			dstRectF.left = dstRectF.top;
			dstRectF.top = dstRectF.right;
			dstRectF.right = dstRectF.bottom;
			dstRectF.bottom = mtmp;
			degrees = 270;
		} else {
			degrees = 0;
		}

		// Rotating can run out of memory; the unrotated bitmap is returned then.
		try {
			Matrix matrix = new Matrix();
			matrix.postRotate(degrees);
			return Bitmap.createBitmap(bitmap, posLeft, posTop, width, height, matrix, true);
		} catch (Exception ignored) {
		} catch (OutOfMemoryError e) {
			if (DEBUG_MEMORY) {
				logMessage(4, "Rotate thumbnail for page " + page + " ran out of memory", getCallerLineNumber(true));
			} else {
				Log.e("PDFNet", "Rotate thumbnail for page " + page + " ran out of memory");
			}
			docUpdateHandler.requestUpdate();
		}
		return bitmap;
	}


	public final double getReferenceZoom() {
		// Fit modes supply their own reference zoom. Any other mode falls back to the page
		// reference view mode.
		if (defaultViewMode == PageViewMode.FIT_PAGE ||
				defaultViewMode == PageViewMode.FIT_WIDTH ||
				defaultViewMode == PageViewMode.FIT_HEIGHT) {
			return GetRefZoom(nativeHandle, defaultViewMode.value);
		}

		return GetRefZoom(nativeHandle, getPageRefViewMode().value);
	}


    @Override
    public final void finalize() throws Throwable {
        // Teardown goes through destroyView, whose zero-handle check makes repeated calls
        // harmless.
        super.finalize();
        destroyView();
    }


    public final void updatePagePoint(float x, float y) {
        // currentRotation receives a page number here. When the point lies over no page (0 or
        // below), the current page is used instead.
        currentRotation = getPageNumberFromScreenPt(x, y);
        if (currentRotation <= 0) {
            currentRotation = getCurrentPage();
        }
        // Elements 0 and 1 of the result are the page-space x and y, which are stored in
        // flingVelocityX and displayScale.
        double[] pLoc = getPagePositions(x, y, currentRotation);
        flingVelocityX = (float) pLoc[0];
        displayScale = (float) pLoc[1];
    }


    /**
     * Updates the page layout, refreshes the cached page boxes and keeps the zoom within its limits.
     */
    public final void refreshLayout() throws PDFNetException {
        UpdatePageLayout(nativeHandle);
        resetCanvasState();
        layoutPending = true;
        requestLayout();
        renderLock2.lock();
        try {
            // Every cached box is cleared first, so a page whose box is not read again below
            // carries no box from the previous layout.
            int[] pageNums = pageCache.getPageNumbers();
            for (int pageNum : pageNums) {
                pageCache.bitmaps.get(pageNum).box = null;
            }
            int pagebox = getPageBox();
            // With page box 1 the boxes stay cleared; any other mode reloads them from the
            // document.
            if (pagebox != 1) {
                boolean locked = false;
                try {
                    acquireDocReadLock();
                    locked = true;
                    final PDFDoc doc = getDoc();
                    for (int pageNum : pageNums) {
                        // Cached page numbers outside 1..page count are skipped and keep a null
                        // box.
                        if (pageNum <= 0 || pageNum > getPageCount()) {
                            continue;
                        }
                        PageBitmap cacheEntry = pageCache.bitmaps.get(pageNum);
                        final Page page = doc.getPage(pageNum);
                        if (page != null) {
                            cacheEntry.box = page.getBox(pagebox);
                        }
                    }
                } catch (PDFNetException e) {
                    e.printStackTrace();
                } finally {
                    // the read lock is released only if it was acquired
                    if (locked) {
                        releaseDocReadLock();
                    }
                }
            }
        } catch (Exception ex) {
            // Any failure leaves the remaining boxes null, and renderLock2 is always released.
            ex.printStackTrace();
        } finally {
            renderLock2.unlock();
        }
        // Zoom limits are enforced only when a document is set and zoomMode is 2.
        if (pdfDoc != null && zoomMode == 2) {
            boolean needsRendering;
            try {
                // Whether rendering was still running is captured before cancelRendering, so it
                // can be restarted at the end. If the query throws, rendering is treated as
                // unfinished.
                needsRendering = !IsFinishedRendering(nativeHandle, false);
            } catch (Exception ex) {
                needsRendering = true;
            }
            double currentZoom = getZoom();
            cancelRendering();
            baseZoom3 = getReferenceZoom();
            defaultZoom = clampToMinZoom(baseZoom3);
            coverZoom2 = getRefZoomRatio();
            densityScaleAlt = clampToMinZoom(coverZoom2);
            if (continuousMode) {
                setPageViewMode(pageViewMode);
            }
            double min;
            double max;
            // Limits scale with the reference zoom rather than being absolute. Example: minZoom
            // 0.5 with coverZoom2 2.0 gives a continuous-mode lower bound of 1.0.
            if (continuousMode) {
                min = mMinZoom * coverZoom2;
                max = mMaxZoom * densityScaleAlt;
            } else {
                min = mMinZoom * baseZoom3;
                max = mMaxZoom * defaultZoom;
            }
            if (currentZoom < min) {
                setZoomLevel(min);
            }
            // The upper limit is checked last, so if min exceeds max the zoom ends at max.
            if (currentZoom > max) {
                setZoomLevel(max);
            }
            if (needsRendering) {
                requestRenderSafe();
            }
        }
    }


    public final void destroyView() {
        // A zero handle means the view was already destroyed, so a later call, including the one
        // from finalize, does nothing.
        if (nativeHandle != 0L) {
            RequestQueue requestQueue = RequestQueue.Holder.INSTANCE;
            // The shared request queue is disabled while it is flushed so nothing is added
            // mid-flush. It is enabled again because the same instance outlives this view.
            requestQueue.enabled = false;
            requestQueue.flush();
            JobQueue.Holder.INSTANCE.clear();
            requestQueue.enabled = true;
            AnnotPainterListener toolManager2 = this.toolManager;
            if (toolManager2 != null) {
                toolManager2.onDestroy();
            }

            // The whole teardown below runs while renderLock is held.
            layoutLock.lock();
            try {
                // Dismissal failures are ignored so that teardown continues.
                Dialog dialog = activeDialog;
                if (dialog != null && dialog.isShowing()) {
                    activeDialog.dismiss();
                }
            } catch (Exception ignored) {

            }
            // Order matters: rendering is paused and both caches are emptied under renderLock2
            // before the document is closed. Only then is the native view destroyed, pending
            // handler messages removed, and the render data and filter freed.
            try {
                pauseRendering();
                renderLock2.lock();
                try {
                    tileCache.clear(2);
                    pageCache.clear();
                } finally {
                    renderLock2.unlock();
                }

                CloseDoc(nativeHandle);
                pdfDoc = null;

                pauseRendering();
                if (nativeHandle != 0L) {
                    try {
                        Destroy(nativeHandle);
                        // The handle is zeroed only after Destroy returns; if Destroy throws, the
                        // handle keeps its value.
                        nativeHandle = 0L;
                    } catch (Exception ignored) {

                    }
                }
                removeAllHandlerCallbacks();
                if (renderDataHandle != 0L) {
                    try {
                        // The handle is zeroed once that data is released.
                        DestroyRenderData(renderDataHandle, 0L, 0L, 0L, 0L, 0L, jsCallbackHandle);
                        renderDataHandle = 0L;
                    } catch (Exception ignored) {

                    }
                }
                if (pdfFilter != null) {
                    pdfFilter.destroy();
                    pdfFilter = null;
                }
            } catch (Exception e) {
                // Failures are logged only when they carry a message; renderLock is released
                // either way.
                if (e.getMessage() != null) {
                    Log.e("PDFNet", e.getMessage());
                }
            } finally {
                layoutLock.unlock();
            }
        }
    }


    /**
     * This function tells PDFViewCtrl to jump to the given annotation in the ExternalAnnotManager (if one has been set).
     *
     * @param id The id of the annotation to jump to.
     */
    public final void jumpToAnnot(String id) {
        // Without an external manager this returns at once. Any failure during the jump is
        // swallowed.
        if (externalAnnotManager == null) {
            return;
        }
        try {
            long handle = ExternalAnnotManager.JumpToAnnotWithID(externalAnnotManager.handle, id);
            if (handle != 0L) {
                new Rect(handle);
            }
            resetCanvasState();
            // The view scrolls to the positions reported after the canvas state is reset.
            scrollTo(getHScrollInt(), getVScrollInt());
        } catch (Exception ignored) {

        }
    }


    /* Whether the annotations of the specified page have been prepared. */
    public final boolean areAnnotsPrepared(int pageNum) {
        boolean result = false;
        try {
            // Returns false when the native call throws.
            result = WereAnnotsForMousePrepared(nativeHandle, pageNum);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Get the sizes of the canvas of all measured pages
     *
     * @return the canvas pixel sizes.
     */
    public long[] getAllCanvasPixelSizes() {
        return GetAllCanvasPixelSizes(nativeHandle);
    }


    /**
     * @return The canvas height.
     */
    public double getCanvasHeight() {
        return GetCanvasHeight(nativeHandle);
    }


    /**
     * @return The canvas width.
     */
    public double getCanvasWidth() {
        return GetCanvasWidth(nativeHandle);
    }


    /**
     * Get the client background color.
     * <p>
     * This is simply a color that can be set and is stored in the {@link PDFViewCtrl} instance.
     *
     * @return The background color.
     */
    public int getClientBackgroundColor() {
        return backgroundColor;
    }


    /**
     * @return The color post process mode used for rendering.
     */
    public int getColorPostProcessMode() throws PDFNetException {
        return GetColorPostProcessMode(nativeHandle);
    }


    /**
     * The current ID of the canvas.
     *
     * @return The ID of the current canvas.
     */
    public int getCurCanvasId() {
        return GetCurCanvasId(nativeHandle);
    }


    /**
     * Returns the current mouse position recorded by PDFViewCtrl.
     *
     * @return the current mouse position recorded by PDFViewCtrl.
     */
    public PointF getCurrentMousePosition() {
        PointF newPoint;
        thumbLock.lock();
        // A copy is made under cacheLock so that x and y come from the same update and callers
        // cannot change the stored point.
        newPoint = new PointF(mousePosition.x, mousePosition.y);
        thumbLock.unlock();
        return newPoint;
    }


    /**
     * Provides the number of the page that is currently displayed on the screen.
     *
     * @return The page number that is currently displayed on the screen, or 0 if no document is set.
     */
    public int getCurrentPage() {
        if (pdfDoc == null) {
            return 0;
        } else if (isDoubleTapZoomEnabled && pageState.scrolling) {
            return pageState.maxPage;
        }

        // when we're not scrolling, then the current page can be determined fully from
        // native code, otherwise, we need to ask the system to tell us which is the most visible page.
        boolean notScrolling;
        // While a fling is still running, continuous layouts and the facing layouts work out the
        // page from visible areas. Single non-continuous layouts still ask native code.
        if (!scroller.isFinished() && flinging4) {
            if (!isContinuous(presentationMode)) {
                boolean facingMode = presentationMode == PagePresentationMode.FACING ||
                        presentationMode == PagePresentationMode.FACING_CONT ||
                        presentationMode == PagePresentationMode.FACING_COVER ||
                        presentationMode == PagePresentationMode.FACING_COVER_CONT ||
                        presentationMode == PagePresentationMode.FACING_VERT ||
                        presentationMode == PagePresentationMode.FACING_COVER_VERT;
                notScrolling = !facingMode;
            } else {
                notScrolling = false;
            }
        } else {
            notScrolling = true;
        }

        if (notScrolling) {
            return GetCurrentPage(nativeHandle);
        } else {
            // determine the best page given the current position.
            int newPage = 0;
            int sx = getScrollX();
            int sy = getScrollY();

            // the visible area runs from (sx, sy) to (sx + viewWidth, sy + viewHeight)
            double[] rects = getPageRects(sx, sy, sx + viewWidth, sy + viewHeight);
            if (rects == null || rects.length == 0) {
                // fallback
                return GetCurrentPage(nativeHandle);
            } else {
                // Each page takes five doubles in the returned array: page number, min x, min y,
                // max x, max y, in the same scroll coordinates as sx and sy.
                int rectCount = rects.length / 5;
                double maxIntersectArea = 0;
                for (int i = 0; i < rectCount; i++) {
                    int oStart = (i * 5);
                    double pageNum = rects[oStart];
                    double pMinX = rects[oStart + 1];
                    double pMinY = rects[oStart + 2];
                    double pMaxX = rects[oStart + 3];
                    double pMaxY = rects[oStart + 4];

                    // Each page box is clipped to the visible area so that only its on-screen part
                    // counts. The page with the largest visible area wins, and on a tie the
                    // earlier page is kept because the comparison is strict.
                    if (pMinX < sx) pMinX = sx;
                    if (pMinY < sy) pMinY = sy;
                    if (pMaxX > sx + viewWidth) pMaxX = sx + viewWidth;
                    if (pMaxY > sy + viewHeight) pMaxY = sy + viewHeight;

                    // calculate the intersecting area for the rect
                    double rectArea = (pMaxY - pMinY) * (pMaxX - pMinX);
                    if (rectArea < 0) {
                        rectArea = rectArea * -1;
                    }
                    if (rectArea > maxIntersectArea) {
                        maxIntersectArea = rectArea;
                        newPage = (int) pageNum;
                    }
                }

                // newPage stays 0 if no box has an area above zero, and it is capped at the
                // document's page count.
                if (newPage > getPageCount()) {
                    newPage = getPageCount();
                }
                return newPage;
            }
        }
    }


    /**
     * Provides the device transform as a Matrix2D.
     *
     * @return The current transform matrix.
     */
    public Matrix2D getDeviceTransform() {
        long _pdfTransform = GetDeviceTransform(nativeHandle, -1);
        return new Matrix2D(_pdfTransform);
    }


    /**
     * @return Whether directional lock is enabled.
     */
    public boolean getDirectionalLockEnabled() {
        return isVerticalLocked;
    }


    /**
     * @return The padding for the PDFViewCtrl at the bottom to account for the display cutout or notch that is found in most
     * newer smartphone devices.
     */
    public int getDisplayCutoutBottom() {
        return this.pagePaddingY;
    }


    /**
     * @return The padding for the PDFViewCtrl at the top to account for the display cutout or notch that is found in most
     * newer smartphone devices.
     */
    public int getDisplayCutoutTop() {
        return this.pageCount;
    }


    /**
     * @return The {@link PDFDoc} instance tied to this instance of the {@link PDFViewCtrl}.
     */
    public PDFDoc getDoc() {
        return pdfDoc;
    }


    public ExternalAnnotManager getExternalAnnotManager() throws PDFNetException, NullPointerException {
        if (externalAnnotManager != null) {
            return externalAnnotManager;
        }
        // This throws NullPointerException rather than returning null when no manager is set.
        throw new NullPointerException("ExternalAnnotManager is not set");
    }


    public int getHScrollPos() {
        // Continuous mode takes the position from getHScrollPos2; other modes use the view's own
        // scroll.
        if (PDFViewCtrl.this.continuousMode) {
            return getHScrollInt();
        }
        return getScrollX();
    }


    /**
     * @return Whether long press is enabled.
     */
    public boolean getLongPressEnabled() {
        return longPressEnabled;
    }


    /**
     * Provides information on the next action that can be redone.
     *
     * @return The next redo action info.
     */
    public String getNextRedoInfo() throws PDFNetException {
        // When an external annotation manager is set, it supplies the undo and redo info instead
        // of the view.
        if (externalAnnotManager != null) {
            return ExternalAnnotManager.GetNextRedoInfo(externalAnnotManager.handle);
        }
        return GetNextRedoInfo(nativeHandle);
    }


    /**
     * Provides information on the next action that can be undone.
     *
     * @return The next undo action info.
     */
    public String getNextUndoInfo() throws PDFNetException {
        if (externalAnnotManager != null) {
            return ExternalAnnotManager.GetNextUndoInfo(externalAnnotManager.handle);
        }
        return GetNextUndoInfo(nativeHandle);
    }


    /**
     * @return The {@link com.soldebex.pdf.ocg.Context} instance for the document,
     * or null if there is none.
     */
    public com.soldebex.pdf.ocg.Context getOCGContext() throws PDFNetException {
        long ctx = GetOCGContext(nativeHandle);
        // A zero context handle is returned as null.
        return (ctx == 0L) ? null : new com.soldebex.pdf.ocg.Context(ctx, PDFViewCtrl.this);
    }


    /**
     * @return The page box mode used for rendering.
     */
    public int getPageBox() throws PDFNetException {
        return GetPageBox(nativeHandle);
    }


    /**
     * Provides the total number of pages in the current document.
     *
     * @return The current number of pages in the document loaded in the PDFViewCtrl.
     */
    public int getPageCount() {
        return GetPagesCount(nativeHandle);
    }


    /**
     * This returns the currently set {@link PagePresentationMode} of the PDFViewCtrl.
     *
     * @return The current page presentation mode.
     */
    public PagePresentationMode getPagePresentationMode() {
        PagePresentationMode presentationMode = this.presentationMode;
        boolean overrideMode = presentationMode != null &&
                (presentationMode == PagePresentationMode.SINGLE_VERT ||
                        presentationMode == PagePresentationMode.FACING_VERT ||
                        presentationMode == PagePresentationMode.FACING_COVER_VERT);

        // Vertical modes are answered from the field without asking native code. A native code
        // missing from BY_CODE yields null.
        if (overrideMode) {
            return presentationMode;
        }

        int mode = GetPagePresentationMode(nativeHandle);
        return PagePresentationMode.BY_CODE.get(mode);
    }


    /**
     * Provides the reference page's view mode.
     *
     * @return the current reference page's view mode.
     */
    public PageViewMode getPageRefViewMode() {
        return PageViewMode.fromValue(GetPageRefViewMode(nativeHandle));
    }


    /**
     * @return The page rotation.
     */
    public int getPageRotation() {
        return GetRotation(nativeHandle);
    }


    /**
     * Get canvas transform matrix while using page sliding animation
     */
    public Matrix getPageSlidingCanvasTransform() {
        Matrix mat = new Matrix();
        mat.set(inverseMatrix);
        return mat;
    }


    /**
     * Gets the page view mode from the internal cache.
     *
     * @return The page view mode type.
     */
    public PageViewMode getPageViewMode() {
        return PageViewMode.fromValue(GetPageViewMode(nativeHandle));
    }


    /**
     * @return The preferred page view mode.
     */
    public PageViewMode getPreferredViewMode() {
        return pageViewMode;
    }


    /**
     * @return Whether progressive rendering is enabled.
     */
    public boolean getProgressiveRendering() {
        return isProgressive;
    }


    /**
     * Returns whether or not quick scale is enabled.
     *
     * @return Whether quick scale is enabled.
     */
    @TargetApi(19)
    public boolean getQuickScaleEnabled() {
        return quickScaleEnabled;
    }


    /**
     * @return whether the current language is set to right to left.
     */
    public boolean getRightToLeftLanguage() {
        return rightToLeft;
    }


    /**
     * Provides the index of the first page where selection begins.
     *
     * @return The index of the first page where selection begins.
     */
    public int getSelectionBeginPage() {
        return GetSelectionBeginPage(nativeHandle);
    }


    /**
     * Provides the index of the last page where selection ends.
     *
     * @return The index of the last page where selection ends.
     */
    public int getSelectionEndPage() {
        return GetSelectionEndPage(nativeHandle);
    }


    /**
     * Get x coordinate of the page sliding offset value, return 0 if it's not sliding
     */
    public int getSlidingScrollX() {
        return pageState.scrolling ? pageState.scrollOffsetX : 0;
    }


    /**
     * Get y coordinate of the page sliding offset value, return 0 if it's not sliding
     */
    public int getSlidingScrollY() {
        return pageState.scrolling ? pageState.scrollOffsetY : 0;
    }


    /**
     * @return The tool manager associated with this {@link PDFViewCtrl}.
     */
    public AnnotPainterListener getToolManager() {
        return toolManager;
    }


    public int getVScrollPos() {
        if (PDFViewCtrl.this.continuousMode) {
            return getVScrollInt();
        }
        return getScrollY();
    }


    public int getViewCanvasHeight() {
        return this.contentHeight;
    }


    public int getViewCanvasWidth() {
        return this.contentWidth;
    }


    /**
     * Provides an array of integers containing the numbers of the visible pages on the screen.
     *
     * @return An array of integers containing the numbers of the visible pages on the screen.
     */
    public int[] getVisiblePages() {
        return GetVisiblePages(nativeHandle);
    }


    public int[] getVisiblePagesInTransition() {
        // While sliding, the result holds the pages shown for the page at the slide position and
        // for its previous and next neighbours. They come in that order, and each page appears
        // once.
        if (pageState.scrolling) {
            // When view and content sizes differ outside continuous mode, the canvas offsets are
            // used in place of the view's scroll position.
            int c = viewWidth != contentWidth && !continuousMode ? mCanvasOffsetY : getScrollX();
            int v = viewHeight != contentHeight && !continuousMode ? canvasPaddingVert : getScrollY();
            int visibleIndex;
            // Vertical modes find the page from the y position; all other modes use x.
            if (isVertical(presentationMode)) {
                visibleIndex = getPageAtPosition(v);
            } else {
                visibleIndex = getPageAtPosition(c);
            }
            int previousIndex = pageState.previousPage(visibleIndex);
            int nextIndex = pageState.nextPage(visibleIndex);

            ArrayList<Integer> visiblePageList = new ArrayList<>();

            for (Integer index : getSpreadPages(previousIndex)) {
                if (!visiblePageList.contains(index)) {
                    visiblePageList.add(index);
                }
            }
            for (Integer index : getSpreadPages(visibleIndex)) {
                if (!visiblePageList.contains(index)) {
                    visiblePageList.add(index);
                }
            }
            for (Integer index : getSpreadPages(nextIndex)) {
                if (!visiblePageList.contains(index)) {
                    visiblePageList.add(index);
                }
            }

            int[] visiblePageArray = new int[visiblePageList.size()];
            int i = 0;
            for (int page : visiblePageList) {
                visiblePageArray[i++] = page;
            }
            return visiblePageArray;
        } else {
            return getVisiblePages();
        }
    }


    public final double getRefZoomRatio() {
        // The fit modes take their reference zoom from native code; ZOOM and NOT_DEFINED use 1.0.
        if ((pageViewMode == PageViewMode.FIT_PAGE) ||
                (pageViewMode == PageViewMode.FIT_WIDTH) ||
                (pageViewMode == PageViewMode.FIT_HEIGHT)) {
            return GetRefZoom(nativeHandle, pageViewMode.value);
        }
        return 1.0;
    }


    /*
     * Update the encapsulated cache rectangles after scrolling.
     *
     * @param deltaY Vertical offset subtracted from the current scroll position
     */
    public final void updateRenderedRects(int deltaY) {
        // The alt cache is rebuilt from scratch on each call, so pages that leave the window are
        // dropped.
        pageRectCacheAlt.clear();
        int y = getScrollY() - deltaY;

        // cover five view heights above and below the visible area
        double[] rects = getPageRects(0.0, y - viewHeight * 5, contentWidth, viewHeight * 6 + y);

        int rectCount = rects.length / 5;
        for (int i = 0; i < rectCount; i++) {
            int oStart = i * 5;
            int page = (int) rects[oStart];
            float mx1 = (float) rects[oStart + 1];
            float my1 = (float) rects[oStart + 2];
            float mx2 = (float) rects[oStart + 3];
            float my2 = (float) rects[oStart + 4];
            pageRectCacheAlt.put(page, new RectF(mx1, my1, mx2, my2));
        }

        // pageRects entries are shifted in place by the current scroll offset, so each call moves
        // them again.
        for (int i = 0; i < pageRects.size(); i++) {
            RectF rect = pageRects.valueAt(i);
            float xPos = rect.left + getScrollX();
            float yPos = rect.top + getScrollY();
            rect.set(xPos, yPos, xPos + rect.width(), yPos + rect.height());
        }
    }


    /**
     * Get current zoom level.
     *
     * @return The current zoom level.
     */
    public double getZoom() {
        return GetZoom(nativeHandle);
    }


    /**
     * Check if zoom is enabled.
     *
     * @return Whether zoom is enabled.
     */
    public boolean getZoomEnabled() {
        return mZoomEnabled;
    }


    public final boolean areWordsPrepared(int pageNum) {
        boolean result = false;
        try {
            // Returns false when the native call throws.
            result = WereWordsPrepared(nativeHandle, pageNum);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    public final void runWithDocLock(CheckedRunnable caller) throws Exception {
        // The lock is taken before the try block, so if setDocLock throws, releaseDocLock is not
        // called.
        setDocLock(true);
        try {
            caller.run();
        } finally {
            releaseDocLock();
        }
    }


    /* Lock or unlock the native PDFViewCtrl. */
    public final void setDocLock(boolean lock) throws PDFNetException {
        // This throws once destroyView has zeroed the handle. docLocked is set before the native
        // call.
        if (nativeHandle == 0L) {
            throw new PDFNetException("", 0L, "PDFViewCtrl.java", "docLock", "PDFViewCtrl is destroyed");
        } else {
            this.docLocked = lock;
            DocLock(nativeHandle, lock);
        }
    }


    public final void removeAllHandlerCallbacks() {
        // A null token removes every pending callback and message from each handler.
        this.renderHandler2.removeCallbacksAndMessages(null);
        this.delayedHandler.removeCallbacksAndMessages(null);
        this.singleTapHandler.removeCallbacksAndMessages(null);
        this.dialogDismissHandler.removeCallbacksAndMessages(null);
        this.longPressHandler.removeCallbacksAndMessages(null);
        this.customEventHandler.removeCallbacksAndMessages(null);
        this.requestRenderHandler.removeCallbacksAndMessages(null);
        this.actionCallbackHandler.removeCallbacksAndMessages(null);
        this.findTextHandler.removeCallbacksAndMessages(null);
        this.downloadEventHandler.removeCallbacksAndMessages(null);
        this.pageChangeHandler.removeCallbacksAndMessages(null);
        this.layoutChangedHandler.removeCallbacksAndMessages(null);
        this.errorReportHandler.removeCallbacksAndMessages(null);
        this.thumbAsyncHandler.removeCallbacksAndMessages(null);
    }


    /**
     * Returns whether the View will be drawn to by a HardwareRenderer.
     *
     * @return True if this View is backed by a hardware specific rendering API, false otherwise.
     */
    @Override
    public final boolean isHardwareAccelerated() {
        return super.isHardwareAccelerated();
    }



    public final void drawFullResTile(Canvas canvas, int pageIndex) {
        try {
            int scrollX = getScrollX();
            int scrollY = getScrollY();
            clipRect.set(scrollX, scrollY, scrollX + viewWidth, scrollY + viewHeight);

            double[] quads = doubleCache.get(pageIndex);
            if (quads != null && quads.length != 0) {
                int quadCount = quads.length;
                boolean isVertical = isVertical(presentationMode);
                int offsetX = isVertical ? 0 : computeScrollOffsetForPage(pageIndex);
                int scrollY2 = getScrollY();
                int offsetY = isVertical ? computeScrollOffsetForPage(pageIndex) : 0;
                int scrollX2 = getScrollX();

                int scrollOffX = 0;
                int scrollOffY = 0;
                InteractionState state = pageState;
                int anchorPageIndex = state.startCanvasId;

                int overlap;
                int extra;
                if (continuousMode) {
                    if (pageIndex == anchorPageIndex) {
                        if (isVertical) {
                            scrollOffX = state.scrollOffsetX;
                        } else {
                            scrollOffY = state.scrollOffsetY;
                        }
                    } else if (pageIndex < anchorPageIndex) {
                        if (isVertical) {
                            overlap = getPageFromPoints(quads);
                            // A page before the anchor is scrolled to its far edge: its extent
                            // minus the view size, never below 0.
                            scrollOffX = Math.max(0, overlap - viewWidth);
                        } else {
                            overlap = getPageFromPoints(quads);
                            scrollOffY = Math.max(0, overlap - viewHeight);
                        }
                    }

                    // Pages other than the anchor use their remembered scroll offsets, if any
                    if (pageIndex != anchorPageIndex) {
                        // Integer.MIN_VALUE marks a page with no remembered offset. Such a page
                        // keeps the offset computed above, or 0.
                        extra = pageOffsetsX.get(pageIndex, Integer.MIN_VALUE);
                        overlap = pageColumnOffsets.get(pageIndex, Integer.MIN_VALUE);
                        if (!isVertical) {
                            if (overlap != Integer.MIN_VALUE) {
                                scrollOffY = overlap;
                            }
                        } else if (extra != Integer.MIN_VALUE) {
                            scrollOffX = extra;
                        }
                    }
                } else if ((state.needsScrollX || state.needsScrollY || state.needsAdjust) && pageIndex == anchorPageIndex) {
                    scrollOffX = state.scrollOffsetX;
                    scrollOffY = state.scrollOffsetY;
                }

                if (isVertical) {
                    canvasRect.set(scrollX2, offsetY, scrollX2 + viewWidth, offsetY + viewHeight);
                } else {
                    canvasRect.set(offsetX, scrollY2, offsetX + viewWidth, scrollY2 + viewHeight);
                }

                // Each record is five doubles: page id, left, top, right, bottom. Left and top are
                // rounded, while right and bottom are truncated.
                for (int i = 0; i < quadCount; i += 5) {
                    int pid = (int) quads[i];
                    rectPage2.set(
                            (int) (quads[i + 1] + 0.5) + canvasRect.left - scrollOffX,
                            (int) (quads[i + 2] + 0.5) + canvasRect.top - scrollOffY,
                            (int) quads[i + 3] + canvasRect.left - scrollOffX,
                            (int) quads[i + 4] + canvasRect.top - scrollOffY);
                    pageRect.set(rectPage2);
                    if (rectPage2.intersect(clipRect)) {
                        intersectRect.set(rectPage2.left - pageRect.left, rectPage2.top - pageRect.top, rectPage2.right - pageRect.left, rectPage2.bottom - pageRect.top);

                        // Level 0 tiles are drawn first, so level 1 tiles paint over them. Level 1
                        // tiles whose id is in pendingPages are skipped, which leaves the level 0
                        // content visible.
                        for (Tile t : tileCache.getTileGrid(pid, 0).tiles.values()) {
                            rectPage5.set(t.x, t.y, t.x + t.width, t.y + t.height);
                            if (rectPage5.intersect(intersectRect)) {
                                drawTile(canvas, t, 0, 0);
                            }
                        }

                        for (Tile t : tileCache.getTileGrid(pid, 1).tiles.values()) {
                            rectPage5.set(t.x, t.y, t.x + t.width, t.y + t.height);
                            if (rectPage5.intersect(intersectRect) && !pendingPages.contains(t.id)) {
                                drawTile(canvas, t, 0, 0);
                            }
                        }
                    }
                }
                // When a single page is scrolled past its start, the strip it uncovered is filled
                // with the background. Without this, stale pixels would show there.
                if (!continuousMode && (scrollOffX > 0 || scrollOffY > 0)) {
                    android.graphics.Rect gap = gapRect;
                    if (isVertical) {
                        gap.set(0, offsetY - scrollOffY, viewWidth, offsetY);
                    } else {
                        gap.set(offsetX - scrollOffX, 0, offsetX, viewHeight);
                    }
                    canvas.drawRect(gapRect, debugGreenAltPaint);
                }
            }
        } catch (Exception e) {
            Log.e("PDFNet", "drawFullResTileForCanvas error for canvas " + pageIndex + ": " + e.toString());
        }
    }


    /**
     * Throws once the native handle is 0 instead of passing a null handle to native code.
     */
    public final void acquireDocReadLock() throws PDFNetException {
        if (nativeHandle == 0) {
            throw new PDFNetException("", 0, "PDFViewCtrl.java", "docLockRead", "PDFViewCtrl is destroyed");
        } else {
            DocLockRead(nativeHandle);
        }
    }



    public final void scrollToCurrentPage() {
        double[] offsets = getPageOffsets(anchorX, anchorY, anchorPage);
        // Scrolls only vertically, by the page offset minus densityScale, truncated to an int.
        int targetY = (int) ((float) offsets[1] - densityScale);
        scrollBy(0, targetY);
    }


    public final void drawTilesForCanvas(Canvas canvas, int paddingLeft, int paddingTop, int scrollX, int scrollY, boolean useBitmap) {
        double[] quads = getPageRects(scrollX, scrollY, scrollX + viewWidth, scrollY + viewHeight);
        if (quads == null) {
            return;
        }

        // The page rectangles come as five-value records: id, left, top, right, bottom.
        int quadCount = quads.length / 5;
        boolean hasProgress = false;
        int offsetX = 0;
        int offsetY = 0;
        if (isPageOffsetActive()) {
            boolean isVertical = isVertical(presentationMode);

            if (isVertical) {
                if (continuousMode) {
                    verticalOffset = computeScrollOffsetForPage(getCurCanvasId());
                }
                offsetY = verticalOffset;
            } else {
                if (continuousMode) {
                    horizontalOffset = computeScrollOffsetForPage(getCurCanvasId());
                }
                offsetX = horizontalOffset;
            }
        }


        for (int q = 0; q < quadCount; q++) {
            int i = q * 5;
            int pageId = (int) quads[i];
            boolean hasThumbnail = false;
            if (useBitmap) {
                RectF dstRect = new RectF();
                Bitmap thumb = getRotatedThumbnail(dstRect, pageId);
                if (thumb != null) {
                    hasThumbnail = true;
                    float pageWidth = thumb.getWidth();
                    float pageHeight = thumb.getHeight();
                    float viewLeft = (float) quads[i + 1];
                    float viewTop = (float) quads[i + 2];
                    float viewRight = (float) quads[i + 3];
                    float viewBottom = (float) quads[i + 4];
                    float rectWidth = viewRight - viewLeft;
                    float rectHeight = viewBottom - viewTop;


                    canvas.save();
                    try {
                        canvas.clipRect(viewLeft + offsetX, viewTop + offsetY, viewRight + offsetX, viewBottom + offsetY, Region.Op.INTERSECT);

                        // Extend the page rectangle by the thumbnail's margins
                        float scaleX = rectWidth / (pageWidth + dstRect.left + dstRect.right);
                        float left = viewLeft - dstRect.left * scaleX;
                        float right = dstRect.right * scaleX + viewRight;
                        float scaleY = rectHeight / (pageHeight + dstRect.top + dstRect.bottom);
                        float top = viewTop - dstRect.top * scaleY;
                        float bottom = dstRect.bottom * scaleY + viewBottom;

                        float totalWidth = right - left;
                        float totalHeight = bottom - top;
                        float clipLeft = Math.max((float) paddingLeft, left);
                        float clipTop = Math.max((float) paddingTop, top);
                        float clipRight = Math.min((float) (viewWidth + paddingLeft), right);
                        float clipBottom = Math.min((float) (viewHeight + paddingTop), bottom);

                        // Maps the visible part of the widened rectangle back into thumbnail
                        // pixels by proportion. A clip starting a quarter of the way across
                        // totalWidth starts a quarter of the way across pageWidth.
                        canvasRectF.set((clipLeft - left) / totalWidth * pageWidth, (clipTop - top) / totalHeight * pageHeight, (clipRight - left) / totalWidth * pageWidth, (clipBottom - top) / totalHeight * pageHeight);
                        dstRectF.set(clipLeft + offsetX, clipTop + offsetY, clipRight + offsetX, clipBottom + offsetY);
                        drawMatrix.setRectToRect(canvasRectF, dstRectF, Matrix.ScaleToFit.FILL);
                        // Filtering is enabled only for the scaled thumbnail. It is turned off
                        // again so tiles drawn later with the same paint stay unfiltered.
                        bitmapPaint.setFilterBitmap(true);
                        canvas.drawBitmap(thumb, drawMatrix, bitmapPaint);
                        bitmapPaint.setFilterBitmap(false);

                        if (DEBUG) {
                            canvas.drawRect(dstRectF, mDebugPagePaint);
                        }
                    } finally {
                        canvas.restore();
                    }
                }
            }

            if (!hasThumbnail) {
                float left = (float) quads[i + 1] + offsetX;
                float top = (float) quads[i + 2] + offsetY;
                float right = (float) quads[i + 3] + offsetX;
                float bottom = (float) quads[i + 4] + offsetY;
                canvas.drawRect(left, top, right, bottom, bitmapPaint);
                // The conversion progress indicator is placed over the placeholder of the page
                // being converted. It is hidden below if no such placeholder was drawn.
                if (pageId == conversion.nextPageIndex) {
                    ConversionProgress.setProgressVisible(conversion, true);
                    ConversionProgress.updateProgressRect(conversion, left, top, right, bottom);
                    hasProgress = true;
                }

            }
        }

        if (!hasProgress) {
            ConversionProgress.setProgressVisible(conversion, false);
        }
    }


    /**
     * The read lock is released only if it was acquired. If acquireDocReadLock throws, nothing is
     * unlocked and the runnable never runs.
     */
    public final void runWithDocReadLock(CheckedRunnable runnable) throws Exception {
        boolean locked = false;

        try {
            acquireDocReadLock();
            locked = true;
            runnable.run();
        } finally {
            if (locked) {
                releaseDocReadLock();
            }
        }

    }


    /**
     * Continuous presentation modes never use a per-page offset. Other modes use it while sliding,
     * in continuousMode, or when the content exactly fills the view along the layout axis.
     */
    public final boolean isPageOffsetActive() {
        if (isContinuous(presentationMode)) {
            return false;
        } else if (isVertical(presentationMode)) {
            return pageState.scrolling || continuousMode || viewHeight == contentHeight;
        } else {
            return pageState.scrolling || continuousMode || viewWidth == contentWidth;
        }
    }


    public final void drawTile(Canvas canvas, Tile tile, int scrollX, int scrollY) {
        // The source rectangle is the visible part of the tile in the tile's own pixel
        // coordinates.
        int srcLeft = rectPage5.left - tile.x;
        int srcTop = rectPage5.top - tile.y;
        clipRect2.set(srcLeft, srcTop, rectPage5.width() + srcLeft, rectPage5.height() + srcTop);
        int left = pageRect.left + rectPage5.left + scrollX;
        int top = pageRect.top + rectPage5.top + scrollY;
        // Kind 1 tiles carry their own offset from the page origin.
        if (tile.kind == 1) {
            left += tile.offsetX;
            top += tile.offsetY;
        }

        dstRect.set(left, top, rectPage5.width() + left, rectPage5.height() + top);
        Paint paint = bitmapPaint;
        boolean rendered = false;
        if (tile.kind == 1) {
            if (tile.highlighted) {
                paint = highlightPaint;
            }

            // Tiles without a bitmap are drawn directly by their renderer
            if (tile.bitmap == null) {
                double zoom = getZoom();
                int translateX = pageRect.left + tile.x + scrollX;
                int translateY = pageRect.top + tile.y + scrollY;
                dstRect.set(translateX, translateY, tile.width + translateX, tile.height + translateY);
                canvas.save();

                try {
                    canvas.clipRect(dstRect);
                    tile.renderer.render(canvas, translateX, translateY, zoom, zoom, zoom, zoom);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    canvas.restore();
                }
                rendered = true;
            }
        }

        if (!rendered) {
            canvas.drawBitmap(tile.bitmap, clipRect2, dstRect, paint);
        }

        if (DEBUG) {
            if (tile.kind == 0) {
                canvas.drawText(String.valueOf(tile.id) + "-t", dstRect.left, dstRect.bottom, debugTextPaint);
                canvas.drawRect(dstRect, borderPaint2);
                canvas.drawLine(dstRect.left, dstRect.top, dstRect.right, dstRect.bottom, bitmapPaint2);
                canvas.drawRect(dstRect, bitmapPaint2);
            } else if (tile.kind == 1) {
                Paint p;
                if (rendered) {
                    p = backgroundPaint2;
                } else {
                    p = debugBluePaint;
                }
                canvas.drawRect(dstRect, p);
            }
        }

    }


    public final boolean tryLockDocWrite() throws PDFNetException {
        // Waits at most 500 ms for the lock. Returns false after the control is destroyed instead
        // of throwing.
        return nativeHandle == 0 ? false : DocTryLock(nativeHandle, 500);
    }


    public final boolean isPageFitted() {
        if (isContinuous(presentationMode)) {
            return false;
        }
        // A page counts as fitted when the content exactly matches the view size, or while a page
        // slide is in progress; never in continuous modes.
        return viewWidth == contentWidth && viewHeight == contentHeight || pageState.scrolling;
    }


    public final void setDocumentInternal(PDFDoc doc, boolean skipWrite) throws PDFNetException {
        cancelRendering();
        // Rendering is cancelled and the caches are cleared under renderLock2, so no render pass
        // uses tiles from the previous document.
        renderLock2.lock();

        try {
            tileCache.clear(2);
            pageCache.reset();
        } finally {
            renderLock2.unlock();
        }

        // With skipWrite, the document is only stored and the native SetDoc call is skipped.
        if (skipWrite) {
            pdfDoc = doc;
        } else {
            try {
                SetDoc(nativeHandle, doc.handle);
                pdfDoc = doc;
            } catch (Exception e) {
                pdfDoc = null;
                invalidate();
                throw new PDFNetException("", 0, "PDFViewCtrl.java", "setDocHelper", e.getMessage());
            }
        }

        // A null document ends in a PDFNetException on either path.
        if (pdfDoc == null) {
            throw new PDFNetException("", 0, "PDFViewCtrl.java", "setDocHelper", "PDFDoc is null");
        } else {
            notifyClose();
            if (toolManager != null) {
                // The flag is set before the callback, so the listener already sees the control as
                // ready.
                controlReadyNotified = true;
                toolManager.onControlReady();
            }

            hasPendingUpdate = true;
            docSetupPending = true;
            layoutPending = true;
            requestLayout();
        }
    }


    public final boolean tryLockDocRead(int timeout) throws PDFNetException {
        // Returns false after the control is destroyed; timeout is passed to native code
        // unchanged.
        return nativeHandle == 0 ? false : DocTryLockRead(nativeHandle, timeout);
    }


    public final boolean onFlingGesture(MotionEvent e, float velocityX, float velocityY) {
        // While the animator is in state 1, flings are consumed and ignored.
        if (animator.getState() == 1) {
            return true;
        }
        // These fields receive the scroll position at the start of the fling, whatever their names
        // suggest.
        pageState.flingMinPage = getScrollX();
        pageState.flingMaxPage = getScrollY();
        if (pageState.scrolling && pdfDoc != null) {
            return pageState.onFling2(velocityX, velocityY);
        }

        if (toolManager != null && toolManager.onUp(e, GestureType.FLING)) {
            return true;
        }

        if (pdfDoc != null) {
            // With double-tap zoom on and a fitted, non-continuous page, the fling is consumed
            // without moving.
            if (isDoubleTapZoomEnabled && !isContinuous(presentationMode) && isPageFitted()) {
                return true;
            }
            int maxScrollX = contentWidth - viewWidth;
            int maxScrollY = contentHeight - viewHeight;
            // Horizontal flings only count when clearly more horizontal than vertical
            float adjVelocityX = (float) ((Math.abs(velocityX) < Math.abs(velocityY) * 1.5 ? 0.0F : velocityX) * 0.75);
            float adjVelocityY = (float) (velocityY * 0.75);

            int scrollX = getScrollX();
            int scrollY = getScrollY();
            if (isVertical(presentationMode)) {
                if (continuousMode) {
                    verticalOffset = computeScrollOffsetForPage(getCurCanvasId());
                }
                // The fling is computed relative to the current page's offset. The offset is
                // subtracted only while the offsets apply and the position is already past it.
                if (scrollY >= verticalOffset && isPageOffsetActive()) {
                    scrollY -= verticalOffset;
                }
            } else {
                if (continuousMode) {
                    horizontalOffset = computeScrollOffsetForPage(getCurCanvasId());
                }
                if (scrollX >= horizontalOffset && isPageOffsetActive()) {
                    scrollX -= horizontalOffset;
                }
            }

            // Velocities are negated because the content scrolls opposite to the finger. The fling
            // is bounded to 0..content size minus view size on each axis.
            scroller.fling(scrollX, scrollY, -((int) adjVelocityX), -((int) adjVelocityY), 0, maxScrollX, 0, maxScrollY);
            // The fling's total displacement is reported to the native side up front, so rendering
            // can target where the fling ends.
            if (flinging4) {
                int dx = scroller.getFinalX() - scroller.getStartX();
                int dy = scroller.getFinalY() - scroller.getStartY();

                try {
                    OnScroll(nativeHandle, dx, dy, false);
                } catch (Exception ignored) {
                }

                requestRenderSafe();
            }

            invalidate();
        }

        return true;
    }


    public final void applyPageViewMode(PageViewMode mode, boolean force) {
        // Nothing happens when the mode is unchanged, unless force is set.
        if (getPageViewMode() != mode || force) {
            // A running fling is stopped first. With flinging4 set, the view jumps to the position
            // the fling had reached, in the same page-relative terms used when it started.
            if (!scroller.isFinished()) {
                scroller.forceFinished(true);
                if (flinging4 && pdfDoc != null) {
                    int scrollX1 = getScrollX();
                    int scrollY = getScrollY();

                    if (isVertical(presentationMode)) {
                        if (continuousMode) {
                            verticalOffset = computeScrollOffsetForPage(getCurCanvasId());
                        }
                        if (scrollY >= verticalOffset && isPageOffsetActive()) {
                            scrollY -= verticalOffset;
                        }
                    } else {
                        if (continuousMode) {
                            horizontalOffset = computeScrollOffsetForPage(getCurCanvasId());
                        }
                        if (scrollX1 >= horizontalOffset && isPageOffsetActive()) {
                            scrollX1 -= horizontalOffset;
                        }
                    }

                    int deltaX = scrollX1 - getHScrollInt();
                    int deltaY = scrollY - getVScrollInt();
                    if (deltaX != 0 || deltaY != 0) {
                        scrollBy(deltaX, deltaY);
                    }
                }
            }

            SetPageViewMode(nativeHandle, mode.value);
            refViewMode = mode;
            requestLayout();

            // In zoom mode 2, the zoom is clamped into the range for the new layout. Continuous
            // mode uses coverZoom and densityScaleAlt as bases; otherwise the reference zoom and
            // its clamped value are used.
            if (pdfDoc != null && zoomMode == 2) {
                double zoom = getZoom();
                baseZoom3 = getReferenceZoom();
                defaultZoom = clampToMinZoom(baseZoom3);
                double minEffective;
                double maxEffective;
                if (continuousMode) {
                    minEffective = mMinZoom * coverZoom;
                    maxEffective = mMaxZoom * densityScaleAlt;
                } else {
                    minEffective = mMinZoom * baseZoom3;
                    maxEffective = defaultZoom * mMaxZoom;
                }

                if (zoom < minEffective) {
                    // After a clamp, setZoomLevel takes over. The return skips the reset and
                    // scroll below.
                    setZoomLevel(minEffective);
                    return;
                }

                if (zoom > maxEffective) {
                    setZoomLevel(maxEffective);
                    return;
                }
            }

            resetCanvasState();
            scrollTo(getHScrollInt(), getVScrollInt());
        }
    }



    public final void releaseDocLock() {
        if (nativeHandle == 0) {
            return;
        }

        try {
            DocUnlock(nativeHandle);
            // A render request is issued only if the control had been marked locked. Unlock errors
            // are printed, not thrown.
            if (docLocked) {
                docLocked = false;
                requestRenderSafe();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public final boolean onScaleGesture(ScaleGestureDetector detector) {
        isDragging = false;
        if (!mZoomEnabled) {
            return false;
        }

        boolean blocked = false;
        // While a page is sliding, a pinch is refused in two cases. One is when the slide has
        // moved at least edgeSize or has started. The other is when an annotation is being
        // created. Otherwise the view snaps to the page under the focus before zooming.
        if (isDoubleTapZoomEnabled && !isContinuous(presentationMode) && pageState.scrolling && pdfDoc != null) {
            if (!isAnnotationMode || toolManager == null || !toolManager.isCreatingAnnotation()) {
                if (Math.abs(pageState.scrollDirection) >= pageState.edgeSize || pageState.scrollStarted) {
                    blocked = true;
                } else {
                    int targetPage = getPageNumberFromScreenPt(detector.getFocusX(), detector.getFocusY());
                    updateCurrentPage(targetPage);
                    pageState.pageChanged = true;
                }
            } else {
                blocked = true;
            }
        }

        if (blocked) {
            return false;
        }

        conversion.hideProgress();
        // If the tool manager claims the pinch, the view does not zoom itself.
        if (toolManager != null && toolManager.onScaleBegin(detector.getFocusX(), detector.getFocusY())) {
            isScaling = true;
            return true;
        }

        if (pdfDoc != null) {
            cancelRenderingAsync();
            // The default page range is 1 to the page count. For a non-continuous layout it
            // narrows to the first and last page ids on the current canvas; rects[length - 5] is
            // the id field of the last five-value record.
            currentPage2 = 1;
            curCanvasId = getPageCount();
            if (!isContinuous(presentationMode)) {
                int canvasId = GetCurCanvasId(nativeHandle);

                double[] rects = GetPageRectsOnCanvas(nativeHandle, canvasId);
                if (rects.length > 0) {
                    currentPage2 = (int) rects[0];
                    curCanvasId = (int) rects[rects.length - 5];
                }
            }

            isAutoLayout = true;
            takeSnapshot(detector.getFocusX(), detector.getFocusY());
            // Values of -1 mark that no scale or focus has been seen yet in this pinch.
            accumulatedScale = -1.0F;
            isPinchPending = false;
            lastFocusX = -1.0F;
            lastFocusY = -1.0F;
            // Any pending delayed message 0 is replaced, so only one fires, 1 second after the
            // latest pinch start.
            delayedHandler.removeMessages(0);
            delayedHandler.sendEmptyMessageDelayed(0, 1000L);
        }

        return true;
    }


    public final void releaseDocReadLock() {
        if (nativeHandle == 0) {
            return;
        }

        try {
            DocUnlockRead(nativeHandle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public final void onUpEvent(MotionEvent e, GestureType gestureType) {
        boolean handled = false;
        if (pageState.scrolling && pdfDoc != null) {
            handled = pageState.onFling2(0.0F, 0.0F);
            // A release during a page slide is reported as PAGE_SLIDING, whatever gesture ended.
            gestureType = GestureType.PAGE_SLIDING;
        }

        // With a tool manager, its return decides whether the view renders; otherwise the slide
        // result does. Rendering is requested only after a scroll gesture.
        boolean shouldRender = toolManager != null ? !toolManager.onUp(e, gestureType) : !handled;
        if (shouldRender && gestureType == GestureType.SCROLLING) {
            requestRenderSafe();
        }

    }


    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        if (toolManager != null) {
            toolManager.onConfigurationChanged(newConfig);
        }

    }


    /**
     * {@inheritDoc}
     */
    @Override
    public final void onDraw(Canvas canvas) {
        // With no document, nothing is drawn and no lock is taken.
        if (pdfDoc == null) {
            return;
        }
        // Set only after lock() returns, so the finally block never unlocks a lock this call did
        // not take.
        boolean acquiredRenderLock = false;
        try {
            renderLock2.lock();
            acquiredRenderLock = true;

            final boolean isVertical = isVertical(presentationMode);

            int pageNumber = getCurCanvasId();

            int scrollX = getScrollX();
            int scrollY = getScrollY();
            // scrollX/scrollY are shifted by the page offset. In continuous mode that offset is
            // recomputed for the current page on every draw.
            if (isPageOffsetActive()) {
                if (isVertical) {
                    if (continuousMode) {
                        verticalOffset = computeScrollOffsetForPage(pageNumber);
                    }
                    scrollY -= verticalOffset;
                } else {
                    if (continuousMode) {
                        horizontalOffset = computeScrollOffsetForPage(pageNumber);
                    }
                    scrollX -= horizontalOffset;
                }
            }

            final int animstate = animator.getState();
            if (animstate == 2) {
                conversion.setSuspended(false);

                // annotations holds page indexes as Integer. Each matching dirty rect is returned
                // to the pool before it is removed from dirtyRects.
                final Iterator itr = annotations.iterator();
                while (itr.hasNext()) {
                    final int idx = (Integer) itr.next();
                    android.graphics.Rect dr = dirtyRects.get(idx, null);
                    if (dr != null) {
                        RectPool.Holder.INSTANCE.recycle(dr);
                        dirtyRects.remove(idx);
                    }
                }
            }

            if (!isFacingPending()) {
                if (!isDocumentOpen) {
                    // Message 0 is only sent when none is already queued, so repeated draws do not
                    // stack duplicates.
                    if (!requestRenderHandler.hasMessages(0)) {
                        requestRenderHandler.sendEmptyMessage(0);
                    }
                }
            }

            TileCache.TileBuffer currentBuffer = tileCache.buffers.get(pageNumber);

            // Outside continuous modes, the buffer for the current page is loaded on demand and
            // read again afterwards. It can still be null, which the later null checks handle.
            if (currentBuffer == null && !isContinuous(presentationMode)) {

                final int pageNum = getCurCanvasId();
                TileCache.TileBuffer buffer = tileCache.buffers.get(pageNum);
                if (buffer == null) {
                    tileCache.loadBuffer(pageNum);
                }

                currentBuffer = tileCache.buffers.get(pageNumber);
            }

            // Collect Buffers that need to be drawn
            int bufferCount = 0;
            // At most one buffer is collected, so tileBuffers needs at least one slot.
            if (currentBuffer != null) {
                tileBuffers[bufferCount++] = currentBuffer;
            }

            boolean preDrawCalled = false;
            if (InteractionState.isActive(pageState)) {
                int page = InteractionState.getPage(pageState);

                if (InteractionState.isPageFromScroll(pageState)) {
                    // Finds the page under the viewport centre. For example, scrollY 1000 with
                    // viewHeight 800 looks up position 1400. In non-continuous mode, when the view
                    // and content sizes differ, the padding or offset field is used instead of the
                    // scroll position.
                    int z;
                    if (isVertical) {
                        z = viewHeight != contentHeight
                                && !continuousMode ? canvasPaddingVert
                                : getScrollY();
                        z += viewHeight / 2;
                        z = getPageAtPosition(z);
                    } else {
                        z = viewWidth != contentWidth
                                && !continuousMode ? mCanvasOffsetY
                                : getScrollX();
                        z += viewWidth / 2;
                        z = getPageAtPosition(z);
                    }
                    page = z;
                }
                final int currentPage = page;

                boolean didWeDrawThumb = false;
                // The non-short-circuit |= always runs drawThumbnailForCanvas for the current,
                // previous and next page, even after one of them has returned true.
                didWeDrawThumb |= drawThumbnailForCanvas(canvas,
                        currentPage, !isDocumentOpen);

                if (!tileCache.isSuspended()) {
                    drawFullResTile(canvas, currentPage);
                }

                if (InteractionState.hasPrevPage(pageState, currentPage,
                        currentPage)) {
                    final int prev = InteractionState.getPrevPage(pageState, currentPage);

                    didWeDrawThumb |= drawThumbnailForCanvas(canvas, prev,
                            !isDocumentOpen);

                    if (!tileCache.isSuspended()) {
                        drawFullResTile(canvas, prev);
                    }
                }

                if (InteractionState.hasNextPage(pageState, currentPage,
                        currentPage)) {
                    final int next = InteractionState.getNextPage(pageState, currentPage);
                    didWeDrawThumb |= drawThumbnailForCanvas(canvas, next,
                            !isDocumentOpen);

                    if (!tileCache.isSuspended()) {
                        drawFullResTile(canvas, next);
                    }
                }
                // The edge effect is turned off when none of the three pages produced a thumbnail.
                if (!didWeDrawThumb) {
                    ConversionProgress.setProgressVisible(conversion, false);
                }
                // Once set, the tile-grid pass and the placeholder draw below are skipped for this
                // frame.
                preDrawCalled = true;
            }

            int animscrollx = 0;
            int animscrolly = 0;
            if (isPageOffsetActive()) {
                if (isVertical(presentationMode)) {
                    if (continuousMode) {
                        verticalOffset = computeScrollOffsetForPage(pageNumber);
                    }
                    animscrolly = verticalOffset;
                } else {
                    if (continuousMode) {
                        horizontalOffset = computeScrollOffsetForPage(pageNumber);
                    }
                    animscrollx = horizontalOffset;
                }
            }

            if (isDocumentOpen) {
                drawTilesForCanvas(canvas, scrollX, scrollY, scrollX, scrollY,
                        false);
                // Cleared before the tile loop, which can put entries back for fully covered
                // pages.
                dirtyRects.clear();
            }

            // In animator state 1 the tile pass is skipped, and the animated-rect branch below
            // draws instead.
            if (animstate != 1) {
                for (int i = 0; i < bufferCount; i++) {
                    boolean drawPrev = true;
                    if (!tileCache.isSuspended() && !preDrawCalled) {
                        drawPrev = false;
                        clipRect.set(scrollX, scrollY, scrollX + viewWidth,
                                scrollY + viewHeight);
                        if (isDocumentOpen) {
                            // When isDocumentOpen is set, tiles are drawn shifted by the negative
                            // scroll instead of by the page offset.
                            animscrollx = -scrollX;
                            animscrolly = -scrollY;
                        }

                        final double[] pageRects = getPageRects((double) clipRect
                                .left, clipRect.top, clipRect.right,
                                clipRect.bottom);

                        // Each page entry holds the page index and its left, top, right and bottom
                        for (int j = 0, jsize = pageRects.length; j < jsize; j += 5) {
                            int pageIdx = (int) pageRects[j];
                            // Adding 0.5 before the int cast rounds non-negative coordinates to
                            // the nearest pixel. For example, 10.6 becomes 11 and 10.4 becomes 10.
                            rectPage2.set((int) (pageRects[j + 1] + 0.5),
                                    (int) (pageRects[j + 2] + 0.5),
                                    (int) (pageRects[j + 3] + 0.5),
                                    (int) (pageRects[j + 4] + 0.5));
                            // pageRect keeps the full page bounds, because intersect() below
                            // shrinks rectPage2 in place to the visible part.
                            pageRect.set(rectPage2);

                            if (rectPage2.intersect(clipRect)) {

                                // Visible part of the page, relative to the page's origin
                                intersectRect.set(
                                        rectPage2.left - pageRect.left,
                                        rectPage2.top - pageRect.top,
                                        rectPage2.right - pageRect.left,
                                        rectPage2.bottom - pageRect.top);

                                // totalarea is the visible area of the page. area sums each tile's
                                // overlap with it. With a visible part of 400x300 = 120000 and
                                // tiles overlapping 100000, the placeholder is still drawn.
                                int totalarea = rectPage2.width()
                                        * rectPage2.height();
                                int area = 0;
                                Collection<Tile> tiles = tileCache.getTileGrid(pageIdx, 0).
                                        tiles.values();
                                for (Tile t : tiles) {
                                    rectPage5.set(t.x, t.y,
                                            t.x + t.width, t.y + t.height);
                                    // intersect() replaces rectPage5 with the overlap, so the area
                                    // below is the overlapped part, not the whole tile.
                                    if (rectPage5.intersect(intersectRect)) {
                                        area += rectPage5.width()
                                                * rectPage5.height();
                                        drawTile(canvas, t, animscrollx,
                                                animscrolly);
                                    }
                                }

                                // Draw the cached tiles that are not pending
                                ArrayList<Tile> cachedTiles = tileCache.getCachedTiles(pageIdx);
                                for (Tile o : cachedTiles) {
                                    rectPage5.set(o.x, o.y, o.x
                                            + o.width, o.y + o.height);
                                    // Cached tiles whose id is in pendingPages are not drawn.
                                    if (!pendingPages.contains(o.id)) {
                                        drawTile(canvas, o, animscrollx,
                                                animscrolly);
                                    }
                                }

                                // The tiles do not cover the visible part of the page
                                if (totalarea > area) {
                                    drawPrev = true;
                                } else if (isDocumentOpen) {
                                    // Only a page fully covered by tiles, while isDocumentOpen is
                                    // set, gets a pooled dirty rect. The rect is stored relative
                                    // to the clip origin, which lets a later frame map pageBitmap
                                    // back onto the page.
                                    android.graphics.Rect dr = RectPool.Holder.INSTANCE
                                            .obtain();
                                    dr.set(pageRect.left - clipRect.left, pageRect.top
                                            - clipRect.top, pageRect.right - clipRect.left, pageRect.bottom
                                            - clipRect.top);
                                    dirtyRects.put(pageIdx, dr);
                                }
                            }
                        }
                    }

                    // When isDocumentOpen is set, the placeholder is never drawn for this buffer.
                    if (isDocumentOpen) {
                        continue;
                    }

                    // Draw placeholder if the tiles can't be loaded
                    if (drawPrev && !preDrawCalled) {
                        drawTilesForCanvas(canvas, scrollX, scrollY, scrollX,
                                scrollY, true);
                    }
                }
            }

            // With no buffer at all, tiles are still drawn once so the frame is not left empty.
            if (currentBuffer == null) {
                drawTilesForCanvas(canvas, scrollX, scrollY, scrollX, scrollY,
                        false);
            }

            if (!isDocumentOpen) {
                if (animstate == 1) {

                    // bitmapLock is a ReentrantLock, so the nested lock() inside the loop does not
                    // block this thread. Every lock() must still be matched by one unlock().
                    bitmapLock.lock();
                    try {
                        // Bitmap filtering is enabled only while the animated rects are scaled,
                        // and turned off again before leaving.
                        s_bitmapPaint.setFilterBitmap(true);
                        final SparseArray<RectF> animatedRects = animator.getAnimatedRects();
                        for (int i = 0; i < animatedRects.size(); i++) {
                            final int s = animator.getAnimatedRects().keyAt(i);
                            rectFPage2.set(animatedRects.get(s));

                            // When no thumbnail is available, the animated rect is filled with
                            // s_bitmapPaint instead.
                            final Bitmap thumb = getRotatedThumbnail(thumbnailBorder, s);
                            if (thumb != null) {
                                canvas.drawBitmap(thumb, null, rectFPage2,
                                        s_bitmapPaint);
                            } else {
                                canvas.drawRect(rectFPage2.left, rectFPage2.top,
                                        rectFPage2.right, rectFPage2.bottom,
                                        s_bitmapPaint);
                            }

                            android.graphics.Rect dr = dirtyRects.get(s);
                            if (dr != null) {
                                rectFPage3.set(dr);

                                // CENTER keeps the aspect ratio. For example, a dirty rect of
                                // 400x600 mapped onto a 200x300 rect scales pageBitmap by 0.5.
                                drawMatrix
                                        .setRectToRect(rectFPage3, rectFPage2, Matrix.ScaleToFit.CENTER);

                                canvas.save();
                                try {
                                    canvas.clipRect(rectFPage2.left,
                                            rectFPage2.top, rectFPage2.right,
                                            rectFPage2.bottom);
                                    bitmapLock.lock();
                                    try {
                                        if (pageBitmap != null) {
                                            canvas.drawBitmap(pageBitmap, drawMatrix,
                                                    s_bitmapPaint);
                                        }
                                    } finally {
                                        bitmapLock.unlock();
                                    }

                                    if (DEBUG) {
                                        Paint paint = debugGreenPaint;
                                        // Debug outlines cycle through four paints by page index
                                        // modulo 4.
                                        if ((s % 4 == 1)) {
                                            paint = debugGreenAltPaint;
                                        }
                                        if ((s % 4 == 2)) {
                                            paint = borderPaint2;
                                        }
                                        if ((s % 4 == 3)) {
                                            paint = borderPaint3;
                                        }
                                        canvas.drawRect(rectFPage2, paint);
                                    }
                                } finally {
                                    canvas.restore();
                                }
                            }
                        }
                        s_bitmapPaint.setFilterBitmap(false);
                        // Another frame is requested so the animation keeps advancing.
                        requestInvalidateOnAnimation();
                    } finally {
                        bitmapLock.unlock();
                    }
                } else {
                    // The double-tap zoom callback fires once, on the first draw outside animator
                    // state 1 after the flag was set.
                    if (doubleTapZoomAnimationPending) {
                        doubleTapZoomAnimationPending = false;
                        AnnotPainterListener listener = toolManager;
                        if (listener != null) {
                            listener.onDoubleTapZoomAnimationEnd();
                        }
                    }

                    bitmapLock.lock();
                    try {
                        // The labelled block lets the checks below skip the dirty-rect drawing
                        // with break while still reaching the finally block.
                        drawDirtyRects:
                        if (pageBitmap != null && dirtyRects.size() > 0) {
                            // The raw scroll is read again here, because the values from the top
                            // of the method had the page offset subtracted.
                            scrollX = getScrollX();
                            scrollY = getScrollY();
                            final RectF visibleRect = new RectF(scrollX,
                                    scrollY, scrollX
                                    + viewWidth, scrollY
                                    + viewHeight);

                            int px = 0;
                            int py = 0;
                            if (isPageOffsetActive()) {
                                if (isVertical(presentationMode)) {
                                    py = computeScrollOffsetForPage(currentCanvasId);
                                } else {
                                    px = computeScrollOffsetForPage(currentCanvasId);
                                }

                                RectF pagerect = new RectF(
                                        px,
                                        py,
                                        px
                                                + contentWidth,
                                        py
                                                + contentHeight);
                                // If the content at the page offset is not visible at all, nothing
                                // is drawn from pageBitmap.
                                if (!RectF.intersects(pagerect, visibleRect)) {
                                    break drawDirtyRects;
                                }
                            }

                            int scrollPagesOffsetY = 0;
                            int scrollPagesOffsetX = 0;
                            if (preDrawCalled
                                    && (continuousMode
                                    || InteractionState.isScrolling(pageState)
                                    || InteractionState.isSliding(pageState) || InteractionState
                                    .isSettling(pageState))) {
                                scrollPagesOffsetX += InteractionState
                                        .getOffsetX(pageState);
                                scrollPagesOffsetY += InteractionState
                                        .getOffsetY(pageState);
                                // In continuous mode, px/py are removed from the scroll-pages
                                // offset, because the page rects below are queried with px/py
                                // already subtracted.
                                scrollPagesOffsetX -= continuousMode ? px : 0;
                                scrollPagesOffsetY -= continuousMode ? py : 0;
                            }

                            boolean didDrawThumb = false;

                            final double[] pageRects = getPageRects((double) (scrollX - px),
                                    scrollY - py, scrollX
                                            - px + viewWidth,
                                    scrollY - py + viewHeight);

                            if (pageRects == null) {
                                break drawDirtyRects;
                            }
                            for (int size = pageRects.length, j = 0; j < size; j += 5) {
                                int pageIdx = (int) pageRects[j];
                                android.graphics.Rect dr = dirtyRects.get(pageIdx);
                                if (dr != null) {
                                    canvasRectF.set(dr.left, dr.top, dr.right,
                                            dr.bottom);
                                    // The page rect is moved back by px/py and by the scroll-pages
                                    // offset to get its place on the canvas.
                                    dstRectF.set((float) pageRects[j + 1] + px
                                                    - scrollPagesOffsetX,
                                            (float) pageRects[j + 2] + py
                                                    - scrollPagesOffsetY,
                                            (float) pageRects[j + 3] + px
                                                    - scrollPagesOffsetX,
                                            (float) pageRects[j + 4] + py
                                                    - scrollPagesOffsetY);
                                    drawMatrix.setRectToRect(canvasRectF, dstRectF,
                                            Matrix.ScaleToFit.CENTER);

                                    canvas.save();
                                    try {
                                        if (isPageOffsetActive()) {
                                            // intersect() narrows dstRectF to the content bounds,
                                            // so both the clip and the visibility test below use
                                            // the narrowed rect.
                                            if (!dstRectF.intersect(new RectF(px, py, px
                                                    + contentWidth, py
                                                    + contentHeight))) {
                                                Log.e("DRAW", "these should intersect");
                                            }
                                        }

                                        canvas.clipRect(dstRectF.left,
                                                dstRectF.top,
                                                dstRectF.right,
                                                dstRectF.bottom);

                                        bitmapLock.lock();
                                        try {
                                            if (pageBitmap != null) {
                                                canvas.drawBitmap(pageBitmap, drawMatrix,
                                                        s_bitmapPaint);
                                            }
                                        } finally {
                                            bitmapLock.unlock();
                                        }

                                        if (DEBUG) {
                                            Paint paint = debugGreenPaint;
                                            if ((pageIdx % 4 == 1)) {
                                                paint = debugGreenAltPaint;
                                            }
                                            if ((pageIdx % 4 == 2)) {
                                                paint = borderPaint2;
                                            }
                                            if ((pageIdx % 4 == 3)) {
                                                paint = borderPaint3;
                                            }
                                            canvas.drawRect(dstRectF, paint);
                                        }
                                    } finally {
                                        canvas.restore();
                                    }
                                    didDrawThumb |= RectF.intersects(
                                            visibleRect, dstRectF);
                                }
                            }
                            // If none of the dirty rects drawn this frame reached the visible
                            // area, all of them are dropped.
                            if (!didDrawThumb) {
                                dirtyRects.clear();
                            }
                        }
                    } finally {
                        bitmapLock.unlock();
                    }
                }
            }

            // Edge effects are drawn only in non-continuous modes with double-tap zoom enabled. A
            // true result requests another frame.
            if (isDoubleTapZoomEnabled && !isContinuous(presentationMode)
                    && toolManager != null) {
                boolean repost;
                if (isVertical(presentationMode)) {
                    repost = toolManager.onDrawEdgeEffects(canvas, getScrollX(), canvasExtentY);
                } else {
                    repost = toolManager.onDrawEdgeEffects(canvas, canvasOffsetX, getScrollY());
                }
                if (repost) {
                    requestInvalidateOnAnimation();
                }

            }

            // The render lock is released here so that toolManager.onDraw runs outside it. The
            // flag is cleared right after, so the finally block does not unlock a second time. If
            // an exception is thrown before this point, the finally block does the release.
            renderLock2.unlock();
            acquiredRenderLock = false;

            // Tool drawing happens after the render lock is released. When isDocumentOpen is set,
            // the canvas is translated by the negative scroll and restored afterwards, so the tool
            // draws in content coordinates.
            if (toolManager != null && (!isFacingPending() || isDocumentOpen)) {
                final boolean canvasTranslated = isDocumentOpen;
                if (canvasTranslated) {
                    canvas.save();
                    canvas.translate(-getScrollX(), -getScrollY());
                }

                toolManager.onDraw(canvas, inverseMatrix);

                if (canvasTranslated) {
                    canvas.restore();
                }
            }
        } catch (Exception e) {
            String msg = e.getMessage();
            if (msg != null) {
                if (DEBUG_MEMORY) {
                    logMessage(4, "OnDraw Error: " + msg,
                            getCallerLineNumber(true));
                } else {
                   Log.e("PDFNet", "onDraw Error: " + msg);
                }
            }
        } finally {
            if (acquiredRenderLock) {
                renderLock2.unlock();
            }
        }
    }


    @Override
    public final boolean onGenericMotionEvent(MotionEvent event) {
        // The pointer position is written under cacheLock, so readers holding the lock see x and y
        // from the same event.
        layoutLock.lock();
        mousePosition.x = event.getX();
        mousePosition.y = event.getY();
        layoutLock.unlock();
        // The tool manager gets the event first; only when it declines does the default handling
        // run.
        if (toolManager != null) {
            if (toolManager.onGenericMotionEvent(event)) {
                return true;
            }
        }
        return super.onGenericMotionEvent(event);
    }


    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent event) {
        if (toolManager != null) {
            return toolManager.onKeyUp(keyCode, event);
        }
        // Key releases are not consumed when no tool manager is set.
        return false;
    }


    @Override
    public final void onLayout(final boolean changed, int l, int t, int r, int b) {
        // The pending scroll is read and cleared before the early return below, so a request is
        // applied by at most one layout and is dropped if this pass changes nothing.
        final int savedX = pendingScrollX;
        final int savedY = pendingScrollY;
        final boolean animated = pendingAnimated;
        pendingScrollX = 0;
        pendingScrollY = 0;
        pendingAnimated = false;
        int width = r - l;
        int height = b - t;
        // Nothing to redo when the size is unchanged, a document is set and no setup or layout is
        // pending; only a queued update is re-posted, and any earlier queued message is removed
        // first so it runs once.
        if (viewWidth == width && viewHeight == height && pdfDoc != null && !docSetupPending && !layoutPending) {
            if (hasPendingUpdate) {
                pageChangeHandler.removeMessages(0);
                pageChangeHandler.sendEmptyMessage(0);
            }
            return;
        }

        viewHeight = height;
        viewWidth = width;
        final PDFDoc doc = pdfDoc;
        if (doc != null && width > 0 && height > 0) {
            layoutPending = false;
            try {
                // Errors from the native resize are ignored so the rest of the layout still runs.
                OnSize(nativeHandle, width, height, width, false);
            } catch (Exception ignore) {
            }
            // first layout after a document was set
            if (docSetupPending) {
                docSetupPending = false;
                // The presentation mode is applied before the view mode, and both before the
                // reference zoom is read, because that zoom depends on the layout they produce.
                setPagePresentationMode(presentationMode);
                setPageViewMode(refViewMode);
                scrollTo(0, 0);
                clampedRefZoom = clampToMinZoom(refZoom = getReferenceZoom());
                maxRefZoom = clampToMinZoom(minRefZoom = getRefZoomRatio());
                lastPage = currentPage = getCurrentPage();
                if (toolManager != null) {
                    toolManager.onSetDoc();
                }
            }

            resetCanvasState();

            // The saved scroll is a relative offset, applied only after the canvas state is reset
            // so it starts from the new layout.
            if (savedX != 0 || savedY != 0) {
                OnScroll(nativeHandle, savedX, savedY, false);
            }

            scrollTo(getHScrollInt(), getVScrollInt());

            requestRenderSafe();
        } else if (doc == null) {
            contentWidth = 0;
            contentHeight = 0;
            mCanvasOffsetY = 0;
            canvasOffsetX = 0;
        }

        // When zoomMode is 2 and the bounds changed, the current zoom is kept within minZoomFactor
        // and maxZoomFactor times the new reference zoom. For example, with a reference of 0.5 and
        // factors of 1 and 4, the zoom stays between 0.5 and 2.0.
        if (changed && pdfDoc != null && zoomMode == 2) {
            double lowerZoomLimit, upperZoomLimit;

            double prevZoom = getZoom();
            clampedRefZoom = clampToMinZoom(refZoom = getReferenceZoom());
            double maxRef = maxRefZoom = clampToMinZoom(minRefZoom = getRefZoomRatio());
            boolean multiCanvas = multiCanvasMode;
            // With several canvases the limits come from the smallest and largest per-page
            // reference zoom seen so far, not from the current page alone.
            if (multiCanvas) {
                lowerZoomLimit = minZoomFactor * minRefZoom;
                upperZoomLimit = maxZoomFactor * maxRef;
            } else {
                lowerZoomLimit = refZoom * minZoomFactor;
                upperZoomLimit = maxZoomFactor * clampedRefZoom;
            }
            if (prevZoom < lowerZoomLimit) {
                // zoom fell below the lower limit: go back to a fit mode
                if (multiCanvas) {
                    PageViewMode mode = pageViewMode;
                    if (mode == PageViewMode.FIT_PAGE || mode == PageViewMode.FIT_WIDTH || mode == PageViewMode.FIT_HEIGHT) {
                        setPageViewModeAt(mode, viewWidth / 2, viewHeight / 2, animated);
                        // The fit mode is applied once, then the mode is set to ZOOM so later
                        // resizes do not keep re-fitting.
                        setPageViewMode(PageViewMode.ZOOM);
                    }
                } else {
                    PageViewMode preferredMode = defaultViewMode;
                    // A default mode that is not a fit mode is replaced by the page's reference
                    // view mode.
                    setPageViewModeAt(preferredMode != PageViewMode.FIT_PAGE
                                    && preferredMode != PageViewMode.FIT_WIDTH
                                    && preferredMode != PageViewMode.FIT_HEIGHT ? getPageRefViewMode() : preferredMode,
                            viewWidth / 2, viewHeight / 2, animated);
                }
            }
            if (prevZoom > upperZoomLimit) {
                // Zoom above the limit is pulled back to the limit around the view centre.
                zoomTo(viewWidth / 2, viewHeight / 2, upperZoomLimit, animated, animated);
            }
            requestRenderSafe();
        }

        if (viewHeight > 0 && viewWidth > 0 && pdfDoc != null) {
            pageChangeHandler.removeMessages(0);
            pageChangeHandler.sendEmptyMessage(0);

            // onControlReady is sent only once per control, on the first layout that has a size
            // and a document.
            if (toolManager != null && !controlReadyNotified) {
                controlReadyNotified = true;
                toolManager.onControlReady();
            }

            conversion.showProgress();
        }

        if (toolManager != null) {
            toolManager.onLayout(changed, l, t, r, b);
        }
    }


    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The full spec sizes are taken whatever the spec mode is; children marked GONE are not
        // measured.
        setMeasuredDimension(View.MeasureSpec.getSize(widthMeasureSpec), View.MeasureSpec.getSize(heightMeasureSpec));
        int childCount = getChildCount();
        for (int index = 0; index < childCount; index++) {
            View child = getChildAt(index);
            if (child.getVisibility() != View.GONE) {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
            }
        }
    }


    @Override
    public final void onScrollChanged(final int l, final int t, final int oldl, final int oldt) {
        if (toolManager != null) {
            toolManager.onScrollChanged(l, t, oldl, oldt);
        }
        // A scroll that brings another page to the top is reported to the page change listeners.
        if (pdfDoc != null && getCurrentPage() != lastReportedPage) {
            pageChangeHandler.removeMessages(0);
            pageChangeHandler.sendEmptyMessage(0);
        }
    }


    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }


    @Override
    public final boolean onTouchEvent(MotionEvent ev) {
        GestureType defaultGesture = GestureType.OTHER;
        super.onTouchEvent(ev);
        // Returning true even with no document keeps the touch stream coming to this view after
        // ACTION_DOWN.
        if (pdfDoc == null) {
            // process touch event only after document was set.
            return true;
        }

        if (!interactionEnabled) return true;

        // cancel singleTapHandler if gesture is triggered
        if (singleTapHandler.hasMessages(0)) {
            singleTapHandler.removeMessages(0);
            // The pending message is run at once instead of simply dropped, so its handler can
            // finish its work before the new gesture starts.
            singleTapHandler.dispatchMessage(singleTapHandler.obtainMessage(0));
        }

        // cancel customEventHandler if another gesture is triggered
        if (customEventHandler.hasMessages(0)) {
            customEventHandler.removeMessages(0);
            customEventHandler.dispatchMessage(customEventHandler.obtainMessage(0));
        }

        // Forward stylus action down, move, and up to annotation handler when
        // stylus scaling is disabled; these are non-standard stylus action codes
        if (ev.getToolType(0) == MotionEvent.TOOL_TYPE_STYLUS && !stylusScaleEnabled) {
            if (ev.getAction() == 211) {
                if (toolManager != null) {
                    toolManager.onDown(ev);
                }
            } else if (ev.getAction() == 213) {
                if (toolManager != null) {
                    toolManager.onMove(ev, ev, -1, -1);
                }
            } else if (ev.getAction() == 212) {
                if (toolManager != null) {
                    toolManager.onUp(ev, defaultGesture);
                }
            }
        }

        // The gesture detector runs before the scale detector, and the tool's stylus and pointer
        // hooks are called first, each in this order for every event.
        boolean gestureResult = gestureDetector.onTouchEvent(ev);

        // Forward move events the gesture detector did not consume
        if (!gestureResult && ev.getAction() == MotionEvent.ACTION_MOVE) {
            if (toolManager != null) {
                toolManager.onMove(ev, ev, -1, -1);
            }
        }

        // Two finger touch
        if (ev.getPointerCount() > 1 && (ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN) {
            if (toolManager != null) {
                toolManager.onPointerDown(ev);
            }
        }

        // Reset gesture handled flag
        gestureHandled = false;

        int sdkInt = Build.VERSION.SDK_INT;

        // Disable quick scale while the tool is creating an annotation
        boolean isQuickScaleAllowed = toolManager == null || !toolManager.isCreatingAnnotation();
        // Quick scale (double tap and drag) is also turned off while the tool is creating an
        // annotation, so the drag reaches the tool.
        scaleDetector.setQuickScaleEnabled(quickScaleEnabled && isQuickScaleAllowed);

        // Track whether the touch is above or below the scale focus point
        if (ev.getAction() == MotionEvent.ACTION_MOVE && mDoubleTapPoint != null) {
            if (ev.getY() < mDoubleTapPoint.y) {
                scaleAboveFocus = true;
                if (DEBUG) {
                    Log.d(TAG, "scale: ABOVE");
                }
            } else {
                scaleAboveFocus = false;
                if (DEBUG) {
                    Log.d(TAG, "scale: BELOW");
                }
            }
        }

        // Enable/disable stylus scaling
        if (sdkInt >= Build.VERSION_CODES.M) {
            scaleDetector.setStylusScaleEnabled(stylusScaleEnabled);
        }

        boolean scaleResult = scaleDetector.onTouchEvent(ev);

        // schedule or cancel the long press message
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            longPressHandler.removeMessages(1);
            // The event is copied with obtain because the framework reuses the original after
            // dispatch; the long-press handler reads the copy 500 ms after the down time.
            lastMotionEvent = MotionEvent.obtain(ev);
            longPressHandler.sendEmptyMessageAtTime(1, ev.getDownTime() + 500L);
        } else if (ev.getAction() == MotionEvent.ACTION_UP || gestureResult || gestureHandled) {
            longPressHandler.removeMessages(1);
        }

        // The event counts as consumed when either detector took it.
        boolean result = gestureResult | scaleResult;

        if (ev.getAction() == MotionEvent.ACTION_UP) {
            touchPhase = 4;
            // Only one up gesture is reported, checked in this order: scroll, pinch, double tap,
            // fling, then OTHER.
            if (scrolling) {
                onUpEvent(ev, GestureType.SCROLLING);

                scrolling = false;
                isScaleStarted = false;
            } else if (isScaleStarted && pinchPending) {
                onUpEvent(ev, GestureType.PINCH);

                isScaleStarted = false;
            } else if (doubleTapping) {
                doubleTapping = false;
                onUpEvent(ev, GestureType.DOUBLE_TAP);
            } else if (flinging4) {
                onUpEvent(ev, GestureType.FLING);
            } else {
                onUpEvent(ev, defaultGesture);
            }
        }

        return result;
    }


    public final DocumentConversion openUniversalDocument(Uri uri, ConversionOptions options) throws PDFNetException, FileNotFoundException {
        // Content URIs are read through a filter kept in uriFilter; other URIs are treated as file
        // paths.
        boolean isContent = "content".equals(uri.getScheme());
        long noOptions = 0L;
        DocumentConversion documentConversion;
        if (isContent) {
            ContentUriFilter filter = uriFilter = new ContentUriFilter(getContext(), uri, 0);
            pdfFilter = filter;
            // With no options, 0 is passed as the options handle.
            long optionsHandle = options != null ? options.obj.handle : noOptions;
            documentConversion = new DocumentConversion(Convert.UniversalConversionWithFilter(filter.handle, optionsHandle));
        } else {
            String path = uri.getPath();
            // A missing file returns null without closing the current document.
            if (!new File(path).exists()) {
                return null;
            }
            long optionsHandle = options != null ? options.obj.handle : noOptions;
            documentConversion = new DocumentConversion(Convert.UniversalConversion(path, optionsHandle));
        }
        // The listener is added after the conversion is opened, so a failed open still gets one.
        openConversion(documentConversion);
        addConversionListener(internalConversionListener);
        return documentConversion;
    }


    public final boolean isTouchModeActive() {
        // Modes 2 and 3 count as active; any other value does not.
        int mode = touchMode;
        return mode == 3 || mode == 2;
    }


    /** Same as isTouchModeActive. */
    public final boolean isTwoFingerScrolling() {
        return isTouchModeActive();
    }


    public final void openConversion(DocumentConversion documentConversion) throws PDFNetException {
        conversionDone = 0;
        cachedPageCount = 0;
        // The current document is closed before the new one opens, so a failed open leaves no
        // document set.
        closeDocument();
        try {
            OpenUniversalDocumentNoDoc(nativeHandle, documentConversion.handle);
            conversion.conversion = documentConversion;
            asyncDocumentOpened = true;
        } catch (Exception e) {
            CopyOnWriteArrayList<DocumentLoadListener> listeners = docListeners;
            if (listeners != null) {
                for (DocumentLoadListener listener : listeners) {
                    listener.onDownloadEvent(DownloadEvent.FAILED, 0, e.getMessage());
                }
            }
        }
        // The layout request runs whether or not the open worked.
        requestLayout();
    }


    public final boolean setZoomAtPoint(float x, float y, double zoom) {
        setZoomPivot(x, y);
        // Setting the zoom directly drops the zoom history.
        zoomHistory.clear();
        double nativeZoom = clampZoom(zoom);
        // The pivot is truncated to whole pixels before it reaches the native call.
        boolean result = SetZoom(nativeHandle, (int) zoomPivotX, (int) zoomPivotY, nativeZoom, false);
        resetCanvasState();
        scrollTo(getHScrollInt(), getVScrollInt());
        return result;
    }


    public final double[] getPageRectsOnCanvas(int pageNum) {
        return GetPageRectsOnCanvas(nativeHandle, pageNum);
    }


    public final void openURL(String url, String cachePath, String password, HTTPRequestOptions options) throws PDFNetException {
        conversionDone = 0;
        cachedPageCount = 0;
        closeDocument();
        try {
            // A null cache path or password is passed as an empty string, and null options as
            // handle 0.
            long optionsHandle = options == null ? 0L : options.obj.handle;
            String cache = cachePath == null ? "" : cachePath;
            String pass = password == null ? "" : password;
            // Unlike openConversion, no layout is requested here.
            OpenURL(nativeHandle, url, cache, pass, optionsHandle);
            asyncDocumentOpened = true;
        } catch (Exception e) {
            CopyOnWriteArrayList<DocumentLoadListener> listeners = docListeners;
            if (listeners != null) {
                for (DocumentLoadListener listener : listeners) {
                    listener.onDownloadEvent(DownloadEvent.FAILED, 0, e.getMessage());
                }
            }
        }
    }


    @Override
    public final void requestLayout() {
        super.requestLayout();
    }


    /**
     * Turns the page: -2 first, -1 previous, 0 the given page, 1 next, 2 last.
     */
    public final boolean turnPage(int action, int pageNum, boolean animate) {
        // Returns false when no document is set, when the action code is unknown, or when an
        // exception is thrown.
        try {
            if (pdfDoc != null) {
                int oldPage = getCurrentPage();
                boolean notContinuous = !isContinuous(presentationMode);
                boolean turned;
                switch (action) {
                    case -2:
                        turned = GotoFirstPage(nativeHandle);
                        break;
                    case -1:
                        turned = GotoPreviousPage(nativeHandle);
                        break;
                    case 0:
                        turned = SetCurrentPage(nativeHandle, pageNum);
                        break;
                    case 1:
                        turned = GotoNextPage(nativeHandle);
                        break;
                    case 2:
                        turned = GotoLastPage(nativeHandle);
                        break;
                    default:
                        turned = false;
                        break;
                }
                if (turned) {
                    if (!scroller.isFinished()) {
                        scroller.forceFinished(true);
                    }
                    // In non-continuous modes each turn changes the tiled region, so the content
                    // size is read again.
                    if (notContinuous) {
                        contentWidth = GetTilingRegionWidth(nativeHandle);
                        contentHeight = GetTilingRegionHeight(nativeHandle);
                        if (!suppressScroll) {
                            // The reference zoom is kept when a facing pair turn moves by exactly
                            // one page in a facing mode, so a two-page spread keeps its zoom.
                            if (oldPage != pageNum && !multiCanvasMode && (!pageSlideState.facingPairTurn
                                    || getPagePresentationMode() != PagePresentationMode.FACING_COVER
                                    && getPagePresentationMode() != PagePresentationMode.FACING
                                    && getPagePresentationMode() != PagePresentationMode.FACING_COVER_VERT
                                    && getPagePresentationMode() != PagePresentationMode.FACING_VERT
                                    || Math.abs(oldPage - pageNum) != 1)) {
                                clampedRefZoom = clampToMinZoom(refZoom = getReferenceZoom());
                            }
                            scrollPhase = ScrollPhase.END;
                            pageTurnHandler.removeMessages(0);
                            pageTurnHandler.sendEmptyMessage(0);
                            pageSlideState.pageSliding = false;
                            int newPage = getCurrentPage();
                            updatePageOffsets();
                            if (toolManager != null) {
                                toolManager.onPageTurning(pageSlideState.fromPage, newPage);
                            }
                        }
                    }
                    int oldCanvas = getSpreadEndPage(oldPage);
                    int newCanvas = getSpreadEndPage(pageNum);
                    // remember the scroll position of the canvas being left
                    if (multiCanvasMode && oldCanvas != newCanvas) {
                        pageOffsetsX.put(oldCanvas, getHScrollInt());
                        pageOffsetsY.put(oldCanvas, getVScrollInt());
                    }
                    if (!suppressScroll) {
                        // Integer.MIN_VALUE marks a canvas with no saved position; then the scroll
                        // goes to the native position instead.
                        int savedX = pageOffsetsX.get(newCanvas, Integer.MIN_VALUE);
                        int savedY = pageOffsetsY.get(newCanvas, Integer.MIN_VALUE);
                        if (notContinuous && multiCanvasMode && newCanvas != oldCanvas
                                && savedX != Integer.MIN_VALUE && savedY != Integer.MIN_VALUE) {
                            scrollTo(savedX, savedY);
                        } else if (animate) {
                            // startScroll takes a distance, so the target minus the current scroll
                            // is passed; e.g. from 100 to 400 the delta is 300.
                            scroller.startScroll(getScrollX(), getScrollY(), getHScrollInt() - getScrollX(), getVScrollInt() - getScrollY());
                        } else {
                            scrollTo(getHScrollInt(), getVScrollInt());
                        }
                        invalidate();
                    }
                    if (multiCanvasMode) {
                        // Across page turns minRefZoom only shrinks and maxRefZoom only grows,
                        // covering every page visited; in a non-fit mode the page adds 1.0.
                        double minRef = this.minRefZoom;
                        PageViewMode mode = this.pageViewMode;
                        this.minRefZoom = Math.min(minRef,
                                mode != PageViewMode.FIT_PAGE && mode != PageViewMode.FIT_WIDTH && mode != PageViewMode.FIT_HEIGHT ? 1.0
                                        : GetRefZoomForPage(nativeHandle, mode.value, pageNum));
                        double maxRef = this.maxRefZoom;
                        PageViewMode viewMode = this.pageViewMode;
                        this.maxRefZoom = clampToMinZoom(this.maxRefZoom = Math.max(maxRef,
                                viewMode == PageViewMode.FIT_PAGE || viewMode == PageViewMode.FIT_WIDTH || viewMode == PageViewMode.FIT_HEIGHT
                                        ? GetRefZoomForPage(nativeHandle, viewMode.value, pageNum) : 1.0));
                    } else {
                        clampedRefZoom = clampToMinZoom(refZoom = getReferenceZoom());
                    }
                }
                return turned;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    public final void enableFloatingAnnotTiles() {
        EnableFloatingAnnotTiles(nativeHandle, jsCallbackHandle, 33);
        annotHideMode = true;
    }


    public final int getHScrollInt() {
        // Rounds the native position to the nearest pixel, halves up: 12.5 gives 13, 12.4 gives
        // 12. Casting truncates toward zero, so -0.7 gives 0.
        return (int) (GetHScrollPos(nativeHandle) + 0.5);
    }


    @Override
    public final void scrollBy(int x, int y) {
        try {
            // Scroll errors are ignored; the view still syncs to whatever position the native side
            // reports.
            OnScroll(nativeHandle, x, y, false);
        } catch (Exception ignore) {
        }
        if (multiCanvasMode) {
            if (isVertical(presentationMode)) {
                verticalOffset = computeScrollOffsetForPage(getCurCanvasId());
            } else {
                horizontalOffset = computeScrollOffsetForPage(getCurCanvasId());
            }
        }
        // With canvas offsets in use, the offset of the current canvas is added so the view scroll
        // covers all canvases.
        if (isPageOffsetActive()) {
            super.scrollTo(getHScrollInt() + horizontalOffset, getVScrollInt() + verticalOffset);
        } else {
            super.scrollTo(getHScrollInt(), getVScrollInt());
        }
        // During a drag or fling, rendering waits until the motion ends.
        if (scroller.isFinished() && !scrolling && !isRenderSuspended()) {
            requestRenderSafe();
        }
    }


    @Override
    public final void scrollTo(int x, int y) {
        try {
            // The native side only takes relative scrolls, so the target is turned into a delta
            // from the current native position.
            OnScroll(nativeHandle, x - getHScrollInt(), y - getVScrollInt(), false);
        } catch (Exception ignore) {
        }
        if (multiCanvasMode) {
            if (isVertical(presentationMode)) {
                verticalOffset = computeScrollOffsetForPage(getCurCanvasId());
            } else {
                horizontalOffset = computeScrollOffsetForPage(getCurCanvasId());
            }
        }
        if (isPageOffsetActive()) {
            super.scrollTo(getHScrollInt() + horizontalOffset, getVScrollInt() + verticalOffset);
        } else {
            super.scrollTo(getHScrollInt(), getVScrollInt());
        }
        onScrollChanged(getScrollX(), getScrollY(), getScrollX(), getScrollY());
        // Unlike scrollBy, this renders after every call unless rendering is suspended.
        if (!isRenderSuspended()) {
            requestRenderSafe();
        }
    }


    public void setActionCompletedListener(ActionCompletedListener listener) {
        actionCompletedListener = listener;
    }


    public void setAntiAliasing(boolean enabled) throws PDFNetException {
        SetAntiAliasing(nativeHandle, enabled);
        update(true);
    }


    public void setBuiltInPageSlidingEnabled(boolean enable) {
        pageSlidingEnabled = enable;
        pageSlidingState = enable;
    }


    public void setBuiltInPageSlidingState(boolean enable) {
        // The state can change only while built-in page sliding is enabled.
        if (pageSlidingEnabled) {
            pageSlidingState = enable;
        }
    }


    public void setCaching(boolean enabled) throws PDFNetException {
        SetCaching(nativeHandle, enabled);
    }


    public void setColorPostProcessMapFile(Filter colorPostProcessMapFile) throws PDFNetException {
        SetColorPostProcessMapFile(nativeHandle, colorPostProcessMapFile.handle);
        // The page colour and paint are set to the same fixed value so the drawn background
        // matches the map output.
        effectivePageColor = -5422;
        bitmapPaint.setColor(-5422);
        update(false);
    }


    public void setColorPostProcessMode(int colorPostProcessMode) throws PDFNetException {
        // Nothing happens when the mode is unchanged.
        if (colorPostProcessMode != getColorPostProcessMode()) {
            SetColorPostProcessMode(nativeHandle, colorPostProcessMode);
            // Mode 3 inverts each RGB channel and keeps alpha: opaque white 0xFFFFFFFF becomes
            // opaque black 0xFF000000. Modes other than 0 and 3 leave the paint colour as it is.
            if (colorPostProcessMode == 3) {
                // inverted page color
                int primaryColor = defaultPageColor;
                int inverted = effectivePageColor = Color.argb(Color.alpha(primaryColor),
                        255 - Color.red(primaryColor),
                        255 - Color.green(primaryColor),
                        255 - Color.blue(primaryColor));
                bitmapPaint.setColor(inverted);
            } else if (colorPostProcessMode == 0) {
                int primaryColor = effectivePageColor = defaultPageColor;
                bitmapPaint.setColor(primaryColor);
            }
            update(false);
        }
    }


    public void setDebug(boolean debug) {
        // DEBUG is static, so this turns logging on or off for every instance.
        DEBUG = debug;
        DEBUG_MEMORY = debug;
        DEBUG_STACK = DEBUG_MEMORY || debug;
    }


    public void setDefaultPageColor(int color) throws PDFNetException {
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        // The colour is rebuilt from its channels and compared with the current page colour; an
        // equal colour skips the native call and the redraw.
        int argb = Color.argb(Color.alpha(color), red, green, blue);
        if (defaultPageColor != argb) {
            // Channels over 127 wrap to negative bytes in Java; the native side gets the same 8
            // bits, e.g. 255 is passed as -1.
            SetDefaultPageColor(nativeHandle, (byte) red, (byte) green, (byte) blue);
            // In mode 3 the paint takes the inverted colour, as setColorPostProcessMode gives it.
            effectivePageColor = getColorPostProcessMode() == 3 ? Color.argb(Color.alpha(color), 255 - red, 255 - green, 255 - blue) : argb;
            defaultPageColor = argb;
            bitmapPaint.setColor(effectivePageColor);
            update(false);
        }
    }


    public void setDirectionalLockEnabled(boolean directionalLockEnabled) {
        this.mDirectionalLockEnabled = directionalLockEnabled;
    }


    /**
     * Replaces the current document with doc. The old document is always closed first, even when
     * doc is null or later needs a password, so a null doc just leaves the view empty.
     */
    public void setDoc(PDFDoc doc)
        throws PDFNetException
    {
        closeDocument();

        // Held for the whole swap so rendering never sees a half-set document. The finally block
        // releases it even when the password dialog throws.
        thumbLock.lock();
        try {
            if (doc != null) {
                try {
                    long securityHandlerHandle = PDFDoc.GetSecurityHandler(doc.handle);
                    SecurityHandler securityHandler = new SecurityHandler(securityHandlerHandle, doc);
                    // A zero native handle means the document has no security handler yet, which
                    // is handled by the else branch.
                    if (securityHandler.nativeHandle == 0L) {
                        securityHandler = null;
                    }
                    boolean passwordRequired = true;
                    if (securityHandler != null) {
                        // With an existing handler, the document is shown only if this permission
                        // check passes; otherwise the password dialog is used.
                        if (SecurityHandler.GetPermission(securityHandler.nativeHandle, 2)) {
                            setDocumentInternal(doc, false);
                            passwordRequired = false;
                        }
                    }
                    else {
                        // With no handler, opening without a password is tried first; a false
                        // result means a password must be asked for.
                        passwordRequired = !PDFDoc.InitSecurityHandler(doc.handle, null);
                        if (!passwordRequired) {
                            setDocumentInternal(doc, false);
                        }
                    }

                    if (passwordRequired) {
                        // prompt user for password using interactive dialog
                        if (activeDialog == null) {
                            activeDialog = new PasswordDialog(getContext(), this);
                        }
                        // One dialog instance is reused across calls. Its target document and
                        // attempt count are reset each time so an earlier document's retries do
                        // not carry over.
                        PasswordDialog dialog = activeDialog;
                        dialog.doc = doc;
                        dialog.attempts = 0;
                        dialog.show();
                    }
                }
                catch (Exception e) {
                    // Any failure, including from the dialog, is rethrown as PDFNetException
                    // carrying only the original message.
                    throw new PDFNetException("", 0L, "PDFViewCtrl", "setDoc", e.getMessage());
                }
            }
        } finally {
            thumbLock.unlock();
        }
    }


    /**
     * Sets whether the annotations should be drawn in the viewer or not.
     *
     * @param drawAnnotations Whether the annotations should be drawn or not
     * @throws PDFNetException
     */
    public void setDrawAnnotations(boolean drawAnnotations) throws PDFNetException {
        SetDrawAnnotations(nativeHandle, drawAnnotations);
        update(true);
    }


    public void setFieldHighlightColor(ColorPt color) throws PDFNetException {
        SetFieldHighlightColor(nativeHandle, color.handle);
        update(true);
    }


    public void setGamma(double gamma) throws PDFNetException {
        SetGamma(nativeHandle, gamma);
        update(true);
    }


    /**
     * setScrollX exists only from API 14.
     */
    @TargetApi(14)
    public void setHScrollPos(int pos) {
        setScrollX(pos);
    }


    /**
     * Sets whether form fields are highlighted.
     *
     * @param highlightFields  true for highlighting the fields, false otherwise.
     * @throws PDFNetException
     */
    public void setHighlightFields(boolean highlightFields) throws PDFNetException
    {
        SetHighlightFields(nativeHandle, highlightFields);
        update(true);
    }


    public void setHorizontalAlign(int horizontalAlign)
            throws PDFNetException {
        SetHorizontalAlign(nativeHandle, horizontalAlign);
    }


    public void setImageSmoothing(boolean imageSmoothing) throws PDFNetException {
        // Passes false to update, unlike the other render settings here, which pass true.
        SetImageSmoothing(nativeHandle, imageSmoothing);
        update(false);
    }


    public void setInteractionEnabled(boolean enabled) {
        interactionEnabled = enabled;
    }


    /**
     * Sets whether long-press is enabled.
     *
     * @param longPressEnabled true to enable long-press, false otherwise.
     **/
    public void setLongPressEnabled(boolean longPressEnabled) {
        this.longPressEnabled = longPressEnabled;
    }


    /**
     * Vertical presentation modes force this off. When on, the native ref view mode is locked to
     * ZOOM; turning it off restores refViewMode.
     */
    public void setMaintainZoomEnabled(boolean enabled) throws PDFNetException {
        if (isVertical(presentationMode)) {
            Log.e(TAG,
                    "Non-continuous vertical mode is not available in maintain zoom mode, turning off maintain zoom mode...");
            enabled = false;
        }
        maintainZoomEnabled = enabled;
        if (enabled) {
            SetPageRefViewMode(nativeHandle, PageViewMode.ZOOM.value);
            return;
        }
        SetPageRefViewMode(nativeHandle, refViewMode.value);
    }


    public void setMinimumRefZoomForMaximumZoomLimit(double minimumRefZoom) {
        minimumRefZoomForMaximumZoomLimit = minimumRefZoom;
        refZoomForMaxLimit = clampToMinZoom(refZoom);
        maintainZoomRefZoomForMaxLimit = clampToMinZoom(maintainZoomRefZoom);
    }


    public void setOCGContext(com.soldebex.pdf.ocg.Context ctx) throws PDFNetException {
        // A null context is passed to native code as a zero handle.
        if (ctx == null) {
            SetOCGContext(nativeHandle, 0L);
            return;
        }
        SetOCGContext(nativeHandle, ctx.handle);
    }


    public void setOverprint(OverprintMode overprintMode) throws PDFNetException
    {
        SetOverprint(nativeHandle, overprintMode.value);
        update(true);
    }


    public void setPageBorderVisibility(boolean visible) throws PDFNetException {
        SetPageBorderVisibility(nativeHandle, visible);
    }


    public void setPageBox(int box) throws PDFNetException {
        SetPageBox(nativeHandle, box);
    }


    /**
     * Does nothing when mode equals the current mode. All exceptions are swallowed, so a failed
     * switch leaves no error for the caller.
     */
    public void setPagePresentationMode(PagePresentationMode mode) {
        // Maintain zoom and vertical modes are never active together; see setMaintainZoomEnabled.
        if (maintainZoomEnabled && isVertical(mode)) {
            Log.e(TAG,
                    "Non-continuous vertical mode is not available in maintain zoom mode, turning off maintain zoom mode...");
            try {
                setMaintainZoomEnabled(false);
            } catch (Exception ignored) {}
        }
        try {
            if (mode != presentationMode) {
                // A fling in progress is stopped first. Its scroll position is then moved off the
                // page offset before the offsets below are cleared, so the view does not jump.
                if (!scroller.isFinished()) {
                    scroller.forceFinished(true);
                    if (layoutDone && pdfDoc != null) {
                        int scrollX = getScrollX();
                        int scrollY = getScrollY();
                        if (isVertical(mode)) {
                            if (maintainZoomEnabled) {
                                verticalScrollOffset = computeScrollOffsetForPage(getCurCanvasId());
                            }
                            // The offset is removed only when the position lies past it. A
                            // position inside the offset region is left unchanged rather than
                            // going negative.
                            if (scrollY >= verticalScrollOffset && isPageOffsetActive()) {
                                scrollY -= verticalScrollOffset;
                            }
                        } else {
                            if (maintainZoomEnabled) {
                                horizontalScrollOffset = computeScrollOffsetForPage(getCurCanvasId());
                            }
                            if (scrollX >= horizontalScrollOffset && isPageOffsetActive()) {
                                scrollX -= horizontalScrollOffset;
                            }
                        }
                        // Scrolls only by the difference from the current position. For example,
                        // scrollY 1200 with an offset of 800 gives 400, and a current position of
                        // 400 means no scroll.
                        int dx = scrollX - getHScrollInt();
                        int dy = scrollY - getVScrollInt();
                        if (dx != 0 || dy != 0) {
                            scrollBy(dx, dy);
                        }
                    }
                }
                // Page offsets belong to the old mode and are reset before the new mode is
                // applied.
                horizontalOffsetStart = 0;
                horizontalOffsetEnd = 0;
                horizontalScrollOffset = 0;
                horizontalContentOffset = 0;
                verticalOffsetStart = 0;
                verticalOffsetEnd = 0;
                verticalScrollOffset = 0;
                verticalContentOffset = 0;
                presentationMode = mode;
                // Vertical modes are passed to native code as SINGLE, FACING and FACING_COVER
                SetPagePresentationMode(nativeHandle,
                        mode != PagePresentationMode.SINGLE_VERT
                                ? mode == PagePresentationMode.FACING_VERT ? 3
                                : mode == PagePresentationMode.FACING_COVER_VERT ? 5 : mode.value
                                : 1);
                requestLayout();
                // Only zoom limit mode 2 rescales limits by the reference zoom. For example,
                // refZoom 0.5 with minZoomFactor 1.0 allows zoom down to 0.5.
                if (pdfDoc != null && zoomLimitMode == 2) {
                    double zoom = getZoom();
                    refZoomForMaxLimit = clampToMinZoom(refZoom = getReferenceZoom());
                    maintainZoomRefZoomForMaxLimit = clampToMinZoom(maintainZoomRefZoom = getReferenceZoom());
                    double minZoom;
                    double maxZoom;
                    if (maintainZoomEnabled) {
                        minZoom = minZoomFactor * maintainZoomRefZoom;
                        maxZoom = maxZoomFactor * maintainZoomRefZoomForMaxLimit;
                    } else {
                        minZoom = refZoom * minZoomFactor;
                        maxZoom = refZoomForMaxLimit * maxZoomFactor;
                    }
                    // An out-of-range zoom is clamped with setZoomLevel and the method returns
                    // early, skipping the layout update and scroll below.
                    if (zoom < minZoom) {
                        setZoomLevel(minZoom);
                        return;
                    }
                    if (zoom > maxZoom) {
                        setZoomLevel(maxZoom);
                        return;
                    }
                }
                // Reached only when no clamping happened.
                refreshLayout();
                scrollTo(getHScrollInt(), getVScrollInt());
            }
        } catch (Exception ignored) {}
    }


    /**
     * Rejects any mode but ZOOM while maintain zoom is on, keeping the rule set by
     * setMaintainZoomEnabled.
     */
    public void setPageRefViewMode(PageViewMode mode) throws PDFNetException {
        if (mode != PageViewMode.ZOOM && maintainZoomEnabled) {
            throw new PDFNetException("", 0L, "PDFViewCtrl", "setPageRefViewMode",
                    "Page Ref View Mode cannot be other than PAGE_VIEW_ZOOM when maintain zoom level feature is enabled.");
        }
        SetPageRefViewMode(nativeHandle, mode.value);
    }


    public void setPageTransparencyGrid(boolean enabled) throws PDFNetException {
        SetPageTransparencyGrid(nativeHandle, enabled);
    }


    public void setPageViewMode(PageViewMode mode) {
        try {
            applyPageViewMode(mode, false);
        } catch (Exception ignored) {}
    }


    /**
     * Sets whether PDF path hinting should be executed at render time.
     *
     * @param pathHinting  enables pathHinting if true, false otherwise.
     * @throws PDFNetException
     */
    public void setPathHinting(boolean pathHinting) throws PDFNetException
    {
        SetPathHinting(nativeHandle, pathHinting);
        update(true);
    }


    public void setPreferredViewMode(PageViewMode mode) {
        pageViewMode = mode;
    }


    public void setProgressiveRendering(boolean enabled) {
        progressiveRendering = enabled;
    }


    @TargetApi(19)
    public void setQuickScaleEnabled(boolean enable) {
        this.quickScaleEnabled = enable;
    }


    /**
     * Two shifts of 10 multiply by 1,048,576, so 64 becomes 67,108,864 bytes. A sizeMB of 2^43 or
     * more overflows the long.
     */
    public void setRenderedContentCacheSize(long sizeMB) throws PDFNetException {
        // megabytes to bytes
        SetMemInfo(nativeHandle, 0.0, sizeMB << 10 << 10);
    }


    /**
     * Sets the dialog host whose progress dialog is dismissed once the document can be viewed.
     *
     * @param dlgHost The dialog host.
     */
    public void setDialogHost(DialogHost dlgHost) {
        this.dialogHost = dlgHost;
    }


    public void setRequiredFieldBorderColor(ColorPt color) throws PDFNetException {
        SetRequiredFieldBorderColor(nativeHandle, color.handle);
        update(true);
    }


    /**
     * Sets whether the document uses a right-to-left language.
     * @param rtl true to handle right to left modes, false otherwise.
     * @throws PDFNetException
     */
    public void setRightToLeftLanguage(boolean rtl) throws PDFNetException
    {
        // Relayout and redraw happen only when the setting actually changes.
        if (rtl != rightToLeft) {
            rightToLeft = rtl;
            SetRightToLeftLanguage(nativeHandle, rtl);
            refreshLayout();
            update(true);
        }
    }


    public void setSignatureHighlightColor(ColorPt color) throws PDFNetException {
        SetSignatureHighlightColor(nativeHandle, color.handle);
        update(true);
    }


    public void setSnappingMode(int snapMode) {
        SetSnappingMode(nativeHandle, snapMode);
    }


    @TargetApi(23)
    public void setStylusScaleEnabled(boolean enabled) {
        stylusScaleEnabled = enabled;
    }


    @Deprecated
    public void setTextSearchListener(FindTextListener listener) {
        this.findTextListener = listener;
    }


    /**
     * Sets the text selection mode.
     *
     * @param mode The text selection mode to use.
     */
    public void setTextSelectionMode(SelectionMode mode) {
        SetTextSelectionMode(nativeHandle, mode.value);
    }


    /**
     * Sets the control to handle tool management in the viewer.
     *
     * @param tool The tool to handle tools.
     */
    public void setToolManager(AnnotPainterListener tool) {
        this.toolManager = tool;
    }


    public void setUniversalDocumentProgressIndicatorListener(ControlHost listener) {
        hookHandler = listener;
    }


    public void setUrlExtraction(boolean enabled) throws PDFNetException {
        SetUrlExtraction(nativeHandle, enabled);
    }


    @TargetApi(14)
    public void setVScrollPos(int pos) {
        setScrollY(pos);
    }


    public void setVerticalAlign(int verticalAlign) throws PDFNetException {
        SetVerticalAlign(nativeHandle, verticalAlign);
    }


    public void setZoomEnabled(boolean enabled) {
        mZoomEnabled = enabled;
    }


    public void setZoomingInAddingAnnotationEnabled(boolean enabled) {
        isAnnotationMode = enabled;
    }


    /**
     * Draws the view into the given bitmap. Children other than VideoView are hidden, and the
     * background is dropped, for the duration of the draw. Returns true only if the draw finished.
     */
    public final boolean takeSnapshot(Bitmap mCanvasBitmap) {

        int numChild = getChildCount();
        int[] visibleArray = null;

        // Prior visibility is recorded per index so the finally block can restore it. VideoView
        // children are never hidden, so they are skipped on restore too.
        if (numChild > 0) {
            visibleArray = new int[numChild];
            View childView = null;
            for (int i = 0; i < numChild; i++) {
                childView = getChildAt(i);
                visibleArray[i] = childView.getVisibility();
                if (!(childView instanceof VideoView)) {
                    childView.setVisibility(View.INVISIBLE);
                }
            }
        }

        // Draw without the background; it is restored afterwards
        Drawable background = getBackground();
        boolean success = false;
        try {
            if (background != null)
                setBackground(null);

            // Replace canvas
            Canvas offscreenCanvas = new Canvas();
            offscreenCanvas.setBitmap(mCanvasBitmap);
            // Set to true only while draw runs.
            isDocumentOpen = true;
            draw(offscreenCanvas);
            success = true;
        } catch (Exception ex) {
            // ignore
        } catch (OutOfMemoryError err) {
            // Out of memory is caught here instead of propagating: it is logged and reported to
            // uiHandler, and false is returned.
            if (DEBUG_MEMORY) {
                logMessage(Log.INFO, "Taking snapshot ran out of memory", getCallerLineNumber(true));
            } else {
                Log.e("PDFNet", "Taking snapshot ran out of memory");
            }
            docUpdateHandler.requestUpdate();
        } finally {
            // Restore the background and the visibility of the children
            isDocumentOpen = false;
            if (background != null)
                setBackground(background);
            if (numChild > 0) {
                View childView;
                for (int i = 0; i < numChild; i++) {
                    childView = getChildAt(i);
                    if (!(childView instanceof VideoView))
                        childView.setVisibility(visibleArray[i]);
                }
            }
        }

        return success;
    }


    /**
     * The new manager is also stored in externalAnnotManager, replacing any earlier one.
     */
    public final ExternalAnnotManager createExternalAnnotManager(String authorId, AdminUndoMode undoMode)
            throws PDFNetException {
        return externalAnnotManager = new ExternalAnnotManager(GetExternalAnnotManager(nativeHandle, authorId, undoMode.value));
    }


    /**
     * paused is set before the tool and the renderer are told.
     */
    public final void pause() {
        paused = true;
        // Read once into a local so the null check and the call use the same reference.
        AnnotPainterListener tool = toolManager;
        if (tool != null) {
            tool.onPause();
        }
        pauseRendering();
    }


    /**
     * Rendering stops until resume clears isPaused: requestRenderSafe asks for nothing while it is
     * set, and the renders already asked for are cancelled.
     */
    public final void pauseRendering() {
        isPaused = true;
        cancelRendering();
    }


    /**
     * Draws the cached thumbnails for every page rectangle of one canvas. It returns false when no
     * rectangles are cached for canvasId or when any exception is thrown, which is logged. It
     * returns true only when the page in thumbnailHighlight was drawn as a plain rectangle.
     */
    public final boolean drawThumbnailForCanvas(Canvas canvas, int canvasId, boolean drawBitmaps) {
        boolean vertical = isVertical(presentationMode);
        try {
            int canvasLeft = vertical ? 0 : computeScrollOffsetForPage(canvasId);
            int canvasTop = vertical ? computeScrollOffsetForPage(canvasId) : 0;
            double[] pageRects = doubleCache.get(canvasId);
            if (pageRects == null) {
                return false;
            }
            // each entry is (page, left, top, right, bottom)
            int rectCount = pageRects.length / 5;
            InteractionState state = pageState;
            int activeCanvasId = state.canvasId;
            int offsetX;
            int offsetY;
            // In continuous mode, canvases before the active one are shown scrolled to their far
            // end, and canvases after it start at 0. An offset saved for a canvas overrides both.
            if (continuousMode) {
                if (vertical) {
                    if (canvasId == activeCanvasId) {
                        offsetX = state.scrollX;
                        offsetY = state.canvasOffset + state.scrollY - canvasTop;
                    } else if (canvasId < activeCanvasId) {
                        offsetY = state.canvasOffset + state.scrollY - canvasTop;
                        offsetX = 0;
                    } else {
                        offsetX = 0;
                        offsetY = 0;
                    }
                    if (canvasId < activeCanvasId) {
                        offsetX = Math.max(0, getPageRight(pageRects) - viewWidth);
                    }
                    if (canvasId != activeCanvasId) {
                        // Integer.MIN_VALUE marks a canvas with no saved offset.
                        int savedOffset = pageColumnOffsets.get(canvasId, Integer.MIN_VALUE);
                        if (savedOffset != Integer.MIN_VALUE) {
                            offsetX = savedOffset;
                        }
                    }
                } else {
                    int defaultOffsetY;
                    if (canvasId == activeCanvasId) {
                        offsetX = state.canvasOffset + state.scrollX - canvasLeft;
                        defaultOffsetY = state.scrollY;
                    } else if (canvasId < activeCanvasId && !rightToLeft || canvasId > activeCanvasId && rightToLeft) {
                        offsetX = state.canvasOffset + state.scrollX - canvasLeft;
                        defaultOffsetY = 0;
                    } else {
                        defaultOffsetY = 0;
                        offsetX = 0;
                    }
                    offsetY = canvasId < activeCanvasId ? Math.max(0, getPageBottom(pageRects) - viewHeight) : defaultOffsetY;
                    if (canvasId != activeCanvasId) {
                        int savedOffset = pageRowOffsets.get(canvasId, Integer.MIN_VALUE);
                        if (savedOffset != Integer.MIN_VALUE) {
                            offsetY = savedOffset;
                        }
                    }
                }
            } else if (!state.isFlinging && !state.isScaling && !state.isDragging || canvasId != activeCanvasId) {
                offsetY = 0;
                offsetX = 0;
            } else {
                offsetX = state.scrollX;
                offsetY = state.scrollY;
            }

            // In continuous mode the offsets only bound the visible area. Otherwise they are also
            // subtracted from every drawing coordinate.
            int shiftX = continuousMode ? 0 : offsetX;
            int shiftY = continuousMode ? 0 : offsetY;
            boolean highlighted = false;
            for (int index = 0; index < rectCount; index++) {
                int base = index * 5;
                int page = (int) pageRects[base];
                Bitmap bitmap;
                boolean drawn = false;
                if (drawBitmaps && (bitmap = getRotatedThumbnail(thumbnailBorder, page)) != null) {
                    float bitmapWidth = bitmap.getWidth();
                    float bitmapHeight = bitmap.getHeight();
                    float left = (float) pageRects[base + 1];
                    float top = (float) pageRects[base + 2];
                    float right = (float) pageRects[base + 3];
                    float bottom = (float) pageRects[base + 4];
                    float pageWidthOnCanvas = right - left;
                    float pageHeightOnCanvas = bottom - top;
                    canvas.save();
                    try {
                        canvas.clipRect(left + canvasLeft - shiftX, top + canvasTop - shiftY,
                                right + canvasLeft - shiftX, bottom + canvasTop - shiftY, Region.Op.INTERSECT);
                        // the thumbnail carries a border around the page content
                        RectF border = thumbnailBorder;
                        // The page rectangle covers only the inner part of the bitmap, so the
                        // scale uses the bitmap size minus the border. For example, a 100 px wide
                        // page with a 120 px bitmap and a 10 px border on each side gives scaleX 1
                        // and fullLeft = left - 10.
                        float scaleX = pageWidthOnCanvas / (bitmapWidth - border.left - border.right);
                        float fullLeft = left - border.left * scaleX;
                        float fullRight = border.right * scaleX + right;
                        float scaleY = pageHeightOnCanvas / (bitmapHeight - border.top - border.bottom);
                        float fullTop = top - border.top * scaleY;
                        float fullBottom = border.bottom * scaleY + bottom;
                        float fullWidth = fullRight - fullLeft;
                        float fullHeight = fullBottom - fullTop;
                        // Limit drawing to the part of the bordered thumbnail that falls inside
                        // the view window starting at (offsetX, offsetY).
                        float visibleLeft = Math.max(offsetX, fullLeft);
                        float visibleTop = Math.max(offsetY, fullTop);
                        float visibleRight = Math.min(viewWidth + offsetX, fullRight);
                        float visibleBottom = Math.min(viewHeight + offsetY, fullBottom);
                        // Map the visible part back to bitmap pixels in proportion to its share of
                        // the full bordered size.
                        srcRectF.set((visibleLeft - fullLeft) / fullWidth * bitmapWidth,
                                (visibleTop - fullTop) / fullHeight * bitmapHeight,
                                (visibleRight - fullLeft) / fullWidth * bitmapWidth,
                                (visibleBottom - fullTop) / fullHeight * bitmapHeight);
                        dstRectF.set(visibleLeft + canvasLeft - shiftX, visibleTop + canvasTop - shiftY,
                                visibleRight + canvasLeft - shiftX, visibleBottom + canvasTop - shiftY);
                        // setRectToRect returns false for an empty source, i.e. a thumbnail lying
                        // wholly outside the view. The page then falls through to the plain
                        // rectangle below.
                        if (drawMatrix.setRectToRect(srcRectF, dstRectF, Matrix.ScaleToFit.FILL)) {
                            // The paint is shared, so filtering is enabled only for this one
                            // bitmap draw.
                            bitmapPaint.setFilterBitmap(true);
                            canvas.drawBitmap(bitmap, drawMatrix, bitmapPaint);
                            bitmapPaint.setFilterBitmap(false);
                            if (DEBUG) {
                                canvas.drawRect(dstRectF, debugRectPaint);
                            }
                            drawn = true;
                        }
                    } finally {
                        canvas.restore();
                    }
                }
                // Pages without a drawn thumbnail get a filled rectangle. This is the only path
                // that places the thumbnail highlight.
                if (!drawn) {
                    float rectLeft = (float) pageRects[base + 1] + canvasLeft - shiftX;
                    float rectTop = (float) pageRects[base + 2] + canvasTop - shiftY;
                    float rectRight = (float) pageRects[base + 3] + canvasLeft - shiftX;
                    float rectBottom = (float) pageRects[base + 4] + canvasTop - shiftY;
                    canvas.drawRect(rectLeft, rectTop, rectRight, rectBottom, bitmapPaint);
                    ConversionProgress highlight = conversion;
                    if (page == highlight.nextPageIndex) {
                        ConversionProgress.setProgressVisible(highlight, true);
                        ConversionProgress.updateProgressRect(conversion, rectLeft, rectTop, rectRight, rectBottom);
                        highlighted = true;
                    }
                }
            }
            if (!continuousMode) {
                InteractionState currentState = pageState;
                // While a fling on this canvas is still running, one view-sized band after and one
                // before the canvas are filled with the background color.
                if (canvasId == currentState.canvasId && currentState.isFlinging && !currentState.flingFinished) {
                    // fill the areas after and before this canvas
                    if (vertical) {
                        // viewHeight << 1 is twice the view height, so the band spans exactly one
                        // view.
                        gapRect.set(0, canvasTop + viewHeight, viewWidth, (viewHeight << 1) + canvasTop);
                    } else {
                        gapRect.set(canvasLeft + viewWidth, 0, (viewWidth << 1) + canvasLeft, viewHeight);
                    }
                    canvas.drawRect(gapRect, backgroundPaint);
                    if (vertical) {
                        gapRect.set(0, canvasTop - viewHeight, viewWidth, canvasTop);
                    } else {
                        gapRect.set(canvasLeft - viewWidth, 0, canvasLeft, viewHeight);
                    }
                    canvas.drawRect(gapRect, backgroundPaint);
                }
            }
            return highlighted;
        } catch (Exception e) {
            Log.e("PDFNet", "drawThumbnailForCanvas error for canvas " + canvasId + ": " + e.toString());
            return false;
        }
    }


    /** Enables undo & redo functionality. */
    public final void enableUndoRedo() throws PDFNetException {
        EnableUndoRedo(nativeHandle);
        undoRedoEnabled = true;
    }


    /**
     * The 15 dp and 7 dp offsets are converted to pixels before the native call. Failures are
     * printed and not rethrown.
     */
    public final void prepareAnnotsForMouse(int page) {
        try {
            double offset_x = dpToPx(15.0f);
            double offset_y = dpToPx(7.0f);
            PrepareAnnotsForMouse(nativeHandle, page, offset_x, offset_y);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Runs an action and, when checkActionChain accepts it, restores the viewing parameters. The
     * page and zoom are captured before the native call because the action may change both.
     */
    public final void executeAction(ActionParameter action) throws PDFNetException {
        int oldPage = getCurrentPage();
        Obj ptr = action.action.getDictionary();
        HashSet searchList = new HashSet<>();
        // store page positions
        double oldZoom = getZoom();

        // execute action
        ExecuteAction(nativeHandle, action.handle);

        if (containsHandledAction(ptr, searchList)) {
            // restore viewing parameters
            double newZoom = continuousMode ? oldZoom : getZoom();
            int[] visiblePages = GetVisiblePages(nativeHandle);
            // -1 means no page is visible, and the position restore further down is then skipped.
            int newPage = visiblePages.length > 0 ? visiblePages[0] : -1;
            double newPageX = 0;
            double newPageY = 0;
            if (newPage > 0) {
                // This position is taken before the zoom is reapplied. getPageOffsets uses it
                // afterwards to shift the scroll by the difference.
                double[] pos = getPagePositions(0.0, 0.0, newPage);
                newPageX = pos[0];
                newPageY = pos[1];
            }
            int currentPage = getCurrentPage();
            if (currentPage != oldPage) {
                turnPage(0, currentPage, false);
            }
            double minZoomValue;
            double maxZoomValue;
            // When zoomMode is 2, minZoom and maxZoom are multiplied by the stored reference zooms
            // for the current mode.
            if (zoomMode == 2) {
                if (continuousMode) {
                    minZoomValue = mMinZoom * coverZoom;
                    maxZoomValue = mMaxZoom * densityScaleAlt;
                } else {
                    minZoomValue = mMinZoom * baseZoom3;
                    maxZoomValue = mMaxZoom * defaultZoom;
                }
            } else {
                minZoomValue = mMinZoom;
                maxZoomValue = mMaxZoom;
            }
            if (newZoom < minZoomValue) {
                newZoom = minZoomValue;
            } else if (newZoom > maxZoomValue) {
                newZoom = maxZoomValue;
            }
            setZoomLevel(newZoom);
            if (newPage > 0) {
                double[] pos = getPageOffsets(newPageX, newPageY, newPage);
                scrollTo(getHScrollInt() + (int) pos[0], getVScrollInt() + (int) pos[1]);
            }
            // The reference zoom is refreshed only after the scroll restore, because the clamp
            // above read the previous values.
            baseZoom3 = getReferenceZoom();
            defaultZoom = clampToMinZoom(baseZoom3);
        }
    }


    public final void prepareWords(int page) {
        try {
            PrepareWords(nativeHandle, page);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns the page at the given scroll offset along the layout axis. Continuous mode uses a
     * binary search over rows. Other modes divide the offset by the extent of one canvas.
     */
    public final int getPageAtPosition(int scrollTop) {
        PagePresentationMode mode = getPagePresentationMode();
        boolean vertical = isVertical(mode);
        int overlapOffset = 1;
        boolean firstPageRight = !vertical && rightToLeft;
        int pageCount = getPageCount();
        if (continuousMode) {
            int swizzleRTL;
            int smallerPage;
            int leftPageStep; // 1 for single page, 2 for facing pages
            int pageOffset;
            if (mode != PagePresentationMode.FACING && mode != PagePresentationMode.FACING_VERT) {
                if (mode != PagePresentationMode.FACING_COVER && mode != PagePresentationMode.FACING_COVER_VERT) {
                    swizzleRTL = pageCount;
                    smallerPage = 1;
                    leftPageStep = 1;
                    pageOffset = 1;
                } else {
                    int maxFacingPages = (pageCount + 2) / 2;
                    if (isCoverPage(pageCount)) {
                        pageCount++;
                    }
                    smallerPage = 1;
                    leftPageStep = 2;
                    pageOffset = 1;
                    swizzleRTL = pageCount;
                    pageCount = maxFacingPages;
                }
            } else {
                swizzleRTL = pageCount + 1;
                int maxFacingPages = swizzleRTL / 2;
                if (!isCoverPage(pageCount)) {
                    swizzleRTL = pageCount;
                }
                pageCount = maxFacingPages;
                smallerPage = 1;
                leftPageStep = 2;
                pageOffset = 2;
            }

            // Binary search for the last row whose scroll offset is not past scrollTop
            int largerPage = pageCount;
            while (smallerPage != largerPage) {
                int midPoint = (smallerPage + largerPage) / 2;
                int midPage = leftPageStep * midPoint + pageOffset;
                // With right-to-left layout page numbers are mirrored. For example, with
                // swizzleRTL 10, page 3 maps to 8.
                if (firstPageRight) {
                    midPage = swizzleRTL - midPage + 1;
                }
                if (computeScrollOffsetForPage(midPage) <= scrollTop) {
                    smallerPage = midPoint + 1;
                    continue;
                }
                largerPage = midPoint;
            }
            // Converts the row index found back to a page number using the row's step and offset.
            int finalLeftPage = smallerPage * leftPageStep - (2 - pageOffset) * (leftPageStep - 1);
            return firstPageRight ? swizzleRTL - finalLeftPage + 1 : finalLeftPage;
        }

        // Adding 0.5 makes a scroll position sitting exactly on a canvas boundary count as the
        // next canvas.
        float scrollViewBound = scrollTop + 0.5f;
        int curCanvasId = getCurCanvasId();
        if (mode != PagePresentationMode.SINGLE && mode != PagePresentationMode.SINGLE_VERT) {
            if (mode != PagePresentationMode.FACING && mode != PagePresentationMode.FACING_VERT) {
                if (mode == PagePresentationMode.FACING_COVER || mode == PagePresentationMode.FACING_COVER_VERT) {
                    int maxCanvasId = isCoverPage(getPageCount()) ? getPageCount() + 1 : getPageCount();
                    // Shift binds looser than addition, so this is ((index + 1) * 2) - 1.
                    // Horizontal layouts add the gap, flingThreshold, to the view width, while
                    // vertical layouts divide by viewHeight alone.
                    curCanvasId = Math.max(1, Math.min(((int) (scrollViewBound
                            / (vertical ? viewHeight : viewWidth + pageState.flingThreshold)) + 1 << 1) - 1, maxCanvasId));
                }
            } else {
                int maxCanvasId = isCoverPage(getPageCount()) ? getPageCount() : getPageCount() + 1;
                // For example, with viewWidth 1000, flingThreshold 20 and scrollTop 2100, the
                // index is 2 and the canvas is (2 + 1) << 1 = 6, clamped to [2, maxCanvasId].
                curCanvasId = Math.max(2, Math.min((int) (scrollViewBound
                        / (vertical ? viewHeight : viewWidth + pageState.flingThreshold)) + 1 << 1, maxCanvasId));
            }
        } else {
            curCanvasId = Math.max(1, Math.min((int) (scrollViewBound
                    / (vertical ? viewHeight : viewWidth + pageState.flingThreshold)) + 1, getPageCount()));
        }

        if (firstPageRight) {
            int totalCanvasId = getPageCount();
            if (getPagePresentationMode() == PagePresentationMode.FACING) {
                if (!isCoverPage(totalCanvasId)) {
                    totalCanvasId++;
                }
                overlapOffset = 2;
            } else if (getPagePresentationMode() == PagePresentationMode.FACING_COVER && isCoverPage(totalCanvasId)) {
                totalCanvasId++;
            }
            // Mirror the canvas id for right-to-left layout. The mirror total and offset depend on
            // the facing mode and cover page.
            curCanvasId = totalCanvasId - curCanvasId + overlapOffset;
        }
        return curCanvasId;
    }


    /**
     * Frees cached rendering memory. The flag on the shared cache object stays cleared while
     * rendering is cancelled and native memory is purged. The finally block sets it and isPurging
     * back even if a step throws.
     */
    public final void purgeMemory() {
        isPurging = true;
        RequestQueue cache = RequestQueue.Holder.INSTANCE;
        cache.enabled = false;
        cache.flush();
        JobQueue.Holder.INSTANCE.clear();
        try {
            cancelRendering();
            PurgeMemory(nativeHandle);
            bitmapLock.lock();
            // The page bitmap is dropped under bitmapLock so that no other holder of the lock sees
            // it mid-change.
            pageBitmap = null;
            bitmapLock.unlock();
        } finally {
            cache.enabled = true;
            isPurging = false;
        }
    }


    public final double[] getPageRects(double x1, double y1, double x2, double y2) {
        return GetPageRects(nativeHandle, x1, y1, x2, y2);
    }


    public final boolean isFacingPending() {
        return facingPending && !isLayoutFrozen();
    }


    public final int getVScrollInt() {
        // Rounds the native scroll position to the nearest int, with halves going up.
        return (int) (GetVScrollPos(nativeHandle) + 0.5);
    }


    public final void addLayoutListener(LayoutListener listener) {
        // The list is created on first use. Adding a listener that is already registered does
        // nothing. The copy-on-write list lets it be iterated while listeners are added.
        if (layoutListeners == null) {
            layoutListeners = new CopyOnWriteArrayList<>();
        }
        if (!layoutListeners.contains(listener)) {
            layoutListeners.add(listener);
        }
    }


    /**
     * Starts an asynchronous text search. Listener callbacks report INVALID_INPUT when no document
     * is open, and onRenderStart when a search starts.
     */
    public final void findText(String pattern, boolean caseSensitive, boolean wholeWord, boolean searchUp, int startPage) {
        SearchResult invalidInput = SearchResult.INVALID_INPUT;

        StringBuilder bidiSearchString = new StringBuilder(pattern);
        // Runs at an odd, right-to-left level are reversed character by character, so "abc" in
        // such a run is searched as "cba". Purely left-to-right patterns pass through unchanged.
        if (Bidi.requiresBidi(pattern.toCharArray(), 0, pattern.length())) {
            Bidi bidi = new Bidi(pattern, Bidi.DIRECTION_DEFAULT_LEFT_TO_RIGHT);

            bidiSearchString = new StringBuilder();
            for (int ii = 0; ii < bidi.getRunCount(); ii++) {
                String foundStr = pattern.substring(bidi.getRunStart(ii), bidi.getRunLimit(ii));
                if (bidi.getRunLevel(ii) % 2 == 1) {
                    StringBuffer rev = new StringBuffer(foundStr);
                    foundStr = rev.reverse().toString();
                }
                bidiSearchString.append(foundStr);
            }
        }
        String searchPattern = bidiSearchString.toString();
        // Any running search is cancelled before this one is checked or started.
        cancelFindText();

        // Without a document, both listener sets get INVALID_INPUT and no thread is started.
        if (pdfDoc == null) {
            if (findTextListener != null) {
                findTextListener.onSearchResult(invalidInput);
            }
            if (findTextListeners != null) {
                for (FindTextListener l : findTextListeners) {
                    l.onSearchResult(invalidInput);
                }
            }
            return;
        }

        synchronized (this) {
            // Incremented under the object's monitor, the same lock that guards dirty.
            currentPage++;
        }
        if (findTextListener != null) {
            findTextListener.onRenderStart();
        }
        if (findTextListeners != null) {
            for (FindTextListener l : findTextListeners) {
                l.onRenderStart();
            }
        }

        // The thread is started before the native search is requested. If that request throws,
        // dirty is cleared under the same monitor.
        findTextThread = new Thread(new FindTextProgressTask(this));
        findTextThread.start();
        try {
            FindTextAsync(nativeHandle, searchPattern, caseSensitive, wholeWord, searchUp, false, startPage);
        } catch (Exception e) {
            synchronized (this) {
                dirty = false;
            }
        }
    }


    /**
     * Recomputes the scroll extent and the offset of the current canvas along the layout axis. In
     * continuous mode nothing is updated while a facing layout is pending.
     */
    public final void updatePageOffsets() {
        boolean vertical = isVertical(this.presentationMode);
        PagePresentationMode presentationMode = getPagePresentationMode();
        int pages = getPageCount();
        if (continuousMode) {
            if (!isFacingPending()) {
                pages++;
                int rightPageCanvasId = 0;
                if (presentationMode != PagePresentationMode.FACING && presentationMode != PagePresentationMode.FACING_VERT) {
                    if (presentationMode == PagePresentationMode.FACING_COVER
                            || presentationMode == PagePresentationMode.FACING_COVER_VERT) {
                        // Cover layouts add one or two extra canvases depending on isCoverPage. In
                        // right-to-left order the far end is canvas -1 instead of 0.
                        pages = isCoverPage(pages) ? pages + 1 : pages + 2;
                        rightPageCanvasId = -1;
                    }
                } else {
                    pages = isCoverPage(pages) ? pages + 2 : pages + 1;
                }
                if (vertical) {
                    verticalOffset = computeScrollOffsetForPage(getCurCanvasId());
                    canvasExtentY = computeScrollOffsetForPage(pages);
                    // Continuous mode sets only the primary offset fields. The copies at the end
                    // of the method are not updated.
                    return;
                }
                horizontalOffset = computeScrollOffsetForPage(getCurCanvasId());
                canvasOffsetX = !rightToLeft
                        ? computeScrollOffsetForPage(pages)
                        : computeScrollOffsetForPage(rightPageCanvasId);
            }
            return;
        }
        if (vertical) {
            // if canvas height is expanded, we should reset the offsets
            if (viewHeight != contentHeight) {
                canvasExtentY = 0;
                verticalOffset = 0;
                return;
            }
        } else {
            // if canvas width is expanded, we should reset the offsets
            if (viewWidth != contentWidth) {
                canvasOffsetX = 0;
                horizontalOffset = 0;
                return;
            }
        }
        if (presentationMode == PagePresentationMode.SINGLE) {
            float pagesWidth = viewWidth * pages;
            float spacing = pageState.flingThreshold;
            pages--;
            // pages views plus pages - 1 gaps. For example, 3 pages, width 1000 and gap 20 give
            // 3040.
            canvasOffsetX = (int) (spacing * pages + pagesWidth);
            horizontalOffset = computeScrollOffsetForPage(getCurCanvasId());
        } else if (presentationMode == PagePresentationMode.FACING) {
            double rows = pages / 2.0;
            float pagesWidth = viewWidth * (int) Math.ceil(rows);
            // Facing pages use ceil(pages / 2) rows. For example, 5 pages, width 1000 and gap 20
            // give 3 * 1000 + 2 * 20 = 3040.
            canvasOffsetX = (int) (pageState.flingThreshold * (int) (Math.ceil(rows) - 1.0) + pagesWidth);
            horizontalOffset = computeScrollOffsetForPage(getCurCanvasId());
        } else if (presentationMode == PagePresentationMode.FACING_COVER) {
            // The cover page takes a row of its own, so one is added before halving.
            pages++;
            double rows = pages / 2.0;
            float pagesWidth = viewWidth * (int) Math.ceil(rows);
            canvasOffsetX = (int) (pageState.flingThreshold * (int) (Math.ceil(rows) - 1.0) + pagesWidth);
            horizontalOffset = computeScrollOffsetForPage(getCurCanvasId());
        } else if (presentationMode == PagePresentationMode.SINGLE_VERT) {
            float pagesHeight = viewHeight * pages;
            float spacing = pageState.flingThreshold;
            pages--;
            canvasExtentY = (int) (spacing * pages + pagesHeight);
            verticalOffset = computeScrollOffsetForPage(getCurCanvasId());
        } else if (presentationMode == PagePresentationMode.FACING_VERT) {
            double rows = pages / 2.0;
            float pagesHeight = viewHeight * (int) Math.ceil(rows);
            canvasExtentY = (int) (pageState.flingThreshold * (int) (Math.ceil(rows) - 1.0) + pagesHeight);
            verticalOffset = computeScrollOffsetForPage(getCurCanvasId());
        } else if (presentationMode == PagePresentationMode.FACING_COVER_VERT) {
            pages++;
            double rows = pages / 2.0;
            float pagesHeight = viewHeight * (int) Math.ceil(rows);
            canvasExtentY = (int) (pageState.flingThreshold * (int) (Math.ceil(rows) - 1.0) + pagesHeight);
            verticalOffset = computeScrollOffsetForPage(getCurCanvasId());
        }
        // Copy the results into the matching fields for the active axis only.
        if (vertical) {
            contentHeightAlt = canvasExtentY;
            canvasPaddingVert = verticalOffset;
            return;
        }
        contentWidthAlt = canvasOffsetX;
        mCanvasOffsetY = horizontalOffset;
    }


    /**
     * Adds a listener to be notified when the canvas size changes.
     * @param listener Listener to add to be notified when canvas sizes change.
     */
    public final void addCanvasSizeListener(CanvasSizeListener listener) {
        // Created on first use. A listener that is already registered is not added again.
        if (canvasSizeListeners == null) {
            canvasSizeListeners = new CopyOnWriteArrayList<>();
        }
        if (!canvasSizeListeners.contains(listener)) {
            canvasSizeListeners.add(listener);
        }
    }


    /**
     * Lists the pages shown together with the given page in the current presentation mode,
     * clamped to the document's page range. Continuous modes yield an empty list.
     */
    public final ArrayList<Integer> getSpreadPages(int pageNum) {
        ArrayList<Integer> list = new ArrayList<>();
        if (getPagePresentationMode() != PagePresentationMode.SINGLE && getPagePresentationMode() != PagePresentationMode.SINGLE_VERT) {
            // FACING_COVER and FACING_COVER_VERT use the same pairing rule as FACING and
            // FACING_VERT here. SINGLE_CONT, FACING_CONT and FACING_COVER_CONT match no branch, so
            // they return the empty list.
            if (getPagePresentationMode() == PagePresentationMode.FACING || getPagePresentationMode() == PagePresentationMode.FACING_COVER
                    || getPagePresentationMode() == PagePresentationMode.FACING_VERT
                    || getPagePresentationMode() == PagePresentationMode.FACING_COVER_VERT) {
                // The requested page is clamped to [1, getPageCount()] before use. Out-of-range
                // input therefore still names a real page; for example, pageNum 0 becomes 1. A
                // count of zero also yields 1, so facing modes never return an empty list.
                int page = Math.max(1, Math.min(pageNum, getPageCount()));
                list.add(Integer.valueOf(page));
                // The partner page is the one before the requested page and never the one after
                // it. For pageNum 5 in a 10-page document this gives 4, so the list becomes [4,
                // 5].
                int previousPage = Math.max(1, Math.min(pageNum - 1, getPageCount()));
                // Clamping can make both numbers equal, and this check keeps them from being
                // listed twice. For example, pageNum 1 gives previous 1 and the result [1];
                // pageNum 20 in a 10-page document gives 10 twice and the result [10].
                if (previousPage != page) {
                    // The partner is inserted at index 0 so the list stays in ascending page
                    // order.
                    list.add(0, Integer.valueOf(previousPage));
                }
            }
        } else {
            // Single-page modes always return exactly one clamped page. With a page count of zero
            // the clamp still gives page 1.
            list.add(Integer.valueOf(Math.max(1, Math.min(pageNum, getPageCount()))));
        }
        return list;
    }


    public static boolean isCoverPage(int pageNum) {
        // Only the lowest bit is tested, so every even number returns true. For example, 2 and 4
        // give true while 1 and 3 give false, and 0 and negative even numbers also give true.
        return (pageNum & 0x1) == 0;
    }


    // Intentionally empty.
    public void setBuiltInPageSlidingAnimationDuration(int duration) {
    }


    // Intentionally empty.
    public void setBuiltInPageSlidingThreshSpeed(int thresh_speed) {
    }


    // Intentionally empty.
    public void setBuiltInZoomAnimationDuration(int duration) {
    }


    // Intentionally empty.
    public void setErrorReportListener(CompletionListener listener) {
    }


    private native long[] PDFViewCtrlCreate(RenderCallback callback);


    private native static void ClearSelection(long nativeHandle);


    private native static double[] SelectionGetQuads(long nativeHandle);


    private native static String SelectionGetAsUnicode(long nativeHandle);


    private native static void EnableUndoRedo(long nativeHandle);


    private native static boolean CanUndo(long nativeHandle);


    private native static boolean CanRedo(long nativeHandle);


    private native static String GetNextUndoInfo(long nativeHandle);


    private native static String GetNextRedoInfo(long nativeHandle);


    private native static String Undo(long nativeHandle);


    private native static String Redo(long nativeHandle);


    private native static void PurgeMemory(long nativeHandle);


    private native static void SetMemInfo(long nativeHandle, double t_mem_free, double t_mem_total);


    private native static void SetColorPostProcessMode(long nativeHandle, int e_mode);


    private native static void SetColorPostProcessColors(long nativeHandle, int color_text, int color_background);


    private native static void SetColorPostProcessMapFile(long nativeHandle, long c_custom_map);


    private native static int GetColorPostProcessMode(long nativeHandle);


    private native static void Update(long nativeHandle, boolean e_border_change);


    /**
     * Overload resolution depends on the argument type: a long goes to this method, and a boolean
     * goes to Update(long, boolean).
     */
    private native static void Update(long nativeHandle, long annot);


    private native static void Update(long nativeHandle, long annot, int py_page_num);


    /**
     * Java bytes are signed, so channel values from 128 to 255 arrive as negative numbers. For
     * example, (byte) 200 is -56, and receivers must read each byte as unsigned to recover 0 to
     * 255.
     */
    private native static void SetBackgroundColor(long nativeHandle, byte red, byte green, byte blue, byte alpha);


    private native static void ShowAnnotation(long nativeHandle, long annot);


    private native static void HideAnnotation(long nativeHandle, long annot);


    private native static void SetDrawAnnotations(long nativeHandle, boolean show_annots);


    private native static long GetExternalAnnotManager(long nativeHandle, String type, int canvas_index);


    private native static void DocLock(long nativeHandle, boolean e_exclusive);


    private native static void UpdateField(long nativeHandle, long annot);


    private native static void TakeSnapshot(long nativeHandle, String path);


    private native static long GetOCGContext(long nativeHandle);


    private native static void SetOCGContext(long nativeHandle, long new_context);


    private native static long GetAnnotationAt(long nativeHandle, int x, int y, double t, double in_tolerence);


    private native static long[] GetAnnotationsOnPage(long nativeHandle, int pageNumber);


    private native static long[] GetAnnotationListAt(long nativeHandle, int x, int y, int py_page_num, int py_padding);


    private native static void ExecuteAction(long nativeHandle, long py_execute_action);


    private native static boolean IsThereTextInRect(long nativeHandle, double tx, double ty, double tx2, double ty2);


    private native static int GetAnnotTypeUnder(long nativeHandle, double x, double y);


    private native static void DestroyRenderData(long nativeHandle, long handle1, long handle2, long handle3, long handle4, long handle5, long handle6);


    private native static void DoProgressiveRender(long nativeHandle);


    private native static void RefreshAndUpdate(long nativeHandle, long update_handle);


    private native static boolean IsFinishedRendering(long nativeHandle, boolean is_rendering);


    private native static void CancelRendering(long nativeHandle);


    private native static void CancelRenderingAsync(long nativeHandle);


    private native static void RequestRender(long nativeHandle);


    private native static void PrepareWords(long nativeHandle, int cur_page);


    private native static boolean WereWordsPrepared(long nativeHandle, int cur_page);


    private native static void OpenURL(long nativeHandle, String strURL, String type, String tooltip, long doc);


    private native static void FindTextAsync(long nativeHandle, String strSearch, boolean matchCase, boolean a, boolean b, boolean c, int d);


    private native static void CancelFindText(long nativeHandle);


    private native static double GetFindTextProgress(long nativeHandle);


    private native static LinkInfo GetLinkAt(long nativeHandle, int x, int y);


    private native static boolean SetCurrentPage(long nativeHandle, int py_new_cur);


    private native static int GetPageNumberFromScreenPt(long nativeHandle, double x, double y);


    private native static int[] GetVisiblePages(long nativeHandle);


    private native static double[] GetPageRects(long nativeHandle, double page_x, double page_y, double screen_x, double screen_y);


    private native static double[] GetPageRectsOnCanvas(long nativeHandle, int canvas_index);


    private native static double GetRefZoom(long nativeHandle, int ref_page_num);


    private native static double GetRefZoomForPage(long nativeHandle, int cur_page, int ref_page_num);


    private native static double GetZoom(long nativeHandle);


    private native static double GetHScrollPos(long nativeHandle);


    private native static double GetVScrollPos(long nativeHandle);


    private native static int[] GetPageSpacing(long nativeHandle);


    private native static int GetPagesCount(long nativeHandle);


    private native static double GetCanvasHeight(long nativeHandle);


    private native static double GetCanvasWidth(long nativeHandle);


    private native static void SetAntiAliasing(long nativeHandle, boolean py_use_aa);


    private native static void SetPathHinting(long nativeHandle, boolean py_use_path_hints);


    private native static void EnableFloatingAnnotTiles(long nativeHandle, long cur_annot, int enable_reason);


    private native static void SetVerticalAlign(long nativeHandle, int py_align);


    private native static void SetHorizontalAlign(long nativeHandle, int py_align);


    private native static int GetPageViewMode(long nativeHandle);


    private native static void SetPageViewMode(long nativeHandle, int py_view_mode);


    private native static int GetPagePresentationMode(long nativeHandle);


    private native static void SetPagePresentationMode(long nativeHandle, int py_mode);


    private native static int GetPageRefViewMode(long nativeHandle);


    private native static void SetPageRefViewMode(long nativeHandle, int py_ref_view_mode);


    private native static int GetPageBox(long nativeHandle);


    private native static void SetPageBox(long nativeHandle, int py_box_type);


    private native static boolean SmartZoom(long nativeHandle, int x, int y);


    private native static boolean SetZoom(long nativeHandle, int c_x, int c_y, double new_zoom, boolean has_lock);


    /**
     * An integer zoom argument widens to double and resolves here; the four-argument overload is
     * chosen only when int center coordinates are given.
     */
    private native static boolean SetZoom(long nativeHandle, double new_zoom, boolean has_lock);


    private native static void GetThumbAsync(long nativeHandle, long py_page_obj, long py_callback);


    private native static void CancelAllThumbRequests(long nativeHandle);


    private native static void SetupThumbnails(long nativeHandle, boolean pin_thumbs, boolean load_embedded_thumbs, boolean decimate_thumbs, int num_max_failures, long mode, double thumb_size);


    private native static void DocUnlock(long nativeHandle);


    private native static void RotateClockwise(long nativeHandle);


    private native static void RotateCounterClockwise(long nativeHandle);


    private native static void SetDoc(long nativeHandle, long doc);


    private native static void CloseDoc(long nativeHandle);


    private native static void Destroy(long nativeHandle);


    private native static void OnSize(long nativeHandle, int width, int height, int gl_adjust, boolean y);


    private native static void OnScroll(long nativeHandle, int dx, int dy, boolean touchMode);


    private native static int GetRotation(long nativeHandle);


    private native static long GetScreenRectForAnnot(long nativeHandle, long annot_handle, int page_num);


    private native static double[] ConvPagePtToScreenPt(long nativeHandle, double page_pt_x, double page_pt_y, int page_num);


    private native static double[] ConvScreenPtToPagePt(long nativeHandle, double screen_pt_x, double screen_pt_y, int page_num);


    private native static double[] ConvPagePtToCanvasPt(long nativeHandle, double page_pt_x, double page_pt_y, int page_num);


    private native static double[] ConvScreenPtToCanvasPt(long nativeHandle, double screen_pt_x, double screen_pt_y);


    private native static double[] ConvCanvasPtToScreenPt(long nativeHandle, double canvas_pt_x, double canvas_pt_y);


    private native static long GetSelection(long nativeHandle, int pageNum);


    private native static int GetSelectionBeginPage(long nativeHandle);


    private native static int GetSelectionEndPage(long nativeHandle);


    private native static long GetDeviceTransform(long nativeHandle, int pageNum);


    private native static void PrepareAnnotsForMouse(long nativeHandle, int cur_page_num, double tx, double ty);


    private native static boolean WereAnnotsForMousePrepared(long nativeHandle, int cur_page);


    private native static long GetPostProcessedColor(long nativeHandle, long src_color);


    private native static boolean GotoFirstPage(long nativeHandle);


    private native static boolean GotoPreviousPage(long nativeHandle);


    private native static boolean GotoNextPage(long nativeHandle);


    private native static boolean GotoLastPage(long nativeHandle);


    private native static void SetRightToLeftLanguage(long nativeHandle, boolean py_is_right_to_left);


    private native static void SetDevicePixelDensity(long nativeHandle, double x_pixels_per_mm, double y_pixels_per_mm);


    private native static void SetPageTransparencyGrid(long nativeHandle, boolean py_show_transparency_grid);


    private native static void SetImageSmoothing(long nativeHandle, boolean py_image_smoothing);


    private native static void SetHighlightFields(long nativeHandle, boolean py_highlight_fields);


    private native static void SetSignatureHighlightColor(long nativeHandle, long py_signature_highlight_color);


    private native static void SetFieldHighlightColor(long nativeHandle, long py_field_highlight_color);


    private native static void SetRequiredFieldBorderColor(long nativeHandle, long py_required_field_border_color);


    private native static void SetPageBorderVisibility(long nativeHandle, boolean py_show_page_border);


    private native static void SetGamma(long nativeHandle, double py_gamma);


    private native static void SetOverprint(long nativeHandle, int py_overprint);


    /**
     * The same signed-byte rule applies: a channel value of 255 is passed as (byte) -1.
     */
    private native static void SetDefaultPageColor(long nativeHandle, byte red, byte green, byte blue);


    private native static void SetPageSpacing(long nativeHandle, int x, int y, int wx, int wy);


    private native static void SetCaching(long nativeHandle, boolean py_enable);


    private native static int GetCurCanvasId(long nativeHandle);


    private native static void SetSnappingMode(long nativeHandle, int py_mode);


    private native static double[] SnapToNearestInDoc(long nativeHandle, double py_point_x, double py_point_y);


    private native static int GetTilingRegionWidth(long nativeHandle);


    private native static int GetTilingRegionHeight(long nativeHandle);


    private native static boolean HasSelection(long nativeHandle);


    private native static long[] GetAllCanvasPixelSizes(long nativeHandle);


    private native static int GetCurrentPage(long nativeHandle);


    private native static boolean SelectByRect(long h, double x1, double y1, double x2, double y2);


    private native static boolean Select(long nativeHandle, double x1, double y1, double x2, double y2);


    private native static boolean SelectByStructWithSmartSnapping(long nativeHandle, double x1, double y1, double x2, double y2);


    private native static boolean SelectByHighlights(long h, long highlights);


    private native static boolean SelectBySelection(long h, long selection);


    private native static void SetTextSelectionMode(long nativeHandle, int selection_mode);


    private native static long SetJavaScriptEventCallback(long nativeHandle, JavaScriptEventProc cb, Object user_data);


    private native static void SetUrlExtraction(long nativeHandle, boolean py_enabled);


    private native static boolean HasSelectionOnPage(long h, int page_num);


    private native static void DownloaderUpdateThumb(long nativeHandle, long buffer, int t_page_num, int py_height);


    private native static void DownloaderUpdateOutline(long nativeHandle, long downloader_doc);


    private native static void DownloaderOpened(long nativeHandle, long downloader_doc);


    private native static void DownloaderFinishedDownload(long nativeHandle, long buffer);


    private native static boolean DownloaderIsCorrectDoc(long nativeHandle, long downloader_doc);


    private native static boolean DocTryLock(long nativeHandle, int py_mode);


    private native static void DocUnlockRead(long nativeHandle);


    private native static boolean DocTryLockRead(long nativeHandle, int py_mode);


    private native static void DocLockRead(long nativeHandle);


    private native static boolean DownloaderUpdatePage(long nativeHandle, long downloader_doc, int pageNum, int py_height);


    private native static void UpdatePageLayout(long nativeHandle);


    private native static void OpenUniversalDocumentNoDoc(long nativeHandle, long doc);


    // Throws any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so it can never throw ClassCastException, and
        // checked exceptions pass through undeclared. The RuntimeException return type only lets a
        // caller write "throw rethrow(e)" so the compiler sees control end there; this method
        // never actually returns. Passing null throws NullPointerException instead.
        throw (T) thrown;
    }
}
