/*
 * Writes a document's local working copy back to its content uri as an RxJava Single, emitting
 * true only when the save failed. With no changes it emits false at once. Otherwise it opens the
 * uri through the content resolver. It prefers read-write mode so it can write only the bytes past
 * the size the document had when opened, and falls back to copying the whole file. The fragment's
 * saveDone, savedToUri and hasChanges flags are set along the way. On failure the local copy's
 * path goes into preferences and an error is shown.
 */
package app.listeners;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import androidx.fragment.app.FragmentActivity;

import com.soldebex.pdf.controls.DocumentTabFragment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;

import org.apache.commons.io.IOUtils;

import app.annotation.Analytics;
import app.annotation.FileUtils;
import app.annotation.Prefs;
import io.reactivex.rxjava3.core.SingleEmitter;
import io.reactivex.rxjava3.core.SingleOnSubscribe;

public final class UriSaveTask implements SingleOnSubscribe<Boolean> {
    public final DocumentTabFragment fragment;
    public final Activity activity;

    public UriSaveTask(DocumentTabFragment fragment, FragmentActivity activity) {
        this.fragment = fragment;
        this.activity = activity;
    }

    @Override
    public final void subscribe(SingleEmitter<Boolean> downstream) throws Exception {
        // Stays true unless a copy path finishes, including when no descriptor can be opened.
        boolean failed = true;
        Uri uri = Uri.parse(this.fragment.documentUri);
        // With hasChanges unset nothing is written: saveDone is set and false is emitted without opening the
        // uri.
        if (!this.fragment.hasChanges) {
            this.fragment.saveDone = true;
            downstream.onSuccess(Boolean.FALSE);
            return;
        }
        // Cleared here so that it becomes true again only after a successful write below.
        this.fragment.saveDone = false;
        Context context = this.fragment.context();
        if (context != null && uri != null) {
            // wait a moment when the uri cannot be queried yet
            if (FileUtils.queryUri(context.getContentResolver(), uri) == null) {
                // A single one-second pause; an interrupt cuts it short and the save goes on.
                try {
                    Thread.sleep(1000L);
                } catch (InterruptedException ignored) {
                }
            }
        }

        ContentResolver resolver = FileUtils.getContentResolver(this.activity);
        ParcelFileDescriptor pfd = null;
        boolean readWrite = false;
        if (resolver != null) {
            try {
                // The incremental path reads and writes through one descriptor and so needs
                // read-write access. If that is refused, write-only is tried and readWrite stays
                // false, which forces a full copy.
                pfd = resolver.openFileDescriptor(uri, "rw");
                readWrite = true;
            } catch (Exception ignored1) {
                try {
                    pfd = resolver.openFileDescriptor(uri, "w");
                } catch (Exception ignored2) {
                }
            }
        }

        // pfd is null when there is no resolver or both open modes threw; then nothing is written
        // and failed stays true.
        if (pfd != null) {
            FileInputStream fallbackIn = null;
            FileOutputStream fallbackOut = null;
            FileInputStream docIn = null;
            FileOutputStream docOut = null;

            RandomAccessFile raf = null;

            try {
                if (readWrite) {
                    try {
                        // write only the bytes past the original size, then cut the document to the new length
                        docIn = new FileInputStream(pfd.getFileDescriptor());
                        // Example: opened at 1000 bytes, local copy now 1500. The target's first
                        // 1000 bytes are skipped, bytes 1000 to 1499 of the copy are written after
                        // them, and the target is cut to 1500.
                        long pos = this.fragment.openedSize;
                        long length = this.fragment.localCopy.length();
                        // The incremental write assumes the local copy only grew past the opened
                        // size; a shorter copy drops to the full-copy fallback.
                        if (pos > length) {
                            throw new Exception("Original file size is bigger than saved file size. Something went wrong");
                        }
                        // Skipping on docIn moves the offset shared by the descriptor, so docOut,
                        // opened on the same descriptor, starts writing at pos.
                        if (docIn.skip(pos) != pos) {
                            throw new Exception("Could not seek to size. Something went wrong");
                        }
                        docOut = new FileOutputStream(pfd.getFileDescriptor());
                        raf = new RandomAccessFile(this.fragment.localCopy, "r");
                        raf.seek(pos);
                        int read;
                        byte[] buff = new byte[4096];
                        while (-1 != (read = raf.read(buff))) {
                            docOut.write(buff, 0, read);
                        }
                        // Truncating removes any old tail when the target was longer than the new
                        // length.
                        docOut.getChannel().truncate(length);

                        this.fragment.savedToUri = true;
                    } catch (Exception e) {
                        // fall back to copying the whole file
                        Analytics.getInstance().logException(e);

                        fallbackIn = new FileInputStream(this.fragment.localCopy);
                        fallbackOut = new FileOutputStream(pfd.getFileDescriptor());
                        // The shared offset may have moved: empty the target, which also seeks to 0.
                        fallbackOut.getChannel().truncate(0);
                        IOUtils.copy(fallbackIn, fallbackOut);

                        this.fragment.savedToUri = true;
                    }
                } else {
                    // Write-only mode copies the whole local copy with no truncation step.
                    fallbackIn = new FileInputStream(this.fragment.localCopy);
                    fallbackOut = new FileOutputStream(pfd.getFileDescriptor());
                    IOUtils.copy(fallbackIn, fallbackOut);

                    this.fragment.savedToUri = true;
                }
                this.fragment.saveDone = true;
                failed = false;
            } catch (OutOfMemoryError e) {
                // An out-of-memory error during the copy is handed to FileUtils with the viewer
                // control, and failed stays true.
                FileUtils.handleOutOfMemory(this.fragment.activity(), this.fragment.pdfViewCtrl);
            } catch (Exception e) {
                Analytics.getInstance().logException(e);
            } finally {
                // Cleared on every outcome, so a later run takes the early branch unless hasChanges is set
                // again.
                this.fragment.hasChanges = false;
                FileUtils.closeQuietly(fallbackIn);
                FileUtils.closeQuietly(fallbackOut);
                FileUtils.closeQuietly(docIn);
                FileUtils.closeQuietly(docOut);
                FileUtils.closeQuietly(raf);
                FileUtils.closeDescriptor(pfd);
            }
        }

        // Storing the backup path under pref_edit_uri_backup_file_path records where the unsaved
        // local copy is kept.
        if (failed) {
            File backupFile = this.fragment.localCopy;
            if (backupFile != null) {
                SharedPreferences.Editor editor = Prefs.getPrefs(this.activity).edit();
                editor.putString("pref_edit_uri_backup_file_path", backupFile.getAbsolutePath());
                editor.apply();
            }
            this.fragment.showSaveError();
        }
        // Emits true on failure and false on success, the reverse of a success flag.
        downstream.onSuccess(failed);
    }
}
