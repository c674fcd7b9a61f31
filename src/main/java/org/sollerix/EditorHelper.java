/*
 * Links the editor page to the activity for saving, progress, page tracking, search and
 * find/replace. A save starts when the page hands back the whole document as Base64. Save asks
 * before writing over the file at document.path. Save As asks for a name and a location and ends
 * in SaveFileCallback or the activity's saveDocumentToUri. onSaved then clears the page's modified
 * flag. Scroll and page-count reports feed the activity's indicators, and find/replace sends a
 * replaceText call back into the page.
 */
package org.sollerix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import org.json.JSONObject;

import java.io.File;

import app.recent.RecentDocument;
import base.BaseActivity;
import codec.base64.Base64;
import editor.ui.SaveResultListener;
import editor.ui.NoOpClickListener;
import editor.ui.RadioCheckListener;
import editor.ui.ReplaceAction;
import editor.ui.ReplaceConfirmListener;
import editor.ui.SaveLocationListener;
import editor.ui.SaveOptions;
import editor.ui.ShowSaveProgressRunnable;
import editor.ui.ShowProgressRunnable;
import editor.ui.ScrollPercentRunnable;
import libreoffice.reader.odt.document.reader.odt.file.reader.R;
import storage.AppStorage;

/**
 * The page's JSInterface. Its @JavascriptInterface methods run on the bridge thread, so UI work is
 * posted to the activity.
 */
public final class EditorHelper
{
    /**
     * Typed as Activity, but the constructor accepts only an EditODTDocumentActivity, so the casts
     * to that type throughout this class hold.
     */
    public final Activity activity;
    /**
     * Its name is the default in both dialogs, and its path is the file that Save writes over.
     */
    public final RecentDocument document;

    public EditorHelper(EditODTDocumentActivity activity, RecentDocument document)
    {
        this.activity = activity;
        this.document = document;
    }

