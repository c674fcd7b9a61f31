package app.helper;

/**
 * Receives the new name given to a document in the rename dialog.
 */
public interface RenameListener {
    void onRename(String newName);
}
