// Stand-in for the PDF engine's action parameter (outside SDK): the action and its native parameter handle.
package com.soldebex.pdf;

public class ActionParameter {
    public final Action action;
    public final long handle;

    public ActionParameter(Action action) {
        this.action = action;
        this.handle = action.handle;
    }
}
