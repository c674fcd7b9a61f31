package app.saf;

/** Line endings, in the order ShapeDrawer.appendLineEnding draws them. */
public enum LineEndStyle {
    NONE, OPEN_ARROW, CLOSED_ARROW, R_OPEN_ARROW, R_CLOSED_ARROW, BUTT, DIAMOND, CIRCLE, SQUARE, SLASH
}
