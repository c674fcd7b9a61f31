package app.dialogs;

import androidx.fragment.app.DialogFragment;

import com.soldebex.pdf.PDFViewCtrl;

/** The viewer's options dialog for the shown page. */
public final class ViewerOptions extends DialogFragment {
    /** Prefix of the key under which a document's page offset is kept. */
    public static final String PAGE_OFFSET = "page_offset_";

    public PDFViewCtrl pdfViewCtrl;
    public int page;
    public int pageCount;

    public void setPageInfo(int page, int pageCount) {
        this.page = page;
        this.pageCount = pageCount;
    }
}
