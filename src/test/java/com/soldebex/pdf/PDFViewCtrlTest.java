package com.soldebex.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import java.io.File;
import java.nio.file.Files;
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
        activity.setContentView(ctrl);
        layout();
    }

    private void layout() {
        ctrl.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        ctrl.layout(0, 0, 600, 800);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Four A5 pages; page n has a red box n*40 points wide at its top left and its number as text. */
    private File makePdf() throws Exception {
        File file = tmp.newFile("four.pdf");
        try (PDDocument doc = new PDDocument()) {
            for (int n = 1; n <= 4; n++) {
                PDPage page = new PDPage(PDRectangle.A5);
                doc.addPage(page);
                try (PDPageContentStream out = new PDPageContentStream(doc, page)) {
                    out.setNonStrokingColor(1f, 0f, 0f);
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
        Bitmap bitmap = Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888);
        ctrl.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static int count(Bitmap b, int color) {
        int n = 0;
        for (int y = 0; y < b.getHeight(); y++) {
            for (int x = 0; x < b.getWidth(); x++) {
                int p = b.getPixel(x, y);
                if (Math.abs(((p >> 16) & 255) - ((color >> 16) & 255)) < 40 && Math.abs(((p >> 8) & 255) - ((color >> 8) & 255)) < 40
                        && Math.abs((p & 255) - (color & 255)) < 40) {
                    n++;
                }
            }
        }
        return n;
    }

    @Test
    public void opensPdfAndDrawsFirstPage() throws Exception {
        ctrl.setDoc(new PDFDoc(makePdf().getPath()));
        layout();
        Bitmap bitmap = shot();
        assertEquals(4, ctrl.getPageCount());
        assertTrue("red box of page 1 drawn", count(bitmap, 0xFFFF0000) > 500);
    }
}
