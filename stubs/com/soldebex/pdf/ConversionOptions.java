// Stand-in for the PDF engine's conversion options (outside SDK): a stand-in dictionary of options.
package com.soldebex.pdf;

import com.soldebex.common.PDFNetException;
import com.soldebex.sdf.Obj;
import com.soldebex.sdf.ObjSet;

public class ConversionOptions {
    public final ObjSet objSet = new ObjSet();
    public final Obj obj;

    public ConversionOptions() throws PDFNetException {
        obj = Obj.create(ObjSet.CreateDict(objSet.handle), objSet);
    }
}
