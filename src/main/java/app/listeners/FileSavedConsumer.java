/*
 * Receives the path produced by a save and opens the result. The progress dialog is dismissed
 * first. A non-empty path is then opened in the fragment when sourceName has a PDF extension, or
 * passed to FileUtils.viewFile otherwise. Whether file or uriSource is non-null decides if the
 * path is read as a file path or parsed as a Uri. In both cases the emitted path is what gets
 * opened, not the stored file. sourceName is cleared at the end whenever the method returns
 * normally.
 */
package app.listeners;

import io.reactivex.rxjava3.functions.Consumer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.net.Uri;

import app.annotation.FileUtils;
import app.saf.SafFile;

import com.soldebex.pdf.controls.DocumentTabFragment;

import java.io.File;

public final class FileSavedConsumer implements Consumer<Object> {
    public final DocumentTabFragment fragment;
    public final ProgressDialog dialog;
    public final File file;
    public final Uri fallbackUri;
    public final SafFile uriSource;
    public final Activity activity;

    public FileSavedConsumer(DocumentTabFragment fragment, ProgressDialog progressDialog, File file, SafFile uriSource,
            androidx.fragment.app.FragmentActivity activity) {
        this.fragment = fragment;
        this.dialog = progressDialog;
        this.file = file;
        this.uriSource = uriSource;
        this.fallbackUri=null;
        this.activity=activity;
    }

    @Override
    public final void accept(Object o) throws Exception {
        // The emitted value must be a String; any other type fails this cast before the dialog is
        // dismissed.
        String path = (String) o;
        this.dialog.dismiss();
        if (!FileUtils.isNullOrEmpty(path)) {
            // The extension of sourceName decides the branch: a PDF extension goes to openFile or openUri, any other
            // to FileUtils.viewFile.
            if (FileUtils.isPdfExtension(FileUtils.getExtension(this.fragment.sourceName))) {
                if (this.file != null) {
                    File f = new File(path);
                    this.fragment.openFile(f);
                } else if (this.uriSource != null) {
                    this.fragment.openUri(Uri.parse(path));
                } else if (this.fallbackUri != null) {
                    this.fragment.openUri(this.fallbackUri);
                }
            } else {
                if (this.file != null) {
                    File f = new File(path);
                    // A null Uri from getUriForFile means nothing is viewed.
                    Uri uri = FileUtils.getUriForFile(this.activity, f);
                    if (uri != null) {
                        FileUtils.viewFile(activity, uri);
                    }
                } else if (this.uriSource != null) {
                    Uri uri = Uri.parse(path);
                    FileUtils.viewFile(activity, uri);
                } else if (this.fallbackUri != null) {
                    FileUtils.viewFile(activity, this.fallbackUri);
                }
            }
        }
        // This also runs for an empty or null path, so sourceName never outlives one accepted
        // result.
        this.fragment.sourceName = null;
    }
}
