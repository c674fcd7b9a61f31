package storage;

import android.os.Environment;

import java.io.File;

public final class AppStorage {
    /**
     * Set when the editor has written a document.
     */
    public static boolean documentsChanged;

    /**
     * Where a new document is saved; its folder is the default save folder.
     */
    public static File getNewDocumentFile() {
        return new File(Environment.getExternalStorageDirectory(), "OpenDocumentFiles/New.odt");
    }
}
