// Stand-in for the office engine: reads the parts and text of .odt/.ods/.odp (password-protected ones through the editor's OdtDecryptor), .xls/.xlsx (Apache POI), .rtf and .csv files and draws each part's text plainly.
package lo.kit;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.style.TabStopSpan;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import javax.swing.text.rtf.RTFEditorKit;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.poi.EncryptedDocumentException;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import editor.ui.OdtDecryptor;
import manifest.ManifestEntry;

/** A loaded document: its parts (pages, sheets or slides), each with a name and its text. */
public final class Document {
    public static final int TEXT = 0, SPREADSHEET = 1, PRESENTATION = 2;
    /** The tallest image paintPart draws; a longer part takes more images. */
    public static final int MAX_IMAGE_HEIGHT = 8192;

    /** Thrown when the document needs a password; wrong tells that a given one did not open it. */
    public static final class PasswordException extends IOException {
        public final boolean wrong;

        public PasswordException(boolean wrong) {
            super(wrong ? "Wrong password" : "Password required");
            this.wrong = wrong;
        }
    }

    public final int type;
    public final List<String> partNames = new ArrayList<>();
    public final List<String> partTexts = new ArrayList<>();

    private Document(int type) {
        this.type = type;
    }

    public static Document load(File file, String password) throws IOException {
        String name = file.getName().toLowerCase();
        if (name.endsWith(".xls") || name.endsWith(".xlsx")) {
            return loadWorkbook(file, password);
        }
        if (name.endsWith(".rtf")) {
            Document doc = new Document(TEXT);
            try (InputStream in = new FileInputStream(file)) {
                RTFEditorKit kit = new RTFEditorKit();
                javax.swing.text.Document text = kit.createDefaultDocument();
                kit.read(in, text, 0);
                doc.add("Page 1", text.getText(0, text.getLength()));
            } catch (javax.swing.text.BadLocationException e) {
                throw new IOException(e);
            }
            return doc;
        }
        if (name.endsWith(".csv")) {
            Document doc = new Document(SPREADSHEET);
            doc.add(file.getName(), new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            return doc;
        }
        return loadOpenDocument(file, password);
    }

    private void add(String partName, String text) {
        partNames.add(partName);
        partTexts.add(text);
    }

    public int getParts() {
        return partNames.size();
    }

    private static Document loadWorkbook(File file, String password) throws IOException {
        Workbook workbook;
        try {
            workbook = WorkbookFactory.create(file, password, true);
        } catch (EncryptedDocumentException e) {
            throw new PasswordException(password != null);
        }
        try {
            Document doc = new Document(SPREADSHEET);
            DataFormatter formatter = new DataFormatter();
            // A formula cell shows the value the file holds for it, as a spreadsheet viewer does.
            formatter.setUseCachedValuesForFormulaCells(true);
            for (Sheet sheet : workbook) {
                StringBuilder text = new StringBuilder();
                for (Row row : sheet) {
                    for (Cell cell : row) {
                        text.append(formatter.formatCellValue(cell)).append('\t');
                    }
                    text.append('\n');
                }
                doc.add(sheet.getSheetName(), text.toString());
            }
            return doc;
        } finally {
            workbook.close();
        }
    }

    /**
     * A zipped OpenDocument (content.xml) or a flat one (the XML itself). An encrypted content.xml
     * is decrypted with the password by the editor's OdtDecryptor, as its manifest entry says.
     */
    private static Document loadOpenDocument(File file, String password) throws IOException {
        org.w3c.dom.Document xml;
        try {
            try (ZipFile zip = new ZipFile(file)) {
                ZipEntry content = zip.getEntry("content.xml");
                if (content == null) {
                    throw new IOException("No content.xml in " + file.getName());
                }
                ZipEntry manifest = zip.getEntry("META-INF/manifest.xml");
                ManifestEntry encryption = manifest == null ? null : encryption(parse(zip.getInputStream(manifest)));
                if (encryption == null) {
                    xml = parse(zip.getInputStream(content));
                } else if (password == null) {
                    throw new PasswordException(false);
                } else {
                    byte[] plain = OdtDecryptor.decrypt(zip.getInputStream(content).readAllBytes(), password, encryption.algorithmName,
                            encryption.initialisationVector, encryption.salt, encryption.keySize, encryption.iterationCount, encryption.startKeyGenerationName);
                    if (plain == null) {
                        throw new PasswordException(true);
                    }
                    xml = parse(new ByteArrayInputStream(plain));
                }
            } catch (ZipException e) {
                xml = parse(new FileInputStream(file));
            }
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e.getMessage(), e);
        }
        Element body = first(xml.getDocumentElement(), "body");
        if (body == null) {
            throw new IOException("No office:body in " + file.getName());
        }
        Element sheets = first(body, "spreadsheet");
        Element slides = first(body, "presentation");
        if (sheets != null || slides != null) {
            Document doc = new Document(sheets != null ? SPREADSHEET : PRESENTATION);
            Element root = sheets != null ? sheets : slides;
            for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
                String local = n.getLocalName();
                if ("table".equals(local) || "page".equals(local)) {
                    StringBuilder text = new StringBuilder();
                    walk(n, text, null);
                    // Rows and cells repeated up to the sheet's end draw nothing.
                    text.setLength(text.toString().stripTrailing().length());
                    String partName = ((Element) n).getAttributeNS(n.getNamespaceURI(), "name");
                    doc.add(partName.isEmpty() ? (sheets != null ? "Sheet " : "Slide ") + (doc.getParts() + 1) : partName, text.toString());
                }
            }
            return doc;
        }
        Document doc = new Document(TEXT);
        StringBuilder text = new StringBuilder();
        walk(body, text, doc);
        doc.add("Page " + (doc.getParts() + 1), text.toString());
        return doc;
    }

    /** The encryption data the manifest gives for content.xml, or null when it is stored plainly. */
    private static ManifestEntry encryption(org.w3c.dom.Document manifest) {
        NodeList entries = manifest.getElementsByTagNameNS("*", "file-entry");
        for (int i = 0; i < entries.getLength(); i++) {
            Element entry = (Element) entries.item(i);
            Element data = first(entry, "encryption-data");
            if (data != null && "content.xml".equals(entry.getAttributeNS(entry.getNamespaceURI(), "full-path"))) {
                String ns = entry.getNamespaceURI();
                ManifestEntry encryption = new ManifestEntry();
                Element algorithm = first(data, "algorithm");
                encryption.algorithmName = algorithm.getAttributeNS(ns, "algorithm-name");
                encryption.initialisationVector = algorithm.getAttributeNS(ns, "initialisation-vector");
                Element start = first(data, "start-key-generation");
                if (start != null) {
                    encryption.startKeyGenerationName = start.getAttributeNS(ns, "start-key-generation-name");
                }
                Element derivation = first(data, "key-derivation");
                encryption.salt = derivation.getAttributeNS(ns, "salt");
                if (derivation.hasAttributeNS(ns, "key-size")) {
                    encryption.keySize = Integer.parseInt(derivation.getAttributeNS(ns, "key-size"));
                }
                encryption.iterationCount = Integer.parseInt(derivation.getAttributeNS(ns, "iteration-count"));
                return encryption;
            }
        }
        return null;
    }

    private static org.w3c.dom.Document parse(InputStream in) throws Exception {
        try (InputStream stream = in) {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            return factory.newDocumentBuilder().parse(stream);
        }
    }

    /** How often an ODF table cell or row stands, as its number-...-repeated attribute says. */
    private static int repeated(Node node, String attribute) {
        String count = ((Element) node).getAttributeNS(node.getNamespaceURI(), attribute);
        return count.isEmpty() ? 1 : Integer.parseInt(count);
    }

    private static Element first(Element parent, String localName) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && localName.equals(n.getLocalName())) {
                return (Element) n;
            }
        }
        return null;
    }

    /** Gathers the text under node; a soft page break starts a new page of pages (text documents only). */
    private static void walk(Node node, StringBuilder text, Document pages) {
        for (Node n = node.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.TEXT_NODE) {
                text.append(n.getNodeValue());
                continue;
            }
            String local = n.getLocalName();
            if (local == null || n.getNodeType() != Node.ELEMENT_NODE) {
                continue;
            }
            switch (local) {
                case "soft-page-break":
                    if (pages != null && text.length() > 0) {
                        pages.add("Page " + (pages.getParts() + 1), text.toString());
                        text.setLength(0);
                    }
                    break;
                case "tab":
                    text.append('\t');
                    break;
                case "s":
                    text.append(' ');
                    break;
                case "line-break":
                    text.append('\n');
                    break;
                case "table-cell":
                    StringBuilder cell = new StringBuilder();
                    walk(n, cell, null);
                    text.append((cell.toString().trim() + '\t').repeat(repeated(n, "number-columns-repeated")));
                    break;
                case "table-row":
                    // A row's empty cells at its end draw nothing, however often they repeat.
                    StringBuilder row = new StringBuilder();
                    walk(n, row, null);
                    text.append((row.toString().stripTrailing() + '\n').repeat(repeated(n, "number-rows-repeated")));
                    break;
                case "p":
                case "h":
                    walk(n, text, pages);
                    text.append('\n');
                    break;
                default:
                    walk(n, text, pages);
            }
        }
    }

    /** The part's text laid out in a page width pixels wide, inside a margin of one text size. */
    private StaticLayout layout(int part, int width, float textSize) {
        TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(textSize);
        // Cells and tabs line up in columns eight text sizes wide: a TabStopSpan is one stop, so
        // each column in the page takes one.
        SpannableString text = new SpannableString(partTexts.get(part));
        for (int stop = (int) (8 * textSize); stop < width; stop += (int) (8 * textSize)) {
            text.setSpan(new TabStopSpan.Standard(stop), 0, text.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        return new StaticLayout(text, paint, Math.max(1, width - 2 * (int) textSize), Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
    }

    /**
     * Draws the part's text plainly, black on white, width pixels wide, in images of at most
     * MAX_IMAGE_HEIGHT pixels that stack top to bottom.
     */
    public Bitmap[] paintPart(int part, int width, float textSize) {
        StaticLayout layout = layout(part, width, textSize);
        int margin = (int) textSize;
        int height = layout.getHeight() + 2 * margin;
        Bitmap[] images = new Bitmap[(height + MAX_IMAGE_HEIGHT - 1) / MAX_IMAGE_HEIGHT];
        for (int i = 0; i < images.length; i++) {
            images[i] = Bitmap.createBitmap(width, Math.min(MAX_IMAGE_HEIGHT, height - i * MAX_IMAGE_HEIGHT), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(images[i]);
            canvas.drawColor(Color.WHITE);
            canvas.translate(margin, margin - i * MAX_IMAGE_HEIGHT);
            layout.draw(canvas);
        }
        return images;
    }

    /** Where, in the part's page as paintPart draws it, the line holding the text offset starts. */
    public int lineTop(int part, int offset, int width, float textSize) {
        StaticLayout layout = layout(part, width, textSize);
        return (int) textSize + layout.getLineTop(layout.getLineForOffset(offset));
    }
}
