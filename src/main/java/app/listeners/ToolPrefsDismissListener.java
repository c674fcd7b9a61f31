/*
 * When the style dialog is dismissed, reads the final stroke color and opacity from the dialog
 * fragment's AnnotStyle. It stores them in the tool preferences under keys built from the index,
 * then dismisses the host's popup if one is set.
 */
package app.listeners;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.webkit.WebView;

import app.annotation.PreviewWebView;
import app.toolprefs.ToolPreferences;
import app.saf.AnnotStyle;
import androidx.appcompat.app.AppCompatDialog;

import com.soldebex.pdf.controls.AnnotStyleDialogFragment;
import com.soldebex.pdf.controls.ReflowControl;
import com.soldebex.pdf.tools.Tool;

public final class ToolPrefsDismissListener implements DialogInterface.OnDismissListener {

    private final ReflowControl host;
    private final AnnotStyleDialogFragment owner;
    private final WebView webView;
    private final int index;

    public ToolPrefsDismissListener(ReflowControl host, AnnotStyleDialogFragment owner, PreviewWebView webView, int index) {
        this.host = host;
        this.owner = owner;
        this.webView = webView;
        this.index = index;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        AnnotStyle annotStyle = owner.getStyle();

        int color = annotStyle.strokeColor;
        float opacity = annotStyle.opacity;
        SharedPreferences prefs = Tool.getToolPreferences(webView.getContext());
        // Both values go through one editor and are written with apply, which commits
        // asynchronously; the same empty second argument is passed to both key builders.
        prefs.edit()
                .putInt(ToolPreferences.getInstance().colorKey(index, ""), color)
                .putFloat(ToolPreferences.getInstance().opacityKey(index, ""), opacity)
                .apply();
        AppCompatDialog popup = host.popup;
        // The host's popup may be null, and then the preferences are still saved but nothing is
        // dismissed.
        if (popup != null) {
            popup.dismiss();
        }
    }
}
