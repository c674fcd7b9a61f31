/*
 * Base activity for picking a document folder and showing a loading dialog. onCreate builds the
 * progress dialog that the show and dismiss runnables act on, and showProgress and dismissProgress
 * post those runnables to the UI thread. When the folder picker started by SaveLocationListener
 * with request code 16 returns, onActivityResult keeps read and write access to the chosen tree
 * and stores it as selectedDocument. It then writes a readable path into the save options' path
 * field. If any step fails, it checks the default-location radio instead.
 */
package editor.ui;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.Toast;

import java.io.File;

import base.BaseActivity;
import base.MenuVisibilityNotifier;
import app.saf.SafFile;
import libreoffice.reader.odt.document.reader.odt.file.reader.R;

public class DocumentTreeActivity extends BaseActivity {
    /**
     * Created in onCreate; before that it is null, and the show and dismiss runnables skip it.
     */
    public ProgressDialog progressDialog;
    /**
     * Set by onActivityResult to the document built from the picked tree's root.
     */
    public SafFile selectedDocument;
    /**
     * Only read when non-null, and then cast to SaveOptions to reach its path field and default
     * radio.
     */
    public SaveOptionsView saveOptions;
    public Toast toast = null;

    /**
     * Maps a document URI path onto external storage by keeping only the text after the last
     * "primary:". For example, "/tree/primary:Docs/a.odt" becomes the storage root plus
     * "/Docs/a.odt". The result is returned only if that file exists; otherwise, or on an
     * exception inside the try, the method returns null.
     */
    public static File resolveExternalFile(SafFile selectedDocument) {
        // The File constructor runs before the try, so a URI without a path fails here and is not
        // caught by this method.
        File documentFile = new File(selectedDocument.uri.getPath());
        try {
            String documentPath = documentFile.getAbsolutePath();
            // If "primary:" does not occur, split returns the whole path as its single element, so
            // the full path is joined to the storage root unchanged.
            String[] split = documentPath.split("primary:");
            String relPath = split[split.length - 1];
            String fullPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + relPath;
            File externalFile = new File(fullPath);
            if (externalFile.exists()) {
                return externalFile;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Safe to call from any thread, because the dismissal is posted to the UI thread.
     */
    public final void dismissProgress() {
        try {
            runOnUiThread(new DismissDialogRunnable(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as dismissProgress, but posts the runnable that configures and shows the dialog.
     */
    public final void showProgress() {
        try {
            runOnUiThread(new ShowLoadingRunnable(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);

        Log.d("onActivityResult", "onActivityResult");
        if (requestCode == 16) { // REQUEST_CODE_OPEN_SD_CARD
            try {
                // When the picker is cancelled, resultData can be null, so this line throws. The
                // catch below then falls back to the default radio.
                Uri treeUri = resultData.getData();
                String docId = DocumentsContract.getTreeDocumentId(treeUri);
                Uri sdUri = DocumentsContract.buildDocumentUriUsingTree(treeUri, docId);
                SafFile document = new SafFile(this, null, sdUri);

                // Grants this app's own package read and write access to the tree, then asks the
                // resolver to persist that grant so the access survives restarts.
                grantUriPermission(getPackageName(), treeUri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                ContentResolver contentResolver = getContentResolver();
                contentResolver.takePersistableUriPermission(treeUri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                this.selectedDocument = document;

                // The field shows a filesystem path when the tree maps to an existing external
                // file. Otherwise it shows the document's name.
                if (this.saveOptions != null) {
                    String path = document.getName();
                    try {
                        File file = resolveExternalFile(document);
                        if (file != null && file.exists()) {
                            path = file.getPath();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ((SaveOptions) this.saveOptions).pathField.setText(path);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // On any failure the save-location choice goes back to the default-folder radio,
                // which runs SaveLocationListener's default branch again.
                SaveOptionsView options = this.saveOptions;
                if (options != null) {
                    CompoundButton defaultRadio = ((SaveOptions) options).defaultRadio;
                    if (defaultRadio != null) {
                        defaultRadio.setChecked(true);
                    }
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            // The keep-screen-on flag is set on the window before super.onCreate runs.
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onCreate(savedInstanceState);

        try {
            if (this.getSupportActionBar() != null) {
                this.getSupportActionBar().setHomeButtonEnabled(true);
                this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                this.getSupportActionBar().setElevation(0.0f);
                // Colours the action bar with the background_private colour resource. Any failure
                // in this setup is printed and ignored.
                this.getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.background_private)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        FrameLayout progressLayout = findViewById(R.id.progressBar1);
        // The progress layout is hidden only if this activity's layout contains it.
        if (progressLayout != null) {
            progressLayout.setVisibility(View.GONE);
        }
        // Without this assignment, showProgress and dismissProgress would have no dialog to act
        // on.
        progressDialog = new ProgressDialog(this);
    }

    /**
     * The menu that back shows again before the activity is left; none by default.
     */
    public MenuVisibilityNotifier getMenuNotifier() {
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