    /**
     * The page hands back the document for Save: the user confirms overwriting it, or cancels and
     * saves it under another name.
     */
    @JavascriptInterface
    public final void saveOdtFile(String base64)
    {
        // Decoding runs on the bridge thread, so the UI thread receives ready bytes; the array is
        // final so the posted Runnable can capture it.
        final byte[] bytes = Base64.decode(base64);
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public final void run()
            {
                // The message names the document. The callback gets the document's own path, so
                // confirming writes over the opened file in place.
                DialogHelper.showSimpleDialog((BaseActivity)activity, activity.getString(R.string.save), activity.getString(R.string.odt_overwrite, document.name), new SaveFileCallback(EditorHelper.this, new File(document.path), bytes));
            }
        });
    }

    @JavascriptInterface
    public final void saveAsOdtFile(String base64)
    {
        // Decoded here just as in saveOdtFile; this path asks no overwrite question and goes
        // straight to the Save As dialog.
        final byte[] bytes = Base64.decode(base64);
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public final void run()
            {
                // The dialog inflates views, so it is built on the UI thread rather than the
                // bridge thread.
                saveAsOdtFileJava(bytes);
            }
        });
    }

    /**
     * Asks for a name and a place: the default folder, or a folder picked in the document tree.
     */
    public final void saveAsOdtFileJava(final byte[] bytes)
    {
        final EditODTDocumentActivity host = (EditODTDocumentActivity)activity;
        View view = host.getLayoutInflater().inflate(R.layout.odt_save_as, null);
        final EditText nameField = (EditText)view.findViewById(R.id.odt_save_name);
        EditText pathField = (EditText)view.findViewById(R.id.odt_save_path);
        RadioButton defaultRadio = (RadioButton)view.findViewById(R.id.radioSaveToDefaultFolder);
        final RadioButton sdCardRadio = (RadioButton)view.findViewById(R.id.radioSaveToSdCard);
        // One folder serves two roles: it is shown by the location listener, and it is where the
        // file lands when the default option is used.
        final String defaultPath = AppStorage.getNewDocumentFile().getParent();
        // Prefilled with the current name; if that name already ends in .odt, the suffix check on
        // save leaves it unchanged.
        nameField.setText(document.name);
        host.saveOptions = new SaveOptions(pathField, defaultRadio);
        ((RadioGroup)view.findViewById(R.id.odt_save_location)).setOnCheckedChangeListener(new SaveLocationListener(pathField, (FrameLayout)view.findViewById(R.id.odt_save_path_layout), host, defaultPath, defaultRadio));
        sdCardRadio.setOnClickListener(new RadioCheckListener(sdCardRadio));
        pathField.setOnClickListener(new NoOpClickListener());
        // Checked only after the group's listener is attached, so that listener also runs for this
        // first choice.
        defaultRadio.setChecked(true);
        // The cancel button has no listener, so it only dismisses; the bytes are then dropped.
        new AlertDialog.Builder(host).setTitle(R.string.saveAs).setView(view).setNegativeButton(R.string.cancel, null).setPositiveButton(R.string.save, new DialogInterface.OnClickListener()
        {
            @Override
            public final void onClick(DialogInterface dialog, int which)
            {
                // Surrounding spaces are removed before the suffix check. For example, " report "
                // becomes "report.odt", while "Notes.ODT" stays as is because the check ignores
                // case. An empty name gives ".odt".
                String name = nameField.getText().toString().trim();
                if (!name.toLowerCase().endsWith(".odt"))
                {
                    name = name + ".odt";
                }
                // The document-tree save runs only when the SD card option is checked and a tree
                // folder has been picked. With the SD card option checked but no folder picked,
                // the file still goes to the default folder.
                if (sdCardRadio.isChecked() && host.selectedDocument != null)
                {
                    host.saveDocumentToUri(bytes, name, new SaveResultListener(EditorHelper.this));
                }
                else
                {
                    // Calls onSave directly, instead of handing the callback to a confirmation
                    // dialog as saveOdtFile does.
                    new SaveFileCallback(EditorHelper.this, new File(defaultPath, name), bytes).onSave();
                }
            }
        }).show();
    }

    /**
     * Not exposed to the page and may be called from any thread. The storage flag is raised on the
     * calling thread, and the UI updates are posted.
     */
    public final void onSaved(final File file)
    {
        AppStorage.documentsChanged = true;
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public final void run()
            {
                ((EditODTDocumentActivity)activity).dismissProgress();
                ((EditODTDocumentActivity)activity).webView.evaluateJavascript("setDocumentModified(false);", null);
                // The toast shows the file's full path through String.valueOf.
                Toast.makeText(activity, activity.getString(R.string.odt_saved, String.valueOf(file)), Toast.LENGTH_LONG).show();
            }
        });
    }

    @JavascriptInterface
    public final void onError(final String message)
    {
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public final void run()
            {
                ((EditODTDocumentActivity)activity).dismissProgress();
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * The page reports its number of pages once the document is shown.
     */
    @JavascriptInterface
    public final void onPageCount(final int pages)
    {
        // Converts a count to a last index: 5 pages become 4. ScrollPercentRunnable then divides
        // 100 by that index, so a report of 1 page gives 0, and the page indicator is not updated.
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public final void run()
            {
                ((EditODTDocumentActivity)activity).setLastPageIndex(pages - 1);
            }
        });
    }

    @JavascriptInterface
    public final void onScrollPercent(float percent)
    {
        // The raw percent is passed on; ScrollPercentRunnable truncates it for display and derives
        // the saved page from it.
        activity.runOnUiThread(new ScrollPercentRunnable((EditODTDocumentActivity)activity, percent));
    }

    @JavascriptInterface
    public final void showFontSizeDialog(final String json)
    {
        // The JSON text is passed on unparsed; the activity's showFontSizeDialog reads it.
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public final void run()
            {
                ((EditODTDocumentActivity)activity).showFontSizeDialog(json);
            }
        });
    }

    /**
     * The page shows progress while it builds the document it hands back.
     */
    @JavascriptInterface
    public final void showProgress()
    {
        activity.runOnUiThread(new ShowSaveProgressRunnable(this));
    }

    @JavascriptInterface
    public final void hideProgress()
    {
        ((EditODTDocumentActivity)activity).dismissProgress();
    }

    @JavascriptInterface
    public final void showSearch()
    {
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public final void run()
            {
                // The panel is shown first, then the search box inside it takes focus.
                activity.findViewById(R.id.search_panel).setVisibility(View.VISIBLE);
                activity.findViewById(R.id.search_box).requestFocus();
            }
        });
    }

    @JavascriptInterface
    public final void showFindReplace()
    {
        // The dialog is built in FindReplace on the UI thread; this method only posts it.
        activity.runOnUiThread(new FindReplace(this));
    }

    /**
     * Shows the find and replace dialog.
     */
    public static final class FindReplace implements Runnable
    {
        /**
         * The helper through which the dialog reaches the activity and, through the callback, the
         * page.
         */
        public final EditorHelper owner;

        public FindReplace(EditorHelper owner)
        {
            this.owner = owner;
        }

        @Override
        public final void run()
        {
            // A BaseActivity is enough to inflate the layout and show the dialog; only the
            // callback needs the editor activity's WebView.
            final BaseActivity activity = (BaseActivity)owner.activity;
            View view = activity.getLayoutInflater().inflate(R.layout.odt_find_replace, null);
            final EditText findText = (EditText)view.findViewById(R.id.odt_find_text);
            final EditText replaceText = (EditText)view.findViewById(R.id.odt_replace_text);
            final RadioButton allRadio = (RadioButton)view.findViewById(R.id.odt_replace_all);
            new AlertDialog.Builder(activity).setTitle(R.string.odt_replace).setView(view).setNegativeButton(R.string.cancel, null).setPositiveButton(R.string.OK, new DialogInterface.OnClickListener()
            {
                @Override
                public final void onClick(DialogInterface dialog, int which)
                {
                    // The views are passed rather than their text, so ReplaceConfirmListener reads
                    // what was typed after OK is tapped.
                    new ReplaceConfirmListener(activity, findText, replaceText, allRadio, new FindReplaceCallback(FindReplace.this)).onConfirm();
                }
            }).show();
        }

        /**
         * Replaces in the page; the progress shown meanwhile is dismissed when the page answers.
         */
        public static final class FindReplaceCallback implements ReplaceAction
        {
            /**
             * The replace call reaches the helper's activity through this field, by way of the
             * FindReplace's own owner.
             */
            public final FindReplace owner;

            public FindReplaceCallback(FindReplace owner)
            {
                this.owner = owner;
            }

            public final void replace(String find, String replacement, boolean matchCase, boolean all)
            {
                EditODTDocumentActivity activity = (EditODTDocumentActivity)owner.owner.activity;
                activity.runOnUiThread(new ShowProgressRunnable(owner.owner));
                // JSONObject.quote turns each string into a quoted, escaped JavaScript literal,
                // and the booleans print as true or false. For example, find a, replace b, no case
                // match, all gives replaceText("a","b",false,true);
                String js = "replaceText(" + JSONObject.quote(find) + "," + JSONObject.quote(replacement) + "," + matchCase + "," + all + ");";
                // The script's result comes back as a JSON string in the callback. Android
                // requires evaluateJavascript to be called on the UI thread.
                activity.webView.evaluateJavascript(js, new android.webkit.ValueCallback<String>()
                {
                    @Override
                    public final void onReceiveValue(String count)
                    {
                        // The returned value is not read; reaching this callback is itself the
                        // signal that the page has finished.
                        owner.owner.activity.runOnUiThread(new ReplaceDoneRunnable(FindReplaceCallback.this));
                    }
                });
            }
        }
    }
}
