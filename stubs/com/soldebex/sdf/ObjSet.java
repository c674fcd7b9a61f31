// Stand-in for the PDF engine's object set (outside SDK): creates free-standing stand-in dictionaries.
package com.soldebex.sdf;

public class ObjSet {
    public final long handle;

    public ObjSet() {
        handle = new Obj(null).handle;
    }

    public static long CreateDict(long set) throws com.soldebex.common.PDFNetException {
        return new Obj(null).handle;
    }
}
