/*
 * WebView subclass for the editor that logs key dispatch and input-connection creation, marks its
 * text input as a web password field, and never passes focus to child views. All other behaviour
 * comes from ZoomWebView.
 */
package org.sollerix;

import android.content.Context;
import android.graphics.Rect;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import editor.ui.ZoomWebView;

public class MyWebview extends ZoomWebView
{
    public MyWebview(Context context, AttributeSet attrs)
    {
        super(context, attrs, 0);
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event)
    {
        Log.e("dispatchKeyEvent", "dispatchKeyEvent");
        return super.dispatchKeyEvent(event);
    }

    @Override
    public final InputConnection onCreateInputConnection(EditorInfo outAttrs)
    {
        Log.e("onCreateInputConnection", "onCreateInputConnection");
        InputConnection connection = super.onCreateInputConnection(outAttrs);
        // Clears the variation bits and sets the web-password variation while keeping the input
        // class and flags, which typically leads keyboards to turn off suggestions and learning.
        outAttrs.inputType = (outAttrs.inputType & ~InputType.TYPE_MASK_VARIATION) | InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD;
        return connection;
    }

    /**
     * Returning false means a focus request on this view never moves focus into a descendant.
     */
    @Override
    public final boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect)
    {
        return false;
    }
}
