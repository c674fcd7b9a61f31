/*
 * Maps a chosen save-menu item, given as a string resource id, to a call to the matching
 * JavaScript save function in the editor's web view.
 */
package editor.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import libreoffice.reader.odt.document.reader.odt.file.reader.R;
import org.sollerix.EditODTDocumentActivity;

public final class SaveMenuCallback implements Function1<Object, Unit> {
    public final EditODTDocumentActivity activity;

    @Override
    public final Unit invoke(Object res) {
        // The argument must be a non-null Integer. Any other type fails the cast, and null fails
        // the unboxing.
        int itemId = ((Integer)res).intValue();
        final EditODTDocumentActivity host = activity;

        // The ids compared are string resource ids, so the menu must report its items by those
        // ids. Any other id triggers no script.
        if (itemId == R.string.save)
            host.webView.evaluateJavascript("mySaveFileFunc();", null);
        else if (itemId == R.string.saveAs)
            host.webView.evaluateJavascript("mySaveAsFileFunc();", null);
        // Function1 must return a value, so Unit.INSTANCE is returned on every path.
        return Unit.INSTANCE;
    }

    public SaveMenuCallback(EditODTDocumentActivity activity) {
        this.activity = activity;
    }
}
