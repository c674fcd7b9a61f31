/*
 * Moves the WebView's find highlight one match backward on each click, then hides the soft
 * keyboard using the search field's window token. The MyWebview passed to the constructor is kept
 * as a plain WebView, because findNext is the only call made on it. The context and field are used
 * only to hide the keyboard.
 */
package editor.ui;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import org.sollerix.MyWebview;
import app.helper.PermissionHelper;

public final class FindPreviousListener implements View.OnClickListener {
    public final WebView webView;
    public final Context context;
    public final EditText searchField;

    public FindPreviousListener(MyWebview webview, Context context, EditText searchField) {
        this.webView = webview;
        this.context = context;
        this.searchField = searchField;
    }

    @Override
    public final void onClick(View view) {
        // findNext(false) searches backward from the current match; the keyboard is then hidden on
        // every click.
        webView.findNext(false);
        PermissionHelper.hideKeyboard(context, searchField.getWindowToken());
    }
}
