// Stand-in for the PDF SDK's viewer fragment (outside SDK UI library): a title bar over one document tab.
package com.soldebex.pdf.controls;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import app.listeners.HideAnimationListener;
import app.listeners.SliderAnimationListener;

import viewer.ViewerSettings;

public class ViewerFragment extends Fragment implements DocumentTabFragment.HostCallbacks {
    /** Holds the floating button the activity adds over the viewer. */
    public interface FloatingButtonHolder {
    }

    public FloatingButtonHolder floatingButton;
    public Toolbar toolbar;
    public boolean fullscreen;
    private DocumentTabFragment tab;

    public static ViewerFragment newInstance(Uri uri, ViewerSettings config, boolean newUi) {
        Bundle args = new Bundle();
        args.putParcelable("extra_file_uri", uri);
        args.putParcelable("extra_config", config);
        args.putBoolean("extra_new_ui", newUi);
        ViewerFragment fragment = new ViewerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public ViewerSettings config() {
        return requireArguments().getParcelable("extra_config");
    }

    /** The current tab. */
    public DocumentTabFragment currentTab() {
        return tab;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(requireContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        toolbar = new Toolbar(requireContext());
        toolbar.setTitle(config().title);
        layout.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        FrameLayout tabs = new FrameLayout(requireContext());
        tabs.setId(View.generateViewId());
        layout.addView(tabs, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        tab = new DocumentTabFragment();
        tab.setArguments(requireArguments());
        getChildFragmentManager().beginTransaction().add(tabs.getId(), tab, "tab").commit();
        slider = new ThumbnailSlider(requireContext());
        slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && tab.pdfViewCtrl != null) {
                    tab.pdfViewCtrl.turnPage(0, progress + 1, false);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        layout.addView(slider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return layout;
    }

    /** Hides or shows the title bar and the system bars, when the settings allow fullscreen. */
    public void setFullscreen(boolean on) {
        if (!config().fullscreenEnabled || getActivity() == null) {
            return;
        }
        fullscreen = on;
        toolbar.setVisibility(on ? View.GONE : View.VISIBLE);
        // The page slider slides out below and back in with the bars.
        Animation slide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, on ? 0 : 1, Animation.RELATIVE_TO_SELF, on ? 1 : 0);
        slide.setDuration(250);
        slide.setAnimationListener(on ? new HideAnimationListener(slider) : new SliderAnimationListener(slider));
        slider.startAnimation(slide);
        requireActivity().getWindow().getDecorView().setSystemUiVisibility(on
                ? View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                : View.SYSTEM_UI_FLAG_VISIBLE);
    }

    /** Passes the tab's loaded document on to the host activity. */
    void onTabLoaded(String tag) {
        pageInfo.pageCount = tab.pdfViewCtrl.getPageCount();
        slider.setMax(Math.max(pageInfo.pageCount - 1, 0));
        if (getActivity() instanceof ViewerHostActivity) {
            ((ViewerHostActivity) getActivity()).onDocumentLoaded(tag);
        }
    }

    // Parts the viewer's listeners (app.listeners) call.
    public ThumbnailSlider slider;
    /** Set while the bars are kept as they are (a dialog is up). */
    public boolean keepBars;
    public final PageInfo pageInfo = new PageInfo();
    private final Runnable hideBars = new Runnable() {
        @Override
        public void run() {
            setFullscreen(true);
        }
    };

    /** Page count of the current tab, for the options dialog. */
    public static final class PageInfo {
        public int pageCount;
    }

    /** Hides the bars a while after a menu closed. */
    public void hideBarsLater() {
        toolbar.removeCallbacks(hideBars);
        toolbar.postDelayed(hideBars, 3000);
    }

    /** Keeps the bars while a menu is open. */
    public void cancelHidingBars() {
        toolbar.removeCallbacks(hideBars);
    }

    public void showDialog(DialogFragment dialog) {
        dialog.show(getChildFragmentManager(), dialog.getClass().getSimpleName());
    }

    /** Searches in the given direction; 1 when the tab's own search goes on. */
    public int findText(boolean forward) {
        return 1;
    }
}
