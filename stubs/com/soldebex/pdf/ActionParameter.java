// Stand-in for the PDF engine's action parameter (outside SDK): the action (a) and its native parameter handle (b).
package com.soldebex.pdf;

public class ActionParameter {
    public final Action a;
    public final long b;

    public ActionParameter(Action action) {
        this.a = action;
        this.b = action.handle;
    }
}
