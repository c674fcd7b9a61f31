/*
 * Runs a WebView find-in-page search for the whole query each time the search text changes; counts
 * and positions arrive later through the WebView's find listener.
 */
package editor.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.webkit.WebView;

import org.sollerix.MyWebview;

public final class SearchTextWatcher implements TextWatcher {
  public final WebView webView;

  public SearchTextWatcher(
         MyWebview myWebview) {
    this.webView=myWebview;
  }

  public final void afterTextChanged(Editable editable) {
    String query=editable.toString();

    // Each call restarts the search with the full current text, replacing earlier highlights.
    webView.findAllAsync(query);
  }

  /**
   * Only the final text is needed, so this and onTextChanged do nothing.
   */
  public final void beforeTextChanged(
                            CharSequence sequence,
                            int          start,
                            int          count,
                            int          after) {}

  public final void onTextChanged(
                            CharSequence sequence,
                            int          start,
                            int          before,
                            int          count) {}
}
