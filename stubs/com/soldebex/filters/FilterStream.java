// Stand-in for the PDF engine's FilterStream (outside SDK): a Filter over bytes the stand-in holds.
package com.soldebex.filters;

public class FilterStream extends Filter {
    public FilterStream(byte[] bytes) {
        super(bytes);
    }
}
