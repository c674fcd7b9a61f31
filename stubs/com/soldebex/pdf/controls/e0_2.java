// Stand-in for the PDF SDK's document tab fragment (outside SDK UI library): one PDFViewCtrl, its document and page indicator.
package com.soldebex.pdf.controls;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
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
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import app.annotation.DocumentCopyTask;
import app.annotation.ToastHelper;
import app.annotation.viewmodel.DocumentViewModel;
import app.listeners.FileSavedConsumer;
import app.listeners.SaveErrorToaster;
import app.saf.PageUpdate;

import com.soldebex.pdf.PDFDoc;
import com.soldebex.pdf.PDFViewCtrl;
import com.soldebex.pdf.tools.R;
import com.soldebex.pdf.tools.ToolManager;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;

import viewer.ViewerSettings;

public class e0_2 extends Fragment {
    public PDFViewCtrl K0;
    public PDFDoc M0;
    public DocumentViewModel k2;
    public ToolManager toolManager;
    public TextView pageIndicator;
    /** Says, in place of the page, that the document could not be opened. */
    public TextView errorMessage;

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
        errorMessage = new TextView(requireContext());
        errorMessage.setPadding(32, 32, 32, 32);
        errorMessage.setVisibility(View.GONE);
        layout.addView(errorMessage, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
        toolManager = new ToolManager(K0) {
            @Override
            public void onSetDoc() {
                // runs after the first layout of a newly set document, outside that layout pass
                K0.post(e0_2.this::onDocumentLoaded);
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
                ((h1_2) getParentFragment()).slider.setProgress(newPage - 1);
                if (k2 != null && k2.documents != null && (k2.documents.getValue() == null || k2.documents.getValue().page != newPage)) {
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
                K0.addConversionListener(new PDFViewCtrl.ConversionListener() {
                    @Override
                    public void onConversionStatus(PDFViewCtrl.RenderStatus status, int total) {
                        if (status == PDFViewCtrl.RenderStatus.FAILED) {
                            showOpenError();
                        }
                    }
                });
                K0.openUniversalDocument(uri, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            showOpenError();
        }
    }

    void showOpenError() {
        Uri uri = requireArguments().getParcelable("extra_file_uri");
        errorMessage.setText(getString(R.string.document_open_error_message, uri.getLastPathSegment()));
        errorMessage.setVisibility(View.VISIBLE);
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
        K0.destroyView();
    }

    // Save state and helpers the viewer parts (app.listeners) use.
    /** Host callbacks of the tab. */
    public interface l0_2 {
    }

    /** The tab's search listener. */
    public class g {
        public final e0_2 fragment = e0_2.this;
    }

    public l0_2 E1;
    public FindTextOverlay f0_3;
    /** Close state of the tab's dialogs (5 cancelled, 9 kept). */
    public int V0;
    /** The running save. */
    public Disposable d2;
    /** The document's uri. */
    public String l0;
    /** Set when the document has changes not yet written back. */
    public boolean W0;
    /** Set once the last save is done, and once it wrote to the uri. */
    public boolean f1;
    public boolean g1;
    /** Size of the document when opened, and the local copy that edits go to. */
    public long e1;
    public File c1;
    /** Name of the exported copy. */
    public String b2;

    public Context a0() {
        return getContext();
    }

    public FragmentActivity c0() {
        return getActivity();
    }

    /** Ends the running save. */
    public void g1() {
        if (d2 != null) {
            d2.dispose();
        }
    }

    /** True when the document came from a content uri rather than a file. */
    public boolean Q1() {
        return l0 != null && ContentResolver.SCHEME_CONTENT.equals(Uri.parse(l0).getScheme());
    }

    public Uri u1() {
        return l0 == null ? null : Uri.parse(l0);
    }

    public File t1() {
        Uri uri = u1();
        return uri == null || uri.getPath() == null ? null : new File(uri.getPath());
    }

    /** True while the tab is in a mode of its own (reflow, editing), which keeps the bars as they are. */
    public boolean O1() {
        return false;
    }

    /** Stops rendering and tools before a copy is written. */
    public void E2(boolean closeTools, boolean stopRendering, boolean commit, boolean reopen) {
        if (stopRendering && K0 != null) {
            K0.cancelRendering();
        }
    }

    /** Writes a copy of the document next to it (mode 2 flattens), then opens the copy. */
    public void I1(File file, Uri uri, String suffix, int mode, Object extra) {
        String name = file != null ? file.getName() : (uri != null ? uri.getLastPathSegment() : "document.pdf");
        b2 = name;
        File folder = file != null ? file.getParentFile() : requireContext().getFilesDir();
        String title = name.replaceFirst("(?i)\\.pdf$", "") + "-" + suffix + ".pdf";
        ProgressDialog dialog = new ProgressDialog(requireActivity());
        dialog.show();
        d2 = Single.create(new DocumentCopyTask(mode, requireActivity(), M0, folder.getAbsolutePath(), title))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.from(ContextCompat.getMainExecutor(requireContext())))
                .subscribe(new FileSavedConsumer(this, dialog, file, null, requireActivity()), new SaveErrorToaster(requireActivity()));
    }

    /** Opens the file in the viewer. */
    public void m2(File file) {
        n2(Uri.fromFile(file));
    }

    public void n2(Uri uri) {
        startActivity(new Intent(requireActivity(), requireActivity().getClass())
                .putExtra("extra_file_uri", uri).putExtra("extra_config", config()));
    }

    /** Tells the user the changes could not be written back. */
    public void y2() {
        ToastHelper.showToast(R.string.document_save_error_toast_message, getActivity());
    }

    /** Opens the options of the document with this key. */
    public void h1(String key) {
    }
}
