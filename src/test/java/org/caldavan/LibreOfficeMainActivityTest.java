package org.caldavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.Arrays;
import java.util.Base64;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import libreoffice.reader.odt.document.reader.odt.file.reader.R;

import org.apache.poi.poifs.crypt.EncryptionInfo;
import org.apache.poi.poifs.crypt.EncryptionMode;
import org.apache.poi.poifs.crypt.Encryptor;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.generators.PKCS5S2ParametersGenerator;
import org.bouncycastle.crypto.params.KeyParameter;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.syraria.activities.DocumentListActivity;

import app.gesture.PanZoomController;
import app.recent.RecentDocument;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LibreOfficeMainActivityTest {
    private static final String NS = "xmlns:office=\"urn:oasis:names:tc:opendocument:xmlns:office:1.0\" "
            + "xmlns:text=\"urn:oasis:names:tc:opendocument:xmlns:text:1.0\" "
            + "xmlns:table=\"urn:oasis:names:tc:opendocument:xmlns:table:1.0\" "
            + "xmlns:draw=\"urn:oasis:names:tc:opendocument:xmlns:drawing:1.0\"";

    private final File dir = new File(System.getProperty("java.io.tmpdir"), "office-test-" + System.nanoTime());

    private File file(String name, byte[] bytes) throws Exception {
        dir.mkdirs();
        File f = new File(dir, name);
        Files.write(f.toPath(), bytes);
        return f;
    }

    private File openDocument(String name, String body) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("content.xml"));
            zip.write(("<office:document-content " + NS + "><office:body>" + body + "</office:body></office:document-content>").getBytes(StandardCharsets.UTF_8));
        }
        return file(name, out.toByteArray());
    }

    private File xlsx(String name, String password) throws Exception {
        XSSFWorkbook workbook = new XSSFWorkbook();
        workbook.createSheet("Prices").createRow(0).createCell(0).setCellValue("Apples cost");
        workbook.getSheet("Prices").getRow(0).createCell(1).setCellValue(3);
        workbook.getSheet("Prices").getRow(0).createCell(2).setCellFormula("B1*2");
        workbook.getCreationHelper().createFormulaEvaluator().evaluateAll();
        workbook.createSheet("Totals").createRow(0).createCell(0).setCellValue("Sum");
        dir.mkdirs();
        File f = new File(dir, name);
        if (password == null) {
            try (OutputStream out = new FileOutputStream(f)) {
                workbook.write(out);
            }
            return f;
        }
        POIFSFileSystem fs = new POIFSFileSystem();
        Encryptor encryptor = new EncryptionInfo(EncryptionMode.agile).getEncryptor();
        encryptor.confirmPassword(password);
        try (OutputStream out = encryptor.getDataStream(fs)) {
            workbook.write(out);
        }
        try (OutputStream out = new FileOutputStream(f)) {
            fs.writeFilesystem(out);
        }
        return f;
    }

    /**
     * An .odt whose content.xml is encrypted as an ODF 1.2 package's: deflated, then AES-256-CBC
     * with a PBKDF2 key from the password's SHA-256.
     */
    private File encryptedOdt(String name, String text, String password) throws Exception {
        ByteArrayOutputStream deflated = new ByteArrayOutputStream();
        try (OutputStream out = new DeflaterOutputStream(deflated, new Deflater(Deflater.DEFAULT_COMPRESSION, true))) {
            out.write(("<office:document-content " + NS + "><office:body><office:text><text:p>" + text + "</text:p></office:text></office:body></office:document-content>").getBytes(StandardCharsets.UTF_8));
        }
        byte[] salt = new byte[16], iv = new byte[16];
        Arrays.fill(salt, (byte) 7);
        PKCS5S2ParametersGenerator generator = new PKCS5S2ParametersGenerator(new SHA1Digest());
        generator.init(MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8)), salt, 1000);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(((KeyParameter) generator.generateDerivedParameters(256)).getKey(), "AES"), new IvParameterSpec(iv));
        String manifest = "<manifest:manifest xmlns:manifest=\"urn:oasis:names:tc:opendocument:xmlns:manifest:1.0\"><manifest:file-entry manifest:full-path=\"content.xml\"><manifest:encryption-data>"
                + "<manifest:algorithm manifest:algorithm-name=\"http://www.w3.org/2001/04/xmlenc#aes256-cbc\" manifest:initialisation-vector=\"" + Base64.getEncoder().encodeToString(iv) + "\"/>"
                + "<manifest:start-key-generation manifest:start-key-generation-name=\"http://www.w3.org/2000/09/xmldsig#sha256\"/>"
                + "<manifest:key-derivation manifest:key-size=\"32\" manifest:iteration-count=\"1000\" manifest:salt=\"" + Base64.getEncoder().encodeToString(salt) + "\"/>"
                + "</manifest:encryption-data></manifest:file-entry></manifest:manifest>";
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("content.xml"));
            zip.write(cipher.doFinal(deflated.toByteArray()));
            zip.putNextEntry(new ZipEntry("META-INF/manifest.xml"));
            zip.write(manifest.getBytes(StandardCharsets.UTF_8));
        }
        return file(name, out.toByteArray());
    }

    /** The intent the list starts for the file when the user opens it there. */
    private static Intent viewIntent(File f) {
        DocumentListActivity list = Robolectric.buildActivity(DocumentListActivity.class).get();
        list.openDocument(new RecentDocument(f.getName(), f.length(), f.getPath(), ""));
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(LibreOfficeMainActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Opens the file from the list as the user does, and starts the activity the list asks for. */
    private LibreOfficeMainActivity open(File f) {
        return Robolectric.buildActivity(LibreOfficeMainActivity.class, viewIntent(f)).setup().get();
    }

    /** Lets the loader thread work until the document is shown or a dialog is up. */
    private static void awaitLoader(LibreOfficeMainActivity activity) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end && activity.document == null && ShadowDialog.getLatestDialog() == null && !activity.isFinishing()) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void opensEachTypeWithItsPartsAndText() throws Exception {
        File[] files = {
                openDocument("letter.odt", "<office:text><text:p>Dear reader<text:tab/>hello</text:p><text:p>Second<text:soft-page-break/></text:p><text:p>Next page</text:p></office:text>"),
                openDocument("budget.ods", "<office:spreadsheet><table:table table:name=\"Q1\"><table:table-row><table:table-cell><text:p>Rent</text:p></table:table-cell><table:table-cell table:number-columns-repeated=\"2\"><text:p>500</text:p></table:table-cell></table:table-row></table:table><table:table table:name=\"Q2\"/></office:spreadsheet>"),
                openDocument("talk.odp", "<office:presentation><draw:page draw:name=\"Intro\"><draw:frame><draw:text-box><text:p>Welcome</text:p></draw:text-box></draw:frame></draw:page><draw:page draw:name=\"End\"/></office:presentation>"),
                xlsx("prices.xlsx", null),
                file("note.rtf", "{\\rtf1\\ansi Rich {\\b text}\\par Second line}".getBytes(StandardCharsets.US_ASCII)),
                file("rows.csv", "name,qty\npen,2\n".getBytes(StandardCharsets.UTF_8))};
        String[][] expected = {{"Page 1", "Dear reader\thello", "Page 2", "Next page"}, {"Q1", "Rent\t500\t500", "Q2", ""},
                {"Intro", "Welcome", "End", ""}, {"Prices", "Apples cost\t3\t6", "Totals", "Sum"},
                {"Page 1", "Rich text"}, {"rows.csv", "pen,2"}};
        for (int i = 0; i < files.length; i++) {
            LibreOfficeMainActivity activity = open(files[i]);
            awaitLoader(activity);
            assertEquals(files[i].getName(), activity.getTitle().toString());
            for (int p = 0; p < expected[i].length / 2; p++) {
                assertEquals(expected[i][p * 2], activity.document.partNames.get(p));
                assertTrue(activity.document.partTexts.get(p), activity.document.partTexts.get(p).contains(expected[i][p * 2 + 1]));
            }
            assertEquals(expected[i][0], activity.getSupportActionBar().getSubtitle());
            // The first part's text is drawn: the page is white with dark text pixels near the top left.
            int[] pixels = new int[200 * 40];
            activity.layerClient.bitmaps[0].getPixels(pixels, 0, 200, 0, 0, 200, 40);
            assertTrue(Arrays.stream(pixels).anyMatch(c -> Color.red(c) < 100));
            assertEquals(Color.WHITE, activity.layerClient.bitmaps[0].getPixel(0, 0));
        }
        // An OpenDocument text goes on to the editor, which reads the same cached document.
        LibreOfficeMainActivity activity = open(files[0]);
        android.view.Menu menu = new org.robolectric.fakes.RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.action_office_edit).isVisible());
        shadowOf(activity).clickMenuItem(R.id.action_office_edit);
        assertEquals("org.sollerix.EditODTDocumentActivity", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void toolbarDrawerSearchAndPickersOpenAndClose() throws Exception {
        LibreOfficeMainActivity activity = open(file("rows.csv", "a,b\n".repeat(80).getBytes(StandardCharsets.UTF_8)));
        awaitLoader(activity);
        // One part: the drawer of parts is locked closed.
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, activity.drawerLayout.getDrawerLockMode(activity.drawerView));
        View layer = activity.findViewById(R.id.layer_view);
        tap(layer, 50, 50);
        assertTrue(activity.toolbarHidden);
        assertFalse(activity.getSupportActionBar().isShowing());
        tap(layer, 50, 50);
        assertFalse(activity.toolbarHidden);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue("auto-hidden", activity.toolbarHidden);
        // Dragging the page up scrolls it and hides the shown toolbar.
        tap(layer, 50, 50);
        long t = SystemClock.uptimeMillis();
        layer.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        for (int i = 1; i <= 10; i++) {
            layer.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, 100, 300 - i * 20, 0));
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.layerView.panZoom.y > 100);
        assertTrue(activity.toolbarHidden);
        layer.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, 100, 0));

        shadowOf(activity).clickMenuItem(R.id.action_office_search);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.search_toolbar).getVisibility());
        shadowOf(activity).clickMenuItem(R.id.action_office_format);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.toolbar_bottom).getVisibility());
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, activity.fontPanel.bottomToolbarSheet.getState());
        assertEquals(3, ((android.widget.Spinner) activity.findViewById(R.id.font_name_spinner)).getAdapter().getCount());
        // With the bottom toolbar open the toolbar stays when shown.
        tap(layer, 50, 50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertFalse(activity.toolbarHidden);

        click(activity.findViewById(R.id.font_color_picker_button));
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, activity.fontPanel.bottomToolbarSheet.getState());
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, activity.fontPanel.fontColorSheet.getState());
        assertEquals(View.GONE, activity.findViewById(R.id.search_toolbar).getVisibility());
        click(activity.findViewById(R.id.toolbar_color_picker).findViewById(R.id.button_go_back_color_picker));
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, activity.fontPanel.bottomToolbarSheet.getState());
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, activity.fontPanel.fontColorSheet.getState());
        click(activity.findViewById(R.id.font_back_color_picker));
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, activity.fontPanel.backColorSheet.getState());
        click(activity.findViewById(R.id.toolbar_back_color_picker).findViewById(R.id.button_auto_color));
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, activity.fontPanel.backColorSheet.getState());
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, activity.fontPanel.bottomToolbarSheet.getState());
    }

    @Test
    public void drawerOfSheetsAndSearchSwitchParts() throws Exception {
        LibreOfficeMainActivity activity = open(xlsx("two.xlsx", null));
        awaitLoader(activity);
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, activity.drawerLayout.getDrawerLockMode(activity.drawerView));
        shadowOf(activity).clickMenuItem(R.id.action_office_search);
        EditText search = activity.findViewById(R.id.search_string);
        search.setText("sum");
        search.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        assertEquals(1, activity.part);
        assertEquals("Totals", activity.getSupportActionBar().getSubtitle());
    }

    /** Whether the part's line holding the text lies inside the page's visible part. */
    private static boolean lineInView(LibreOfficeMainActivity activity, String text) {
        int top = activity.document.lineTop(0, activity.document.partTexts.get(0).indexOf(text), activity.getPageWidth(), activity.getTextSize());
        float y = activity.layerView.panZoom.y;
        return top >= y && top + activity.getTextSize() <= y + activity.layerView.getHeight();
    }

    @Test
    public void searchHitInOnePartShowsItsLineBelowTheBar() throws Exception {
        LibreOfficeMainActivity activity = open(file("rows.csv", ("row\n".repeat(119) + "needle\n" + "row\n".repeat(80)).getBytes(StandardCharsets.UTF_8)));
        awaitLoader(activity);
        shadowOf(activity).clickMenuItem(R.id.action_office_search);
        EditText search = activity.findViewById(R.id.search_string);
        search.setText("Needle");
        search.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(lineInView(activity, "needle"));
        // The page starts below the search bar.
        int[] page = new int[2], bar = new int[2];
        activity.layerView.getLocationInWindow(page);
        activity.findViewById(R.id.search_toolbar).getLocationInWindow(bar);
        assertTrue(page[1] >= bar[1] + activity.findViewById(R.id.search_toolbar).getHeight());
    }

    @Test
    public void longPartIsDrawnToItsLastLine() throws Exception {
        LibreOfficeMainActivity activity = open(file("long.csv", ("row\n".repeat(699) + "last\n").getBytes(StandardCharsets.UTF_8)));
        awaitLoader(activity);
        PanZoomController panZoom = activity.layerView.panZoom;
        panZoom.setMetrics(panZoom.constrainMetrics(new PanZoomController.Metrics(0f, Float.MAX_VALUE, 1f)));
        assertTrue(lineInView(activity, "last"));
        // The view draws text at the page's end.
        Bitmap screen = Bitmap.createBitmap(activity.layerView.getWidth(), activity.layerView.getHeight(), Bitmap.Config.ARGB_8888);
        activity.layerView.draw(new Canvas(screen));
        int[] pixels = new int[200 * 60];
        screen.getPixels(pixels, 0, 200, 0, screen.getHeight() - 60, 200, 60);
        assertTrue(Arrays.stream(pixels).anyMatch(c -> Color.red(c) < 100));
    }

    private static void answerPassword(LibreOfficeMainActivity activity, String password) throws Exception {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull("password dialog", dialog);
        ((EditText) dialog.findViewById(R.id.password)).setText(password);
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        ShadowDialog.reset();
        awaitLoader(activity);
    }

    @Test
    public void protectedWorkbookAsksForThePassword() throws Exception {
        File locked = xlsx("locked.xlsx", "s3cret");
        LibreOfficeMainActivity activity = open(locked);
        awaitLoader(activity);
        answerPassword(activity, "s3cret");
        assertEquals("Prices", activity.document.partNames.get(0));

        ShadowDialog.reset();
        activity = open(locked);
        awaitLoader(activity);
        answerPassword(activity, "wrong");
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.password_not_correct), shadowOf(error).getMessage().toString());
        assertEquals(null, activity.document);
    }

    @Test
    public void protectedOpenDocumentAsksForThePassword() throws Exception {
        File locked = encryptedOdt("locked.odt", "Vault code 4711", "s3cret");
        LibreOfficeMainActivity activity = open(locked);
        awaitLoader(activity);
        answerPassword(activity, "wrong");
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.password_not_correct), shadowOf(error).getMessage().toString());

        ShadowDialog.reset();
        activity = open(locked);
        awaitLoader(activity);
        answerPassword(activity, "s3cret");
        assertTrue(activity.document.partTexts.get(0).contains("Vault code 4711"));
    }

    @Test
    public void turnDuringThePasswordPromptLeavesOneWorkingDialog() throws Exception {
        ActivityController<LibreOfficeMainActivity> controller = Robolectric.buildActivity(LibreOfficeMainActivity.class, viewIntent(xlsx("turn.xlsx", "s3cret"))).setup();
        awaitLoader(controller.get());
        Thread firstLoader = controller.get().loader;
        ShadowDialog.reset();
        controller.recreate();
        awaitLoader(controller.get());
        firstLoader.join(5000);
        assertFalse(firstLoader.isAlive());
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        answerPassword(controller.get(), "s3cret");
        assertEquals("Prices", controller.get().document.partNames.get(0));
    }

    @Test
    public void unreadableDocumentShowsTheErrorDialogAndOkCloses() throws Exception {
        LibreOfficeMainActivity activity = open(file("broken.ods", "PK\u0003\u0004 not a zip".getBytes(StandardCharsets.ISO_8859_1)));
        awaitLoader(activity);
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.error), shadowOf(error).getTitle().toString());
        click(error.getButton(AlertDialog.BUTTON_NEUTRAL));
        assertTrue(activity.isFinishing());
    }
}
