// Stand-in for AppLovin's internal mediation adapter wrapper (outside code): only its name is read.
package com.applovin.impl.mediation;

public class g {
    public final String name;

    public g(String name) {
        this.name = name;
    }

    public static String c(g adapter) {
        return "[" + adapter.name + "] ";
    }
}
