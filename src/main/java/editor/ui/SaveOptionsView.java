package editor.ui;

/**
 * Declares no methods; it only serves as a type name.
 */
public interface SaveOptionsView {
}
