/*
 * Hosts a WebView-based editor for OpenDocument text files. On creation it wires the toolbar,
 * zoom, page and search controls and takes the document from RecentDocument's cached instance. It
 * then scans the file's zip manifest: an encrypted file goes through a password dialog, and any
 * other file goes to loadEditor, which loads a bundled HTML page and calls its createEditor script
 * with the path. Back navigation runs confirmExit, which asks the page whether the document
 * changed and then either offers a save dialog or closes the editor. Saving through the storage
 * access framework writes the bytes into a new document under the selected tree.
 */
package org.sollerix;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.DocumentsContract;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import libreoffice.reader.odt.document.reader.odt.file.reader.R;

import base.MenuVisibilityNotifier;
import app.saf.SafFile;
import com.afollestad.materialdialogs.MaterialDialog;
import editor.ui.DialogTarget;
import editor.ui.DocumentModifiedCallback;
import editor.ui.DocumentTreeActivity;
import editor.ui.FindNextListener;
import editor.ui.FindPreviousListener;
import editor.ui.FindResultListener;
import editor.ui.FocusRunnable;
import editor.ui.PasswordConfirmListener;
import editor.ui.SaveResultListener;
import editor.ui.JumpToPageClickListener;
import editor.ui.BackClickListener;
import editor.ui.PasswordCancelListener;
import editor.ui.SaveMenuListener;
import editor.ui.SearchClearListener;
import editor.ui.SearchTextWatcher;
import editor.ui.StateListener;
import editor.ui.ZoomInListener;
import editor.ui.ZoomOutListener;
import app.helper.PermissionHelper;
import app.recent.RecentDocument;
import storage.AppStorage;
import app.log.SpecialEffectsUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class EditODTDocumentActivity extends DocumentTreeActivity
{
    public static final int DEFAULT_FLAG;
    /**
     * Document being edited, taken from RecentDocument.cachedInstance in onCreate. Its selected
     * flag, which onCreate sets for encrypted files, keeps the WebView unfocusable and hides the
     * editor toolbar.
     */
    public RecentDocument currentDocument;
    /**
     * Path of an odf_reader file inside the external-storage ODFCache folder. The constructor
     * builds it, and confirmExit deletes the file in the background.
     */
    public String cacheFilePath;
    public Toolbar toolbar;
    public MyWebview webView = null;
    public float scrollPercent = 0.0F;
    public TextView pageNumberView;
    public TextView scrollPercentView;
    /**
     * Zero-based index of the last page. setLastPageIndex shows it plus one as the page total and
     * stores the same count on the document.
     */
    public float lastPageIndex = 0.0F;
    /**
     * Current zoom level in percent, starting at 100; showZoomToast shows it with a % sign.
     */
    public int zoomPercent;

    static
    {
        DEFAULT_FLAG = 0;
    }

    /**
     * Builds the cache path at construction time, before onCreate, and creates the
     * OpenDocumentFiles/ODFCache directories on external storage if they are absent. Only the path
     * is kept; the odf_reader file itself is not created here.
     */
    public EditODTDocumentActivity()
    {
        File directory = Environment.getExternalStorageDirectory();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(directory.getAbsolutePath()).append("/").append("OpenDocumentFiles").append("/");
        String path = SpecialEffectsUtils.appendTwoStrings(stringBuilder, "ODFCache", "/");
        File cacheDir = new File(path);
        if(!cacheDir.exists())
        {
            cacheDir.mkdirs();
        }
        // File(File, String) joins the child to the parent even when it starts with a slash, so
        // the path resolves to ODFCache/odf_reader inside the cache directory.
        File cacheFile = new File(cacheDir, "/odf_reader");
        path = cacheFile.getPath();
        cacheFilePath = path;
        zoomPercent = 100;
    }

    /**
     * Switches the editor to a fresh document: titles the toolbar New.odt and replaces the shared
     * cached RecentDocument with one for the app's new-document file. It then reloads the editor
     * page for new.odt and resets the page label to 1/1 and the stored count to 1.
     */
    public static void resetToNewDocument(EditODTDocumentActivity activity)
    {
        activity.toolbar.setTitle("New.odt");
        RecentDocument.cachedInstance = new RecentDocument(AppStorage.getNewDocumentFile().getAbsolutePath());
        activity.loadEditor("new.odt");
        activity.setLastPageIndex(0.0F);
    }

    /**
     * Shows the zoom level; for example, 125 becomes "125%". Any toast still on screen is
     * cancelled first, so rapid zoom taps replace the text instead of queueing toasts.
     */
    public static void showZoomToast(EditODTDocumentActivity activity)
    {
        String text = SpecialEffectsUtils.appendIntAndString(new StringBuilder(), activity.zoomPercent, "%");
        Toast toast = activity.toast;
        if (toast != null)
        {
            toast.cancel();
        }
        (activity.toast = Toast.makeText(activity, text, Toast.LENGTH_SHORT)).show();
    }

    /**
     * Stops and destroys the WebView, logging any error so that closing still proceeds. If a menu
     * notifier exists and is hidden, it is shown instead of finishing; otherwise the activity
     * finishes.
     */
    public static void closeEditor(EditODTDocumentActivity activity)
    {
        WebView view = activity.webView;
        if (view != null)
        {
            try
            {
                view.stopLoading();
                view.destroy();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        if (activity.getMenuNotifier() != null && !activity.getMenuNotifier().isVisible())
        {
            activity.getMenuNotifier().show();
        }
        else
        {
            activity.finish();
        }
    }

    /**
     * Shows a password prompt for the document. The OK listener and the cancel listener both
     * receive the EditText and an EditorDialogHost carrying this document, so each can use the
     * typed text together with that document.
     */
    public final void askPassword(RecentDocument document)
    {
        String title = getResources().getString(com.soldebex.pdf.tools.R.string.password);
        EditorDialogHost target = new EditorDialogHost(document);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.ask_password, null);
        builder.setView(view);
        // Not cancelable, so a back press or an outside touch cannot dismiss the prompt; one of
        // the two buttons has to be pressed.
        builder.setCancelable(false);
        EditText editText = (EditText)view.findViewById(R.id.etPassword);
        String hint = getResources().getString(com.soldebex.pdf.tools.R.string.password);
        editText.setHint(hint);
        int okId = R.string.OK;
        DialogInterface.OnClickListener okListener = new PasswordConfirmListener(this, editText, target);
        String ok = getResources().getString(okId);
        builder.setPositiveButton(ok, okListener);
        int cancelId = R.string.cancel;
        DialogInterface.OnClickListener cancelListener = new PasswordCancelListener(this, editText, target);
        String cancel = getResources().getString(cancelId);
        builder.setNegativeButton(cancel, cancelListener);
        AlertDialog alertDialog = builder.create();
        Window window = alertDialog.getWindow();
        window.clearFlags(0x20008);
        // Asks for the soft keyboard to be shown as soon as the dialog window gets focus.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        alertDialog.show();
        try
        {
            // A FocusRunnable for the password field is posted 200 ms after show, on this thread's
            // looper; a failure to post is only logged.
            Handler handler = new Handler();
            Runnable runnable = new FocusRunnable(editText);
            handler.postDelayed(runnable, 200);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Back handling. It hides the keyboard, and if a menu notifier is hidden it shows the notifier
     * and stops there. Otherwise it asks the page, asynchronously, whether the document was
     * modified; SaveCheckCallback then decides between a save dialog and closing.
     */
    public final void confirmExit()
    {
        PermissionHelper.hideKeyboard(this, webView.getWindowToken());
        MenuVisibilityNotifier menuNotifier = getMenuNotifier();
        if (menuNotifier != null && !menuNotifier.isVisible())
        {
            menuNotifier.show();
            return;
        }
        ValueCallback<Boolean> saveCheck = new SaveCheckCallback();
        String js = "isDocumentModified();";
        DocumentModifiedCallback wrapper = new DocumentModifiedCallback(saveCheck);
        // The answer arrives later through the DocumentModifiedCallback wrapper, so this method
        // returns before it is known.
        webView.evaluateJavascript(js, wrapper);
        // The cache file is deleted on a background thread while the modified check is still
        // pending, without waiting for its answer; a failure to start the task is only logged.
        try
        {
            (new AsyncTask()
            {
                @Override
                public final Object doInBackground(final Object[] array)
                {
                    (new File(EditODTDocumentActivity.this.cacheFilePath)).delete();
                    return null;
                }
            }).execute(new Void[0]);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Shows progress, configures the WebView and loads the bundled localeditor.html. Once that
     * page finishes loading, it calls createEditor with the given file, because the page's script
     * functions can only be called after the page has loaded.
     */
    public final void loadEditor(final String file)
    {
        showProgress();
        final WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccessFromFileURLs(true);
        settings.setAllowUniversalAccessFromFileURLs(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setAllowFileAccess(true);
        // When the document's selected flag is set, as onCreate does for encrypted files, the
        // WebView cannot take focus by key or by touch.
        final boolean focusable = !currentDocument.selected;
        webView.setFocusable(focusable);
        final boolean focusableInTouchMode = !currentDocument.selected;
        webView.setFocusableInTouchMode(focusableInTouchMode);
        webView.setKeepScreenOn(true);
        webView.setOnFocusChangeListener(new FocusChangeLogger());
        webView.setWebViewClient(new WebViewClient()
        {
            public final void onPageFinished(final WebView view, final String url)
            {
                super.onPageFinished(view, url);
                final WebView editorView = EditODTDocumentActivity.this.webView;
                // The path goes through JSONObject.quote so that it becomes a valid JavaScript
                // string literal; for example, a"b turns into "a\"b".
                final String js = SpecialEffectsUtils.startBuilder("createEditor(").append(JSONObject.quote(file)).append(");").toString();
                editorView.evaluateJavascript(js, null);
                // Presentations and selected documents have the editor toolbar hidden.
                if (EditODTDocumentActivity.this.currentDocument.isOpenDocumentPresentation() || EditODTDocumentActivity.this.currentDocument.selected)
                {
                    EditODTDocumentActivity.this.webView.evaluateJavascript("hideToolbar();", null);
                }
                // After a fixed 2000 ms delay, not tied to any signal from createEditor, progress
                // is dismissed and the page is asked to jump to the document's stored page.
                new Handler().postDelayed(new Runnable()
                {
                    @Override
                    public final void run()
                    {
                        EditODTDocumentActivity.this.dismissProgress();
                        final WebView editorView = EditODTDocumentActivity.this.webView;
                        final String js = SpecialEffectsUtils.startBuilder("gotoLastPosition('").append(EditODTDocumentActivity.this.currentDocument.page).append("');").toString();
                        editorView.evaluateJavascript(js, null);
                    }
                }, 2000L);
            }

            public final void onReceivedError(final WebView webView, final WebResourceRequest webResourceRequest, final WebResourceError webResourceError)
            {
                super.onReceivedError(webView, webResourceRequest, webResourceError);
            }
        });
        // Exposes EditorHelper to page scripts as the global JSInterface. It is registered before
        // loadUrl because an added interface only becomes visible to pages loaded afterwards.
        webView.addJavascriptInterface(new EditorHelper(this, currentDocument), "JSInterface");
        webView.loadUrl("file:///android_asset/odt_editor/localeditor.html");
    }

    /**
     * Writes the bytes as a new ODT document under the tree held in selectedDocument, creating it
     * through DocumentsContract with the given display name. On success it reports the resolved
     * File to the listener's host and flags AppStorage that the documents changed. Nothing happens
     * when there is no selected tree or no bytes. stateListener must be a SaveResultListener,
     * because it is cast on both the success path and the error path.
     */
    public final void saveDocumentToUri(final byte[] bytes, final String name, final StateListener stateListener)
    {
        try
        {
            final SafFile parent = selectedDocument;
            if (parent != null && bytes != null)
            {
                final Context context = parent.context;
                final Uri parentUri = parent.uri;
                final String mimeType = "application/vnd.oasis.opendocument.text";
                Uri documentUri = null;
                try
                {
                    documentUri = DocumentsContract.createDocument(context.getContentResolver(), parentUri, mimeType, name);
                }
                catch (Exception ex) { throw ex; }
                SafFile newDocument = null;
                if (documentUri != null)
                {
                    newDocument = new SafFile(parent.context, parent, documentUri);
                }
                final ContentResolver contentResolver = getContentResolver();
                final Uri uri = newDocument.uri;
                final OutputStream outputStream = contentResolver.openOutputStream(uri);
                // The stream is closed in finally, so a failed write still releases it; the
                // exception then reaches the outer catch, which passes its message to onError.
                try
                {
                    outputStream.write(bytes);
                    outputStream.flush();
                }
                finally
                {
                    outputStream.close();
                }
                final File savedFile = DocumentTreeActivity.resolveExternalFile(newDocument);
                ((SaveResultListener)stateListener).host.onSaved(savedFile);
                AppStorage.documentsChanged = true;
            }
        }
        catch (Exception ex2)
        {
            ex2.printStackTrace();
            ((SaveResultListener)stateListener).host.onError(ex2.getLocalizedMessage());
        }
    }

    /**
     * Stores the index, updates the page label and writes the count to the recent-document cache.
     * Each step has its own try, so a label failure still updates the cache. Worked example: index
     * 4.0 gives the label 1/5 and a count of 5; 4.7 is truncated, so it also gives 1/5 and 5.
     */
    public final void setLastPageIndex(final float lastPageIndex)
    {
        this.lastPageIndex = lastPageIndex;
        try
        {
            if (pageNumberView != null)
            {
                final String pageText = "1/" + (int)(1.0F + lastPageIndex);
                final SpannableString text = new SpannableString(pageText);
                // The whole label is underlined; onCreate gives this view a click listener for
                // jumping to a page.
                text.setSpan(new UnderlineSpan(), 0, pageText.length(), 0);
                pageNumberView.setText(text);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        try
        {
            final RecentDocument document = currentDocument;
            if (document != null)
            {
                document.count = 1 + (int)lastPageIndex;
                RecentDocument.addToCache(this, document);
            }
        }
        catch (Exception ex2)
        {
            ex2.printStackTrace();
        }
    }

    /**
     * Parses a Gson JSON array of objects with label and value keys, for example
     * [{"label":"12","value":"12pt"}], and lists the labels in a single-choice dialog. Picking a
     * label sends its value to the page's setFontSize. Duplicate labels collapse into one entry,
     * with the last value winning. Labels are sorted as strings, so "10" comes before "9". On a
     * parse error the exception is logged and no dialog appears.
     */
    public final void showFontSizeDialog(String value)
    {
        try
        {
            final Gson gson = new Gson();
            final Type type = new FontSizeListToken().getType();
            final TypeToken<List<Map<String, String>>> typeToken = (TypeToken<List<Map<String, String>>>)TypeToken.get(type);
            final List<Map<String, String>> fontSizeMapList = gson.fromJson(value, typeToken);
            final HashMap<String, String> sizes = new HashMap<String, String>();

            for(final Map<String, String> map : fontSizeMapList)
            {
                final String key = map.get("label");
                value = map.get("value");
                sizes.put(key, value);
            }
            final ArrayList<String> labels = new ArrayList<String>();
            labels.addAll(sizes.keySet());
            Collections.sort(labels);
            final MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
            builder.title(EditODTDocumentActivity.this.getText(R.string.font_size));
            builder.items(labels);
            final MaterialDialog.ListCallbackSingleChoice callback = new MaterialDialog.ListCallbackSingleChoice()
            {
                @Override
                public final boolean onSelection(final MaterialDialog dialog, final View view, final int which, final CharSequence label)
                {
                    // The chosen label is the lookup key into sizes, and the mapped value is
                    // quoted into a JavaScript string literal before being sent.
                    webView.evaluateJavascript("setFontSize(" + JSONObject.quote(sizes.get(label.toString())) + ");", null);
                    return true;
                }
            };
            // An index of -1 starts the list with no item selected.
            builder.itemsCallbackSingleChoice(-1, callback);
            builder.positiveText(EditODTDocumentActivity.this.getText(R.string.ok));
            builder.show();
        }
        catch (Exception ex2)
        {
            ex2.printStackTrace();
        }
    }

    @Override
    public final void onActivityResult(final int requestCode, final int resultCode, final Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Back never finishes the activity directly; confirmExit decides whether to show the menu, ask
     * about saving, or close.
     */
    @Override
    public final void onBackPressed()
    {
        confirmExit();
    }

    @Override
    public final void onCreate(final Bundle bundle)
    {
        super.onCreate(bundle);
        setTitle("");
        setContentView(R.layout.activity_edit_odt_document);
        // The layout's inline progress bar is hidden; the ProgressDialog created next is kept in
        // the inherited field.
        final View progressLayout = findViewById(R.id.progressBar1);
        if (progressLayout != null)
        {
            progressLayout.setVisibility(View.GONE);
        }
        progressDialog = new ProgressDialog(this);
        webView = (MyWebview)findViewById(R.id.webview);
        (scrollPercentView = (TextView)findViewById(R.id.scroll_percent)).setVisibility(View.GONE);
        final ImageView zoomOutView = (ImageView)findViewById(R.id.text_zoom_control_minus);
        final ImageView zoomInView = (ImageView)findViewById(R.id.text_zoom_control_plus);
        pageNumberView = (TextView)findViewById(R.id.odt_page);
        (toolbar = (Toolbar)findViewById(R.id.odtToolbar)).inflateMenu(R.menu.odt_menu);
        toolbar.setOnMenuItemClickListener(new SaveMenuListener(EditODTDocumentActivity.this));
        zoomInView.setOnClickListener(new ZoomInListener(EditODTDocumentActivity.this));
        zoomOutView.setOnClickListener(new ZoomOutListener(EditODTDocumentActivity.this));
        pageNumberView.setOnClickListener(new JumpToPageClickListener(EditODTDocumentActivity.this));
        toolbar.setNavigationOnClickListener(new BackClickListener(EditODTDocumentActivity.this));
        final FrameLayout searchPanel = (FrameLayout)findViewById(R.id.search_panel);
        searchPanel.setBackgroundColor(getResources().getColor(com.soldebex.pdf.tools.R.color.action_bar_bg));
        final EditText searchBox = (EditText)searchPanel.findViewById(R.id.search_box);
        final TextView matchesCountView = (TextView)searchPanel.findViewById(R.id.matchesCountTextView);
        final TextView matchesCurrentView = (TextView)searchPanel.findViewById(R.id.matchesCurrent);
        final ImageView searchNextView = (ImageView)searchPanel.findViewById(R.id.search_next);
        final ImageView searchPreviousView = (ImageView)searchPanel.findViewById(R.id.search_previous);
        matchesCountView.setText("");
        matchesCurrentView.setText("");
        searchBox.setHint(getResources().getString(R.string.search_hint));
        searchBox.addTextChangedListener(new SearchTextWatcher(webView));
        searchPanel.findViewById(R.id.search_close_action).setOnClickListener(new SearchClearListener(this, searchPanel, webView, searchBox, matchesCountView, matchesCurrentView));
        searchNextView.setOnClickListener(new FindNextListener(webView, this, searchBox));
        // The WebView's find listener reports match totals and the current match into the two
        // count views through FindResultListener.
        webView.setFindListener(new FindResultListener(matchesCountView, this, matchesCurrentView));
        searchPreviousView.setOnClickListener(new FindPreviousListener(webView, this, searchBox));
        // The search panel starts hidden, with any earlier matches cleared.
        searchPanel.setVisibility(View.GONE);
        webView.clearMatches();
        PermissionHelper.hideKeyboard(this, searchPanel.findViewById(R.id.search_box).getWindowToken());
        // Whatever starts this activity must first place the document in
        // RecentDocument.cachedInstance, because its name and path are read straight away.
        final RecentDocument currentDocument = RecentDocument.cachedInstance;
        this.currentDocument = currentDocument;
        setTitle(currentDocument.name);
        try
        {
            toolbar.setTitle(currentDocument.name);
        }
        catch (Exception ex4)
        {
            ex4.printStackTrace();
        }
        try
        {
            final RecentDocument document = this.currentDocument;
            if (document != null)
            {
                // Opening resets the stored page count to 1 until setLastPageIndex records a real
                // value.
                document.count = 1;
                RecentDocument.addToCache(this, document);
            }
        }
        catch (Exception ex5)
        {
            ex5.printStackTrace();
        }
        final String path = currentDocument.path;
        // A manifest entry mentioning encryption-data marks a password-protected document
        int encrypted = 0;
        // The file is opened as a zip, and every entry whose name contains manifest.xml is read in
        // full. If the text of such an entry contains encryption-data, the flag is set. A file
        // that cannot be read as a zip is logged and treated as unencrypted.
        try
        {
            final ZipFile zipFile = new ZipFile(new File(path));
            final Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements())
            {
                final ZipEntry zipEntry = entries.nextElement();
                final String name = zipEntry.getName();
                final StringBuilder fileName = new StringBuilder();
                String message = fileName.append("fileName: ").append(name).toString();

                Log.d("manifest", message);
                if (name.contains("manifest.xml"))
                {
                    final BufferedReader xmlReader = new BufferedReader(new InputStreamReader(zipFile.getInputStream(zipEntry)));
                    final StringBuilder stringBuilder = new StringBuilder();
                    while (true)
                    {
                        final String line = xmlReader.readLine();
                        if (line == null)
                        {
                            break;
                        }
                        stringBuilder.append(line);
                        stringBuilder.append('\n');
                    }
                    if (stringBuilder.toString().contains("encryption-data"))
                    {
                        encrypted = 1;
                    }
                }
            }
            zipFile.close();
        }
        catch (Exception ex6)
        {
            ex6.printStackTrace();
        }
        // Encrypted files skip loadEditor here: the document is marked selected, and the password
        // dialog takes over.
        if (encrypted != 0)
        {
            currentDocument.selected = true;
            askPassword(currentDocument);
        }
        else
        {
            loadEditor(currentDocument.path);
        }
    }

    @Override
    public final void onResume()
    {
        super.onResume();
    }

    /**
     * Receives the page's answer to isDocumentModified(). True opens a Save/Discard dialog whose
     * choices go to SaveDialogDecisionHandler; false closes the editor at once.
     */
    final class SaveCheckCallback implements ValueCallback<Boolean>
    {
        // Outer activity, read by SaveDialogDecisionHandler
        final EditODTDocumentActivity activity = EditODTDocumentActivity.this;

        @Override
        public final void onReceiveValue(Boolean modified)
        {
            if (modified)
            {
                DialogHelper.showSaveDialog(
                    EditODTDocumentActivity.this,
                    getResources().getString(R.string.save),
                    getResources().getString(R.string.ask_for_save_file),
                    getResources().getString(R.string.save),
                    getResources().getString(R.string.discard),
                    new SaveDialogDecisionHandler(this)
                );
            }
            else
            {
                EditODTDocumentActivity.closeEditor(EditODTDocumentActivity.this);
            }
        }
    }

    /**
     * Created for each password prompt in askPassword and passed to both button listeners as their
     * DialogTarget.
     */
    public final class EditorDialogHost implements DialogTarget
    {
        // Outer activity and the document the password dialog was shown for, read by DocumentOpenRunnable
        public final EditODTDocumentActivity activity = EditODTDocumentActivity.this;
        final RecentDocument document;

        EditorDialogHost(RecentDocument document)
        {
            this.document = document;
        }
    }
}
