/*
 * Shows a list of documents and lets the user filter it by file type, re-sort it and open an entry
 * in PdfViewerActivity or LibreOfficeMainActivity. On creation it restores AppSettings from
 * preferences, then runs a scan on first launch or a load task on later launches; both end by
 * building the type tabs and then reselecting the saved tab. The documents list and currentFilter
 * are shared state: filterDocuments refills documents from the cached recent list, and
 * sortDocuments sorts it in place, saves the sort choice and rebuilds the adapter, empty view and
 * action-bar title. View and shortcut intents are turned into RecentDocument entries and passed to
 * openDocument.
 */
package org.syraria.activities;

import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.internal.view.SupportMenu;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import libreoffice.reader.odt.document.reader.odt.file.reader.R;

import org.caldavan.LibreOfficeMainActivity;
import org.caldavan.PdfViewerActivity;

import app.adapter.DocumentAdapter;
import app.ads.AdTimePrefs;
import app.ads.BannerAdListener;
import app.ads.InterstitialAds;
import com.github.zawadz88.materialpopupmenu.MaterialPopupMenuBuilderKt;
import common.AppState;
import app.log.SpecialEffectsUtils;
import app.audio.IntegerMapper;
import app.jalteza.FilePopupMenu;
import app.jalteza.ConfirmDialog;
import app.recent.RecentDocument;
import settings.AppSettings;
import tasks.LoadDocumentsTask;
import app.helper.PermissionHelper;
import tasks.PreferenceHelper;
import tasks.ScanDocumentsTask;
import tasks.TaskCallback;
import app.ui.DateComparator;
import app.ui.DocumentListListener;
import app.ui.DocumentListObserver;
import app.ui.DocumentTabListener;
import app.ui.LoadingActivity;
import app.ui.NameComparator;
import app.ui.ExtensionComparator;
import app.ui.RefreshListener;
import ui.LoadFinishedCallback;
import app.ui.ScrollToTabRunnable;
import app.ui.DocumentSearchListener;
import app.ui.ShowLoadingRunnable;
import app.ui.SizeComparator;
import app.ui.TitleComparator;
import app.ui.ToastRunnable;
import app.ui.ToolbarMenuHandler;
import app.ui.LastOpenedComparator;
import viewmodel.DocumentListViewModel;

public class DocumentListActivity extends LoadingActivity {
  public static final int NO_POSITION_EXTRA = 0;

  public SearchView searchView;
  public SwipeRefreshLayout swipeRefreshLayout;
  public TabLayout tabLayout;
  /**
   * Label of the active type filter; updateSubtitle shows it as the action-bar title, and
   * setupTabs resets it to "ALL".
   */
  public String currentFilter = "ALL";
  /**
   * Backing list for the adapter; filterDocuments replaces its contents in place, and
   * sortDocuments does nothing at all while this is null.
   */
  public List<RecentDocument> documents;
  public RecyclerView recyclerView;
  public DocumentAdapter adapter;
  public TextView emptyView;
  public FrameLayout container;

  /**
   * Rebuilds the tab row from a fixed list of ten labels and hands the same list to
   * DocumentTabListener, so a tab's position and its label share one index.
   */
  public static void setupTabs(DocumentListActivity activity) {
    activity.currentFilter = "ALL";

    // Order matters: the index saved under LAST_SELECT_TAB refers to this list, e.g. position 7 is
    // "PDF" and position 0 is "ALL".
    ArrayList<String> filters = new ArrayList<>();
    filters.add("ALL");
    filters.add("ODT");
    filters.add("ODS");
    filters.add("ODP");

    filters.add("DOC");
    filters.add("XLS");
    filters.add("PPT");

    filters.add("PDF");
    filters.add("TXT");
    filters.add("RTF");

    // Clearing first keeps repeated calls, one after every scan or load, from stacking duplicate
    // tabs.
    activity.tabLayout.removeAllTabs();
    Iterator<String> iterator = filters.iterator();

    while (iterator.hasNext()) {
      String filter = iterator.next();
      TabLayout layout = activity.tabLayout;
      TabLayout.Tab tab = layout.newTab();
      tab.setText(filter);
      layout.addTab(tab);
    }

    activity.tabLayout.setSmoothScrollingEnabled(true);
    activity.tabLayout.addOnTabSelectedListener(new DocumentTabListener(activity, filters));
  }

  /**
   * Reselects the tab whose index was stored under LAST_SELECT_TAB, defaulting to 0 ("ALL");
   * setupTabs must run first so that index exists among the ten tabs.
   */
  public static void selectSavedTab(DocumentListActivity activity) {
    PreferenceHelper.init(activity);
    int tabPosition = PreferenceHelper.preferences.getInt("LAST_SELECT_TAB", 0);
    TabLayout.Tab tab = activity.tabLayout.getTabAt(tabPosition);
    // Selecting the tab triggers the tab listener; the scroll to it is posted 500 ms later on a
    // Handler bound to the calling thread's looper.
    tab.select();
    (new Handler()).postDelayed((new ScrollToTabRunnable(activity, tab)), 500L);
  }

