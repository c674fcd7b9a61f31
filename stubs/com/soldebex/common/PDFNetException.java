// Stand-in for the PDF engine's exception type (outside SDK, not available): carries the engine's error fields.
package com.soldebex.common;

public class PDFNetException extends Exception {
    public final long code;
    public final String file;
    public final String function;

    public PDFNetException(String condition, long code, String file, String function, String message) {
        super(message != null && !message.isEmpty() ? message : condition);
        this.code = code;
        this.file = file;
        this.function = function;
    }
}
