/*
 * Drives the ODT editor activity under Robolectric through its WebView: tests write ODT zip files
 * to external storage, put a RecentDocument into the static cachedInstance, build the activity,
 * and then play the page's JavaScript by calling the EditorHelper registered as "JSInterface"
 * while reading back the last script the activity evaluated. Dialog buttons are clicked and the
 * main looper idled so posted work runs before asserting. Encrypted files are built with
 * BouncyCastle PBKDF2 and JCE ciphers in both manifest forms, and the tests compare the decrypted
 * cache copy with the original content. Each open replaces the activity field, and web() always
 * reads the latest activity's WebView.
 */
package org.sollerix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.generators.PKCS5S2ParametersGenerator;
import org.bouncycastle.crypto.params.KeyParameter;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.Base64;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.recent.RecentDocument;
import app.saf.SafFile;
import libreoffice.reader.odt.document.reader.odt.file.reader.R;
import storage.AppStorage;

@RunWith(RobolectricTestRunner.class)
public class EditODTDocumentActivityTest {
    /**
     * Two-paragraph document body used both as plain content and as the plaintext that gets
     * encrypted; decrypted output is compared with it as a whole string.
     */
    static final String CONTENT = "<office:document-content xmlns:office=\"urn:oasis:names:tc:opendocument:xmlns:office:1.0\""
            + " xmlns:text=\"urn:oasis:names:tc:opendocument:xmlns:text:1.0\"><office:body><office:text>"
            + "<text:p>First</text:p><text:p>Second</text:p></office:text></office:body></office:document-content>";

    /**
     * Activity built by the latest open, or replaced directly inside a test; every helper reads
     * this field.
     */
    EditODTDocumentActivity activity;

