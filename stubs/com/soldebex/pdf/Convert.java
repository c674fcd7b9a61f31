// Stand-in for the PDF engine's universal conversion (outside SDK): lays a document's text out as a PDF with Apache PDFBox; Word and PowerPoint text comes through Apache POI.
package com.soldebex.pdf;

import com.soldebex.filters.Filter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.apache.poi.extractor.ExtractorFactory;
import org.apache.poi.extractor.POITextExtractor;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;

/**
 * Converts a file, or the bytes and name of a registered Filter, into a new PDF holding only its
 * text. Names ending in .txt are decoded as UTF-8 and anything else goes through Apache POI's text
 * extractor. The text is wrapped in 11-point Helvetica on A4 pages with 50-point margins and
 * 14-point leading. Each call registers a DocumentConversion, finishes the work before returning
 * its handle, and on any exception sets failure with the message.
 */
public class Convert {
    static final float FONT_SIZE = 11f;
    static final float MARGIN = 50f;
    static final float LEADING = 14f;

    public static long UniversalConversion(String path, long options) {
        DocumentConversion c = DocumentConversion.register();
        try {
            File file = new File(path);
            finish(c, extract(file.getName(), Files.readAllBytes(file.toPath())));
        } catch (Exception e) {
            fail(c, e);
        }
        return c.handle;
    }

    public static long UniversalConversionWithFilter(long filter, long options) {
        DocumentConversion c = DocumentConversion.register();
        try {
            Filter f = Filter.get(filter);
            finish(c, extract(f.name, f.bytes));
        } catch (Exception e) {
            fail(c, e);
        }
        return c.handle;
    }

    private static void finish(DocumentConversion c, String text) throws IOException {
        c.doc = new PDFDoc(layOut(text));
        c.status = DocumentConversion.e_success;
    }

    private static void fail(DocumentConversion c, Exception e) {
        c.status = DocumentConversion.e_failure;
        c.error = String.valueOf(e.getMessage());
    }

    /** Plain text is read as UTF-8; other files go to POI, which knows Word and PowerPoint. */
    static String extract(String name, byte[] bytes) throws IOException {
        String lower = name == null ? "" : name.toLowerCase();
        if (lower.endsWith(".txt")) {
            return new String(bytes, StandardCharsets.UTF_8);
        }
        try (InputStream in = new ByteArrayInputStream(bytes);
             POITextExtractor extractor = ExtractorFactory.createExtractor(in)) {
            return extractor.getText();
        }
    }

    /** Text in Helvetica on A4 pages, wrapped at the margins; characters the font lacks become '?'. */
    static PDDocument layOut(String text) throws IOException {
        PDType1Font font = new PDType1Font(Standard14Fonts.FontName.HELVETICA);
        PDRectangle size = PDRectangle.A4;
        float width = size.getWidth() - 2 * MARGIN;
        List<String> lines = new ArrayList<>();
        for (String paragraph : text.replace("\r\n", "\n").replace('\r', '\n').split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : encodable(font, paragraph).split(" ", -1)) {
                String candidate = line.length() == 0 ? word : line + " " + word;
                if (line.length() > 0 && font.getStringWidth(candidate) / 1000 * FONT_SIZE > width) {
                    lines.add(line.toString());
                    line = new StringBuilder(word);
                } else {
                    line = new StringBuilder(candidate);
                }
            }
            lines.add(line.toString());
        }
        PDDocument doc = new PDDocument();
        int perPage = (int) ((size.getHeight() - 2 * MARGIN) / LEADING);
        for (int start = 0; start < lines.size() || start == 0; start += perPage) {
            PDPage page = new PDPage(size);
            doc.addPage(page);
            try (PDPageContentStream out = new PDPageContentStream(doc, page)) {
                out.beginText();
                out.setFont(font, FONT_SIZE);
                out.setLeading(LEADING);
                out.newLineAtOffset(MARGIN, size.getHeight() - MARGIN);
                for (String line : lines.subList(start, Math.min(lines.size(), start + perPage))) {
                    out.showText(line);
                    out.newLine();
                }
                out.endText();
            }
            if (lines.isEmpty()) {
                break;
            }
        }
        return doc;
    }

    private static String encodable(PDType1Font font, String s) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i) == '\t' ? ' ' : s.charAt(i);
            try {
                font.encode(String.valueOf(ch));
                b.append(ch);
            } catch (IllegalArgumentException | IOException e) {
                b.append('?');
            }
        }
        return b.toString();
    }
}
