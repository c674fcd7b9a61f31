// Stand-in for the PDF SDK's document tab fragment (outside SDK UI library): one PDFViewCtrl, its document and page indicator.
package com.soldebex.pdf.controls;

import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import app.annotation.viewmodel.DocumentViewModel;
import app.saf.PageUpdate;

import com.soldebex.pdf.PDFDoc;
import com.soldebex.pdf.PDFViewCtrl;
import com.soldebex.pdf.tools.ToolManager;

import viewer.ViewerSettings;

public class e0_2 extends Fragment {
    public PDFViewCtrl K0;
    public PDFDoc M0;
    public DocumentViewModel k2;
    public ToolManager toolManager;
    public TextView pageIndicator;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        k2 = new ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(requireActivity().getApplication()))
                .get(DocumentViewModel.class);
        FrameLayout layout = new FrameLayout(requireContext());
        K0 = new PDFViewCtrl(requireContext(), null);
        layout.addView(K0, new FrameLayout.LayoutParams(-1, -1));
        pageIndicator = new TextView(requireContext());
        pageIndicator.setBackgroundColor(0x99000000);
        pageIndicator.setTextColor(0xFFFFFFFF);
        pageIndicator.setPadding(16, 8, 16, 8);
        pageIndicator.setVisibility(View.GONE);
        layout.addView(pageIndicator, new FrameLayout.LayoutParams(-2, -2, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        toolManager = new ToolManager(K0) {
            @Override
            public void onControlReady() {
                onDocumentLoaded();
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                h1_2 host = (h1_2) getParentFragment();
                host.setFullscreen(!host.fullscreen);
                return true;
            }
        };
        K0.addPageChangeListener(new PDFViewCtrl.PageChangeListener() {
            @Override
            public void onPageChanged(int oldPage, int newPage, PDFViewCtrl.ScrollPhase phase) {
                updatePageIndicator();
                if (k2 != null && k2.documents != null && oldPage != newPage) {
                    k2.documents.setValue(new PageUpdate(newPage));
                }
            }
        });
        return layout;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Opens once the view has its size, so the document is laid out to fit it.
        view.post(this::openDocument);
    }

    public ViewerSettings config() {
        return requireArguments().getParcelable("extra_config");
    }

    public String tag() {
        return String.valueOf(requireArguments().<Uri>getParcelable("extra_file_uri"));
    }

    /** PDFs are opened directly; other types go through the engine's conversion. */
    void openDocument() {
        Uri uri = requireArguments().getParcelable("extra_file_uri");
        if (uri == null || K0 == null) {
            return;
        }
        try {
            if (uri.getPath().toLowerCase().endsWith(".pdf")) {
                M0 = new PDFDoc(uri.getPath());
                K0.setDoc(M0);
            } else {
                K0.openUniversalDocument(uri, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void onDocumentLoaded() {
        M0 = K0.getDoc();
        ViewerSettings config = config();
        if (config.viewModes != null && config.viewModes.length > 0) {
            K0.setPagePresentationMode(PDFViewCtrl.PagePresentationMode.BY_CODE.get(config.viewModes[0]));
        }
        if (config.pageIndicatorShown) {
            pageIndicator.setVisibility(View.VISIBLE);
        }
        updatePageIndicator();
        ((h1_2) getParentFragment()).onTabLoaded(tag());
    }

    void updatePageIndicator() {
        pageIndicator.setText(K0.getCurrentPage() + "/" + K0.getPageCount());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        K0.destroy();
    }
}
