/*
 * Robolectric tests that drive DocumentListActivity against a storage folder seeded with four
 * empty files of known sizes: report.pdf 300, sheet.xlsx 200, notes.odt 100 and readme.txt 50
 * bytes. They check scanning, type tabs, search, sorting, row taps, incoming view and shortcut
 * intents, and the ad screens. setUp writes the files, turns all-files access on and replaces
 * AppSettings.instance before any activity starts. Activities come from start, and results are
 * read straight from the activity's fields, mostly the adapter's filteredDocuments through names.
 */
package org.syraria.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.caldavan.LibreOfficeMainActivity;
import org.caldavan.PdfViewerActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import app.ads.InterstitialAds;
import app.helper.PermissionHelper;
import app.recent.RecentDocument;
import host.AppHost;
import libreoffice.reader.odt.document.reader.odt.file.reader.R;
import settings.AppSettings;

@RunWith(RobolectricTestRunner.class)
public class DocumentListActivityTest {
    /**
     * External storage root under Robolectric; setUp seeds it, and tests add, re-date or delete
     * files in it.
     */
    private File storage;

    @Before
    public void setUp() throws Exception {
        // mkdirs does nothing when the folder already exists, so the seeding works either way.
        storage = Environment.getExternalStorageDirectory();
        storage.mkdirs();
        // These sizes fix the size sort checked later: descending gives 300, 200, 100, 50, that is
        // report.pdf, sheet.xlsx, notes.odt, readme.txt.
        write("report.pdf", 300);
        write("notes.odt", 100);
        write("sheet.xlsx", 200);
        write("readme.txt", 50);
        // Access is on before any activity starts; StartPathTest starts with it off instead.
        AppHost.grantAllFilesAccess();
        // Each test starts as a fresh app would: the settings of an earlier test (a sort) go.
        AppSettings.instance = new AppSettings();
    }

    /**
     * Writes size zero bytes, replacing any file of that name, and returns the File so a caller
     * can change it further, as the tie test does with its modified time.
     */
    private File write(String name, int size) throws Exception {
        File file = new File(storage, name);
        Files.write(file.toPath(), new byte[size]);
        return file;
    }

    /**
     * setup() takes the activity through create, start and resume, and AppHost.settle runs before
     * it is handed back. The controller is dropped, so the activity is never paused or destroyed;
     * the ad test builds its own to keep control of the lifecycle.
     */
    private DocumentListActivity start(Intent intent) throws Exception {
        ActivityController<DocumentListActivity> controller = Robolectric.buildActivity(DocumentListActivity.class, intent).setup();
        AppHost.settle();
        return controller.get();
    }

    /**
     * Names in the adapter's filtered order, so the result reflects the current tab, search and
     * sort.
     */
    private static List<String> names(DocumentListActivity activity) {
        List<String> names = new ArrayList<>();
        for (RecentDocument document : activity.adapter.filteredDocuments) {
            names.add(document.name);
        }
        return names;
    }

    @Test
    public void firstStartScansAndTabsFilterAndAreRemembered() throws Exception {
        DocumentListActivity activity = start(new Intent());
        // The test treats tab 7 as the PDF tab: selecting it leaves only report.pdf and titles the
        // bar PDF.
        assertEquals(10, activity.tabLayout.getTabCount());
        assertEquals(4, activity.adapter.getItemCount());
        activity.tabLayout.getTabAt(7).select();
        assertEquals(List.of("report.pdf"), names(activity));
        assertEquals("PDF", activity.getSupportActionBar().getTitle().toString());
        // Singular for one match; the scan test expects "2 files" for two.
        assertEquals("1 file", activity.getSupportActionBar().getSubtitle().toString());
        // The next start loads the cache and comes back to the PDF tab.
        DocumentListActivity again = start(new Intent());
        // The tab choice itself is restored, not just the filtered list.
        assertEquals(7, again.tabLayout.getSelectedTabPosition());
        assertEquals(List.of("report.pdf"), names(again));
    }

