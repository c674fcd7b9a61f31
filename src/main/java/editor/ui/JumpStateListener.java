package editor.ui;

import org.sollerix.EditorHelper;

/**
 * Only holds the EditorHelper; it declares no callbacks of its own.
 */
public final class JumpStateListener implements StateListener {
    public final EditorHelper host;

    public JumpStateListener(EditorHelper host) {
        this.host = host;
    }
}
