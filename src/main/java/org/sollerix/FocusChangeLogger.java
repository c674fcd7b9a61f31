/*
 * Focus listener for the editor WebView that writes the same fixed debug log line on every focus
 * change, gained or lost, and does nothing else.
 */
package org.sollerix;

import android.util.Log;
import android.view.View;

public final class FocusChangeLogger implements View.OnFocusChangeListener
{
    @Override
    public final void onFocusChange(View view, boolean focused)
    {
        Log.d("onFocusChange", "onFocusChange webview");
    }
}
