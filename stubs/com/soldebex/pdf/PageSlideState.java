// Stand-in for the PDF engine's page-turn record (outside SDK): which page a turn started from and how.
package com.soldebex.pdf;

public class PageSlideState {
    public boolean pageSliding;
    public boolean facingPairTurn;
    public int fromPage;
}
