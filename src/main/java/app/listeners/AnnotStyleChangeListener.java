/*
 * Mirrors style-picker changes into an AnnotStyle and into a preview WebView. The opacity and
 * stroke color callbacks each update the shared style first. They then call
 * ReflowControl.setAnnotColor with the host, the web view, the fixed index, a hex color from
 * FileUtils.colorToHex and an opacity, so every push carries the current pair of values.
 */
package app.listeners;

import android.webkit.WebView;

import app.annotation.FileUtils;
import app.annotation.PreviewWebView;
import app.saf.AnnotStyle;
import app.saf.BorderStyle;
import app.saf.FontStyle;
import app.saf.LineEndStyle;
import app.saf.LineStyle;
import app.saf.RulerProperty;
import com.soldebex.pdf.controls.ReflowControl;

// Only opacity and stroke color changes are forwarded; the rest are ignored.
public final class AnnotStyleChangeListener implements AnnotStyle.AnnotStyleListener {

    private final ReflowControl host;
    private final AnnotStyle style;
    private final WebView webView;
    /**
     * Index passed unchanged to every setAnnotColor call.
     */
    private final int index;

    public AnnotStyleChangeListener(ReflowControl host, AnnotStyle style, PreviewWebView webView, int index) {
        this.host = host;
        this.style = style;
        this.webView = webView;
        this.index = index;
    }

    @Override
    public final void onChangeAnnotOpacity(float opacity, boolean done) {
        // The callback brings only an opacity, so the color comes from the style's stored stroke
        // color; the done flag does not change what is sent, so every step of a change reaches the
        // preview.
        style.setOpacity(opacity, true);
        String value = FileUtils.colorToHex(style.strokeColor);
        ReflowControl.setAnnotColor(host, webView, index, value, opacity);
    }

    @Override
    public final void onChangeAnnotStrokeColor(int color) {
        // Stored before converting, and paired with the opacity already held in the style.
        style.setStrokeColor(color);
        String value = FileUtils.colorToHex(color);
        ReflowControl.setAnnotColor(host, webView, index, value, style.opacity);
    }

    /**
     * Like the handlers below, an empty body leaves both the style and the preview unchanged for
     * this kind of change.
     */
    @Override
    public final void onChangeAnnotBorderStyle(BorderStyle borderStyle) {
    }

    @Override
    public final void onChangeAnnotFillColor(int color) {
    }

    @Override
    public final void onChangeAnnotFont(FontStyle font) {
    }

    @Override
    public final void onChangeAnnotIcon(String icon) {
    }

    @Override
    public final void onChangeAnnotLineEndStyle(LineEndStyle lineEndStyle) {
    }

    @Override
    public final void onChangeAnnotLineStartStyle(LineEndStyle lineStartStyle) {
    }

    @Override
    public final void onChangeAnnotLineStyle(LineStyle lineStyle) {
    }

    @Override
    public final void onChangeAnnotTextColor(int textColor) {
    }

    @Override
    public final void onChangeAnnotTextSize(float textSize, boolean done) {
    }

    @Override
    public final void onChangeAnnotThickness(float thickness, boolean done) {
    }

    @Override
    public final void onChangeDateFormat(String dateFormat) {
    }

    @Override
    public final void onChangeOverlayText(String overlayText) {
    }

    @Override
    public final void onChangeRichContentEnabled(boolean enabled) {
    }

    @Override
    public final void onChangeRulerProperty(RulerProperty rulerProperty) {
    }

    @Override
    public final void onChangeSnapping(boolean snapping) {
    }

    @Override
    public final void onChangeTextAlignment(int horizontalAlignment, int verticalAlignment) {
    }
}