  /**
   * Always starts from the cached recent documents, not the current list, so switching filters
   * never narrows an already filtered list. A filter label matching none of the branches below
   * leaves the result empty.
   */
  public static void filterDocuments(DocumentListActivity activity, String filter) {
    List<RecentDocument> documents = RecentDocument.loadCachedDocuments(activity);
    ArrayList<RecentDocument> docList = new ArrayList<>();
    Iterator<RecentDocument> iterator;
    RecentDocument doc;

    boolean matchesFilter;
    // ODT, ODS, ODP and DOC use RecentDocument's own type checks; the other labels compare the
    // lower-cased path suffix.
    if (!filter.equals("ALL")) {
      if (filter.equals("ODT")) {
        iterator = documents.iterator();

        while (iterator.hasNext()) {
          if ((doc = iterator.next()).isOpenDocumentText()) {
            docList.add(doc);
          }
        }
      } else if (filter.equals("ODS")) {
        iterator = documents.iterator();

        while (iterator.hasNext()) {
          if ((doc = iterator.next()).isOpenDocumentSpreadsheet()) {
            docList.add(doc);
          }
        }
      } else if (filter.equals("ODP")) {
        iterator = documents.iterator();

        while (iterator.hasNext()) {
          if ((doc = iterator.next()).isOpenDocumentPresentation()) {
            docList.add(doc);
          }
        }
      } else if (filter.equals("DOC")) {
        iterator = documents.iterator();

        while (iterator.hasNext()) {
          if ((doc = iterator.next()).isWordDocument()) {
            docList.add(doc);
          }
        }
      } else if (filter.equals("XLS")) {
        iterator = documents.iterator();

        while (iterator.hasNext()) {
          doc = iterator.next();
          // Lower-casing first lets "/docs/Report.XLSX" become "/docs/report.xlsx", which ends
          // with ".xlsx" and matches.
          if (doc.path.toLowerCase().endsWith(".xls") || doc.path.toLowerCase().endsWith(".xlsx")) {
            matchesFilter = true;
          } else {
            matchesFilter = false;
          }

          if (matchesFilter) {
            docList.add(doc);
          }
        }
      } else if (filter.equals("PPT")) {
        iterator = documents.iterator();

        while (iterator.hasNext()) {
          doc = iterator.next();
          if (doc.path.toLowerCase().endsWith(".ppt") || doc.path.toLowerCase().endsWith(".pptx")) {
            matchesFilter = true;
          } else {
            matchesFilter = false;
          }

          if (matchesFilter) {
            docList.add(doc);
          }
        }
      } else if (filter.equals("PDF")) {
        iterator = documents.iterator();

        while (iterator.hasNext()) {
          if ((doc = iterator.next()).path.toLowerCase().endsWith(".pdf")) {
            docList.add(doc);
          }
        }
      } else if (filter.equals("TXT")) {
        iterator = documents.iterator();

        while (iterator.hasNext()) {
          if ((doc = iterator.next()).path.toLowerCase().endsWith(".txt")) {
            docList.add(doc);
          }
        }
      } else if (filter.equals("RTF")) {
        iterator = documents.iterator();

        while (iterator.hasNext()) {
          if ((doc = iterator.next()).path.toLowerCase().endsWith(".rtf")) {
            docList.add(doc);
          }
        }
      }
    } else {
      docList.addAll(documents);
    }

    // The list object is kept and only its contents swapped, so code already holding the documents
    // reference sees the new entries.
    activity.documents.clear();
    activity.documents.addAll(docList);
    // Re-sorting with the stored sort value also rebuilds the adapter, empty view and subtitle for
    // the new contents.
    activity.sortDocuments(AppSettings.instance.a);
  }

  public final void updateEmptyState(DocumentAdapter adapter) {
    // The list container and the placeholder are always toggled together, so exactly one of them
    // is visible.
    if (adapter.getItemCount() == 0) {
      container.setVisibility(View.GONE);
      emptyView.setVisibility(View.VISIBLE);
    } else {
      container.setVisibility(View.VISIBLE);
      emptyView.setVisibility(View.GONE);
    }
  }

  public final void openDocument(RecentDocument docItem) {
    // The open time is stamped before caching, so the cached entry and cachedInstance carry the
    // new timestamp.
    docItem.timestamp = (new Date()).getTime();
    RecentDocument.addToCache(this, docItem);
    RecentDocument.cachedInstance = docItem;
    // The Word suffixes are tested without a leading dot; after lower-casing, "/a/Notes.DOCX" ends
    // with "docx" and goes to the viewer. Anything not matched here falls through to the office
    // activity.
    if (docItem.path.toLowerCase().endsWith(".pdf") || docItem.path.toLowerCase().endsWith(".txt") || docItem.path.toLowerCase().endsWith("doc") || docItem.path.toLowerCase().endsWith("docx") || docItem.path.toLowerCase().endsWith("dot") || docItem.path.toLowerCase().endsWith("dotx") || docItem.path.toLowerCase().endsWith("dotm") || docItem.isPowerPoint()) {
      PdfViewerActivity.launch(this, new File(docItem.path));
    } else {
      Intent openIntent = new Intent("android.intent.action.VIEW", Uri.fromFile(new File(docItem.path)));
      // The explicit component below keeps the file Uri inside this package, and the flags pass
      // read and write access with it.
      openIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
      String packageName = getApplicationContext().getPackageName();
      openIntent.setComponent(new ComponentName(packageName, LibreOfficeMainActivity.class.getName()));
      startActivity(openIntent);
      // Zero resources turn off the transition animation for the launch.
      overridePendingTransition(0, 0);
    }
  }