    @Test
    public void refreshAndScanFindNewFiles() throws Exception {
        DocumentListActivity activity = start(new Intent());
        write("later.odt", 10);
        // Turned on by hand first, so the later false shows that the refresh turned the spinner
        // off, not that it was never on.
        activity.swipeRefreshLayout.setRefreshing(true);
        // Calls the listener directly in place of a swipe gesture.
        new app.ui.RefreshListener(activity).onRefresh();
        AppHost.settle();
        assertFalse(activity.swipeRefreshLayout.isRefreshing());
        assertTrue(names(activity).contains("later.odt"));
        write("latest.rtf", 10);
        // The scan menu is a second route besides the refresh; each must pick up a file written
        // after the activity started.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_scan));
        AppHost.settle();
        assertTrue(names(activity).contains("latest.rtf"));
        assertFalse(activity.loadingDialog.isShowing());
    }

    @Test
    public void scanOnATypeTabShowsThatTabsDocuments() throws Exception {
        DocumentListActivity activity = start(new Intent());
        // The PDF tab is chosen before the scan, so the rescanned list must keep the tab filter:
        // added.odt stays out while added.pdf joins report.pdf.
        activity.tabLayout.getTabAt(7).select();
        write("added.pdf", 10);
        write("added.odt", 10);
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_scan));
        AppHost.settle();
        assertEquals(List.of("added.pdf", "report.pdf"), names(activity));
        assertEquals("2 files", activity.getSupportActionBar().getSubtitle().toString());
    }

    @Test
    public void searchFiltersByName() throws Exception {
        DocumentListActivity activity = start(new Intent());
        // Matching ignores case: RE finds readme.txt and report.pdf, while notes.odt and
        // sheet.xlsx contain no "re". The order is not checked, hence sorted.
        activity.searchView.setQuery("RE", false);
        assertEquals(List.of("readme.txt", "report.pdf"), sorted(names(activity)));
        activity.searchView.setQuery("", false);
        assertEquals(4, activity.adapter.getItemCount());
    }

    /**
     * Sorts a copy so the list passed in keeps its order.
     */
    private static List<String> sorted(List<String> list) {
        List<String> copy = new ArrayList<>(list);
        java.util.Collections.sort(copy);
        return copy;
    }

    @Test
    public void sortPopupSortsAndSavesTheChoice() throws Exception {
        DocumentListActivity activity = start(new Intent());
        // The tab layout serves only as the popup's anchor. The newest popup's click listener is
        // then fired with the chosen item, as a tap would.
        activity.showSortMenu(activity.tabLayout);
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.sort_by_size));
        assertEquals(List.of("report.pdf", "sheet.xlsx", "notes.odt", "readme.txt"), names(activity));
        // Settings are saved as JSON in the default preferences; field a holds 5 after a size
        // sort, the same value the tie test passes to sortDocuments.
        String json = PreferenceManager.getDefaultSharedPreferences(activity).getString("APP_SETTING_KEY", "");
        assertTrue(json, json.contains("\"a\":5"));
        activity.showSortMenu(activity.tabLayout);
        popup = ShadowPopupMenu.getLatestPopupMenu();
        // sort_asc flips the order, so readme.txt, the smallest at 50 bytes, comes first. The
        // reverse flag is stored as its own preference, apart from the JSON.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.sort_asc));
        assertEquals("readme.txt", names(activity).get(0));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("sortReversePreference", false));
    }

    @Test
    public void sortingAgainKeepsTheOrderOfEqualSizesAndDates() throws Exception {
        // copy.odt matches notes.odt in size (100) and modified time, so the two tie under both
        // keys tried below. It is written before the activity starts.
        write("copy.odt", 100).setLastModified(new File(storage, "notes.odt").lastModified());
        DocumentListActivity activity = start(new Intent());
        // Repeating a sort with the same key must give the same list, so it neither reverses the
        // order nor swaps the tied pair.
        for (int sortBy : new int[]{5, 2}) {
            activity.sortDocuments(sortBy);
            List<String> sorted = names(activity);
            activity.sortDocuments(sortBy);
            assertEquals(sorted, names(activity));
        }
    }

    @Test
    public void rowTapOpensEachTypeInItsViewer() throws Exception {
        DocumentListActivity activity = start(new Intent());
        List<RecentDocument> shown = activity.adapter.filteredDocuments;
        // A manual measure and layout make the RecyclerView bind rows; without them
        // findViewHolderForAdapterPosition returns null. The 2000-pixel height is taken to fit all
        // four rows.
        activity.recyclerView.measure(0, 0);
        activity.recyclerView.layout(0, 0, 1000, 2000);
        for (int i = 0; i < shown.size(); i++) {
            String name = shown.get(i).name;
            activity.recyclerView.findViewHolderForAdapterPosition(i).itemView.performClick();
            // getNextStartedActivity removes the intent it returns, so each pass sees only its own
            // tap's intent.
            Intent started = shadowOf(activity).getNextStartedActivity();
            // PDF and plain text both open in PdfViewerActivity; other types go to
            // LibreOfficeMainActivity with a file Uri.
            if (name.endsWith(".pdf") || name.endsWith(".txt")) {
                assertEquals(name, PdfViewerActivity.class.getName(), started.getComponent().getClassName());
            } else {
                assertEquals(name, LibreOfficeMainActivity.class.getName(), started.getComponent().getClassName());
                assertEquals(Intent.ACTION_VIEW, started.getAction());
                assertEquals(Uri.fromFile(new File(storage, name)), started.getData());
                // Masks the two lowest flag bits, FLAG_GRANT_READ_URI_PERMISSION (1) and
                // FLAG_GRANT_WRITE_URI_PERMISSION (2); both must be set.
                assertEquals(3, started.getFlags() & 3);
            }
            // Each tap replaces the shared cached document with the one just opened.
            assertEquals(name, RecentDocument.cachedInstance.name);
        }
    }

    @Test
    public void morePopupOffersSortAndVersion() throws Exception {
        DocumentListActivity activity = start(new Intent());
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_more));
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Exactly two entries. The second one is titled with the version string and opens
        // SettingsActivity.
        assertEquals(2, popup.getMenu().size());
        MenuItem version = popup.getMenu().getItem(1);
        assertEquals(activity.getString(R.string.version), version.getTitle().toString());
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(version);
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void viewIntentOpensTheFileOrACopyAndAFailedCopyGivesAToast() throws Exception {
        File pdf = new File(storage, "report.pdf");
        // A file Uri is opened in place, so the PDF goes straight to the viewer.
        DocumentListActivity activity = start(new Intent(Intent.ACTION_VIEW, Uri.fromFile(pdf)));
        assertEquals(PdfViewerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        Uri shared = Uri.parse("content://mail/attachment/1");
        Uri gone = Uri.parse("content://mail/attachment/2");
        // shared has a name and three bytes; gone has a name but no registered stream, so reading
        // it fails.
        ShadowContentResolver resolver = shadowOf(RuntimeEnvironment.getApplication().getContentResolver());
        resolver.setCursor(shared, nameCursor("shared.odt"));
        resolver.registerInputStream(shared, new java.io.ByteArrayInputStream(new byte[]{1, 2, 3}));
        resolver.setCursor(gone, nameCursor("gone.odt"));
        activity = start(new Intent(Intent.ACTION_VIEW, shared));
        // A content Uri is copied into the cache folder under its display name. The cached
        // document records the copy's path and its 3-byte size.
        assertEquals(new File(activity.getCacheDir(), "shared.odt").getPath(), RecentDocument.cachedInstance.path);
        assertEquals(3, RecentDocument.cachedInstance.size);
        start(new Intent(Intent.ACTION_VIEW, gone));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("gone.odt"));
    }

    /**
     * One row whose _display_name column (OpenableColumns.DISPLAY_NAME) gives the name a content
     * Uri is saved under.
     */
    private static RoboCursor nameCursor(String name) {
        RoboCursor cursor = new RoboCursor();
        cursor.setColumnNames(List.of("_display_name"));
        cursor.setResults(new Object[][]{{name}});
        return cursor;
    }

    @Test
    public void shortcutOpensItsDocumentOrSaysItIsGone() throws Exception {
        start(new Intent());
        // The shortcut carries a plain file path, not a Uri, in DOCUMENT_ITEM_URL_KEY.
        Intent shortcut = new Intent(Intent.ACTION_MAIN).putExtra("DOCUMENT_ITEM_URL_KEY", new File(storage, "notes.odt").getPath());
        DocumentListActivity activity = start(shortcut);
        assertEquals(LibreOfficeMainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // A path with no file behind it ends in an alert dialog.
        start(new Intent(Intent.ACTION_MAIN).putExtra("DOCUMENT_ITEM_URL_KEY", "/nowhere.odt"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.shortcut_no_item_found_description), shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void bannerShowsAndEmptyListShowsTheInterstitialOnItsOwnScreen() throws Exception {
        // An empty folder gives an empty list, the case that brings up the interstitial offer.
        for (File file : storage.listFiles()) {
            file.delete();
        }
        // A new process: the shared ad is not yet made (an earlier test's holds that test's activity).
        InterstitialAds.interstitialAd = null;
        // The controller is kept here, unlike in start(), so the test can stop and resume this
        // activity around the ad screen.
        ActivityController<DocumentListActivity> list = Robolectric.buildActivity(DocumentListActivity.class, new Intent()).setup();
        AppHost.settle();
        DocumentListActivity activity = list.get();
        assertTrue(activity.findViewById(R.id.banner_ad_view_container).isShown());
        assertTrue(activity.emptyView.isShown());
        AlertDialog ready = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(ready);
        assertEquals("GET READY!", shadowOf(ready).getTitle().toString());
        ready.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.settle();
        // A stored time above its default of 0 shows that accepting the dialog recorded an ad
        // show.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("MY_ADS", 0).getLong("LAST_TIME_SHOW_INTERSTITIAL_ADS", 0) > 0);
        // The ad opens its own screen; the app's overlay lands on it, and its Close ends the ad.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The ad screen is started through the application context with FLAG_ACTIVITY_NEW_TASK, as
        // the interstitial stub does, so its intent is read from the application. The list is then
        // paused and stopped by hand, as Android does when another screen comes to the front.
        list.pause().stop();
        ActivityController<? extends Activity> ad = AppHost.launch(next);
        AppHost.settle();
        assertSame(ad.get(), InterstitialAds.activity);
        // The overlay is a window added through the ad screen's WindowManager, not part of its
        // layout, so it is found in the shadow's list of added views.
        for (View window : ((ShadowWindowManagerImpl) Shadow.extract(ad.get().getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            if (window.findViewById(R.id.closeButton) != null) {
                window.findViewById(R.id.closeButton).performClick();
            }
        }
        assertTrue(ad.get().isFinishing());
        // Follows Android's order when a finishing screen returns to the one below: the ad pauses,
        // the list restarts and resumes, then the ad stops and is destroyed, which is when the
        // stub reports it hidden.
        ad.pause();
        list.restart().start().resume();
        ad.stop().destroy();
        // The overlay went with the ad's screen.
        for (View window : ((ShadowWindowManagerImpl) Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            assertNull(window.findViewById(R.id.closeButton));
        }
        // The list screen stays open, and PermissionHelper again holds it as the current activity.
        assertFalse(activity.isFinishing());
        assertSame(activity, PermissionHelper.getCurrentActivity());
    }
}
