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

public class x_2 extends AppCompatActivity {
    /** The viewer fragment. */
    public h1_2 w;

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
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(0, 0);
        params.topToTop = params.bottomToBottom = params.leftToLeft = params.rightToRight =
                ConstraintLayout.LayoutParams.PARENT_ID;
        root.addView(container, params);
        setContentView(root);
        w = (h1_2) getSupportFragmentManager().findFragmentByTag("viewer");
        if (w != null) {
            getSupportFragmentManager().beginTransaction().remove(w).commitNow();
        }
        w = h1_2.newInstance(uri, config != null ? config : new ViewerSettings(), newUi);
        getSupportFragmentManager().beginTransaction().add(container.getId(), w, "viewer").commitNow();
    }

    /** Called when the document of the tab with this tag has loaded. */
    public void a(String tag) {
    }

    @Override
    public void onBackPressed() {
        if (w != null && w.fullscreen) {
            w.setFullscreen(false);
            return;
        }
        super.onBackPressed();
    }
}
