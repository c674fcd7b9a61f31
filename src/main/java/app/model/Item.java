package app.model;

/** A saved entry of a page map: a page number and its label. */
public final class Item {
    public int page;
    public String label;
}
