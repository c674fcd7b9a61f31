/*
 * Exercises PDFViewCtrl inside a Robolectric activity with native graphics, so drawing yields real
 * pixels. A four-page PDF is built with PDFBox in a temporary folder and opened. The view is then
 * rendered to a bitmap whose red, white or grey pixels are counted or measured. Tests cover
 * first-page drawing, page count, navigation, zoom, a text file, page colour under inversion, and
 * a bottom dialog's placement under its anchor on a wide screen.
 */
package com.soldebex.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import java.io.File;
import java.nio.file.Files;
import androidx.fragment.app.FragmentActivity;
import com.soldebex.pdf.dialog.base.BaseBottomDialogFragment;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PDFViewCtrlTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private PDFViewCtrl ctrl;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ctrl = new PDFViewCtrl(activity, null);
        // Being the content view gives the control a laid-out, nonzero size; shot() needs that,
        // because createBitmap throws for a width or height of 0.
        activity.setContentView(ctrl);
        idle();
    }

    private static void idle() {
        // Advances the main looper's clock by 500 ms, running posted layout and rendering work.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
    }

    private void open() throws Exception {
        ctrl.setDoc(new PDFDoc(makePdf().getPath()));
        idle();
    }

    /** Four A5 pages; page n has a red box n*40 points wide at its top left and its number as text. */
    private File makePdf() throws Exception {
        File file = tmp.newFile("four.pdf");
        try (PDDocument doc = new PDDocument()) {
            for (int n = 1; n <= 4; n++) {
                // An A5 page is about 420 × 595 points.
                PDPage page = new PDPage(PDRectangle.A5);
                doc.addPage(page);
                try (PDPageContentStream out = new PDPageContentStream(doc, page)) {
                    out.setNonStrokingColor(1f, 0f, 0f);
                    // PDF y runs up from the bottom, so this 60-point-high box spans height − 80
                    // to height − 20, which is 20 points below the top edge. Its width is 40
                    // points on page 1 and 160 on page 4.
                    out.addRect(20, page.getMediaBox().getHeight() - 80, n * 40, 60);
                    out.fill();
                    out.beginText();
                    out.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA), 24);
                    out.newLineAtOffset(20, 200);
                    out.showText("Page " + n);
                    out.endText();
                }
            }
            doc.save(file);
        }
        return file;
    }

    private Bitmap shot() {
        Bitmap bitmap = Bitmap.createBitmap(ctrl.getWidth(), ctrl.getHeight(), Bitmap.Config.ARGB_8888);
        ctrl.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static int count(Bitmap b, int color) {
        int n = 0;
        for (int y = 0; y < b.getHeight(); y++) {
            for (int x = 0; x < b.getWidth(); x++) {
                int p = b.getPixel(x, y);
                // Alpha is ignored, and each channel must lie within 39 of the target; for red
                // 0xFFFF0000, that means r > 215, g < 40 and b < 40.
                if (Math.abs(((p >> 16) & 255) - ((color >> 16) & 255)) < 40 && Math.abs(((p >> 8) & 255) - ((color >> 8) & 255)) < 40
                        && Math.abs((p & 255) - (color & 255)) < 40) {
                    n++;
                }
            }
        }
        return n;
    }

    /** Width in pixels of the first run of red in the row through the top box. */
    private static int redRun(Bitmap b) {
        // Rows are scanned from the top and the run resets each row. A run still open at the right
        // edge is not returned, so the scan moves on to the next row.
        for (int y = 0; y < b.getHeight(); y++) {
            int run = 0;
            for (int x = 0; x < b.getWidth(); x++) {
                int p = b.getPixel(x, y);
                // Counts as red when r > 200 and g < 60; blue is not checked.
                if (((p >> 16) & 255) > 200 && ((p >> 8) & 255) < 60) {
                    run++;
                } else if (run > 0) {
                    return run;
                }
            }
        }
        return 0;
    }

    @Test
    public void opensPdfAndDrawsFirstPage() throws Exception {
        open();
        Bitmap bitmap = shot();
        assertTrue("red box of page 1 drawn", count(bitmap, 0xFFFF0000) > 300);
        // White must cover more than a third of the view's pixels.
        assertTrue("page is white", count(bitmap, 0xFFFFFFFF) > bitmap.getWidth() * bitmap.getHeight() / 3);
    }

    @Test
    public void pageCountIsRight() throws Exception {
        open();
        assertEquals(4, ctrl.getPageCount());
    }

    @Test
    public void goToPageAndScrollChangeCurrentPage() throws Exception {
        open();
        // Continuous single-page mode lets scrolling move through pages.
        ctrl.setPagePresentationMode(PDFViewCtrl.PagePresentationMode.SINGLE_CONT);
        idle();
        assertEquals(1, ctrl.getCurrentPage());
        assertTrue(ctrl.turnPage(0, 3, false));
        idle();
        assertEquals(3, ctrl.getCurrentPage());
        // Two view heights past page 3 reaches page 4, the last of the four.
        ctrl.scrollBy(0, ctrl.getHeight() * 2);
        idle();
        assertEquals(4, ctrl.getCurrentPage());
    }

    @Test
    public void zoomInScalesDrawing() throws Exception {
        open();
        int before = redRun(shot());
        // Zooming about the top-left corner keeps the box at the origin, so it stays in view.
        ctrl.setZoomAt(0, 0, ctrl.getZoom() * 2);
        idle();
        int after = redRun(shot());
        // The run must grow past 1.5 times; a 40-pixel run must exceed 60 pixels.
        assertTrue("box " + before + " -> " + after, after > before * 3 / 2);
    }

    @Test
    public void textFileShowsItsText() throws Exception {
        File txt = tmp.newFile("note.txt");
        Files.write(txt.toPath(), "Hello from a text file".getBytes("UTF-8"));
        // The text file is opened through the universal path.
        ctrl.openUniversalDocument(Uri.fromFile(txt), null);
        idle();
        assertEquals(1, ctrl.getPageCount());
        // The loaded document is a PDFBox document, so its extracted text must contain the file's
        // line.
        String text = new org.apache.pdfbox.text.PDFTextStripper().getText(ctrl.getDoc().getDocument());
        assertTrue(text, text.contains("Hello from a text file"));
        Bitmap bitmap = shot();
        // Grey glyph pixels, within 39 per channel of 0x606060, show that the text was painted.
        assertTrue("text drawn", count(bitmap, 0xFF606060) > 10);
    }

    @Test
    public void pageColorSetWhileInvertedIsPaintedInverted() throws Exception {
        ctrl.setDefaultPageColor(Color.WHITE);
        ctrl.setColorPostProcessMode(3);
        // With mode 3 on, this black is expected to reach the paint as white, its inverse.
        ctrl.setDefaultPageColor(Color.BLACK);
        assertEquals(Color.WHITE, ctrl.bitmapPaint.getColor());
    }

    /**
     * A minimal bottom dialog: a built-in list-item layout, a fixed tag and a plain Dialog.
     */
    public static class AnchoredDialog extends BaseBottomDialogFragment {
        public int getLayoutResId() {
            return android.R.layout.simple_list_item_1;
        }

        public String getFragmentTag() {
            return "anchored";
        }

        public Dialog createBaseDialog(FragmentActivity activity) {
            return new Dialog(activity);
        }
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void anchoredDialogShownBelowItsAnchorIsPlacedBelow() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AnchoredDialog dialog = new AnchoredDialog();
        // The anchor's bottom edge is at y = 190.
        dialog.anchorRect = new Rect(100, 150, 200, 190);
        dialog.showWithTarget(host.getSupportFragmentManager(), 2, "below");
        idle();
        // The dialog's content must start at or below the anchor's bottom, 190.
        assertTrue("top " + dialog.scrollView.getTop(), dialog.scrollView.getTop() >= 190);
    }
}
