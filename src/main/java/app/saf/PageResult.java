package app.saf;

/** The annotation settings applied to one page: the resulting value. */
public final class PageResult {
    public final int value;

    public PageResult(int value) {
        this.value = value;
    }
}
