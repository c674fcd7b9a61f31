/*
 * Drives the document list's per-row more menu end to end under Robolectric. Files are written to
 * emulated external storage, the list is launched and left to scan them, and menu items are fired
 * through the popup's click listener. Checks cover started intents, dialog contents, pinned
 * shortcuts, files on disk, the adapter's filtered rows and the stored cache. The second test
 * expects rename onto an existing name and delete of a vanished file to fail with a toast and
 * change nothing.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.syraria.activities.DocumentListActivity;
import org.syraria.views.WarnableTextInputLayout;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import libreoffice.reader.odt.document.reader.odt.file.reader.R;

import app.recent.RecentDocument;

@RunWith(RobolectricTestRunner.class)
public class DocumentMenuHandlerTest {
    /**
     * Set by start() and read by every helper.
     */
    private DocumentListActivity activity;

    @Test
    public void eachRowMenuActionGivesItsResult() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        // Each file holds "hello", which is 5 bytes; the details dialog later shows this as "5
        // Bytes".
        File odt = write(new File(root, "report.odt"));
        File pdf = write(new File(root, "book.pdf"));
        File txt = write(new File(root, "notes.txt"));
        start(3);

        // Quick open: an ODT leaves the list for the office viewer.
        pick("report.odt", R.string.quick_open);
        // getNextStartedActivity removes the intent it returns, so later checks see only newer
        // intents.
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.fromFile(odt), open.getData());

        // Rename: an empty name is refused while typed; OK renames and keeps the extension.
        pick("report.odt", R.string.rename);
        MaterialDialog rename = (MaterialDialog) ShadowDialog.getLatestDialog();
        EditText name = (EditText) rename.findViewById(R.id.nameTextInput);
        WarnableTextInputLayout layout = (WarnableTextInputLayout) rename.findViewById(R.id.nameTextInputWarnableTextInputLayout);
        View ok = rename.getActionButton(DialogAction.POSITIVE);
        // The field is prefilled with the name minus its extension.
        assertEquals("report", name.getText().toString());
        name.setText("");
        // Validation runs as the text changes, so clearing the field disables OK at once and sets
        // the layout's error.
        assertFalse(ok.isEnabled());
        assertEquals(activity.getString(R.string.error_empty_name), layout.getError().toString());
        name.setText("summary");
        assertTrue(ok.isEnabled());
        ok.performClick();
        // The old extension is appended to the typed name: "summary" becomes summary.odt.
        File renamed = new File(root, "summary.odt");
        assertTrue(renamed.exists());
        assertFalse(odt.exists());
        assertNotNull(row("summary.odt"));
        // The stored cache follows the rename: the new path is present and the old one is gone.
        assertTrue(cachedPaths().contains(renamed.getPath()));
        assertFalse(cachedPaths().contains(odt.getPath()));

        // Share: a chooser around a SEND of the file.
        pick("book.pdf", R.string.share);
        // The started intent is a chooser, and the actual SEND intent sits inside it as
        // EXTRA_INTENT.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("application/pdf", send.getType());
        assertEquals(Uri.fromFile(pdf), send.getParcelableExtra(Intent.EXTRA_STREAM));

        // Shortcut: a pinned shortcut, named after the document, that reopens it from the list.
        pick("book.pdf", R.string.shortcut);
        List<ShortcutInfo> pinned = activity.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertEquals(1, pinned.size());
        // The shortcut id is the file's path.
        assertEquals(pdf.getPath(), pinned.get(0).getId());
        assertEquals("book.pdf", pinned.get(0).getShortLabel().toString());
        // The shortcut's intent carries the path in this extra so the list can reopen the
        // document.
        assertEquals(pdf.getPath(), pinned.get(0).getIntent().getStringExtra("DOCUMENT_ITEM_URL_KEY"));

        // Details: name, size, date and path.
        pick("notes.txt", R.string.details);
        AlertDialog details = (AlertDialog) ShadowDialog.getLatestDialog();
        RecentDocument notes = row("notes.txt");
        assertEquals("notes.txt", text(details, R.id.titleTextView));
        assertEquals("5 Bytes", text(details, R.id.fileSizeTextView));
        // The row's own dateText is compared rather than a hard-coded date format.
        assertEquals(notes.dateText, text(details, R.id.createdAtTextView));
        assertEquals(txt.getPath(), text(details, R.id.filePathTextView));

        // Delete: after the confirmation the file, its row and its cache entry are gone.
        pick("notes.txt", R.string.delete);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs work posted by the confirmation before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(txt.exists());
        assertEquals(null, row("notes.txt"));
        assertFalse(cachedPaths().contains(txt.getPath()));
        assertEquals(activity.getString(R.string.delete_successfully), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void renameOntoAnExistingFileAndDeleteOfAVanishedFileAreRefused() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        File odt = write(new File(root, "a.odt"));
        File other = write(new File(root, "b.odt"));
        start(2);
        pick("a.odt", R.string.rename);
        MaterialDialog rename = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.nameTextInput)).setText("b");
        rename.getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(odt.exists());
        // b.odt still holds 5 bytes, so it was not overwritten.
        assertEquals(5, other.length());
        assertEquals(activity.getString(R.string.error_rename_file), ShadowToast.getTextOfLatestToast());

        // The file is removed behind the list's back; its row stays because nothing rescans.
        other.delete();
        pick("b.odt", R.string.delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A failed delete leaves the row in place.
        assertNotNull(row("b.odt"));
        assertEquals(activity.getString(R.string.error_delete_file), ShadowToast.getTextOfLatestToast());
    }

    /** Starts the list on its first launch and waits for the scan to show the files. */
    private void start(int files) throws InterruptedException {
        // setup() takes the activity through create, start and resume. The scan finishes in the
        // background, so the loop sleeps and drains the main looper until the adapter has the
        // expected rows. It gives up silently after 500 × 10 ms = 5 s, leaving later asserts to
        // fail.
        activity = Robolectric.buildActivity(DocumentListActivity.class).setup().get();
        for (int i = 0; i < 500 && (activity.adapter == null || activity.adapter.getItemCount() < files); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Opens the row's more menu and picks the item with the given label. */
    private void pick(String document, int label) {
        List<RecentDocument> rows = activity.adapter.filteredDocuments;
        // Scrolls first because findViewHolderForAdapterPosition returns null for a row that has
        // no bound view.
        activity.recyclerView.scrollToPosition(rows.indexOf(row(document)));
        shadowOf(Looper.getMainLooper()).idle();
        activity.recyclerView.findViewHolderForAdapterPosition(rows.indexOf(row(document)))
                .itemView.findViewById(R.id.documentMore).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Items are matched by their visible title, and every item with that title is fired.
        for (int i = 0; i < popup.getMenu().size(); i++) {
            MenuItem item = popup.getMenu().getItem(i);
            if (item.getTitle().toString().equals(activity.getString(label))) {
                shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(item);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Finds a row by display name, returning the first match or null when the name is absent.
     */
    private RecentDocument row(String name) {
        for (RecentDocument document : activity.adapter.filteredDocuments) {
            if (document.name.equals(name)) {
                return document;
            }
        }
        return null;
    }

    /**
     * Reads paths from the stored cache, not from the adapter, so the check covers what a later
     * launch would load.
     */
    private List<String> cachedPaths() {
        List<String> paths = new ArrayList<>();
        for (RecentDocument document : RecentDocument.loadCachedDocuments(activity)) {
            paths.add(document.path);
        }
        return paths;
    }

    private static String text(AlertDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static File write(File file) throws IOException {
        // Creates the parent folder so the writer can open the file.
        file.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(file)) {
            writer.write("hello");
        }
        return file;
    }
}
