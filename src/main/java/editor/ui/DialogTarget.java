/*
 * Declares no methods; the password listeners cast their target to EditorDialogHost.
 */
package editor.ui;

public interface DialogTarget {
}
