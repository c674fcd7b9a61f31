package app.annotation;

import android.content.Context;
import android.net.Uri;

import com.soldebex.pdf.PDFDoc;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

/** Writes a copy of a document: into the folder under the title, or to the uri. */
public final class DocumentWriter {
    /** Mode of a copy whose form fields are flattened into the page content. */
    public static final int FLATTEN = 2;

    /** The path (or uri text) of the copy. */
    public static String write(int mode, Context context, Uri uri, PDFDoc doc, String folder, String title) throws IOException {
        // A copy of the open document is changed and saved, never the document itself.
        File temp = File.createTempFile("copy", ".pdf", context.getCacheDir());
        try {
            doc.getDocument().save(temp);
            try (PDDocument copy = org.apache.pdfbox.Loader.loadPDF(temp)) {
                PDAcroForm form = copy.getDocumentCatalog().getAcroForm();
                if (mode == FLATTEN && form != null) {
                    form.flatten();
                }
                if (uri != null) {
                    try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
                        copy.save(out);
                    }
                    return uri.toString();
                }
                File file = new File(folder, title);
                copy.save(file);
                return file.getAbsolutePath();
            }
        } finally {
            temp.delete();
        }
    }
}
