// Stand-in for the SDK's document dialog host (outside SDK): the progress dialog shown while a document downloads.
package com.soldebex.pdf.controls;

import android.app.Dialog;
import com.soldebex.pdf.PDFViewCtrl;

public class DocumentDialogHost implements PDFViewCtrl.DialogHost {
    public Dialog progressDialog;
    public PDFViewCtrl.DownloadEvent lastDownloadEvent;
}
