// Stand-in for the PDF engine's DocFilter (outside SDK): a Filter over bytes the stand-in holds.
package com.soldebex.filters;

public class DocFilter extends Filter {
    public DocFilter(byte[] bytes) {
        super(bytes);
    }
}