  /* display uri */
  public final void handleViewIntent(final Intent intent) {
    // Turns the intent's data Uri into a RecentDocument: an existing file path is used directly,
    // anything else is copied into the cache directory first. Every exception in here is printed
    // and swallowed, so a bad Uri simply opens nothing.
    try {
      Uri uri = intent.getData();
      if (uri != null) {
        Log.d("uri", "uri: " + uri.getPath());
        String path = uri.getPath();

        String scheme = uri.getScheme();
        // A Uri counts as a file only with a path and either no scheme or "file" in any case; the
        // short-circuit on path also guarantees file is non-null whenever isFileUri is true.
        boolean isFileUri = path != null && (scheme == null || "file".equalsIgnoreCase(scheme));
        File file = path != null ? new File(path) : null;
        RecentDocument docItem = new RecentDocument();
        if (isFileUri && file.exists()) {
          // Files resolving inside the app's own data directory are ignored silently, without a
          // toast.
          if (isInAppDataDir(file)) {
            return;
          }
          docItem.path = uri.getPath();
          String docPath = uri.getPath();
          // The name is the text after the last "/": "/sdcard/Docs/a.odt" gives "a.odt", and a
          // path without "/" gives lastIndexOf -1 plus 1, which is 0, so the whole path.
          docItem.name = docPath.substring(docPath.lastIndexOf("/") + 1);
        } else {
          // Content Uris, and file Uris whose file is missing, come here. The code expects at
          // least one row with a "_display_name" column; a null cursor or an empty result throws
          // and is caught by the outer handler.
          Cursor cursor = getContentResolver().query(uri, null, null, null, null);
          int nameIndex = cursor.getColumnIndex("_display_name");
          cursor.moveToFirst();
          String docName = cursor.getString(nameIndex);
          cursor.close();
          if (docName != null) {
            // keep only the file name so the copy stays inside the cache directory
            docName = new File(docName).getName();
          }
          // A null display name is concatenated as the text "null" into the cache path.
          String cacheDir = getCacheDir().getPath();
          String cachePath = cacheDir + "/" + docName;
          PermissionHelper.copyToFile(this, uri, cachePath);
          // From here on the entry refers to the cache copy, not to the original Uri.
          docItem.path = cachePath;
          docItem.name = docName;
        }

        File docFile = new File(docItem.path);
        // For the copy branch this is the only check that the copy was actually written.
        if (!docFile.exists()) {
          String noItemFound = docItem.path + " " + this.getString(R.string.no_item_found);

          try {
            // The toast goes through runOnUiThread, and a failure to post it is only printed.
            this.runOnUiThread(new ToastRunnable(this, noItemFound));
          } catch (Exception e) {
            e.printStackTrace();
          }

          return;
        }

        long timeStamp = (new Date()).getTime();
        String timeText;
        try {
          Date date = new Date(timeStamp);
          // The pattern gives day, short month name, four-digit year and 24-hour time in the
          // default locale; if formatting throws, dateText is left empty.
          SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMM yyyy, HH:mm:ss");
          timeText = simpleDateFormat.format(date);
        } catch (Exception e) {
          e.printStackTrace();
          timeText = "";
        }

        docItem.dateText = timeText;
        // openDocument overwrites this timestamp again right before caching.
        docItem.timestamp = (new Date()).getTime();
        docItem.size = docFile.length();
        openDocument(docItem);
      }
    } catch (Exception exception) {
      exception.printStackTrace();
    }

  }


  /**
   * Canonical paths resolve "." and ".." segments and symlinks before comparing, so
   * "/sdcard/../data/..." is judged by where it really points. The separator suffix stops a
   * sibling such as "<dataDir>2/file" from counting as inside. An IOException returns true, so the
   * caller skips any file it cannot resolve.
   */
  private boolean isInAppDataDir(File file) {
    try {
      String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
      String target = file.getCanonicalPath();
      return target.equals(dataDir) || target.startsWith(dataDir + File.separator);
    } catch (IOException e) {
      return true;
    }
  }