    /**
     * Writes mimetype, then manifest, then content.xml, with the zip stream's default deflate
     * compression; an existing file of the same name is overwritten, and content is written as raw
     * bytes so encrypted data stays untouched.
     */
    static File odt(String name, String manifest, byte[] content) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            for (String[] entry : new String[][] {{"mimetype", "application/vnd.oasis.opendocument.text"}, {"META-INF/manifest.xml", manifest}}) {
                zip.putNextEntry(new ZipEntry(entry[0]));
                zip.write(entry[1].getBytes());
            }
            zip.putNextEntry(new ZipEntry("content.xml"));
            zip.write(content);
        }
        return file;
    }

    /**
     * An encrypted document: PBKDF2 key from the password's SHA-256 start key, AES-256-CBC of the deflated content; in the
     * ODF 1.1 form the start key is SHA-1 and the cipher Blowfish-CFB, with no start-key-generation element and no key size.
     */
    static File encryptedOdt(String password, boolean odf11) throws Exception {
        // The IV length follows the cipher's block size: 8 bytes for Blowfish and 16 for AES.
        byte[] salt = new byte[16], iv = new byte[odf11 ? 8 : 16];
        // The derivation itself always uses HMAC-SHA1; only the start key digest differs between
        // the two forms.
        PKCS5S2ParametersGenerator generator = new PKCS5S2ParametersGenerator(new SHA1Digest());
        // The start key is the digest of the password bytes, and 1024 iterations must match the
        // iteration-count written into the manifest.
        generator.init(MessageDigest.getInstance(odf11 ? "SHA-1" : "SHA-256").digest(password.getBytes()), salt, 1024);
        // Key length is given in bits: 256 gives 32 bytes, matching key-size 32 in the AES
        // manifest, while 128 gives 16 bytes for Blowfish.
        byte[] key = ((KeyParameter) generator.generateDerivedParameters(odf11 ? 128 : 256)).getKey();
        ByteArrayOutputStream deflated = new ByteArrayOutputStream();
        // nowrap set to true gives raw deflate data without a zlib header or checksum.
        try (DeflaterOutputStream out = new DeflaterOutputStream(deflated, new Deflater(9, true))) {
            out.write(CONTENT.getBytes());
        }
        // CFB runs as a stream mode and needs no padding; CBC needs padding, here ISO 10126.
        Cipher cipher = Cipher.getInstance(odf11 ? "Blowfish/CFB/NoPadding" : "AES/CBC/ISO10126Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, odf11 ? "Blowfish" : "AES"), new IvParameterSpec(iv));
        // The same encoded string is written as the salt and, in the AES form, as the IV, so it
        // must encode the same bytes as salt and iv; changing one of those arrays needs this line
        // changed too.
        String b64 = Base64.getEncoder().encodeToString(new byte[16]);
        String manifest = "<manifest:manifest xmlns:manifest=\"urn:oasis:names:tc:opendocument:xmlns:manifest:1.0\">"
                + "<manifest:file-entry manifest:full-path=\"content.xml\"><manifest:encryption-data>" + (odf11
                ? "<manifest:algorithm manifest:algorithm-name=\"Blowfish CFB\" manifest:initialisation-vector=\"" + Base64.getEncoder().encodeToString(iv) + "\"/>"
                + "<manifest:key-derivation manifest:key-derivation-name=\"PBKDF2\" manifest:iteration-count=\"1024\" manifest:salt=\"" + b64 + "\"/>"
                : "<manifest:algorithm manifest:algorithm-name=\"http://www.w3.org/2001/04/xmlenc#aes256-cbc\" manifest:initialisation-vector=\"" + b64 + "\"/>"
                + "<manifest:start-key-generation manifest:start-key-generation-name=\"http://www.w3.org/2000/09/xmldsig#sha256\"/>"
                + "<manifest:key-derivation manifest:key-derivation-name=\"PBKDF2\" manifest:key-size=\"32\" manifest:iteration-count=\"1024\" manifest:salt=\"" + b64 + "\"/>")
                + "</manifest:encryption-data></manifest:file-entry></manifest:manifest>";
        // The content.xml entry holds only ciphertext; the manifest carries everything needed to
        // decrypt it.
        return odt("locked.odt", manifest, cipher.doFinal(deflated.toByteArray()));
    }

    /**
     * Builds the activity without an intent, so it must pick up the document from cachedInstance
     * set just before.
     */
    EditorHelper open(File file) {
        RecentDocument.cachedInstance = new RecentDocument(file.getName(), file.length(), file.getPath(), "");
        activity = Robolectric.buildActivity(EditODTDocumentActivity.class).setup().get();
        return (EditorHelper) web().getJavascriptInterface("JSInterface");
    }

    /**
     * A manifest with no encryption data, so the document opens without a password.
     */
    EditorHelper openPlain() throws Exception {
        return open(odt("doc.odt", "<manifest/>", CONTENT.getBytes()));
    }

    ShadowWebView web() {
        return shadowOf(activity.webView);
    }

    /**
     * Plays the end of page loading by calling the WebView client's onPageFinished with the last
     * loaded URL, and returns the script that callback evaluated.
     */
    String pageFinished() {
        web().getWebViewClient().onPageFinished(activity.webView, web().getLastLoadedUrl());
        return web().getLastEvaluatedJavascript();
    }

    static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idles so work the click posts to the main thread finishes before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void opensDocumentInPageAndHidesToolbarWhenReadOnly() throws Exception {
        File file = odt("Bob's notes.odt", "<manifest/>", CONTENT.getBytes());
        open(file);
        assertEquals("Bob's notes.odt", activity.toolbar.getTitle().toString());
        assertEquals("file:///android_asset/odt_editor/localeditor.html", web().getLastLoadedUrl());
        // the name goes into the script as a string literal, apostrophe and all
        assertEquals("createEditor(\"" + file.getPath().replace("/", "\\/") + "\");", pageFinished());

        // The same file reopened with the entry marked selected must get hideToolbar instead of
        // createEditor once the page finishes.
        RecentDocument.cachedInstance = new RecentDocument(file.getName(), file.length(), file.getPath(), "");
        RecentDocument.cachedInstance.selected = true;
        activity = Robolectric.buildActivity(EditODTDocumentActivity.class).setup().get();
        assertEquals("hideToolbar();", pageFinished());
    }

    @Test
    public void savesOverTheFileAndSavesAsInTheDefaultFolder() throws Exception {
        EditorHelper helper = openPlain();
        activity.toolbar.getMenu().performIdentifierAction(R.id.action_odt_save, 0);
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Popup item 0 requests a save and item 1 a save as; each only evaluates a script, and the
        // page answers through the helper below.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(0));
        assertEquals("mySaveFileFunc();", web().getLastEvaluatedJavascript());
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(1));
        assertEquals("mySaveAsFileFunc();", web().getLastEvaluatedJavascript());

        byte[] edited = "edited".getBytes();
        // The page hands back the edited file as Base64; confirming the dialog writes the decoded
        // bytes over the current document's path.
        helper.saveOdtFile(Base64.getEncoder().encodeToString(edited));
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertArrayEquals(edited, Files.readAllBytes(new File(activity.currentDocument.path).toPath()));

        helper.saveAsOdtFile(Base64.getEncoder().encodeToString(edited));
        AlertDialog saveAs = dialog();
        ((EditText) saveAs.findViewById(R.id.odt_save_name)).setText("copy");
        // The name typed in the dialog gets .odt appended and lands in the folder of AppStorage's
        // new-document file; afterwards the page is told the document is no longer modified.
        click(saveAs, DialogInterface.BUTTON_POSITIVE);
        assertArrayEquals(edited, Files.readAllBytes(new File(AppStorage.getNewDocumentFile().getParent(), "copy.odt").toPath()));
        assertEquals("setDocumentModified(false);", web().getLastEvaluatedJavascript());

        helper.saveAsOdtFile(Base64.getEncoder().encodeToString(edited));
        // Choosing the SD card option asks the system for a document tree instead of saving
        // straight away.
        dialog().findViewById(R.id.radioSaveToSdCard).performClick();
        assertEquals("android.intent.action.OPEN_DOCUMENT_TREE", shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void leavingAsksToSaveOnlyWhenModified() throws Exception {
        openPlain();
        activity.onBackPressed();
        // Back first asks the page whether the document is modified; the answer comes back through
        // the evaluation callback as the text "true" or "false".
        assertEquals("isDocumentModified();", web().getLastEvaluatedJavascript());
        web().getLastEvaluatedJavascriptCallback().onReceiveValue("true");
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("mySaveFileFunc();", web().getLastEvaluatedJavascript());

        activity.onBackPressed();
        web().getLastEvaluatedJavascriptCallback().onReceiveValue("true");
        // Declining to save still leaves the editor.
        click(dialog(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());

        openPlain();
        activity.onBackPressed();
        // An unmodified document leaves at once, with no dialog.
        web().getLastEvaluatedJavascriptCallback().onReceiveValue("false");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void findsInPageAndReplaces() throws Exception {
        EditorHelper helper = openPlain();
        View panel = activity.findViewById(R.id.search_panel);
        helper.showSearch();
        assertEquals(View.VISIBLE, panel.getVisibility());
        ((EditText) panel.findViewById(R.id.search_box)).setText("Sec");
        panel.findViewById(R.id.search_next).performClick();
        panel.findViewById(R.id.search_previous).performClick();
        // Closing the panel hides it and clears the search text.
        panel.findViewById(R.id.search_close_action).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals("", ((EditText) panel.findViewById(R.id.search_box)).getText().toString());

        helper.showFindReplace();
        AlertDialog dialog = dialog();
        ((EditText) dialog.findViewById(R.id.odt_find_text)).setText("it's");
        ((EditText) dialog.findViewById(R.id.odt_replace_text)).setText("B");
        ((RadioButton) dialog.findViewById(R.id.odt_replace_all)).setChecked(true);
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        // The apostrophe goes into the double-quoted script literal as is, and checking replace
        // all shows up as true in the call.
        assertEquals("replaceText(\"it's\",\"B\",true,true);", web().getLastEvaluatedJavascript());
    }

    @Test
    public void jumpsToPageShowsPageAndResumesThere() throws Exception {
        EditorHelper helper = openPlain();
        TextView page = activity.findViewById(R.id.odt_page);
        // With five pages and no scroll report yet the counter shows page 1; a 50 percent scroll
        // report shows as 3/5.
        helper.onPageCount(5);
        assertEquals("1/5", page.getText().toString());
        helper.onScrollPercent(50);
        assertEquals("3/5", page.getText().toString());

        page.performClick();
        ((EditText) dialog().findViewById(R.id.input_number)).setText("4");
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        // A typed page number is sent as the element id page_ followed by that number.
        assertEquals("gotoPage('page_4');", web().getLastEvaluatedJavascript());

        // Takes the stored entry for this document, so the reopened editor starts from what the
        // first one saved.
        for (RecentDocument cached : RecentDocument.loadCachedDocuments(activity)) {
            if (cached.path.equals(activity.currentDocument.path)) RecentDocument.cachedInstance = cached;
        }
        activity = Robolectric.buildActivity(EditODTDocumentActivity.class).setup().get();
        pageFinished();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The stored position is page 3 from the scroll report; the jump to page 4 only sent a
        // script, and no page report followed it.
        assertEquals("gotoLastPosition('3');", web().getLastEvaluatedJavascript());
    }

    @Test
    public void zoomsInAndOut() throws Exception {
        openPlain();
        activity.findViewById(R.id.text_zoom_control_plus).performClick();
        assertEquals("setZoomLevel(0.1);", web().getLastEvaluatedJavascript());
        // Each zoom step sends a change of 0.1 to the page and shows the resulting level in a
        // toast.
        assertEquals("120%", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.text_zoom_control_minus).performClick();
        assertEquals("setZoomLevel(-0.1);", web().getLastEvaluatedJavascript());
        assertEquals("100%", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fontSizeDialogAppliesChosenSize() throws Exception {
        EditorHelper helper = openPlain();
        // Sizes arrive from the page as a JSON array of label and value pairs; the positive action
        // sends setFontSize with a value string.
        helper.showFontSizeDialog("[{\"label\":\"14 pt\",\"value\":\"14pt\"},{\"label\":\"10 pt\",\"value\":\"10pt\"}]");
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.setSelectedIndex(1);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("setFontSize(\"14pt\");", web().getLastEvaluatedJavascript());
    }

    @Test
    public void passwordProtectedDocumentOpensDecryptedWithRightPassword() throws Exception {
        // Runs AsyncTask bodies inline, so decryption finishes inside the button click the test
        // performs.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        open(encryptedOdt("secret", false));
        ((EditText) dialog().findViewById(R.id.etPassword)).setText("wrong");
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(activity.getString(R.string.password_not_correct), ShadowToast.getTextOfLatestToast());
        // A wrong password shows a toast and loads nothing into the WebView.
        assertEquals(null, web().getLastLoadedUrl());

        ((EditText) dialog().findViewById(R.id.etPassword)).setText("secret");
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("hideToolbar();", pageFinished());
        // The decrypted copy is written to cacheFilePath as a zip whose content.xml must equal the
        // original plaintext.
        try (ZipFile zip = new ZipFile(activity.cacheFilePath)) {
            assertEquals(CONTENT, new String(zip.getInputStream(zip.getEntry("content.xml")).readAllBytes()));
        }
    }

    @Test
    public void odf11BlowfishDocumentOpensWithRightPassword() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Blowfish form: SHA-1 start key, no start-key element and no key size in the manifest;
        // the right password must still give the original content.
        open(encryptedOdt("secret", true));
        ((EditText) dialog().findViewById(R.id.etPassword)).setText("secret");
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        try (ZipFile zip = new ZipFile(activity.cacheFilePath)) {
            assertEquals(CONTENT, new String(zip.getInputStream(zip.getEntry("content.xml")).readAllBytes()));
        }
    }

    @Test
    public void folderWithoutMetadataEqualsItself() {
        Uri tree = DocumentsContract.buildTreeDocumentUri("com.android.externalstorage.documents", "primary:Docs");
        // Two SafFile objects built on the same tree URI, with null passed as the second argument,
        // must compare equal.
        assertTrue(new SafFile(RuntimeEnvironment.getApplication(), null, tree).equals(new SafFile(RuntimeEnvironment.getApplication(), null, tree)));
    }
}
