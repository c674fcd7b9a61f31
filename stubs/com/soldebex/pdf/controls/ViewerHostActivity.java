// Stand-in for the PDF SDK's viewer host activity (outside SDK UI library): shows the file from the intent extras in one tab.
package com.soldebex.pdf.controls;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import viewer.ViewerSettings;

public class ViewerHostActivity extends AppCompatActivity {
    /** The viewer fragment. */
    public ViewerFragment viewerFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri uri = intent.getParcelableExtra("extra_file_uri");
        ViewerSettings config = intent.getParcelableExtra("extra_config");
        boolean newUi = intent.getBooleanExtra("extra_new_ui", false);
        // The content view's first child is a ConstraintLayout; the viewer fills it.
        ConstraintLayout root = new ConstraintLayout(this);
        FrameLayout container = new FrameLayout(this);
        container.setId(View.generateViewId());
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ConstraintLayout.LayoutParams.MATCH_CONSTRAINT);
        params.topToTop = params.bottomToBottom = params.leftToLeft = params.rightToRight =
                ConstraintLayout.LayoutParams.PARENT_ID;
        root.addView(container, params);
        setContentView(root);
        viewerFragment = (ViewerFragment) getSupportFragmentManager().findFragmentByTag("viewer");
        if (viewerFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(viewerFragment).commitNow();
        }
        viewerFragment = ViewerFragment.newInstance(uri, config != null ? config : new ViewerSettings(), newUi);
        getSupportFragmentManager().beginTransaction().add(container.getId(), viewerFragment, "viewer").commitNow();
    }

    /** Called when the document of the tab with this tag has loaded. */
    public void onDocumentLoaded(String tag) {
    }

    @Override
    public void onBackPressed() {
        if (viewerFragment != null && viewerFragment.fullscreen) {
            viewerFragment.setFullscreen(false);
            return;
        }
        super.onBackPressed();
    }
}
