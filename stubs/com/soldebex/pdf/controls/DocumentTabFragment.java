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

public class DocumentTabFragment extends Fragment {
    public PDFViewCtrl pdfViewCtrl;
    public PDFDoc pdfDoc;
    public DocumentViewModel viewModel;
    public ToolManager toolManager;
    public TextView pageIndicator;
    /** Says, in place of the page, that the document could not be opened. */
    public TextView errorMessage;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        viewModel = new ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(requireActivity().getApplication()))
                .get(DocumentViewModel.class);
        FrameLayout layout = new FrameLayout(requireContext());
        pdfViewCtrl = new PDFViewCtrl(requireContext(), null);
        layout.addView(pdfViewCtrl, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        pageIndicator = new TextView(requireContext());
        pageIndicator.setBackgroundColor(0x99000000);
        pageIndicator.setTextColor(0xFFFFFFFF);
        pageIndicator.setPadding(16, 8, 16, 8);
        pageIndicator.setVisibility(View.GONE);
        layout.addView(pageIndicator, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        errorMessage = new TextView(requireContext());
        errorMessage.setPadding(32, 32, 32, 32);
        errorMessage.setVisibility(View.GONE);
        layout.addView(errorMessage, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        toolManager = new ToolManager(pdfViewCtrl) {
            @Override
            public void onSetDoc() {
                // runs after the first layout of a newly set document, outside that layout pass
                pdfViewCtrl.post(DocumentTabFragment.this::onDocumentLoaded);
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                ViewerFragment host = (ViewerFragment) getParentFragment();
                host.setFullscreen(!host.fullscreen);
                return true;
            }
        };
        pdfViewCtrl.addPageChangeListener(new PDFViewCtrl.PageChangeListener() {
            @Override
            public void onPageChanged(int oldPage, int newPage, PDFViewCtrl.ScrollPhase phase) {
                updatePageIndicator();
                ((ViewerFragment) getParentFragment()).slider.setProgress(newPage - 1);
                if (viewModel != null && viewModel.documents != null && (viewModel.documents.getValue() == null || viewModel.documents.getValue().page != newPage)) {
                    viewModel.documents.setValue(new PageUpdate(newPage));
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
        if (uri == null || pdfViewCtrl == null) {
            return;
        }
        try {
            if (uri.getPath().toLowerCase().endsWith(".pdf")) {
                pdfDoc = new PDFDoc(uri.getPath());
                pdfViewCtrl.setDoc(pdfDoc);
            } else {
                pdfViewCtrl.addConversionListener(new PDFViewCtrl.ConversionListener() {
                    @Override
                    public void onConversionStatus(PDFViewCtrl.RenderStatus status, int total) {
                        if (status == PDFViewCtrl.RenderStatus.FAILED) {
                            showOpenError();
                        }
                    }
                });
                pdfViewCtrl.openUniversalDocument(uri, null);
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
        pdfDoc = pdfViewCtrl.getDoc();
        ViewerSettings config = config();
        if (config.viewModes != null && config.viewModes.length > 0) {
            pdfViewCtrl.setPagePresentationMode(PDFViewCtrl.PagePresentationMode.BY_CODE.get(config.viewModes[0]));
        }
        if (config.pageIndicatorShown) {
            pageIndicator.setVisibility(View.VISIBLE);
        }
        updatePageIndicator();
        ((ViewerFragment) getParentFragment()).onTabLoaded(tag());
    }

    void updatePageIndicator() {
        pageIndicator.setText(pdfViewCtrl.getCurrentPage() + "/" + pdfViewCtrl.getPageCount());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        pdfViewCtrl.destroyView();
    }

    // Save state and helpers the viewer parts (app.listeners) use.
    /** Host callbacks of the tab. */
    public interface HostCallbacks {
    }

    /** The tab's search listener. */
    public class SearchListener {
        public final DocumentTabFragment fragment = DocumentTabFragment.this;
    }

    public HostCallbacks hostCallbacks;
    public FindTextOverlay findTextOverlay;
    /** Close state of the tab's dialogs (5 cancelled, 9 kept). */
    public int dialogCloseState;
    /** The running save. */
    public Disposable saveDisposable;
    /** The document's uri. */
    public String documentUri;
    /** Set when the document has changes not yet written back. */
    public boolean hasChanges;
    /** Set once the last save is done, and once it wrote to the uri. */
    public boolean saveDone;
    public boolean savedToUri;
    /** Size of the document when opened, and the local copy that edits go to. */
    public long openedSize;
    public File localCopy;
    /** Name of the document a copy is being saved from; its extension decides whether the copy opens in the viewer. */
    public String sourceName;

    public Context context() {
        return getContext();
    }

    public FragmentActivity activity() {
        return getActivity();
    }

    /** Ends the running save. */
    public void cancelSave() {
        if (saveDisposable != null) {
            saveDisposable.dispose();
        }
    }

    /** True when the document came from a content uri rather than a file. */
    public boolean isContentUri() {
        return documentUri != null && ContentResolver.SCHEME_CONTENT.equals(Uri.parse(documentUri).getScheme());
    }

    public Uri getUri() {
        return documentUri == null ? null : Uri.parse(documentUri);
    }

    public File getFile() {
        Uri uri = getUri();
        return uri == null || uri.getPath() == null ? null : new File(uri.getPath());
    }

    /** True while the tab is in a mode of its own (reflow, editing), which keeps the bars as they are. */
    public boolean isInOwnMode() {
        return false;
    }

    /** Stops rendering and tools before a copy is written. */
    public void prepareForCopy(boolean closeTools, boolean stopRendering, boolean commit, boolean reopen) {
        if (stopRendering && pdfViewCtrl != null) {
            pdfViewCtrl.cancelRendering();
        }
    }

    /** Writes a copy of the document next to it (mode 2 flattens), then opens the copy. */
    public void saveCopy(File file, Uri uri, String suffix, int mode, Object extra) {
        String name = file != null ? file.getName() : (uri != null ? uri.getLastPathSegment() : "document.pdf");
        sourceName = name;
        File folder = file != null ? file.getParentFile() : requireContext().getFilesDir();
        String title = name.replaceFirst("(?i)\\.pdf$", "") + "-" + suffix + ".pdf";
        ProgressDialog dialog = new ProgressDialog(requireActivity());
        dialog.show();
        saveDisposable = Single.create(new DocumentCopyTask(mode, requireActivity(), pdfDoc, folder.getAbsolutePath(), title))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.from(ContextCompat.getMainExecutor(requireContext())))
                .subscribe(new FileSavedConsumer(this, dialog, file, null, requireActivity()), new SaveErrorToaster(requireActivity()));
    }

    /** Opens the file in the viewer. */
    public void openFile(File file) {
        openUri(Uri.fromFile(file));
    }

    public void openUri(Uri uri) {
        startActivity(new Intent(requireActivity(), requireActivity().getClass())
                .putExtra("extra_file_uri", uri).putExtra("extra_config", config()));
    }

    /** Tells the user the changes could not be written back. */
    public void showSaveError() {
        ToastHelper.showToast(R.string.document_save_error_toast_message, getActivity());
    }

    /** Opens the options of the document with this key. */
    public void openOptions(String key) {
    }
}
