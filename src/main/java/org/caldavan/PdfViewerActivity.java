package org.caldavan;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.soldebex.pdf.controls.x_2;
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

public class PdfViewerActivity extends x_2
{

    /**
     * Opens the file in a view-only configuration with most tools, menus and editing features
     * switched off.
     */
    public static void launch(final Context context, final File file) {
        final Uri fileUri = Uri.fromFile(file);
        String name = context.getResources().getString(R.string.document);
        try {
            // If there is no cached recent document, the exception leaves the default name in
            // place.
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
            if (name != null && name.contains(":")) {
                // For example, "a:b:c" becomes "a".
                name = name.split(":")[0];
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        config.title = name;
        final int[] array = { 4 };
        config.hiddenTools = new int[array.length];

        for (int i = 0; i < array.length; ++i) {
            config.hiddenTools[i] = IntegerMapper.map(array[i]);
        }
        final int[] array2 = { 1, 2 };
        config.viewModes = new int[array2.length];
        for (int j = 0; j < array2.length; ++j) {
            config.viewModes[j] = SpecialEffectsUtils.toPagePresentationMode(array2[j]);
        }
        if (config.readOnly) {
            config.saveShown = false;
            config.undoShown = false;
        }
        // editingEnabled is set to false above, so this block always runs.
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

    public final void addEditButton() {
        // The edit button is only added for OpenDocument text files.
        if (!RecentDocument.cachedInstance.isOpenDocumentText()) {
            return;
        }
        // This assumes the content root's first child is a ConstraintLayout; otherwise the cast
        // throws, and the caller catches it.
        final ViewGroup viewGroup = (ConstraintLayout) ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0);
        final FloatingActionButton click = new FloatingActionButton(this, null);
        // The difference between the usable display size and the real display size gives the
        // navigation bar size.
        final Display defaultDisplay = ((WindowManager) this.getSystemService("window")).getDefaultDisplay();
        final Point point = new Point();
        defaultDisplay.getSize(point);
        final Display defaultDisplay2 = ((WindowManager) this.getSystemService("window")).getDefaultDisplay();
        final Point point2 = new Point();
        defaultDisplay2.getRealSize(point2);
        // size of the navigation bar, if any
        Point y = null;
        if (point.x < point2.x) {
            // A side navigation bar takes nothing off the bottom, so the offset is 0.
            y = new Point(point2.x - point.x, 0);
        }
        else if (point.y < point2.y) {
            // A bottom navigation bar: y holds the height difference.
            y = new Point(point.x, point2.y - point.y);
        }
        else {
            // No navigation bar, so the offset is 0.
            y = new Point();
        }
        final int y2 = y.y;
        // -2 means wrap_content for both width and height.
        final ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(-2, -2);
        params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        params.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        // densityDpi/160 uses integer division. For example, at 480 dpi the 50 dp offset becomes 3
        // × 50 = 150 px.
        params.bottomMargin = y2 + this.getResources().getDisplayMetrics().densityDpi / 160 * 50;
        params.rightMargin = this.getResources().getDisplayMetrics().densityDpi / 160 * 10;
        click.setLayoutParams(params);
        click.setImageResource(libreoffice.reader.odt.document.reader.odt.file.reader.R.drawable.ic_edit_white);
        click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                try {
                    if (RecentDocument.cachedInstance.isOpenDocumentText()) {
                        PdfViewerActivity.this.startActivity(new Intent(PdfViewerActivity.this, EditODTDocumentActivity.class));
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                // The viewer closes after a tap even if the editor was not started.
                PdfViewerActivity.this.finish();
            }
        });
        if (viewGroup != null) {
            viewGroup.addView(click);
        }
        try {
            w.E0 = new FabViewHolder(click);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public final void a(final String s) {
        try {
            if (this.w != null) {
                final int pageCount = this.w.l1().K0.getPageCount();
                Log.d("getPageCount", "getPageCount: " + pageCount);
                final RecentDocument cachedInstance = RecentDocument.cachedInstance;
                if (cachedInstance != null) {
                    // Replaces the placeholder count of 1 set in onCreate with the real page
                    // count, then re-saves the entry.
                    cachedInstance.count = pageCount;
                    RecentDocument.addToCache(PdfViewerActivity.this, cachedInstance);
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            if (this.w != null) {
                try {
                    this.w.l1().k2.documents.observe(this, new PageChangeObserver(this));
                }
                catch (Exception ex2) {
                    ex2.printStackTrace();
                }
            }
            if (this.w != null) {
                try {
                    this.w.l1().K0.addConversionListener(new DocumentLoadedListener(PdfViewerActivity.this));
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
            if (this.w != null) {
                final RecentDocument cachedInstance = RecentDocument.cachedInstance;
                if (cachedInstance != null) {
                    // Returns to the page saved by PageChangeObserver.
                    final int page = cachedInstance.page;
                    this.w.l1().K0.turnPage(0, page, false);
                }
            }
        }
        catch (Exception ex3) {
                try {
                        ex3.printStackTrace();
                }
                catch (Exception ex2) {
                        ex2.printStackTrace();
                }
        }
        try {
            // Added last, after the document-related calls.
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
            // 128 is FLAG_KEEP_SCREEN_ON, which keeps the display awake while viewing.
            this.getWindow().addFlags(128);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        final RecentDocument cachedInstance = RecentDocument.cachedInstance;
        if (cachedInstance != null) {
            // A count of 1 is stored until the document reports its real page count.
            cachedInstance.count = 1;
            RecentDocument.addToCache(PdfViewerActivity.this, cachedInstance);
        }
        try {
            InterstitialAds.showInterstitial(this);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
