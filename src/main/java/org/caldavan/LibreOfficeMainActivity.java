package org.caldavan;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import base.BaseActivity;

import java.io.File;

import libreoffice.reader.odt.document.reader.odt.file.reader.R;

import lo.kit.Document;

import org.mozilla.gecko.gfx.LayerView;
import org.sollerix.EditODTDocumentActivity;

import app.gesture.LayerClient;
import app.recent.RecentDocument;
import app.ui2.AutoHideToolbarRunnable;
import app.ui2.ErrorDialogRunnable;
import app.ui2.FontPanelController;
import app.ui2.FontPickerSetup;
import app.ui2.LibreOfficeDialogHost;
import app.ui2.LockDrawerClosedRunnable;
import app.ui2.PasswordDialogFragment;

/**
 * The in-app viewer for the office types that the PDF viewer does not take. A loader thread reads
 * the file through the office engine; each part (page, sheet or slide) is drawn into the
 * LayerView, and the parts are listed in the drawer.
 */
public class LibreOfficeMainActivity extends BaseActivity {
    /**
     * The loader thread waits on monitor while the password dialog is up.
     */
    public static final class PasswordRequest {
        public final Object monitor = new Object();
    }

    public DrawerLayout drawerLayout;
    public View drawerView;
    public String password;
    public final PasswordRequest passwordRequest = new PasswordRequest();
    public boolean toolbarHidden;
    public LayerView layerView;
    public LayerClient layerClient;
    public FontPanelController fontPanel;
    public ArrayAdapter<String> partsAdapter;
    public AutoHideToolbarRunnable autoHide;
    public File file;
    public Document document;
    public int part;
    public Thread loader;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_office_main);
        file = new File(getIntent().getData().getPath());
        RecentDocument doc = RecentDocument.cachedInstance;
        setTitle(doc != null && file.getPath().equals(doc.path) ? doc.name : file.getName());

        drawerLayout = findViewById(R.id.drawer_layout);
        drawerView = findViewById(R.id.parts_drawer);
        partsAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ((ListView) drawerView).setAdapter(partsAdapter);
        ((ListView) drawerView).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showPart(position);
                drawerLayout.closeDrawer(drawerView);
            }
        });
        layerView = findViewById(R.id.layer_view);
        layerClient = new LayerClient(this, layerView);
        layerView.setLayerClient(layerClient);
        fontPanel = new FontPanelController(this);
        new FontPickerSetup(fontPanel).run();
        ((EditText) findViewById(R.id.search_string)).setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                search(view.getText().toString());
                return true;
            }
        });
        autoHide = new AutoHideToolbarRunnable(this);
        showToolbar();
        // A password dialog restored after a turn of the phone answers no loader: this activity's
        // loader asks again.
        Fragment restored = getSupportFragmentManager().findFragmentByTag("PasswordDialogFragment");
        if (restored != null) {
            getSupportFragmentManager().beginTransaction().remove(restored).commitNow();
        }

        loader = new Thread(new Runnable() {
            @Override
            public void run() {
                loadDocument();
            }
        }, "DocumentLoader");
        loader.start();
    }

    /**
     * A loader still waiting for a password ends with the activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        loader.interrupt();
    }

    /**
     * Runs on the loader thread. A document that needs a password waits for the dialog's answer:
     * cancel closes the viewer, a wrong password ends in the error dialog as any other failure.
     */
    public final void loadDocument() {
        String given = null;
        while (true) {
            try {
                final Document loaded = Document.load(file, given);
                final Bitmap[] first = loaded.paintPart(0, getPageWidth(), getTextSize());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showDocument(loaded, first);
                    }
                });
                return;
            } catch (Document.PasswordException e) {
                if (e.wrong) {
                    runOnUiThread(new ErrorDialogRunnable(new LibreOfficeDialogHost(this), getString(R.string.password_not_correct)));
                    return;
                }
                synchronized (passwordRequest.monitor) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            PasswordDialogFragment dialog = new PasswordDialogFragment();
                            dialog.activity = LibreOfficeMainActivity.this;
                            dialog.show(getSupportFragmentManager(), null);
                        }
                    });
                    try {
                        passwordRequest.monitor.wait();
                    } catch (InterruptedException interrupted) {
                        return;
                    }
                }
                if (password == null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    });
                    return;
                }
                given = password;
            } catch (Exception e) {
                e.printStackTrace();
                String message = getString(R.string.office_open_error) + (e.getMessage() != null ? ": " + e.getMessage() : "");
                runOnUiThread(new ErrorDialogRunnable(new LibreOfficeDialogHost(this), message));
                return;
            }
        }
    }

    public final int getPageWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    public final float getTextSize() {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
    }

    /**
     * A document of one part has nothing to choose in the drawer, which is locked closed then.
     */
    public final void showDocument(Document loaded, Bitmap[] first) {
        document = loaded;
        partsAdapter.addAll(loaded.partNames);
        if (loaded.getParts() < 2) {
            new LockDrawerClosedRunnable(this).run();
        }
        showPart(0, first, 0f);
        invalidateOptionsMenu();
    }

    public final void showPart(int index) {
        showPart(index, document.paintPart(index, getPageWidth(), getTextSize()), 0f);
    }

    /**
     * Shows the part's images scrolled down to y.
     */
    public final void showPart(int index, Bitmap[] bitmaps, float y) {
        part = index;
        layerClient.setBitmaps(bitmaps, y);
        getSupportActionBar().setSubtitle(document.partNames.get(index));
    }

    /**
     * Shows the next part (after the current one, wrapping round) whose text holds the query, with
     * the line of its first match at the top of the view.
     */
    public final void search(String query) {
        if (document == null || query.isEmpty()) {
            return;
        }
        for (int i = 1; i <= document.getParts(); i++) {
            int index = (part + i) % document.getParts();
            int found = document.partTexts.get(index).toLowerCase().indexOf(query.toLowerCase());
            if (found >= 0) {
                showPart(index, document.paintPart(index, getPageWidth(), getTextSize()), document.lineTop(index, found, getPageWidth(), getTextSize()));
                return;
            }
        }
        Toast.makeText(this, R.string.office_not_found, Toast.LENGTH_SHORT).show();
    }

    public static void hideToolbar(LibreOfficeMainActivity activity) {
        activity.getSupportActionBar().hide();
        activity.toolbarHidden = true;
    }

    /**
     * Shows the toolbar; it hides again after a while unless a bottom panel is open then.
     */
    public final void showToolbar() {
        getSupportActionBar().show();
        toolbarHidden = false;
        layerView.removeCallbacks(autoHide);
        layerView.postDelayed(autoHide, 3000L);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.office_menu, menu);
        RecentDocument doc = RecentDocument.cachedInstance;
        menu.findItem(R.id.action_office_edit).setVisible(doc != null && file.getPath().equals(doc.path) && doc.isOpenDocumentText());
        menu.findItem(R.id.action_office_parts).setVisible(document != null && document.getParts() > 1);
        return true;
    }

    /**
     * Search and format each open or close their panel; edit hands an OpenDocument text to the
     * editor, which reads the RecentDocument.cachedInstance the list set for this file.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_office_search) {
            View search = findViewById(R.id.search_toolbar);
            search.setVisibility(search.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        } else if (id == R.id.action_office_format) {
            int visibility = findViewById(R.id.toolbar_bottom).getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
            findViewById(R.id.toolbar_bottom).setVisibility(visibility);
            findViewById(R.id.toolbar_color_picker).setVisibility(visibility);
            findViewById(R.id.toolbar_back_color_picker).setVisibility(visibility);
            fontPanel.bottomToolbarSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
            fontPanel.fontColorSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
            fontPanel.backColorSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
        } else if (id == R.id.action_office_parts) {
            drawerLayout.openDrawer(drawerView);
        } else if (id == R.id.action_office_edit) {
            startActivity(new Intent(this, EditODTDocumentActivity.class));
            finish();
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
