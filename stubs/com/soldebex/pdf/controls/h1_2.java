// Stand-in for the PDF SDK's viewer fragment (outside SDK UI library): a title bar over one document tab.
package com.soldebex.pdf.controls;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import viewer.ViewerSettings;

public class h1_2 extends Fragment {
    /** Holds the floating button the activity adds over the viewer. */
    public interface r_2 {
    }

    public r_2 E0;
    public Toolbar toolbar;
    public boolean fullscreen;
    private e0_2 tab;

    public static h1_2 newInstance(Uri uri, ViewerSettings config, boolean newUi) {
        Bundle args = new Bundle();
        args.putParcelable("extra_file_uri", uri);
        args.putParcelable("extra_config", config);
        args.putBoolean("extra_new_ui", newUi);
        h1_2 fragment = new h1_2();
        fragment.setArguments(args);
        return fragment;
    }

    public ViewerSettings config() {
        return requireArguments().getParcelable("extra_config");
    }

    /** The current tab. */
    public e0_2 l1() {
        return tab;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(requireContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        toolbar = new Toolbar(requireContext());
        toolbar.setTitle(config().title);
        layout.addView(toolbar, new LinearLayout.LayoutParams(-1, -2));
        FrameLayout tabs = new FrameLayout(requireContext());
        tabs.setId(View.generateViewId());
        layout.addView(tabs, new LinearLayout.LayoutParams(-1, 0, 1f));
        tab = new e0_2();
        tab.setArguments(requireArguments());
        getChildFragmentManager().beginTransaction().add(tabs.getId(), tab, "tab").commit();
        return layout;
    }

    /** Hides or shows the title bar and the system bars, when the settings allow fullscreen. */
    public void setFullscreen(boolean on) {
        if (!config().fullscreenEnabled || getActivity() == null) {
            return;
        }
        fullscreen = on;
        toolbar.setVisibility(on ? View.GONE : View.VISIBLE);
        requireActivity().getWindow().getDecorView().setSystemUiVisibility(on
                ? View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                : View.SYSTEM_UI_FLAG_VISIBLE);
    }

    /** Passes the tab's loaded document on to the host activity. */
    void onTabLoaded(String tag) {
        if (getActivity() instanceof x_2) {
            ((x_2) getActivity()).a(tag);
        }
    }
}
