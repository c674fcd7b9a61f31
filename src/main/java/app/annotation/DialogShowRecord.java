package app.annotation;

/** Remembers how the last bottom-sheet dialog was shown: its anchor side and flavor. */
public final class DialogShowRecord {
    private static final DialogShowRecord INSTANCE = new DialogShowRecord();
    public int fieldAnchor;
    public String flavor;

    public static DialogShowRecord getInstance() {
        return INSTANCE;
    }
}
