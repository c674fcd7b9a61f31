package app.settings;

/** Annotation settings that shift the page a result refers to. */
public final class AnnotationSettings {
    public int pageOffset;

    public int apply(int page) {
        return page + pageOffset;
    }
}
