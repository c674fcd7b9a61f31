package editor.ui;

/**
 * Declares no methods; FindReplaceCallback implements it and defines replace itself.
 */
public interface ReplaceAction {
}
