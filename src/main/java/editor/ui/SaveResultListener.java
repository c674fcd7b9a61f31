/*
 * A StateListener that stores its EditorHelper host and declares no methods of its own.
 */
package editor.ui;

import org.sollerix.EditorHelper;

public final class SaveResultListener implements StateListener {
    public final EditorHelper host;

    public SaveResultListener(EditorHelper host) {
        this.host = host;
    }
}
