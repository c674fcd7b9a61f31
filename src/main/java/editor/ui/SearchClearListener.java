/*
 * Closes the find-in-page bar on click: it hides the bar, removes the WebView's match highlights,
 * dismisses the soft keyboard and empties the query and both counter labels so a later search
 * starts blank.
 */
package editor.ui;

import android.content.Context;
import android.os.IBinder;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import libreoffice.reader.odt.document.reader.odt.file.reader.R;

import org.sollerix.MyWebview;
import app.helper.PermissionHelper;

public final class SearchClearListener implements View.OnClickListener {
  public final Context        context;
  public final FrameLayout    layout;
  public final WebView        webView;
  public final EditText       searchBox;
  public final TextView       currentMatchView;
  public final TextView       totalMatchView;

  public SearchClearListener(Context     context,
                             FrameLayout layout,
                             MyWebview   webView,
                             EditText    searchBox,
                             TextView    currentMatchView,
                             TextView    totalMatchView)
  {
    this.context=context;
    this.layout=layout;
    this.webView=webView;
    this.searchBox=searchBox;
    this.currentMatchView=currentMatchView;
    this.totalMatchView=totalMatchView;
  }

  public final void onClick(View view) {
    Context     ctx=context;
    FrameLayout findView=layout;
    WebView     web  =webView;

    // GONE also releases the bar's space in the layout, unlike INVISIBLE.
    findView.setVisibility(View.GONE);
    web.clearMatches();

    View    searchBoxView=findView
            .findViewById(R.id.search_box);

    // The search box's window token tells PermissionHelper which window's keyboard to hide.
    IBinder token=searchBoxView
            .getWindowToken();

    PermissionHelper.hideKeyboard(ctx,
                                  token);

    // Clearing the text also notifies any TextWatcher attached to the box, with an empty query.
    searchBox.setText("");
    currentMatchView.setText("");
    totalMatchView.setText("");
  }
}