  /** dynamic shortcut */
  public final void handleShortcutIntent(final Intent intent) {
    // Looks up the path from the DOCUMENT_ITEM_URL_KEY extra among cached documents by
    // case-insensitive comparison, so "/SDCARD/A.ODT" matches a stored "/sdcard/a.odt". The first
    // match is opened. A missing extra makes docPath null, which throws and is only printed.
    try {
      String docPath = intent.getStringExtra("DOCUMENT_ITEM_URL_KEY");
      List<RecentDocument> documents = RecentDocument.loadCachedDocuments(this);
      RecentDocument foundItem = null;
      Iterator<RecentDocument> iterator = documents.iterator();

      while (iterator.hasNext()) {
        RecentDocument item = iterator.next();
        if (item.path.toLowerCase().equals(docPath.toLowerCase())) {
          foundItem = item;
          break;
        }
      }

      if (foundItem == null) {
        // With no match, a confirm dialog is shown, and NullResultCallable gives it a callback
        // that does nothing.
        ConfirmDialog.show(this, getResources().getString(R.string.no_item_found), getResources().getString(R.string.shortcut_no_item_found_description), new NullResultCallable());
        return;
      }

      openDocument(foundItem);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Shows the loading view on the UI thread, then starts ScanDocumentsTask. The caller's runnable
   * is handed to LoadFinishedCallback together with this activity. Only the loading step is
   * guarded, so an exception from starting the task reaches the caller.
   */
  public final void runScan(Runnable callback) {
    try {
      this.runOnUiThread(new ShowLoadingRunnable(this));
    } catch (Exception e) {
      e.printStackTrace();
    }

    (new ScanDocumentsTask(this, new LoadFinishedCallback(this, callback))).execute();
  }

  public final void startScan() {
    try {
      // Submitting an empty query resets any search before the list is rebuilt. searchView is set
      // only in onCreateOptionsMenu, so before the menu exists this block throws, and the error is
      // only printed.
      searchView.setQuery("", true);
      searchView.clearFocus();
      getSupportActionBar().collapseActionView();

    } catch (Exception e) {
      try {
        e.printStackTrace();
      } catch (Exception printFailure) {
        printFailure.printStackTrace();
      }
    }

    try {
      // After the scan only the saved tab is reselected; setupTabs is not called, so the existing
      // tabs are reused.
      runScan(() -> selectSavedTab(this));
    } catch (Exception exception) {
      exception.printStackTrace();
    }
  }

  public final void showSortMenu(View anchor) {
    PopupMenu popup = new PopupMenu(this, anchor);
    final Menu menu = popup.getMenu();
    boolean showDividers = true;
    // Compat menus expose dividers through SupportMenu, and the framework Menu only has
    // setGroupDividerEnabled from API 28 (P).
    if (menu instanceof SupportMenu) {
      ((SupportMenu) menu).setGroupDividerEnabled(showDividers);
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      menu.setGroupDividerEnabled(showDividers);
    }

    popup.getMenuInflater().inflate(R.menu.sort_by, menu);
    final MenuItem nameItem = menu.findItem(R.id.sort_by_name);
    final MenuItem sizeItem = menu.findItem(R.id.sort_by_size);
    final MenuItem typeItem = menu.findItem(R.id.sort_by_type);
    final MenuItem modifiedItem = menu.findItem(R.id.sort_by_last_modified);
    final MenuItem downloadedItem = menu.findItem(R.id.sort_by_last_downloaded);
    final MenuItem openedItem = menu.findItem(R.id.sort_by_last_opened);
    final MenuItem descendItem = menu.findItem(R.id.sort_asc);
    boolean isSortByName;
    Log.d("getDocumentSortByType", SpecialEffectsUtils.startBuilder("getDocumentSortByType: ").append(IntegerMapper.sortLabel(AppSettings.instance.a)).toString());
    // An item is checked only when both the key from IntegerMapper and the raw number agree. The
    // numbers are the ones the click handler below passes to sortDocuments: 1 name, 2 last
    // modified, 3 last downloaded, 4 last opened, 5 size, 6 type.
    if (isSortByName = IntegerMapper.sortKey(AppSettings.instance.a).equals("BY_NAME")) {
      nameItem.setChecked(AppSettings.instance.a == 1);
    } else if (IntegerMapper.sortKey(AppSettings.instance.a).equals("BY_SIZE")) {
      sizeItem.setChecked(AppSettings.instance.a == 5);
    } else if (IntegerMapper.sortKey(AppSettings.instance.a).equals("BY_TYPE")) {
      typeItem.setChecked(AppSettings.instance.a == 6);
    } else if (IntegerMapper.sortKey(AppSettings.instance.a).equals("BY_LAST_MODIFIED")) {
      modifiedItem.setChecked(AppSettings.instance.a == 2);
    } else if (IntegerMapper.sortKey(AppSettings.instance.a).equals("BY_LAST_DOWNLOADED")) {
      downloadedItem.setChecked(AppSettings.instance.a == 3);
    } else if (IntegerMapper.sortKey(AppSettings.instance.a).equals("BY_LAST_OPENED")) {
      openedItem.setChecked(AppSettings.instance.a == 4);
    }

    // The reverse item mirrors field b, which sortDocuments turns into order -1 when true.
    descendItem.setChecked(AppSettings.instance.b);
    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
      @Override
      public boolean onMenuItemClick(MenuItem item) {
        int id = item.getItemId();
        // Each sort choice calls sortDocuments, which stores the number and saves the whole
        // AppSettings as JSON, so the check marks here only update the open popup.
        if (id == R.id.sort_by_name) {
          DocumentListActivity.this.sortDocuments(1);
          nameItem.setChecked(true);
        } else if (id == R.id.sort_by_last_modified) {
          modifiedItem.setChecked(true);
          DocumentListActivity.this.sortDocuments(2);
        } else if (id == R.id.sort_by_last_downloaded) {
          downloadedItem.setChecked(true);
          DocumentListActivity.this.sortDocuments(3);
        } else if (id == R.id.sort_by_last_opened) {
          openedItem.setChecked(true);
          DocumentListActivity.this.sortDocuments(4);
        } else if (id == R.id.sort_by_size) {
          sizeItem.setChecked(true);
          DocumentListActivity.this.sortDocuments(5);
        } else if (id == R.id.sort_by_type) {
          typeItem.setChecked(true);
          DocumentListActivity.this.sortDocuments(6);
        } else if (id == R.id.sort_asc) {
          // Toggling reverse flips b, saves it under "sortReversePreference" and re-sorts with the
          // stored sort value, so the current criterion is kept.
          AppSettings settings = AppSettings.instance;
          settings.b = !settings.b;
          PreferenceHelper.init(AppSettings.context);
          PreferenceHelper.preferences.edit().putBoolean("sortReversePreference", settings.b).commit();
          descendItem.setChecked(AppSettings.instance.b);
          DocumentListActivity.this.sortDocuments(AppSettings.instance.a);
        }

        // SortMenuExpandListener returns false from both callbacks, which stops this item's action
        // view from expanding or collapsing. Returning false also leaves the click reported as not
        // consumed.
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        item.setActionView(new View(DocumentListActivity.this));
        item.setOnActionExpandListener(new SortMenuExpandListener());
        return false;
      }
    });

    popup.show();
  }

