package app.saf;

/**
 * One page change reported by the viewer: the page now shown (1-based).
 */
public final class PageUpdate {
    public final int page;

    public PageUpdate(int page) {
        this.page = page;
    }
}
