package app.saf;

/** A font offered for free text: shown name, PDF name, family and file path. */
public final class FontStyle {
    public final String displayName;
    public final String pdfName;
    public final String family;
    public final String filePath;

    public FontStyle(String displayName, String pdfName, String family, String filePath) {
        this.displayName = displayName;
        this.pdfName = pdfName;
        this.family = family;
        this.filePath = filePath;
    }

    @Override
    public String toString() {
        return displayName;
    }
}
