/*
 * Runs the PDF viewer activity under Robolectric with native graphics, started the way a document
 * list starts it: a RecentDocument goes into the static cachedInstance, PdfViewerActivity.launch
 * fires an intent from a throwaway activity, and that intent builds the viewer. Helpers write test
 * PDFs with PDFBox, poll the paused main looper until loading finishes, build multi-pointer
 * MotionEvents and draw views into bitmaps for pixel checks. The tests cover title, page count,
 * saved and restored pages, text and Word conversion, the password dialog, the edit button and its
 * placement, and drag, fling and pinch handling. Each open replaces both the cached entry and the
 * controller field, so only the latest viewer can be driven through its lifecycle.
 */
package org.caldavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.os.SystemClock;
import android.hardware.input.InputManager;
import android.view.InputDevice;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;


import app.recent.RecentDocument;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.soldebex.pdf.PDFViewCtrl;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowInputDevice;
import org.robolectric.util.ReflectionHelpers;
import org.sollerix.EditODTDocumentActivity;

/** The PDF viewer as the document list starts it through PdfViewerActivity.launch. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PdfViewerActivityTest {

    /**
     * Writes the file into the app's files folder, overwriting any file of that name; each page is
     * PDFBox's default 612 by 792 point page covered by one filled rectangle in the default black
     * fill, so every rendered page is solid black, which the pixel checks below depend on.
     */
    private File pdf(String name, int pages, String password) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (PDDocument doc = new PDDocument()) {
            for (int i = 0; i < pages; i++) {
                PDPage page = new PDPage();
                doc.addPage(page);
                try (PDPageContentStream content = new PDPageContentStream(doc, page)) {
                    content.addRect(0, 0, 612, 792);
                    content.fill();
                }
            }
            // With a null password the file is saved unencrypted; otherwise the given string is
            // the user password that opening needs, the owner password is fixed, and the key is
            // 128 bits.
            if (password != null) {
                StandardProtectionPolicy policy = new StandardProtectionPolicy("owner", password, new AccessPermission());
                policy.setEncryptionKeyLength(128);
                doc.protect(policy);
            }
            doc.save(file);
        }
        return file;
    }

    /**
     * Each of at most 250 rounds advances the main looper's fake clock by 20 ms and then sleeps 5
     * ms of real time so background loading threads can post their results; after about 5 s of
     * fake time it gives up without failing, so callers assert the condition themselves
     * afterwards.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            Thread.sleep(5);
        }
        // Runs whatever the last check or the last background post queued, so assertions see a
        // settled main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the file as the list does: cached entry first, then PdfViewerActivity.launch. */
    private PdfViewerActivity open(File file, String name) throws Exception {
        // Size and path are taken from the file itself, so the cached entry describes exactly the
        // file passed to launch.
        return open(file, new RecentDocument(name, file.length(), file.getPath(), ""));
    }

    /**
     * Lifecycle controller of the viewer built by the latest open; a test uses it to pause, stop
     * and destroy that viewer before opening again.
     */
    private ActivityController<PdfViewerActivity> controller;

    /**
     * The entry must be stored in cachedInstance before launch, matching the order the list uses;
     * the method then waits until the current tab has a document and its control reports at least
     * one page, which a password-protected file cannot reach before the password is typed.
     */
    private PdfViewerActivity open(File file, RecentDocument item) throws Exception {
        RecentDocument.cachedInstance = item;
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        PdfViewerActivity.launch(list, file);
        Intent intent = shadowOf(list).getNextStartedActivity();
        controller = Robolectric.buildActivity(PdfViewerActivity.class, intent).setup();
        PdfViewerActivity viewer = controller.get();
        waitFor(() -> viewer.viewerFragment.currentTab() != null && viewer.viewerFragment.currentTab().pdfDoc != null && viewer.viewerFragment.currentTab().pdfViewCtrl.getPageCount() > 0);
        return viewer;
    }

    /**
     * Requires the view to have been laid out with a nonzero width and height, since
     * Bitmap.createBitmap rejects zero sizes.
     */
    private static Bitmap shot(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Reads the stored list afresh on every call, so a polling condition sees updates written
     * while it waits; get(0) throws if nothing has been stored yet.
     */
    private static RecentDocument cached() {
        return RecentDocument.loadCachedDocuments(RuntimeEnvironment.getApplication()).get(0);
    }

    @Test
    public void opensPdfOnFirstPageTitledAndScreenOn() throws Exception {
        PdfViewerActivity viewer = open(pdf("three.pdf", 3, null), "Report:three.pdf");
        PDFViewCtrl ctrl = viewer.viewerFragment.currentTab().pdfViewCtrl;
        assertEquals("Report", viewer.viewerFragment.toolbar.getTitle().toString());
        assertTrue((viewer.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertEquals(1, ctrl.getCurrentPage());
        assertEquals(3, ctrl.getPageCount());
        // Rendering runs asynchronously, so the test polls until the pixel at the top centre of
        // the control turns opaque black from the filled page.
        waitFor(() -> shot(ctrl).getPixel(ctrl.getWidth() / 2, 40) == 0xFF000000);
        assertEquals(0xFF000000, shot(ctrl).getPixel(ctrl.getWidth() / 2, 40));
    }

    @Test
    public void storesRealPageCountOnceLoaded() throws Exception {
        open(pdf("five.pdf", 5, null), "five.pdf");
        assertEquals(5, cached().count);
    }

    @Test
    public void savesPageAndReopensOnIt() throws Exception {
        File file = pdf("four.pdf", 4, null);
        PdfViewerActivity viewer = open(file, "four.pdf");
        PDFViewCtrl ctrl = viewer.viewerFragment.currentTab().pdfViewCtrl;
        // With four equal pages, half the canvas height is about two pages; the extra 20 pixels
        // carries the top edge into the third page, so the saved page number, counted from 1,
        // should become 3.
        ctrl.scrollBy(0, (int) (ctrl.getCanvasHeight() * 2 / 4 + 20));
        waitFor(() -> cached().page == 3);
        assertEquals(3, cached().page);
        // Reopens with the entry just read back from storage, so the starting page can only come
        // from the stored value.
        PdfViewerActivity again = open(file, cached());
        assertEquals(3, again.viewerFragment.currentTab().pdfViewCtrl.getCurrentPage());
    }

    @Test
    public void backLeavesTheViewerAndTheNextOpenRestoresThePage() throws Exception {
        File file = pdf("back.pdf", 3, null);
        PdfViewerActivity viewer = open(file, "back.pdf");
        viewer.viewerFragment.currentTab().pdfViewCtrl.turnPage(0, 2, false);
        waitFor(() -> cached().page == 2);
        viewer.onBackPressed();
        // Runs the first viewer through the end of its lifecycle before a second one is built from
        // the same intent path.
        controller.pause().stop().destroy();
        assertTrue(viewer.isFinishing());
        PdfViewerActivity again = open(file, cached());
        assertEquals(2, again.viewerFragment.currentTab().pdfViewCtrl.getCurrentPage());
        // The slider counts from zero while pages count from 1: page 2 shows as progress 1.
        assertEquals(1, again.viewerFragment.slider.getProgress());
    }

    @Test
    public void textAndWordFilesOpenThroughConversion() throws Exception {
        File txt = new File(RuntimeEnvironment.getApplication().getFilesDir(), "notes.txt");
        try (FileOutputStream out = new FileOutputStream(txt)) {
            out.write("first line\nsecond line\n".getBytes("UTF-8"));
        }
        PdfViewerActivity viewer = open(txt, "notes.txt");
        // Both values are polled because conversion and loading finish on other threads and the
        // stored count is written only after the converted document is loaded.
        waitFor(() -> cached().count == 1 && viewer.viewerFragment.currentTab().pdfViewCtrl.getPageCount() == 1);
        assertEquals(1, cached().count);

        File docx = new File(RuntimeEnvironment.getApplication().getFilesDir(), "letter.docx");
        // POI writes a one-paragraph Word file; one short paragraph should convert to exactly one
        // page.
        try (XWPFDocument doc = new XWPFDocument(); FileOutputStream out = new FileOutputStream(docx)) {
            doc.createParagraph().createRun().setText("Dear reader");
            doc.write(out);
        }
        PdfViewerActivity word = open(docx, "letter.docx");
        assertEquals(1, word.viewerFragment.currentTab().pdfViewCtrl.getPageCount());
        assertEquals(1, cached().count);
    }

    @Test
    public void passwordPdfAsksAgainAfterWrongPasswordAndOpensWithRightOne() throws Exception {
        File file = pdf("locked.pdf", 2, "secret");
        RecentDocument.cachedInstance = new RecentDocument("locked.pdf", file.length(), file.getPath(), "");
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        PdfViewerActivity.launch(list, file);
        // Built here instead of through open, because open would keep waiting for pages that only
        // appear after the right password.
        PdfViewerActivity viewer = Robolectric.buildActivity(PdfViewerActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof PDFViewCtrl.PasswordDialog);
        PDFViewCtrl.PasswordDialog dialog = (PDFViewCtrl.PasswordDialog) ShadowDialog.getLatestDialog();
        dialog.passwordField.setText("wrong");
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        // After a wrong password the dialog must stay open and no page must be loaded.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());
        assertEquals(0, viewer.viewerFragment.currentTab().pdfViewCtrl.getPageCount());
        dialog.passwordField.setText("secret");
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> viewer.viewerFragment.currentTab().pdfViewCtrl.getPageCount() == 2);
        assertFalse(dialog.isShowing());
        // The stored page count is written only once the unlocked document has loaded.
        assertEquals(2, cached().count);
    }

    @Test
    public void editButtonForOpenDocumentTextOpensEditorAndClosesViewer() throws Exception {
        // A PDF stands in the viewer while the cached name ends in .odt; the cached path is then
        // pointed at an .odt file and onDocumentLoaded is called by hand so the button appears for
        // that path.
        PdfViewerActivity viewer = open(pdf("odt-cache.pdf", 1, null), "story.odt");
        RecentDocument.cachedInstance.path = "/sdcard/story.odt";
        viewer.onDocumentLoaded("tab");
        // The root is the first child of the content frame; the floating button is searched among
        // its direct children.
        ViewGroup root = (ViewGroup) ((ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0);
        View fab = null;
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof FloatingActionButton) {
                fab = root.getChildAt(i);
            }
        }
        assertNotNull(fab);
        fab.performClick();
        assertEquals(EditODTDocumentActivity.class.getName(), shadowOf(viewer).getNextStartedActivity().getComponent().getClassName());
        // Clicking must start the editor activity and finish the viewer.
        assertTrue(viewer.isFinishing());
    }

    @Test
    @Config(qualifiers = "land")
    public void editButtonSitsAboveTheBottomBesideASideNavigationBar() throws Exception {
        android.view.Display display = ShadowDisplay.getDefaultDisplay();
        android.graphics.Point real = new android.graphics.Point();
        display.getRealSize(real);
        // Narrowing the display by 48 pixels against its real size leaves a 48-pixel strip at the
        // side, as a side navigation bar would in landscape.
        shadowOf(display).setWidth(real.x - 48);
        PdfViewerActivity viewer = open(pdf("odt-side.pdf", 1, null), "side.odt");
        RecentDocument.cachedInstance.path = "/sdcard/side.odt";
        viewer.onDocumentLoaded("tab");
        ViewGroup root = (ViewGroup) ((ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0);
        // The button is expected to be the last child added to the root.
        View fab = root.getChildAt(root.getChildCount() - 1);
        assertTrue(fab instanceof FloatingActionButton);
        int dpi = viewer.getResources().getDisplayMetrics().densityDpi;
        // The bottom margin is 50 dp converted with dpi / 160, so at 320 dpi it is 2 × 50 = 100
        // pixels.
        assertEquals(dpi / 160 * 50, ((ViewGroup.MarginLayoutParams) fab.getLayoutParams()).bottomMargin);
    }

    @Test
    public void interstitialRunsOnOpening() throws Exception {
        open(pdf("ad.pdf", 1, null), "ad.pdf");
        // Opening must leave a dialog on screen by the time the document has loaded.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
    }

    /**
     * Takes x, y pairs, one per pointer, with pointer ids 0 to n−1; a trailing odd value is
     * ignored. Down time and event time are both t, and meta state, device id, source and flags
     * are left at 0, so the event goes straight to the view's dispatchTouchEvent.
     */
    private static void touch(View view, long t, int action, float... xy) {
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void dragScrollsThePageByTheFingersDistance() throws Exception {
        PdfViewerActivity viewer = open(pdf("long.pdf", 6, null), "long.pdf");
        PDFViewCtrl ctrl = viewer.viewerFragment.currentTab().pdfViewCtrl;
        long t = SystemClock.uptimeMillis();
        int x = ctrl.getWidth() / 2;
        // Five moves of 40 pixels upward each at 40 ms steps total 200 pixels, which the scroll
        // must match within one pixel.
        touch(ctrl, t, MotionEvent.ACTION_DOWN, x, 300);
        for (int i = 1; i <= 5; i++) {
            touch(ctrl, t + i * 40, MotionEvent.ACTION_MOVE, x, 300 - i * 40);
        }
        assertEquals(200, ctrl.getScrollY(), 1);
    }

    @Test
    public void secondTouchOnAScrolledPageMovesNothing() throws Exception {
        PdfViewerActivity viewer = open(pdf("touch.pdf", 6, null), "touch.pdf");
        PDFViewCtrl ctrl = viewer.viewerFragment.currentTab().pdfViewCtrl;
        // After a programmatic scroll of 328 pixels, a fresh finger-down alone must not shift the
        // view.
        ctrl.scrollBy(0, 328);
        long t = SystemClock.uptimeMillis();
        touch(ctrl, t, MotionEvent.ACTION_DOWN, ctrl.getWidth() / 2, 300);
        assertEquals(328, ctrl.getScrollY());
    }

    /** A quick upward swipe, released at 300. */
    private static void fling(PDFViewCtrl ctrl, long t, int x) {
        touch(ctrl, t, MotionEvent.ACTION_DOWN, x, 500);
        // Four 50-pixel steps 10 ms apart move the finger 200 pixels at 5 pixels per ms, fast
        // enough to count as a fling on release.
        for (int i = 1; i <= 4; i++) {
            touch(ctrl, t + i * 10, MotionEvent.ACTION_MOVE, x, 500 - i * 50);
        }
        touch(ctrl, t + 50, MotionEvent.ACTION_UP, x, 300);
    }

    @Test
    public void touchAfterAFlingKeepsThePageWhereItIsShown() throws Exception {
        PdfViewerActivity viewer = open(pdf("stop.pdf", 6, null), "stop.pdf");
        PDFViewCtrl ctrl = viewer.viewerFragment.currentTab().pdfViewCtrl;
        long t = SystemClock.uptimeMillis();
        int x = ctrl.getWidth() / 2;
        fling(ctrl, t, x);
        // Each round advances 30 ms and draws the parent so the fling animation steps forward
        // before the test reads the shown position.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(30));
            shot((View) ctrl.getParent());
        }
        int shown = ctrl.getScrollY();
        // Touching during the fling must stop it at the position on screen, with the view scroll
        // and the control's own vertical scroll value agreeing.
        touch(ctrl, t + 400, MotionEvent.ACTION_DOWN, x, 300);
        assertEquals(shown, ctrl.getScrollY());
        assertEquals(shown, ctrl.getVScrollInt());
    }

    @Test
    public void fingerDragOnATouchscreenCountsAsTouch() throws Exception {
        PdfViewerActivity viewer = open(pdf("finger.pdf", 6, null), "finger.pdf");
        PDFViewCtrl ctrl = viewer.viewerFragment.currentTab().pdfViewCtrl;
        InputDevice screen = ShadowInputDevice.makeInputDeviceNamed("touchscreen");
        // The shadow device is given the touchscreen source by reflection; the control then must
        // treat a three-step, 120-pixel drag as touch scrolling.
        ReflectionHelpers.setField(screen, "mSources", InputDevice.SOURCE_TOUCHSCREEN);
        shadowOf(viewer.getSystemService(InputManager.class)).addInputDevice(screen);
        long t = SystemClock.uptimeMillis();
        int x = ctrl.getWidth() / 2;
        touch(ctrl, t, MotionEvent.ACTION_DOWN, x, 300);
        for (int i = 1; i <= 3; i++) {
            touch(ctrl, t + i * 40, MotionEvent.ACTION_MOVE, x, 300 - i * 40);
        }
        assertTrue(ctrl.mTouchScrolling);
    }

    @Test
    public void flingKeepsScrollingInItsDirectionAfterRelease() throws Exception {
        PdfViewerActivity viewer = open(pdf("fling.pdf", 6, null), "fling.pdf");
        PDFViewCtrl ctrl = viewer.viewerFragment.currentTab().pdfViewCtrl;
        long t = SystemClock.uptimeMillis();
        int x = ctrl.getWidth() / 2;
        fling(ctrl, t, x);
        int released = ctrl.getScrollY();
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(30));
            shot((View) ctrl.getParent()); // drawing runs computeScroll
        }
        // The 200 pixels of finger movement should give more than 100 pixels of scroll at release,
        // and 300 ms of drawn frames should add more than another 100 in the same direction.
        assertTrue(released > 100 && ctrl.getScrollY() > released + 100);
    }

    @Test
    public void pinchZoomsAndScalesTheDrawnPage() throws Exception {
        PdfViewerActivity viewer = open(pdf("pinch.pdf", 2, null), "pinch.pdf");
        PDFViewCtrl ctrl = viewer.viewerFragment.currentTab().pdfViewCtrl;
        double zoom = ctrl.getZoom();
        View screen = (View) ctrl.getParent();
        // Measured before the pinch: the page must leave at least 20 pixels of row 200 uncovered,
        // so a later full row proves the zoom.
        int drawn = blackInRow(shot(screen), 200);
        long t = SystemClock.uptimeMillis();
        int x = ctrl.getWidth() / 2;
        touch(ctrl, t, MotionEvent.ACTION_DOWN, x - 50, 300);
        // The pointer index 1 is shifted into the action so the second finger is reported as the
        // one going down.
        touch(ctrl, t + 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x - 50, 300, x + 50, 300);
        for (int i = 1; i <= 5; i++) {
            // Each step moves both fingers 20 pixels outward, so after five steps they are 300
            // pixels apart instead of 100, a threefold spread.
            touch(ctrl, t + 10 + i * 20, MotionEvent.ACTION_MOVE, x - 50 - i * 20, 300, x + 50 + i * 20, 300);
        }
        touch(ctrl, t + 130, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x - 150, 300, x + 150, 300);
        touch(ctrl, t + 140, MotionEvent.ACTION_UP, x - 150, 300);
        // Re-rendering at the new zoom is asynchronous, so the test polls until row 200 is black
        // across the control's whole width.
        waitFor(() -> blackInRow(shot(screen), 200) == ctrl.getWidth());
        assertTrue(ctrl.getZoom() > zoom * 1.5);
        assertTrue(drawn < ctrl.getWidth() - 20);
        assertEquals(ctrl.getWidth(), blackInRow(shot(screen), 200));
    }

    /**
     * Counts only pixels that are exactly opaque black, so anti-aliased edges and background do
     * not count.
     */
    private static int blackInRow(Bitmap bitmap, int y) {
        int n = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            n += bitmap.getPixel(x, y) == 0xFF000000 ? 1 : 0;
        }
        return n;
    }
}