  /**
   * Sorts documents in place and persists the choice, then rebuilds the whole list UI from it. The
   * comparator direction comes from b: true gives order -1, otherwise 1.
   */
  public final void sortDocuments(int sortBy) {
    if (documents != null) {
      try {
        Log.d("sortDocument", "sortDocument by: " + IntegerMapper.sortLabel(sortBy));
        int order = AppSettings.instance.b ? -1 : 1;
        AppSettings.instance.a = sortBy;
        // Persisting needs AppSettings.context, which onCreate sets; without it the sort still
        // runs but is not saved.
        if (AppSettings.context != null) {
          PreferenceHelper.init(AppSettings.context);
          String json = (new Gson()).toJson(AppSettings.instance);
          PreferenceHelper.preferences.edit().putString("APP_SETTING_KEY", json).commit();
        }

        // Choice of comparator: 1 name, 2 and 3 both date, 4 last opened, 5 size, 6 extension, and
        // any other number falls back to TitleComparator. Sort errors are printed and the UI is
        // rebuilt anyway.
        if (sortBy == 1) {
          Collections.sort(documents, new NameComparator(order));
        } else if (sortBy != 2 && sortBy != 3) {
          if (sortBy == 5) {
            Collections.sort(documents, new SizeComparator(order));
          } else if (sortBy == 4) {
            Collections.sort(documents, new LastOpenedComparator(order));
          } else if (sortBy == 6) {
            Collections.sort(documents, new ExtensionComparator(order));
          } else {
            Collections.sort(documents, new TitleComparator(order));
          }
        } else {
          Collections.sort(documents, new DateComparator(order));
        }
      } catch (Exception exception) {
        exception.printStackTrace();
      }

      // A fresh adapter and observer are created on every call instead of notifying the old
      // adapter.
      adapter = new DocumentAdapter(documents, new DocumentListListener(this));

      adapter.registerAdapterDataObserver(new DocumentListObserver(this));

      recyclerView.setAdapter(adapter);

      updateEmptyState(adapter);

      // The title shows currentFilter, and the tab bar and action bar are made visible again.
      updateSubtitle(this.currentFilter);
      tabLayout.setVisibility(View.VISIBLE);

      getSupportActionBar().show();

      try {
        // The interstitial is attempted only when the sorted list is empty; a non-empty list does
        // nothing here.
        if (documents != null && documents.size() != 0) {
        } else {
          try {
            InterstitialAds.showInterstitial(this);
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * The count is the current list size: 0 or 1 uses the singular string and 2 or more the plural,
   * e.g. 3 gives "3 files" in white via Html.fromHtml.
   */
  public final void updateSubtitle(String currentFilter) {
    int itemCount = documents.size();

    int resId = itemCount > 1 ? R.string.files : R.string.file;
    String itemCountText = getResources().getString(resId);

    String finalItemCountText = "<font color='#FFFFFF'>" + itemCount + " " + itemCountText + "</font>";
    CharSequence subtitle = Html.fromHtml(finalItemCountText);

    getSupportActionBar().setTitle(currentFilter);
    getSupportActionBar().setSubtitle(subtitle);
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The context is set first so any sortDocuments call can persist settings.
    AppSettings.context = this;
    PreferenceHelper.init(this);
    // With nothing saved, the null JSON makes Gson return null, and the existing
    // AppSettings.instance is kept.
    String jsonData = PreferenceHelper.preferences.getString("APP_SETTING_KEY", null);
    boolean sortReverse = PreferenceManager.getDefaultSharedPreferences(this)
        .getBoolean("sortReversePreference", false);

    boolean scanAtOpen = PreferenceManager.getDefaultSharedPreferences(this)
        .getBoolean("scanAtOpenPreference", false);

    boolean saveLastPosition = PreferenceManager.getDefaultSharedPreferences(this)
        .getBoolean("saveLastPositionPreference", true);

    // dynamic color theme
    String color = PreferenceManager.getDefaultSharedPreferences(this).getString("colorPreference", AppSettings.instance.o);

    String language = PreferenceManager.getDefaultSharedPreferences(this).getString("languagePreference", null);

    AppSettings settings = (new Gson()).fromJson(jsonData, AppSettings.class);
    // Only a restored settings object gets b and o from default preferences; the existing instance
    // keeps its own values.
    if (settings != null) {
      AppSettings.instance = settings;
      settings.b = sortReverse;
      settings.o = color;
    }

    // Every local below aliases the same map p. "ALL" is forced to true, and each other key keeps
    // a stored value or, when absent, takes the named field's value or false. For example, a
    // missing "ODT" entry receives c, while a stored "ODT" false stays false. The key "EPUP" is
    // used exactly as spelled.
    HashMap<String, Boolean> fileTypeCheckMap = AppSettings.instance.p;
    Boolean allChecked = true;
    fileTypeCheckMap.put("ALL", allChecked);

    HashMap<String, Boolean> fileTypeCheckMapOdt = AppSettings.instance.p;
    Boolean odtChecked = (fileTypeCheckMapOdt.get("ODT") == null) ? AppSettings.instance.c : fileTypeCheckMapOdt.get("ODT");
    fileTypeCheckMapOdt.put("ODT", odtChecked);

    HashMap<String, Boolean> fileTypeCheckMapOds = AppSettings.instance.p;
    Boolean odsChecked = (fileTypeCheckMapOds.get("ODS") == null) ? AppSettings.instance.d : fileTypeCheckMapOds.get("ODS");
    fileTypeCheckMapOds.put("ODS", odsChecked);

    HashMap<String, Boolean> fileTypeCheckMapOdp = AppSettings.instance.p;
    Boolean odpChecked = (fileTypeCheckMapOdp.get("ODP") == null) ? AppSettings.instance.e : fileTypeCheckMapOdp.get("ODP");
    fileTypeCheckMapOdp.put("ODP", odpChecked);

    HashMap<String, Boolean> fileTypeCheckMapDoc = AppSettings.instance.p;
    Boolean docChecked = (fileTypeCheckMapDoc.get("DOC") == null) ? AppSettings.instance.g : fileTypeCheckMapDoc.get("DOC");
    fileTypeCheckMapDoc.put("DOC", docChecked);

    HashMap<String, Boolean> fileTypeCheckMapXls = AppSettings.instance.p;
    Boolean xlsChecked = (fileTypeCheckMapXls.get("XLS") == null) ? AppSettings.instance.h : fileTypeCheckMapXls.get("XLS");
    fileTypeCheckMapXls.put("XLS", xlsChecked);

    HashMap<String, Boolean> fileTypeCheckMapPpt = AppSettings.instance.p;
    Boolean pptChecked = (fileTypeCheckMapPpt.get("PPT") == null) ? AppSettings.instance.i : fileTypeCheckMapPpt.get("PPT");
    fileTypeCheckMapPpt.put("PPT", pptChecked);

    HashMap<String, Boolean> fileTypeCheckMapPdf = AppSettings.instance.p;
    Boolean pdfChecked = (fileTypeCheckMapPdf.get("PDF") == null) ? AppSettings.instance.f : fileTypeCheckMapPdf.get("PDF");
    fileTypeCheckMapPdf.put("PDF", pdfChecked);

    HashMap<String, Boolean> fileTypeCheckMapEpub = AppSettings.instance.p;
    Boolean epubChecked = (fileTypeCheckMapEpub.get("EPUP") == null) ? AppSettings.instance.k : fileTypeCheckMapEpub.get("EPUP");
    fileTypeCheckMapEpub.put("EPUP", epubChecked);

    HashMap<String, Boolean> fileTypeCheckMapMobi = AppSettings.instance.p;
    Boolean mobiChecked = (fileTypeCheckMapMobi.get("MOBI") == null) ? AppSettings.instance.l : fileTypeCheckMapMobi.get("MOBI");
    fileTypeCheckMapMobi.put("MOBI", mobiChecked);

    HashMap<String, Boolean> fileTypeCheckMapFb2 = AppSettings.instance.p;
    Boolean fb2Checked = (fileTypeCheckMapFb2.get("FB2") == null) ? false : fileTypeCheckMapFb2.get("FB2");
    fileTypeCheckMapFb2.put("FB2", fb2Checked);

    HashMap<String, Boolean> fileTypeCheckMapDjvu = AppSettings.instance.p;
    Boolean djvuChecked = (fileTypeCheckMapDjvu.get("DJVU") == null) ? false : fileTypeCheckMapDjvu.get("DJVU");
    fileTypeCheckMapDjvu.put("DJVU", djvuChecked);

    HashMap<String, Boolean> fileTypeCheckMapTxt = AppSettings.instance.p;
    Boolean txtChecked = (fileTypeCheckMapTxt.get("TXT") == null) ? AppSettings.instance.j : fileTypeCheckMapTxt.get("TXT");
    fileTypeCheckMapTxt.put("TXT", txtChecked);

    HashMap<String, Boolean> fileTypeCheckMapRtf = AppSettings.instance.p;
    Boolean rtfChecked = (fileTypeCheckMapRtf.get("RTF") == null) ? AppSettings.instance.m : fileTypeCheckMapRtf.get("RTF");
    fileTypeCheckMapRtf.put("RTF", rtfChecked);

    HashMap<String, Boolean> fileTypeCheckMapCsv = AppSettings.instance.p;
    Boolean csvChecked = (fileTypeCheckMapCsv.get("CSV") == null) ? AppSettings.instance.n : fileTypeCheckMapCsv.get("CSV");
    fileTypeCheckMapCsv.put("CSV", csvChecked);

    HashMap<String, Boolean> fileTypeCheckMapJson = AppSettings.instance.p;
    Boolean jsonChecked = (fileTypeCheckMapJson.get("JSON") == null) ? false : fileTypeCheckMapJson.get("JSON");
    fileTypeCheckMapJson.put("JSON", jsonChecked);

    HashMap<String, Boolean> fileTypeCheckMapHtml = AppSettings.instance.p;
    Boolean htmlChecked = (fileTypeCheckMapHtml.get("HTML") == null) ? false : fileTypeCheckMapHtml.get("HTML");
    fileTypeCheckMapHtml.put("HTML", htmlChecked);

    HashMap<String, Boolean> fileTypeCheckMapXml = AppSettings.instance.p;
    Boolean xmlChecked = (fileTypeCheckMapXml.get("XML") == null) ? false : fileTypeCheckMapXml.get("XML");
    fileTypeCheckMapXml.put("XML", xmlChecked);

    HashMap<String, Boolean> fileTypeCheckMapLog = AppSettings.instance.p;
    Boolean logChecked = (fileTypeCheckMapLog.get("LOG") == null) ? false : fileTypeCheckMapLog.get("LOG");
    fileTypeCheckMapLog.put("LOG", logChecked);

    HashMap<String, Boolean> fileTypeCheckMapCbr = AppSettings.instance.p;
    Boolean cbrChecked = (fileTypeCheckMapCbr.get("CBR") == null) ? false : fileTypeCheckMapCbr.get("CBR");
    fileTypeCheckMapCbr.put("CBR", cbrChecked);

    HashMap<String, Boolean> fileTypeCheckMapCbz = AppSettings.instance.p;
    Boolean cbzChecked = (fileTypeCheckMapCbz.get("CBZ") == null) ? false : fileTypeCheckMapCbz.get("CBZ");
    fileTypeCheckMapCbz.put("CBZ", cbzChecked);

    ViewModelProvider viewModelProvider = new ViewModelProvider(this);
    DocumentListViewModel documentListViewModel = viewModelProvider.get(DocumentListViewModel.class);

    // The layout must be set before any findViewById call below.
    setContentView(R.layout.activity_document_list);

    container = findViewById(R.id.container);
    emptyView = findViewById(R.id.emptyPlaceholder);
    recyclerView = findViewById(R.id.list);
    this.tabLayout = findViewById(R.id.tabLayout);
    try {
      // The title stays blank until sortDocuments sets it to the filter label.
      getSupportActionBar().setTitle("");
    } catch (Exception e) {
      e.printStackTrace();
    }

    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        try {
          ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    });

    // The banner and its container start hidden, and nothing in this method shows them.
    // BannerAdListener is registered for load and revenue events and holds both views. Any failure
    // is printed and the screen works without a banner.
    BannerAdListener bannerListener = new BannerAdListener();
    FrameLayout adContainer = findViewById(R.id.banner_ad_view_container);
    try {
      MaxAdView adView = new MaxAdView("YOUR_BANNER_AD_UNIT_ID", adContainer.getContext());
      bannerListener.adView = adView;
      bannerListener.container = adContainer;
      adView.setVisibility(View.GONE);
      bannerListener.container.setVisibility(View.GONE);
      adView.setListener(bannerListener);
      adView.setRevenueListener(bannerListener);
      int width = FrameLayout.LayoutParams.MATCH_PARENT;
      int height = FrameLayout.LayoutParams.MATCH_PARENT;
      int gravity = Gravity.CENTER;
      FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height, gravity);
      adView.setLayoutParams(params);
      adContainer.addView(adView);
      adView.loadAd();
    } catch (Exception e) {
      e.printStackTrace();
    }

    PreferenceHelper.init(this);
    // The flag defaults to true, so only the first launch scans; later launches load instead. Both
    // paths show the loading view and finish by calling setupTabs before selectSavedTab, because
    // the saved index needs the tabs to exist.
    boolean firstTimeOpen = PreferenceHelper.preferences.getBoolean("FIRST_TIME_OPEN", true);
    if (firstTimeOpen) {
      // If the application is opened for the first time, scan for documents.
      runScan(() -> {
        DocumentListActivity.setupTabs(DocumentListActivity.this);
        DocumentListActivity.selectSavedTab(DocumentListActivity.this);
      });
    } else {
      Runnable load = () -> {
        DocumentListActivity.setupTabs(DocumentListActivity.this);
        DocumentListActivity.selectSavedTab(DocumentListActivity.this);
      };
      try {
        runOnUiThread(new ShowLoadingRunnable(this));
      } catch (Exception e) {
        e.printStackTrace();
      }
      new LoadDocumentsTask(this, new LoadFinishedCallback(this, load)).execute();
    }

    swipeRefreshLayout = findViewById(R.id.swipeRefresh);
    this.swipeRefreshLayout.setOnRefreshListener(new RefreshListener(this));

    try {
      Intent intent = getIntent();
      // The shortcut extra is checked before the data Uri, so an intent carrying both is handled
      // as a shortcut.
      if ((intent.getExtras() != null) && intent.getExtras().containsKey("DOCUMENT_ITEM_URL_KEY")) {
        handleShortcutIntent(intent);
      } else if (intent.getData() != null) {
        handleViewIntent(intent);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    PreferenceHelper.init(this);
    // The flag is cleared right after the first scan is started, without waiting for it to finish.
    PreferenceHelper.preferences.edit().putBoolean("FIRST_TIME_OPEN", false).commit();
    boolean intervalElapsed = AdTimePrefs.isIntervalElapsed(this);
    if (intervalElapsed) {
      try {
        // The interstitial is a static field, created once and reused by later instances of this
        // activity; each load here first clears its listener.
        if (InterstitialAds.interstitialAd == null) {
          InterstitialAds.interstitialAd = new MaxInterstitialAd("YOUR_INTERSTITIAL_AD_UNIT_ID", this);
        }

        InterstitialAds.interstitialAd.setListener(null);
        InterstitialAds.interstitialAd.loadAd();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  @Override
  public final boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_main, menu);
    MenuItem searchItem = menu.findItem(R.id.menu_search);
    // This is the only place searchView is assigned, so startScan relies on the menu having been
    // created.
    searchView = (SearchView) searchItem.getActionView();

    if (searchView != null) {
      searchView.setOnQueryTextListener(new DocumentSearchListener(this));
    }

    super.onCreateOptionsMenu(menu);
    return true;
  }

  @Override
  public final boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == R.id.menu_setting) {
      Intent settingsIntent = new Intent(getApplicationContext(), SettingsActivity.class);
      startActivity(settingsIntent);
    } else if (item.getItemId() == R.id.menu_sort_by) {
      // The sort popup is anchored to the search item's view.
      View view = findViewById(R.id.menu_search);
      showSortMenu(view);
    } else if (item.getItemId() == R.id.menu_scan) {
      startScan();
    } else if (item.getItemId() == R.id.menu_more) {
      View anchor = findViewById(R.id.menu_more);
      ToolbarMenuHandler handler = new ToolbarMenuHandler(this, anchor);
      MaterialPopupMenuBuilderKt.popupMenu(new FilePopupMenu(this, handler)).show(this, anchor);
    }

    // Every item also goes to the superclass, and its result is returned.
    return super.onOptionsItemSelected(item);
  }

  /**
   * Leaving the body empty and not calling super means the back button does nothing on this
   * screen.
   */
  @Override
  public final void onBackPressed() {
  }

  @Override
  public final void onPause() {
    super.onPause();
    // Turns off the animation of whatever transition comes next.
    this.overridePendingTransition(0, 0);
  }

  @Override
  public final void onResume() {
    super.onResume();

    try {
      // A pending rescan replaces the usual re-sort, and the flag is cleared once the scan has
      // been started.
      boolean isRescan = AppState.needsRescan;
      if (isRescan) {
        startScan();
        AppState.needsRescan = false;
        return;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    try {
      // Otherwise the stored sort is re-applied, which rebuilds the adapter and title; it does
      // nothing while documents is still null.
      sortDocuments(AppSettings.instance.a);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
