package com.soldebex.pdf;

import android.util.SparseArray;
import android.view.ViewGroup;
import com.soldebex.common.PDFNetException;
import java.util.ArrayList;

public class PDFViewCtrl extends ViewGroup {
    public boolean mFlag;
    public float mFloatValue;
    public int mIntValue;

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


    /**
     * This is a single no-argument callback. setErrorReportListener accepts one but does not keep
     * it.
     */
    public interface CompletionListener {
        void onComplete();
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

    /**
     * Unlike Runnable, run here may throw checked exceptions. Callers must catch Exception, or
     * pass it on, for example with rethrow.
     */
    public interface CheckedRunnable {
        void run() throws Exception;
    }

}
