package app.validation;

import libreoffice.reader.odt.document.reader.odt.file.reader.R;

/**
 * Checks text typed into a dialog by the rules of its kind. Each check gives the string id of
 * its message, or 0 when there is nothing to say.
 */
public final class TextValidator {
    /** A file name without its extension. */
    public static final int FILE_NAME = 4;

    public final int kind;

    public TextValidator(int kind) {
        this.kind = kind;
    }

    /**
     * Text that can't be used: empty, or for a file name one with a character a file name can't
     * hold or longer than a file name can be.
     */
    public final int error(String text) {
        if (text.trim().isEmpty()) {
            return R.string.error_empty_name;
        }
        if (kind == FILE_NAME && (text.matches(".*[/\\\\:*?\"<>|\\x00-\\x1f].*") || text.length() > 250)) {
            return R.string.error_invalid_name;
        }
        return 0;
    }

    /**
     * Text that can be used but may not give what the user wants: a file name starting with a dot
     * makes a hidden file.
     */
    public final int warning(String text) {
        if (kind == FILE_NAME && text.startsWith(".")) {
            return R.string.warning_hidden_name;
        }
        return 0;
    }
}
