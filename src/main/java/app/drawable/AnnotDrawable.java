package app.drawable;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;

import com.soldebex.pdf.PDFViewCtrl;

/** Something a tool draws over the page while it works. */
public interface AnnotDrawable {
    void draw(Canvas canvas, PDFViewCtrl pdfViewCtrl, Matrix canvasMatrix, PointF tmpPoint);
}
