// Stand-in for the PDF engine's action (outside SDK): an action dictionary held as a stand-in Obj.
package com.soldebex.pdf;

import com.soldebex.common.PDFNetException;
import com.soldebex.sdf.Obj;

public class Action {
    public final long handle;
    public final Object ref;

    public Action(long handle, Object ref) {
        this.handle = handle;
        this.ref = ref;
    }

    public Action(Obj obj) {
        this(obj == null ? 0L : obj.handle, obj == null ? null : obj.ref);
    }

    /** The action's dictionary. */
    public Obj getDictionary() throws PDFNetException {
        return Obj.create(handle, ref);
    }

    /** Action type from /S: 0 unknown in the stand-in, whose actions carry no type. */
    public int getType() throws PDFNetException {
        Obj obj = Obj.get(handle);
        Obj s = obj == null ? null : obj.findObj("S");
        return s == null ? 0 : (int) s.getNumber();
    }

    /** Handle of the /Next action, 0 when none. */
    public static long GetNext(long handle) {
        Obj obj = Obj.get(handle);
        Obj next = obj == null ? null : obj.findObj("Next");
        return next == null ? 0L : next.handle;
    }
}
