package app.listeners;

import app.annotation.PreviewWebView;

import com.soldebex.pdf.controls.ReflowControl;

/** The reflow view and the markup a selection menu acts on. */
public final class ReflowAnnotTarget implements PreviewWebView.ReflowCallback {
    public final ReflowControl fragment;
    public final String annotId;

    public ReflowAnnotTarget(ReflowControl fragment, String annotId) {
        this.fragment = fragment;
        this.annotId = annotId;
    }
}
