// Stand-in for the PDF engine's DocumentFilter (outside SDK): a Filter over bytes the stand-in holds.
package com.soldebex.filters;

public class DocumentFilter extends Filter {
    public DocumentFilter(byte[] bytes) {
        super(bytes);
    }
}
