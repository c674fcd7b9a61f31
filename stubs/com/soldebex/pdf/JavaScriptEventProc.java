// Stand-in for the PDF engine's JavaScript event callback type (outside SDK).
package com.soldebex.pdf;

public interface JavaScriptEventProc {
    void eventProc(String eventType, String json, Object userData);
}
