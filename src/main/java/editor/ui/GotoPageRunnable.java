/*
 * When run, asks the editor's web page to scroll to a numbered page by calling its gotoPage
 * function.
 */
package editor.ui;

import app.log.SpecialEffectsUtils;
import org.sollerix.EditODTDocumentActivity;

public final class GotoPageRunnable implements Runnable {
    public final JumpPageCallback host;
    public final int pageNumber;

    @Override
    public final void run() {
        EditODTDocumentActivity activity = host.activity;
        StringBuilder sb = SpecialEffectsUtils.startBuilder("page_");
        int page = pageNumber;
        String id = sb.append(page).toString();
        // For page 7 this builds gotoPage('page_7');. The null callback discards the script's
        // result, and the call must run on the UI thread.
        String js = "gotoPage('"+id+"');";
        activity.webView.evaluateJavascript(js, null);
    }

    public GotoPageRunnable(JumpPageCallback host, int page) {
        super();
        this.host = host;
        this.pageNumber = page;
    }
}
