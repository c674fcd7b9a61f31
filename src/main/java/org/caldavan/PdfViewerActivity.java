/*
 * Hosts a read-only PDF viewer for the document held in RecentDocument.cachedInstance. launch
 * builds a ViewerSettings with most tools hidden and starts this activity with the file URI;
 * onCreate keeps the screen on, stores a page count of 1 and shows an interstitial ad. Once the
 * viewer reports the document loaded, the real page count is saved, page and conversion listeners
 * are attached, the saved page is restored, and an edit button is added for OpenDocument text.
 * Each step sits in its own try block, so one failure does not stop the rest.
 */
package org.caldavan;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.soldebex.pdf.controls.ViewerHostActivity;
import com.soldebex.pdf.tools.R;

import java.io.File;

import org.sollerix.EditODTDocumentActivity;

import viewer.ViewerSettings;

import app.ads.InterstitialAds;
import app.audio.IntegerMapper;
import app.log.SpecialEffectsUtils;
import app.recent.RecentDocument;
import app.ui2.DocumentLoadedListener;
import app.ui2.FabViewHolder;
import app.ui2.PageChangeObserver;

public class PdfViewerActivity extends ViewerHostActivity
{

    public static void launch(final Context context, final File file) {
        final Uri fileUri = Uri.fromFile(file);
        // The title starts as a generic resource string and is replaced by the cached document's
        // name; if no document is cached, the failed lookup is caught and the generic title stays.
        String name = context.getResources().getString(R.string.document);
        try {
            name = RecentDocument.cachedInstance.name;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        final ViewerSettings config = new ViewerSettings();
        config.multiTabEnabled = false;
        config.fullscreenEnabled = true;
        config.annotationToolbarShown = false;
        config.editingEnabled = false;
        config.quickMenuEnabled = false;
        config.searchShown = false;
        config.shareShown = false;
        config.thumbnailsShown = false;
        config.bookmarksShown = false;
        config.printShown = false;
        config.pageIndicatorShown = true;
        config.openFileShown = false;
        config.settingsShown = false;
        // the title is the part of the name before the first ':'
        try {
            // Example: "Notes:draft" becomes "Notes". A name that is only ':' splits into an empty
            // array, so the index fails, the error is caught, and the name is kept as it was.
            if (name != null && name.contains(":")) {
                name = name.split(":")[0];
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        config.title = name;
        // Tool and view-mode codes are converted through the mapper helpers before they go into
        // the settings.
        final int[] hiddenTools = { 4 };
        config.hiddenTools = new int[hiddenTools.length];

        for (int i = 0; i < hiddenTools.length; ++i) {
            config.hiddenTools[i] = IntegerMapper.map(hiddenTools[i]);
        }
        final int[] viewModes = { 1, 2 };
        config.viewModes = new int[viewModes.length];
        for (int j = 0; j < viewModes.length; ++j) {
            config.viewModes[j] = SpecialEffectsUtils.toPagePresentationMode(viewModes[j]);
        }
        // readOnly is not assigned in this method, so this branch follows whatever value
        // ViewerSettings starts with.
        if (config.readOnly) {
            config.saveShown = false;
            config.undoShown = false;
        }
        // editingEnabled was set to false above, so this branch always runs and hides every
        // editing tool.
        if (!config.editingEnabled) {
            config.editPagesShown = false;
            config.cropShown = false;
            config.formsShown = false;
            config.annotationToolbarShown = false;
            config.stampsShown = false;
            config.signaturesShown = false;
            config.textEditShown = false;
        }
        final Intent intent = new Intent(context, PdfViewerActivity.class);
        intent.putExtra("extra_file_uri", fileUri);
        intent.putExtra("extra_config", config);
        intent.putExtra("extra_new_ui", true);
        context.startActivity(intent);
    }

    /**
     * Adds the button only for OpenDocument text; if no document is cached this throws, and
     * onDocumentLoaded catches it.
     */
    public final void addEditButton() {
        if (!RecentDocument.cachedInstance.isOpenDocumentText()) {
            return;
        }
        // The first child of the content view is cast to ConstraintLayout, so a different root
        // layout throws ClassCastException.
        final ViewGroup viewGroup = (ConstraintLayout) ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0);
        final FloatingActionButton editButton = new FloatingActionButton(this, null);
        final Display defaultDisplay = ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        final Point size = new Point();
        defaultDisplay.getSize(size);
        final Point realSize = new Point();
        defaultDisplay.getRealSize(realSize);
        // size of the navigation bar, if any
        Point navigationBar = null;
        // Compares the usable and real display sizes to find a navigation bar. Example: usable
        // 1080x2160 and real 1080x2280 give a bottom bar of 120 pixels.
        if (size.x < realSize.x) {
            // A side navigation bar takes nothing off the bottom, so the offset is 0.
            navigationBar = new Point(realSize.x - size.x, 0);
        }
        else if (size.y < realSize.y) {
            navigationBar = new Point(size.x, realSize.y - size.y);
        }
        else {
            navigationBar = new Point();
        }
        final ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        params.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        // densityDpi / 160 is integer division, so the scale rounds down: 480 dpi gives 3, a 150
        // pixel margin plus the bar, while 240 dpi gives 1, not 1.5.
        params.bottomMargin = navigationBar.y + this.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT * 50;
        params.rightMargin = this.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT * 10;
        editButton.setLayoutParams(params);
        editButton.setImageResource(libreoffice.reader.odt.document.reader.odt.file.reader.R.drawable.ic_edit_white);
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Opens the editor for OpenDocument text, then always finishes this viewer, even
                // if starting the editor failed.
                try {
                    if (RecentDocument.cachedInstance.isOpenDocumentText()) {
                        PdfViewerActivity.this.startActivity(new Intent(PdfViewerActivity.this, EditODTDocumentActivity.class));
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                PdfViewerActivity.this.finish();
            }
        });
        if (viewGroup != null) {
            viewGroup.addView(editButton);
        }
        try {
            // Hands the button to the viewer fragment through FabViewHolder.
            viewerFragment.floatingButton = new FabViewHolder(editButton);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public final void onDocumentLoaded(final String tag) {
        try {
            if (this.viewerFragment != null) {
                // Replaces the placeholder count of 1 stored in onCreate with the real page count
                // and saves it to the recent-documents cache.
                final int pageCount = this.viewerFragment.currentTab().pdfViewCtrl.getPageCount();
                Log.d("getPageCount", "getPageCount: " + pageCount);
                final RecentDocument cachedInstance = RecentDocument.cachedInstance;
                if (cachedInstance != null) {
                    cachedInstance.count = pageCount;
                    RecentDocument.addToCache(PdfViewerActivity.this, cachedInstance);
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            if (this.viewerFragment != null) {
                try {
                    // Registers the observer with this activity as its lifecycle owner.
                    this.viewerFragment.currentTab().viewModel.documents.observe(this, new PageChangeObserver(this));
                }
                catch (Exception ex2) {
                    ex2.printStackTrace();
                }
            }
            if (this.viewerFragment != null) {
                try {
                    this.viewerFragment.currentTab().pdfViewCtrl.addConversionListener(new DocumentLoadedListener(PdfViewerActivity.this));
                }
                catch (Exception ex2) {
                    ex2.printStackTrace();
                }
            }
        }
        catch (Exception ex2) {
            ex2.printStackTrace();
        }
        try {
            if (this.viewerFragment != null) {
                final RecentDocument cachedInstance = RecentDocument.cachedInstance;
                if (cachedInstance != null) {
                    // Returns to the page saved by PageChangeObserver.
                    this.viewerFragment.currentTab().pdfViewCtrl.turnPage(0, cachedInstance.page, false);
                }
            }
        }
        catch (Exception ex3) {
            ex3.printStackTrace();
        }
        try {
            this.addEditButton();
        }
        catch (Exception ex2) {
            ex2.printStackTrace();
        }
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        try {
            // Keeps the display awake while viewing.
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        // Stores a count of 1 until onDocumentLoaded writes the real page count.
        final RecentDocument cachedInstance = RecentDocument.cachedInstance;
        if (cachedInstance != null) {
            cachedInstance.count = 1;
            RecentDocument.addToCache(PdfViewerActivity.this, cachedInstance);
        }
        try {
            // Ad failures are only printed, so the viewer still opens.
            InterstitialAds.showInterstitial(this);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
