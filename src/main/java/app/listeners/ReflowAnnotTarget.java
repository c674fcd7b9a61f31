package app.listeners;

import app.annotation.PreviewWebView;

import com.soldebex.pdf.controls.r1_2;

/** The reflow view and the markup a selection menu acts on. */
public final class ReflowAnnotTarget implements PreviewWebView.ReflowCallback {
    public final r1_2 fragment;
    public final String annotId;

    public ReflowAnnotTarget(r1_2 fragment, String annotId) {
        this.fragment = fragment;
        this.annotId = annotId;
    }
}
