/*
 * On each click, steps the web view's find-in-page forward by one match and hides the soft
 * keyboard attached to the search box.
 */
package editor.ui;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import org.sollerix.MyWebview;
import app.helper.PermissionHelper;

public final class FindNextListener implements View.OnClickListener {
  public final WebView  webView;
  public final Context  context;
  public final EditText searchBox;

  public FindNextListener(
         MyWebview myWebView,
         Context   context,
         EditText  searchBox) {
    this.webView=myWebView;
    this.context=context;
    this.searchBox=searchBox;
  }

  public final void onClick(View view) {
    // true steps forward through the WebView's current matches rather than backward.
    webView.findNext(true);
    // The search box's window token tells the input method which window's keyboard to hide.
    PermissionHelper.hideKeyboard(context,
                                  searchBox
                                  .getWindowToken());
  }
}
