// Stand-in for the PDF engine's FilterSource (outside SDK): a Filter over bytes the stand-in holds.
package com.soldebex.filters;

public class FilterSource extends Filter {
    public FilterSource(byte[] bytes) {
        super(bytes);
    }
}
