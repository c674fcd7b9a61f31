// Stand-in for the PDF engine's JavaScript callback (outside SDK): the stand-in runs no document JavaScript, so events are ignored.
package com.soldebex.pdf;

public class JavaScriptCallback implements JavaScriptEventProc {
    @Override
    public void eventProc(String eventType, String json, Object userData) {
    }
}
