package app.annotation;

import android.content.Context;
import android.view.MenuItem;
import android.webkit.WebView;

import com.soldebex.pdf.tools.R;

/** The web view of the reflowed page; its selection menu adds text markup. */
public final class PreviewWebView extends WebView {
    /** Receives the reflowed page's markup requests. */
    public interface ReflowCallback {
    }

    public ReflowCallback reflowCallback;

    public PreviewWebView(Context context) {
        super(context);
    }

    /** True for the four text markup items of the selection menu. */
    public static boolean isAnnotMenuItem(MenuItem item) {
        int id = item.getItemId();
        return id == R.id.qm_highlight || id == R.id.qm_underline || id == R.id.qm_strikeout || id == R.id.qm_squiggly;
    }
}
